/*
 * Reads the saved timetable ID and the timetable list once, uses the first timetable when the
 * saved ID is null or no longer present, then publishes the chosen ID and name and caches the
 * name.
 */
package com.gartabex.timetable.functionModule

import kotlinx.coroutines.flow.firstOrNull

/**
 * 加载当前课表
 */
internal suspend fun TimetableViewModel.loadCurrentTimetable() {
    // 获取上次选择的课表ID
    val lastSelectedId = settingsManager.selectedTimetableId.firstOrNull()

    // 读取所有课表（只读一次）
    val timetables = dao.getAllTimetables().firstOrNull() ?: emptyList()

    // With an empty list, the current ID is left as it was and only the name is set.
    if (timetables.isNotEmpty()) {
        // 优先使用上次选择的课表
        val targetId = if (lastSelectedId != null && timetables.any { it.id == lastSelectedId }) {
            lastSelectedId
        } else {
            // 默认使用第一个课表
            timetables.first().id
        }

        _currentTimetableId.value = targetId

        val name = timetables.find { it.id == targetId }?.tableName ?: "未命名课表"
        _currentTableName.value = name

        // ⭐ 缓存课表名称
        tempStore.put("current_table_name", name)

    } else {
        // 没有课表
        _currentTableName.value = "无课表"
    }
}
