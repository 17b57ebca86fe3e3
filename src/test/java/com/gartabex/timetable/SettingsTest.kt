/*
 * Opens the information page from the timetable list after creating one timetable. The settings
 * bars must save their choices as DataStore string preferences, show them again on return and
 * reach the view model. The changelog, the contact dialog and the back button are checked as well.
 * Clicks here wait for idle without advancing the clock.
 */
package com.gartabex.timetable

import android.content.Context
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.gartabex.timetable.functionModule.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Information page (from the timetable list's menu) and the settings page behind its "设置" button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : AppTest() {
    private fun saved(key: String) = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().dataStore.data.first()[stringPreferencesKey(key)]
    }

    /**
     * Keeps waiting until every key holds its value; a key not yet stored reads as null.
     */
    private fun waitSaved(vararg values: Pair<String, String>) =
        waitForData { values.all { saved(it.first) == it.second } }

    private fun click(text: String, substring: Boolean = false) {
        compose.onNodeWithText(text, substring).performClick()
        compose.waitForIdle()
    }

    private fun openInformationPage() {
        createTimetable("甲表", "2026-03-02", 140)
        click("课表")
        compose.onNodeWithContentDescription("所有课表").performClick()
        waitForText("更多功能...")
    }

    /** The bar's sliding highlight (its first child) sits under [option]. */
    private fun assertChosen(option: String) {
        // The bar is the node with a direct child showing [option], and its first child is taken
        // as the highlight.
        val highlight = compose.onNode(hasAnyChild(hasText(option))).onChildren()[0].getUnclippedBoundsInRoot()
        val button = compose.onNodeWithText(option).getUnclippedBoundsInRoot()
        // The distance between the two centres: a highlight at 100..200 over a button at 110..190
        // gives (300 - 300) / 2 = 0.
        val offset = (highlight.left + highlight.right - button.left - button.right) / 2
        assertTrue("$option not highlighted", offset in (-10).dp..10.dp)
    }

    @Test
    fun settingsSaveQualityAndVibrationAndShowThem() {
        openInformationPage()
        click("设置")
        waitForText("效果质量调节")
        // Before any choice, "默认" quality and "开" vibration are selected.
        assertChosen("默认")
        assertChosen("开")

        click("极致")
        click("关")
        // "极致" and "关" are stored as "ultra" and "off" under blur_level and haptic_mode, and "省电"
        // then replaces blur_level with "powerSaving".
        waitSaved("blur_level" to "ultra", "haptic_mode" to "off")
        click("省电")
        waitSaved("blur_level" to "powerSaving")

        // Leave and come back: the bars show the saved choices, which every screen reads.
        compose.onNodeWithContentDescription("back").performClick()
        waitForText("更多功能...")
        click("设置")
        waitForText("效果质量调节")
        assertChosen("省电")
        assertChosen("关")
        assertEquals("powerSaving", viewModel.blurLevel.value)
        assertEquals("off", viewModel.hapticMode.value)
    }

    @Test
    fun informationShowsChangelogAndContactDialogAndBackReturnsToMain() {
        openInformationPage()
        click("版本更新日志", substring = true)
        // The changelog entry first shows the contact dialog, and the changelog text is expected
        // only after that dialog is confirmed.
        waitForText("联系作者")
        click("确认")
        waitUntilGone("联系作者")
        waitForText("8.6.5 提升输入框质量", substring = true)

        // A second tap on back while the page slides out must not pop the main screen too.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription("back").performClick()
        // With automatic advancing off, the second tap lands 100 ms after the first, while the
        // page is still leaving.
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithContentDescription("back").performClick()
        compose.mainClock.autoAdvance = true
        waitUntilGone("更多功能...")
        // The main screen must still be there, and the information page must open again from it.
        waitForText("甲表", substring = true)
        compose.onNodeWithContentDescription("所有课表").performClick()
        waitForText("更多功能...")
    }
}
