package com.gartabex.timetable.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * One course in one slot (day offset from the timetable's start date, period) of a timetable.
 * Deleting the timetable deletes its courses.
 */
@Serializable
@Entity(
    tableName = "courses",
    foreignKeys = [ForeignKey(
        entity = TimetableEntity::class,
        parentColumns = ["id"],
        childColumns = ["timetableId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("timetableId")]
)
/**
 * With id 0, Room assigns the key on insert. timetableId must name an existing timetable, or the
 * insert fails while foreign keys are on.
 */
data class CourseEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val timetableId: Int,
    val name: String,
    val classroom: String,
    val dayOffset: Int,
    val period: Int,
    val color: Int
)
