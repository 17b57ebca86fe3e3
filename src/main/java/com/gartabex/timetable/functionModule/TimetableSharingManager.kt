package com.gartabex.timetable.functionModule

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import java.io.File
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * [课表分享管理器]
 * 负责处理课表数据的导出、分享文件生成以及从导入文件中读取数据
 */
object TimetableSharingManager {

    /**
     * [JSON 序列化配置]
     * ignoreUnknownKeys 导入时忽略未知字段
     * encodeDefaults 导出时每次都输出字段
     */
    private val jsonConfig = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * [分享课表]
     * 将课表信息导出为 JSON 文件并触发系统分享
     * @param context Android 上下文
     * @param timetable 课表实体
     * @param courses 课程列表
     */
    /**
     * 核心逻辑：
     * 1. 打包数据
     * 2. 写入缓存文件
     * 3. 通过 FileProvider 获取 Uri
     * 4. 触发 ACTION_SEND Intent
     */
    fun shareTimetable(
        context: Context,
        timetable: TimetableEntity,
        courses: List<CourseEntity>
    ) {
        try {
            // 1. 创建包装对象
            val packageData = TimetablePackage(timetable, courses)

            // 2. 转为 JSON 字符串
            val jsonString = jsonConfig.encodeToString(packageData)

            // 3. 将 JSON 写入缓存文件
            val safeFilename = timetable.tableName.replace("[\\\\/:*?\"<>|]".toRegex(), "_")
            // Characters not allowed in file names, path separators included, become "_", so the
            // file stays directly in cacheDir; sharing the same table name again overwrites the
            // earlier file.
            val file = File(context.cacheDir, "Timetable_$safeFilename.json")
            file.writeText(jsonString)

            // 4. 获取 FileProvider Uri
            // authority：${applicationId}.fileprovider
            val fileUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )

            // 5. 创建系统分享 Intent
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "application/json"
                putExtra(Intent.EXTRA_STREAM, fileUri)
                // Without this grant the receiving app cannot open the content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // 6. 拉起系统分享面板
            val chooser = Intent.createChooser(shareIntent, "导出课表: ${timetable.tableName}")
            // Needed when context is not an Activity; otherwise startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)

        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure ends here, including a failed write or a FileProvider authority that
            // is not configured; the caller gets no result either way.
            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * [导入课表]
     * 从 URI 读取 JSON 数据并解析为 TimetablePackage 对象
     * @param context Android 上下文
     * @param uri 传入的文件 URI
     * @return 解析成功的数据包，如果失败则返回 null
     */
    fun importTimetable(context: Context, uri: Uri): TimetablePackage? {
        return try {
            // 通过 ContentResolver 读取传入的文件
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null

            // 读取并解码
            val jsonString = inputStream.use { stream ->
                stream.bufferedReader().readText()
            }

            // Unknown keys are ignored, but malformed JSON or a missing field without a default
            // throws, and the method returns null.
            jsonConfig.decodeFromString<TimetablePackage>(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
