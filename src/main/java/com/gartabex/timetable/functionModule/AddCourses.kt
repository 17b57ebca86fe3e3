package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity

/**
 * 添加课程列表
 */
internal suspend fun TimetableViewModel.addCourses(courses: List<CourseEntity>,tId:Int) {
    // Update timetableId for all courses in the list
    val coursesWithTimetableId = courses.map { it.copy(timetableId = tId) }
    // Every course is reassigned to tId, whatever timetableId it carried before.
    dao.insertCourses(coursesWithTimetableId)
}
