/*
 * Regroups each upstream course list by classroom: collecting subscribes upstream through an
 * adapter collector, which turns every list into one map and emits it downstream.
 */
package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted course list to the courses grouped by their classroom.
class CoursesByClassroomFlow(
    private val upstream: Flow<List<CourseEntity>>
) : Flow<Map<String, List<CourseEntity>>> {
    override suspend fun collect(collector: FlowCollector<Map<String, List<CourseEntity>>>) {
        upstream.collect(CoursesByClassroomCollector(collector))
    }
}

class CoursesByClassroomCollector(
    private val downstream: FlowCollector<Map<String, List<CourseEntity>>>
) : FlowCollector<List<CourseEntity>> {
    override suspend fun emit(value: List<CourseEntity>) {
        // groupBy keeps first-seen key order and course order, e.g. rooms R1, R2, R1 give {R1: 2
        // courses, R2: 1}; an empty list still emits an empty map.
        val coursesByClassroom = value.groupBy { it.classroom }
        downstream.emit(coursesByClassroom)
    }
}
