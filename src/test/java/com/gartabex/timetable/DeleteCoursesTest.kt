/*
 * Seeds courses in two timetables, opens batch delete on "我的课表", and checks the stored rows after
 * a search deletion and after a date-range deletion; "物理" sits in the other timetable, so every
 * step must leave it alone.
 */
package com.gartabex.timetable

import androidx.compose.ui.test.*
import androidx.test.espresso.Espresso.pressBack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * "更多..." → "批量删除": page 1 deletes one search result group, page 2 every course between two
 * dates (inclusive) of the current timetable; a blank or unmatched search finds nothing.
 */
@Config(qualifiers = "w411dp-h891dp")
class DeleteCoursesTest : AppTest() {
    /**
     * Sorting by id keeps the order the courses were added; the last field is the day offset.
     */
    private fun rows() = courses().sortedBy { it.id }.map { "${it.name} ${it.classroom} ${it.dayOffset}" }

    private fun click(matcher: SemanticsMatcher) {
        compose.onNode(matcher).performClick()
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
    }

    private fun click(text: String) = click(hasText(text))

    private fun search(text: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        click(hasText("搜索") and hasContentDescription("搜索").not())
    }

    @Test
    fun searchDeletesOneGroupAndDatesDeleteTheirRange() {
        waitForText("欢迎使用")
        createTimetable("另一课表", "2024-03-04", 28)
        addCourses(course("物理", "D404", 3, 0))
        createTimetable("我的课表", "2024-03-04", 28)
        addCourses(
            course("数学", "A101", 0, 0), course("数学", "A101", 7, 0), course("数学", "B202", 2, 1),
            course("英语", "C303", 1, 2), course("英语", "A101", 9, 3), course("英语", "C303", 14, 2)
        )
        compose.onAllNodesWithContentDescription("我的课表")[0].performClick()
        waitForText("更多...")
        click("批量删除")

        // A blank query and a name found only in the other timetable both end in the empty-result
        // dialog.
        for (text in listOf(" ", "物理")) {
            search(text)
            waitForText("没有搜索到...")
            click("确认")
            waitUntilGone("没有搜索到...")
        }

        // Deletes all three A101 courses whatever their name: 数学 at offsets 0 and 7, and 英语 at 9.
        search("A101")
        compose.onNodeWithText("A101 ").assertExists()
        click("删除")
        waitForText("确认删除")
        click("确认")
        waitForData { rows() == listOf("物理 D404 3", "数学 B202 2", "英语 C303 1", "英语 C303 14") }

        click("日期")
        // Offsets 2, 1 and 14 from Monday 2024-03-04 are Wednesday, Tuesday and Monday, in weeks
        // 1, 1 and 3; periods 1 and 2 show as 第2节 第3节.
        compose.onNodeWithText("上课时间: 第2节 第3节 \n上课日期: 星期三 星期二 星期一 \n上课周: 第1周 第3周 ").assertExists()
        click("开始日期")
        click("Wednesday, March 6, 2024")
        click("确认")
        click("结束日期")
        click(hasContentDescription("Change to previous month"))
        click("Monday, March 18, 2024")
        click("确认")
        compose.onNode(hasText("2024-03-06")).assertExists()
        compose.onNode(hasText("2024-03-18")).assertExists()
        click("删除")
        click("确认")
        // 03-06 to 03-18 is offsets 2 to 14 with both ends kept: 数学 at 2 and 英语 at 14 go, 英语 at 1
        // stays, and 物理 at 3 stays because it is in the other timetable.
        waitForData { rows() == listOf("物理 D404 3", "英语 C303 1") }

        pressBack()
        waitUntilGone("批量删除")
        assertEquals(1, compose.onAllNodesWithContentDescription("我的课表").fetchSemanticsNodes().size)
    }
}
