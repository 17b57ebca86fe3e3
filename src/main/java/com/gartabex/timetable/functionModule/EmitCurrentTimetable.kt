/*
 * Forwards the timetable matching a selected ID into a collector, or a single null when no ID is
 * set.
 */
package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.TimetableEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

//特化 currentTimetable 委托
private suspend fun TimetableViewModel.emitCurrentTimetable(
    collector: FlowCollector<TimetableEntity?>,
    id: Int?
) {
    val flow: Flow<TimetableEntity?> = if (id == null) {
        flowOf(null)
    } else {
        // Yields null whenever the ID is missing from an emitted list.
        currentTimetableFlow(allTimetables, id)
    }

    collector.emitAll(flow)
}
