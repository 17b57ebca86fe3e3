/*
 * Drives each main-screen task through MainActivity from the first-run screen. State is read back
 * through the AppTest helpers, the view model and the DataStore key "last_selected_timetable_id".
 * Helpers fill text fields by their screen order and advance the test clock one second after each
 * click. They also pick course cards by where they are laid out. The tests create the first
 * timetable and its date grid, add, edit and delete courses, manage the timetable list, and open
 * the screens behind the "更多..." menu.
 */
package com.gartabex.timetable

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.gartabex.timetable.functionModule.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The main screen's jobs, run from the start through MainActivity. */
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest : AppTest() {
    private fun fields() = compose.onAllNodes(hasSetTextAction())

    /**
     * The first value goes to the first editable field on screen; fields past the last value keep
     * their text.
     */
    private fun type(vararg values: String) = values.forEachIndexed { i, v -> fields()[i].performTextReplacement(v) }

    /**
     * [index] picks among nodes with the same text; the one-second advance lets delayed UI work
     * finish before the next step.
     */
    private fun click(text: String, index: Int = 0) {
        compose.onAllNodesWithText(text)[index].performClick()
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
    }

    /**
     * Null while nothing is stored under the key; -1 once the last timetable is deleted.
     */
    private fun savedId() = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().dataStore.data.first()[intPreferencesKey("last_selected_timetable_id")]
    }

    private fun rows() = courses().sortedBy { it.id }.map { "${it.name} ${it.classroom} ${it.dayOffset} ${it.period}" }

    /** Taps the highest visible of the course's cards, as a user would after scrolling the grid down. */
    private fun openCourse(name: String) {
        val nodes = compose.onAllNodesWithText(name)
        // A match with zero width in its root bounds is clipped out of view, so at least one
        // laid-out card is awaited.
        compose.waitUntil(10_000) { nodes.fetchSemanticsNodes().any { it.boundsInRoot.width > 0 } }
        nodes[nodes.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.width > 0 }.minBy { it.value.boundsInRoot.top }.index].performClick()
        waitForText("上课时间", substring = true)
    }

    private fun bounds(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot

    @Test
    fun firstRunCreatesTheTimetableAndItsGrid() {
        waitForText("欢迎使用")
        click("确认")
        assertEquals("请输入正确内容", ShadowToast.getTextOfLatestToast())
        // "两周" is not a number: a second toast, the text stays in the field and no timetable is
        // stored.
        type("2026-03-02", "两周")
        click("确认")
        assertEquals(2, ShadowToast.shownToastCount())
        fields()[1].assert(hasText("两周"))
        assertEquals(emptyList<Any>(), timetables())

        type("2026-03-02", "2")
        click("确认")
        waitForData { timetables().isNotEmpty() && savedId() != null }
        val table = timetables().single()
        // 2 weeks are stored as 14 days, under the default name "新课表".
        assertEquals(listOf("新课表", "2026-03-02", 14), listOf(table.tableName, table.startDate, table.totalDays))
        assertEquals(table.id, savedId())
        assertEquals(table.id, viewModel.currentTimetableId.value)
        waitUntilGone("欢迎使用")
        compose.onNodeWithContentDescription("新课表").assertExists()

        // One card per day; a course sits in its day's column, period 0 above period 2.
        addCourses(course("数学", "A101", 9, 0), course("英语", "B202", 10, 2))
        waitForText("英语")
        val days = compose.onAllNodesWithText("03/", substring = true).fetchSemanticsNodes()
        // One date label per day: 14 days from 2026-03-02 give 03/02 to 03/15.
        assertEquals((2..15).map { "03/%02d".format(it) }, days.map { it.config[SemanticsProperties.Text][0].text })
        val math = bounds("数学"); val english = bounds("英语")
        // Offset 9 is 03/11 and offset 10 is 03/12, so each card must span its day label's x
        // centre.
        assertTrue(bounds("03/11").center.x in math.left..math.right && bounds("03/12").center.x in english.left..english.right)
        assertTrue(math.bottom <= english.top)
    }

    @Test
    fun addCoursesThenEditDeleteAndDismissTheCourseCard() {
        waitForText("欢迎使用")
        val table = createTimetable("甲表", "2026-03-02", 14)
        click("添加")
        waitForText("添加课程...")
        type("数学", "A101")
        fields()[0].assert(hasText("数学"))
        listOf("星期三", "第2周").forEach { click(it) }
        compose.onNodeWithText("星期二").performTouchInput { swipeLeft() }
        click("星期五")
        compose.onNodeWithText("上课周").performTouchInput { swipeUp() }
        listOf("第10节", "第12节").forEach { click(it) }
        click("确认")
        waitForData { courses().size == 4 }
        // Wednesday and Friday of week 2 are offsets 9 and 11 from Monday 2026-03-02, and 第10节 and
        // 第12节 are periods 9 and 11; the 2×2 rows are stored with days outer and periods inner.
        assertEquals(listOf("数学 A101 9 9", "数学 A101 9 11", "数学 A101 11 9", "数学 A101 11 11"), rows())
        assertTrue(courses().all { it.timetableId == table.id })
        // Reopened and confirmed with nothing chosen: the courses already added are not added again.
        click("添加")
        waitForText("添加课程...")
        click("确认")

        val before = courses().sortedBy { it.id }
        compose.onAllNodes(isRoot())[0].performTouchInput { swipeUp(bottom - 200, top + 200) }
        openCourse("数学")
        type("物理", "B202")
        click("修改")
        waitForData { courses().any { it.name == "物理" } }
        val edited = courses().sortedBy { it.id }
        assertEquals(4, edited.size)
        assertEquals(before.map { it.id }, edited.map { it.id })
        // Editing from one card changes one stored row: the ids are the same, one row differs, and
        // it differs only in name and classroom.
        assertEquals(1, before.indices.count { before[it] != edited[it] })
        val physics = edited.single { it.name == "物理" }
        assertEquals(before.single { it.id == physics.id }.copy(name = "物理", classroom = "B202"), physics)

        openCourse("物理")
        click("删除")
        waitForText("确认删除？")
        click("确认")
        waitForData { courses().size == 3 }
        // Data class equality lets the list difference check every field of the remaining rows.
        assertEquals(edited - physics, courses().sortedBy { it.id })

        openCourse("数学")
        // A tap near the top edge, off the card, closes it without touching any course.
        compose.onAllNodes(isRoot())[0].performTouchInput { click(Offset(centerX, 150f)) }
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText("上课时间", substring = true).assertDoesNotExist()
        assertEquals(edited - physics, courses().sortedBy { it.id })
    }

    @Test
    fun timetableListAddsSwitchesEditsAndDeletes() {
        waitForText("欢迎使用")
        val first = createTimetable("甲表", "2026-03-02", 21)
        click("课表")
        waitForText("共21天")
        click("添加")
        waitForText("添加课程表...")
        type("2026-09-01", "2")
        click("确认")
        // Adding makes the new table current, so the saved id moves off the first table.
        waitForData { timetables().size == 2 && savedId() != first.id }
        val second = timetables().single { it.id != first.id }
        assertEquals(listOf("新课表", "2026-09-01", 14), listOf(second.tableName, second.startDate, second.totalDays))
        assertEquals(second.id, viewModel.currentTimetableId.value)
        assertEquals("新课表", viewModel.currentTableName.value)
        waitForText("共14天")

        click("甲表")
        waitForData { viewModel.currentTimetableId.value == first.id && savedId() == first.id }
        // Index 1 opens the edit page of "新课表", as the title awaited next shows.
        click("更多", 1)
        waitForText("课表:新课表")
        // On the add page "2" became 14 days; here "7" is stored as 7 days, and shrinking from 14
        // days raises a warning that must be confirmed before anything is written.
        type("乙表", "2026-09-01", "7")
        click("修改")
        waitForText("日期范围缩小,请确认新课表范围")
        assertEquals(second, timetables().single { it.id == second.id })
        click("确认")
        // Only the name and the length change; the id and the start date are kept.
        waitForData { timetables().contains(second.copy(tableName = "乙表", totalDays = 7)) }
        waitUntilGone("注意")
        waitForText("共7天")

        click("删除")
        waitForText("确认删除?")
        click("确认")
        // The first "删除" removes 甲表, the current table, and the current id falls back to the one
        // left.
        waitForData { timetables() == listOf(second.copy(tableName = "乙表", totalDays = 7)) && viewModel.currentTimetableId.value == second.id }
        click("删除")
        click("确认")
        waitForText("欢迎使用")
        // Deleting the last table returns to the welcome screen and saves -1.
        waitForData { timetables().isEmpty() && savedId() == -1 }
    }

    @Test
    fun moreOptionsOpenTheirScreens() {
        waitForText("欢迎使用")
        createTimetable("我的课表", "2026-03-02", 14)
        click("课表")
        compose.onNodeWithContentDescription("所有课表").performClick()
        waitForText("更多功能...")
        // Each pair is a menu option and a text its screen shows; each pass first backs out of the
        // screen before it, the first pass out of the information page.
        for ((option, mark) in listOf("所有课程" to "所有课程", "批量删除" to "搜索", "分享课表" to "课程表分享")) {
            compose.onNodeWithContentDescription("back").performClick()
            compose.mainClock.advanceTimeBy(1000)
            if (option == "所有课程") click("课程")
            compose.onNodeWithContentDescription("我的课表").performClick()
            waitForText("更多...")
            click(option)
            waitUntilGone("更多...")
            waitForText(mark)
        }
    }
}
