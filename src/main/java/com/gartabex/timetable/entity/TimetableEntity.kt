package com.gartabex.timetable.entity

import kotlinx.serialization.Serializable

/**
 * Represents a timetable configuration.
 */
@Serializable
data class TimetableEntity(
    val id: Int = 0,
    val tableName: String,
    val startDate: String,
    val totalDays: Int,
    val maxPeriods: Int
)
