/*
 * Seeds two timetables, opens the share screen from the current one, and checks export and import
 * through the intents Robolectric records. Export writes the chosen table and only its courses as
 * JSON into the cache directory. It then starts a chooser around a send intent that carries a
 * FileProvider URI. Import feeds a picked file back as an activity result and expects a new
 * current timetable. A cancelled or unparsable pick must leave the stored data and the current id
 * as they were.
 */
package com.gartabex.timetable

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import com.gartabex.timetable.functionModule.TimetablePackage
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 11: the share screen, reached from the main screen's "更多..." menu. */
class ShareTest : AppTest() {
    private val app get() = compose.activity.application

    /** FileProvider caches its roots process-wide, but each Robolectric test has its own cacheDir. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * [current] is matched by content description to open the "更多..." menu; the menu must be gone
     * before the share chooser is used.
     */
    private fun openShareScreen(current: String) {
        compose.onNodeWithContentDescription(current).performClick()
        waitForText("更多...")
        compose.onNodeWithText("分享课表").performClick()
        waitForText("请选择...")
        waitUntilGone("更多...")
    }

    /**
     * Requiring a sibling with the table's name picks that card's "分享" button rather than the
     * bottom bar's, and scrolling brings it on screen.
     */
    private fun shareButtonOf(name: String) =
        compose.onNode(hasText("分享") and hasAnySibling(hasText(name))).performScrollTo()

    /** Picks [file] in the picker that the import page's button starts. */
    private fun pickFile(file: File, resultCode: Int = Activity.RESULT_OK) {
        compose.onNodeWithText("选择文件").performClick()
        // Reads the intent the activity started for a result and checks it asks for JSON content.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("application/json", picker.type)
        // Replies on the UI thread with the file's URI; even a cancelled result carries it.
        compose.runOnIdle { shadowOf(compose.activity).receiveResult(picker, resultCode, Intent().setData(Uri.fromFile(file))) }
    }

    /**
     * 课表乙 is created last, so it is current when the share screen opens; returns the id of 课表甲,
     * which holds two courses.
     */
    private fun setUpTwoTables(): Int {
        val first = createTimetable("课表甲", "2025-09-01", 14).id
        addCourses(course("高数", "A101", 0, 1), course("英语", "B202", 8, 3))
        createTimetable("课表乙", "2025-09-01", 7)
        addCourses(course("物理", "C303", 2, 2))
        return first
    }

    @Test
    fun chooserOpensExportOrImportAndTheBottomBarSwitches() {
        setUpTwoTables()
        openShareScreen("课表乙")
        compose.onNodeWithText("导入课表").performClick()
        waitForText("选择文件")
        compose.onNodeWithText("分享").performClick()   // bottom bar
        waitForText("请选择要分享的课表")
        waitForText("课表甲"); waitForText("课表乙")
        compose.onNodeWithText("导入").performClick()
        waitForText("选择文件")
        waitUntilGone("请选择要分享的课表")
    }

    @Test
    fun exportWritesThePackageAndStartsTheChooser() {
        val first = setUpTwoTables()
        openShareScreen("课表乙")
        compose.onNodeWithText("分享课表").performClick()
        shareButtonOf("课表甲").performClick()
        waitForText("确认分享课表")
        compose.onAllNodesWithText("课表甲").assertCountEquals(2)   // card and dialog
        compose.onNodeWithText("取消").performClick()
        waitUntilGone("确认分享课表")
        // Cancelling starts no activity.
        assertNull(shadowOf(app).peekNextStartedActivity())

        shareButtonOf("课表甲").performClick()
        compose.onNodeWithText("确认").performClick()
        // Peeking leaves the intent queued, so nextStartedActivity can take the chooser
        // afterwards.
        waitForData { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val file = File(app.cacheDir, "Timetable_课表甲.json")
        // The stream URI must be this authority's URI for the cache file named after the table.
        assertEquals(FileProvider.getUriForFile(app, "com.gartabex.timetable.fileprovider", file), uri)
        val pkg = Json.decodeFromString<TimetablePackage>(file.readText())
        assertEquals(timetables().first { it.id == first }, pkg.timetable)
        // The package holds 课表甲 as stored and only its own two courses.
        assertEquals(courses().filter { it.timetableId == first }, pkg.courses)
    }

    @Test
    fun importedExportBecomesANewCurrentTimetableWithItsCourses() {
        val first = setUpTwoTables()
        openShareScreen("课表乙")
        compose.onNodeWithText("分享课表").performClick()
        shareButtonOf("课表甲").performClick()
        compose.onNodeWithText("确认").performClick()
        val file = File(app.cacheDir, "Timetable_课表甲.json")
        waitForData { file.exists() }

        compose.onNodeWithText("导入").performClick()
        pickFile(file)
        // The import is stored under the exported name with " (导入)" appended.
        waitForData { timetables().any { it.tableName == "课表甲 (导入)" } }
        val imported = timetables().first { it.tableName == "课表甲 (导入)" }
        waitForData { viewModel.currentTimetableId.value == imported.id }
        assertEquals(3, timetables().size)
        // The length comes from the file: 14 days as in 课表甲, not 7 as in the current 课表乙.
        assertEquals(14, imported.totalDays)
        waitForData { courses().count { it.timetableId == imported.id } == 2 }
        // Ids differ after import, so only name, classroom, day offset and period are compared.
        fun slots(id: Int) = courses().filter { it.timetableId == id }.map { listOf(it.name, it.classroom, it.dayOffset, it.period) }
        assertEquals(slots(first), slots(imported.id))
        assertEquals("课表导入成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBadOrCancelledPickChangesNothing() {
        setUpTwoTables()
        val before = timetables() to courses()
        val current = viewModel.currentTimetableId.value
        openShareScreen("课表乙")
        compose.onNodeWithText("导入课表").performClick()
        // The JSON is cut off, so it cannot be parsed.
        val bad = File(app.cacheDir, "notes.json").apply { writeText("{\"课程\": [\"高数\"") }
        pickFile(bad, Activity.RESULT_CANCELED)
        compose.waitForIdle()
        // A cancelled pick shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        pickFile(bad)
        waitForData { ShadowToast.getTextOfLatestToast() == "课表导入失败" }
        // A failed import adds no table or course and keeps the current timetable.
        assertEquals(before, timetables() to courses())
        assertEquals(current, viewModel.currentTimetableId.value)
    }
}
