/*
 * Room data-access interface for the courses and timetables tables. Writes and single-shot reads
 * suspend. The Flow queries re-emit whenever Room sees their tables change, so screens follow
 * edits without reloading. A course is found by timetable id plus day offset and period, or by
 * name or classroom.
 */
package com.gartabex.timetable.entity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface CourseDao {
    /**
     * With IGNORE, a course whose id already exists is skipped, not replaced; a course with id 0
     * gets a new generated id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCourses(courses: List<CourseEntity>)

    /**
     * Matches the row by primary key only.
     */
    @Delete
    suspend fun deleteCourse(course: CourseEntity)

    @Delete
    suspend fun deleteTimetable(timetable: TimetableEntity)

    /**
     * Inserts when the id is new, otherwise overwrites the row with that id.
     */
    @Upsert
    suspend fun upsertCourse(course: CourseEntity)

    @Upsert
    suspend fun insertTimetable(timetable: TimetableEntity): Long

    /**
     * BETWEEN includes both ends: startDay 0 and endDay 6 return seven days of courses.
     */
    @Query("SELECT * FROM courses WHERE timetableId = :tId AND dayOffset BETWEEN :startDay AND :endDay")
    fun getCoursesInRange(tId: Int, startDay: Int, endDay: Int): Flow<List<CourseEntity>>

    @Query("SELECT * FROM courses WHERE timetableId = :tId AND name = :name")
    suspend fun getSpecificCourses(tId: Int, name: String): List<CourseEntity>

    @Query("SELECT * FROM courses WHERE timetableId = :tId AND classroom = :classroom")
    suspend fun getSpecificClass(tId: Int, classroom: String): List<CourseEntity>

    /**
     * Without ORDER BY, one of several courses in the same slot comes back; it returns null when
     * the slot is empty.
     */
    @Query("SELECT * FROM courses WHERE timetableId = :tId AND dayOffset = :dayOffset AND period = :period LIMIT 1")
    suspend fun getCourseAt(tId: Int, dayOffset: Int, period: Int): CourseEntity?

    @Query("SELECT * FROM courses")
    fun getAllCourses(): Flow<List<CourseEntity>>

    @Query("SELECT * FROM timetables")
    fun getAllTimetables(): Flow<List<TimetableEntity>>

    @Query("SELECT * FROM courses WHERE timetableId = :tId")
    fun getCoursesByTimetable(tId: Int): Flow<List<CourseEntity>>

    /**
     * Returns the timetable with the highest id, or null when there are none.
     */
    @Query("SELECT * FROM timetables ORDER BY id DESC LIMIT 1")
    suspend fun getDefaultTimetable(): TimetableEntity?

    @Query("SELECT totalDays FROM timetables WHERE id = :tId")
    suspend fun getTimetableTotalDays(tId: Int): Int

    /**
     * Removes only the rows that match both the name and the classroom; deleteCourseOnlyByName
     * ignores the classroom.
     */
    @Query("DELETE FROM courses WHERE timetableId = :tId AND name = :name AND classroom = :classroom")
    suspend fun deleteCourseByName(tId: Int, name: String, classroom: String)

    @Query("DELETE FROM courses WHERE timetableId = :tId AND name = :name")
    suspend fun deleteCourseOnlyByName(tId: Int, name: String)

    /**
     * Both offsets are inclusive.
     */
    @Query("DELETE FROM courses WHERE timetableId = :tId AND dayOffset BETWEEN :offsetLeft AND :offsetRight")
    suspend fun deleteCoursesInRange(tId: Int, offsetLeft: Int, offsetRight: Int)

    /**
     * Recolours every course with this name in the timetable at once.
     */
    @Query("UPDATE courses SET color = :newColor WHERE timetableId = :tId AND name = :name")
    suspend fun updateCourseColor(tId: Int, name: String, newColor: Int)

    @Query("DELETE FROM courses")
    suspend fun deleteAllCourses()

    @Query("DELETE FROM courses WHERE id IN (:ids)")
    suspend fun deleteCoursesById(ids: List<Int>)

    /**
     * Changes only the timetable row; courses past the new end stay unless removed separately.
     */
    @Query("UPDATE timetables SET totalDays = :days WHERE id = :tId")
    suspend fun updateTimetableTotalDays(tId: Int, days: Int)

    /**
     * The timetable row itself stays.
     */
    @Query("DELETE FROM courses WHERE timetableId = :tId")
    suspend fun clearAllCoursesInTimetable(tId: Int)

    @Query("UPDATE timetables SET maxPeriods = :periods WHERE id = :tId")
    suspend fun updateMaxPeriods(tId: Int, periods: Int)
}
