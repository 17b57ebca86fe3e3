/*
 * Regroups each upstream course list by course name: collecting subscribes upstream through an
 * adapter collector, which emits one map per list.
 */
package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted course list to the courses grouped by their name.
class CoursesByNameFlow(
    private val upstream: Flow<List<CourseEntity>>
) : Flow<Map<String, List<CourseEntity>>> {
    override suspend fun collect(collector: FlowCollector<Map<String, List<CourseEntity>>>) {
        upstream.collect(CoursesByNameCollector(collector))
    }
}

class CoursesByNameCollector(
    private val downstream: FlowCollector<Map<String, List<CourseEntity>>>
) : FlowCollector<List<CourseEntity>> {
    override suspend fun emit(value: List<CourseEntity>) {
        // Courses sharing a name fall into one entry, in list order, e.g. names A, B, A give {A:
        // 2, B: 1}.
        val coursesByName = value.groupBy { it.name }
        downstream.emit(coursesByName)
    }
}
