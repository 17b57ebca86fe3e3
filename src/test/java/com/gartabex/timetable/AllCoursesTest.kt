package com.gartabex.timetable

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * "更多..." → "所有课程": one card per course name; "删除" removes the course from the chosen
 * classrooms only, "编辑" saves a new name or classroom onto the same rows.
 */
@Config(qualifiers = "w411dp-h891dp")
class AllCoursesTest : AppTest() {
    /**
     * Each row is "name classroom dayOffset"; openAllCourses gives them periods 0, 0, 1, 2, 3, 2
     * in this order.
     */
    private val start = listOf("数学 A101 0", "数学 A101 7", "数学 B202 2", "英语 C303 1", "英语 A101 9", "英语 C303 14")

    /**
     * Sorted by id so rows compare in insertion order; edits that keep ids leave rows in place.
     */
    private fun rows() = courses().sortedBy { it.id }.map { "${it.name} ${it.classroom} ${it.dayOffset}" }

    private fun click(text: String, index: Int = 0) {
        compose.onAllNodesWithText(text)[index].performClick()
        // Moves the test clock on so the click's animations finish before the next lookup.
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
    }

    private fun openAllCourses() {
        waitForText("欢迎使用")
        createTimetable("我的课表", "2024-03-04", 28)
        addCourses(*start.mapIndexed { i, row ->
            row.split(" ").let { course(it[0], it[1], it[2].toInt(), listOf(0, 0, 1, 2, 3, 2)[i]) }
        }.toTypedArray())
        compose.onAllNodesWithContentDescription("我的课表")[0].performClick()
        waitForText("更多...")
        click("所有课程")
    }

    @Test
    fun deleteFromChosenClassroomAndEditOneClassroomGroup() {
        openAllCourses()
        // 数学's classrooms are listed once each, A101 before B202, each followed by a space.
        compose.onNodeWithText("A101 B202 ").assertExists()
        // 英语's card: periods 2 and 3 show as 第3节 第4节; offsets 1, 9, 14 from Monday 2024-03-04 fall
        // on Tuesday of week 1, Wednesday of week 2 and Monday of week 3.
        compose.onNodeWithText("上课时间: 第3节 第4节 \n上课日期: 星期二 星期三 星期一 \n上课周: 第1周 第2周 第3周 ").assertExists()

        click("删除")
        click("B202")
        click("确认")
        // Only 数学's B202 row goes; A101 rows of both names stay.
        waitForData { rows() == start - "数学 B202 2" }
        waitForText("A101 ")

        click("编辑", 1)
        val fields = compose.onAllNodes(hasSetTextAction())
        // Finds the classroom field by its text; the name field is taken as the one just before
        // it.
        val room = fields.fetchSemanticsNodes().indexOfFirst { it.config[SemanticsProperties.EditableText].text == "C303" }
        fields[room - 1].performTextReplacement("法语")
        fields[room].performTextReplacement("E505")
        click("修改")
        // Only 英语's C303 rows change; its A101 row keeps its name, so the edit applies to one
        // classroom group.
        waitForData { rows() == listOf("数学 A101 0", "数学 A101 7", "法语 E505 1", "英语 A101 9", "法语 E505 14") }
        waitForText("法语")
        // Ids 1, 2, 4, 5, 6: edited rows are updated in place, not reinserted; 3 was the deleted
        // B202 row.
        assertEquals(listOf(1, 2, 4, 5, 6), courses().map { it.id }.sorted())

        compose.onNodeWithContentDescription("back").performClick()
        compose.mainClock.advanceTimeBy(1000)
        // Back leaves the screen, and the main screen's timetable button shows again.
        compose.onNodeWithContentDescription("back").assertDoesNotExist()
        compose.onAllNodesWithContentDescription("我的课表")[0].assertExists()
    }

    /** A choice or an edit left in a cancelled dialog must not act in the next one. */
    @Test
    fun cancelledDialogsLeaveNothingBehind() {
        openAllCourses()
        click("删除")
        click("A101")
        click("取消")
        // Confirmed on the second card with nothing chosen: the cancelled A101 choice must not be
        // applied.
        click("删除", 1)
        click("确认")

        click("编辑", 1)
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("法语")
        click("取消")
        // Reopened on the first card and saved: the cancelled 法语 name must not be carried over.
        click("编辑")
        click("修改")

        // A last real deletion: Room writes in order, so once it lands the earlier ones have too.
        click("删除")
        click("B202")
        click("确认")
        waitForData { "数学 B202 2" !in rows() }
        // Exact equality: none of the cancelled dialogs changed any row.
        assertEquals(start - "数学 B202 2", rows())
    }
}
