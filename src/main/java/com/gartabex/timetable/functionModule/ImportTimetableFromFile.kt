package com.gartabex.timetable.functionModule

import android.content.Context
import android.net.Uri
import android.widget.Toast

/**
 * 从CTJ文件中导入课表
 */
internal suspend fun TimetableViewModel.importTimetableFromFile(
    context: Context,
    uri: Uri
) {
    // 交给 Manager 读取并解析文件
    val importedData = TimetableSharingManager.importTimetable(context, uri)
        ?: return Toast.makeText(context, "课表导入失败", Toast.LENGTH_LONG).show()

    try {
        // Resetting the ID to 0 makes the insert create a new row instead of overwriting an
        // existing timetable.
        val timetable = importedData.timetable.copy(
            id = 0, // 生成新ID
            tableName = "${importedData.timetable.tableName} (导入)"
        )

        // 1. 插入课表基本信息，获取新的 ID
        val newTimetableId = dao.insertTimetable(timetable).toInt()

        // An insert result of -1 skips courses and switching, yet the success toast below still
        // shows.
        if (newTimetableId != -1) {
            // 2. 映射课程列表，将课程的 timetableId 指向新课表
            val coursesToInsert = importedData.courses.map { course ->
                course.copy(
                    id = 0, // 课程也生成新 ID
                    timetableId = newTimetableId
                )
            }
            dao.insertCourses(coursesToInsert)

            // 3. 强制切换当前课表
            switchTimetable(timetable.copy(id = newTimetableId))
        }

        Toast.makeText(context, "课表导入成功", Toast.LENGTH_LONG).show()

    } catch (e: Exception) {
        // Failures from the inserts or the switch are caught here; a null parse result returned
        // earlier gets the same toast.
        e.printStackTrace()
        Toast.makeText(context, "课表导入失败", Toast.LENGTH_LONG).show()
    }
}
