package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity
import kotlinx.coroutines.CoroutineScope

// Saves a copy of the course assigned to the given timetable.
internal class UpdateCourseBlock(
    private val course: CourseEntity,
    private val tId: Int,
    private val viewModel: TimetableViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs in the caller's coroutine; an exception from upsertCourse propagates to the caller.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // copy leaves the passed course unchanged and only replaces tId, so every other field is
        // saved as given.
        val courseToSave = course.copy(timetableId = tId)
        // Upsert inserts or replaces the stored course.
        viewModel.dao.upsertCourse(courseToSave)
    }
}
