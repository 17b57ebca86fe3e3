/*
 * Regroups each upstream course list by day offset: collecting subscribes upstream through an
 * adapter collector, which emits exactly one map per list received.
 */
package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted course list to the courses grouped by their day offset.
class CoursesByDayFlow(
    private val upstream: Flow<List<CourseEntity>>
) : Flow<Map<Int, List<CourseEntity>>> {
    override suspend fun collect(collector: FlowCollector<Map<Int, List<CourseEntity>>>) {
        // Each collect call builds its own adapter and suspends until the upstream collection
        // ends.
        upstream.collect(CoursesByDayCollector(collector))
    }
}

class CoursesByDayCollector(
    private val downstream: FlowCollector<Map<Int, List<CourseEntity>>>
) : FlowCollector<List<CourseEntity>> {
    override suspend fun emit(value: List<CourseEntity>) {
        // Offsets 0, 2, 0 give {0: 2 courses, 2: 1}; days with no courses get no key.
        val coursesByDay = value.groupBy { it.dayOffset }
        downstream.emit(coursesByDay)
    }
}
