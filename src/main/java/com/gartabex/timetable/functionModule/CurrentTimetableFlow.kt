package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.TimetableEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * 获取当前选中的课表实体
 */
internal fun currentTimetableFlow(
    allTimetables: Flow<List<TimetableEntity>>,
    selectedId: Int?
): Flow<TimetableEntity?> = allTimetables.map { list ->
    list.firstOrNull { it.id == selectedId }
}
