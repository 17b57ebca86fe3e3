package com.gartabex.timetable.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Represents a timetable configuration.
 */
@Serializable
@Entity(tableName = "timetables")
data class TimetableEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val tableName: String,
    val startDate: String,
    val totalDays: Int,
    val maxPeriods: Int
)
