/*
 * Room database at schema version 1, holding the courses and timetables tables and exposing one
 * DAO.
 */
package com.gartabex.timetable.entity

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CourseEntity::class, TimetableEntity::class], version = 1, exportSchema = false)
abstract class TimetableDatabase : RoomDatabase() {
    abstract fun courseDao(): CourseDao
}
