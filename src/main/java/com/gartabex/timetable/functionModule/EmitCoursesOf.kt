/*
 * Forwards the course list for a selected timetable ID into a collector, or a single empty list
 * when no ID is given.
 */
package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// 按所选课表 ID 发射课程列表
private suspend fun TimetableViewModel.emitCoursesOf(
    collector: FlowCollector<List<CourseEntity>>,
    id: Int?
) {
    val flow: Flow<List<CourseEntity>> = if (id == null) {
        // 没有选课表 → 永远发空
        flowOf(emptyList())
    } else {
        // 有课表 → 读取该课表的课程
        dao.getCoursesByTimetable(id)
    }

    // emitAll suspends here until the chosen flow completes or the caller is cancelled.
    collector.emitAll(flow)
}
