package com.gartabex.timetable.functionModule

import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import kotlinx.serialization.Serializable

/**
 * [导出包装类]
 * 用于包装导出或导入的课表数据文件
 * @property timetable 课表基本信息
 * @property courses 课表中所有课程信息
 */
@Serializable
data class TimetablePackage(
    val timetable: TimetableEntity,
    val courses: List<CourseEntity>
)
