/*
 * Keeps the selected timetable id in one MutableStateFlow, and every derived view is rebuilt from
 * it through flatMapLatest: the course list, the current timetable, and the by-day, by-name and
 * by-classroom groupings. Most course methods read that id once, return early when it is null, and
 * then launch a DAO write in viewModelScope; Room flows then push the new rows back into the
 * derived StateFlows. Switching tables updates memory first, mirrors the name into the temp store
 * under "current_table_name", and then persists the id through the settings manager. Startup flips
 * isReady once the initial load finishes, fails or reaches 15 seconds.
 */
package com.gartabex.timetable.functionModule

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartabex.timetable.entity.CourseDao
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TempDataStore
import com.gartabex.timetable.entity.TimetableEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import com.gartabex.timetable.functionModule.importTimetableFromFile as importTimetableFile

/**
 * Hilt builds this view model with the DAO, settings manager and temp store, and every method
 * below shares those three dependencies.
 */
@HiltViewModel
class TimetableViewModel @Inject constructor(
    internal val dao: CourseDao,
    internal val settingsManager: SettingsManager,
    internal val tempStore: TempDataStore
) : ViewModel() {

    // 1. 当前选中的课表 ID 状态
    internal val _currentTimetableId = MutableStateFlow<Int?>(null)
    val currentTimetableId: StateFlow<Int?> = _currentTimetableId.asStateFlow()

    /**
     * Shows a placeholder until switchTimetable, updateTimetable or setTempInfo writes a real
     * name; it becomes "无课表" when the last timetable is deleted.
     */
    internal val _currentTableName = MutableStateFlow("加载中...")
    val currentTableName: StateFlow<String> = _currentTableName.asStateFlow()

    // 2. 核心：当 ID 改变时，自动从数据库切换到对应的课程 Flow
    @OptIn(ExperimentalCoroutinesApi::class)
    val currentCourses = _currentTimetableId.flatMapLatest { id ->
        if (id != null) dao.getCoursesByTimetable(id)
        else kotlinx.coroutines.flow.flowOf(emptyList())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 3. 获取所有课表列表
    val allTimetables = dao.getAllTimetables()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Starts false and is set to true only in the init block's finally, so it flips once per view
     * model.
     */
    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady.asStateFlow()

    /**
     * withTimeoutOrNull cancels the load after 15000 ms and returns null instead of throwing, so a
     * slow load ends quietly and other exceptions are printed; either way the finally block still
     * runs.
     */
    init {
        viewModelScope.launch {
            try {
                // 设置15秒超时
                withTimeoutOrNull(15000) {
                    // 加载当前课表（挂起直到读完，isReady 才会在加载后置位）
                    loadCurrentTimetable()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isReady.value = true
            }
        }
    }

    private fun loadInitialTimetable() {
        viewModelScope.launch {
            // 1. 获取上次保存的课表 ID，如果都读不到，那直接空转。
            val lastSavedId = settingsManager.selectedTimetableId.firstOrNull()

            // 2. 获取当前所有课表列表
            val allTables = dao.getAllTimetables().firstOrNull().orEmpty()

            // 3. 如果没有任何课表，则不进行任何操作。
            if (allTables.isEmpty()) {
                return@launch
            }

            // 4. 若上次选择的课表 ID 不存在或无效，则为空，选中列表中第一个可用的课表。
            val targetId = if (lastSavedId != null && allTables.any { it.id == lastSavedId }) {
                lastSavedId
            } else {
                allTables.first().id
            }

            // 5. 更新当前选中的 ID
            _currentTimetableId.value = targetId
        }
    }

    /**
     * The id and name change synchronously, so currentCourses and currentTimetable re-query at
     * once; saving the id happens later in a coroutine.
     */
    fun switchTimetable(table: TimetableEntity) { // 接收一个课表对象
        _currentTimetableId.value = table.id // 将视图模型的 ID 更新为选中课表的 ID
        _currentTableName.value = table.tableName // 用于 Toolbar 显示

        tempStore.put("current_table_name", table.tableName)

        viewModelScope.launch {
            // 将其保存到文件流
            settingsManager.saveSelectedTimetableId(table.id)
        }
    }

    // --- 业务方法 (带上 timetableId) ---
    /**
     * 添加课程。
     */
    fun addCourse(course: CourseEntity) {
        // The id is read before launching, so the course goes into whichever table was selected at
        // call time; copy overrides the course's own timetableId, e.g. a course carrying 3 is
        // saved under 5 when table 5 is selected.
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            // 写入当前课表 ID 后保存课程
            dao.upsertCourse(course.copy(timetableId = tableId))
        }
    }

    // 删除课程
    fun deleteCourse(course: CourseEntity){
        // Deletes by the entity passed in, without checking the current timetable id.
        viewModelScope.launch{
            dao.deleteCourse(course)
        }
    }

    /**
     * 按课程名称删除课程
     */
    fun deleteCourseByName(name: String, classroom: String) {
        // The name and classroom are matched only inside the selected timetable.
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            dao.deleteCourseByName(tableId, name, classroom)
        }
    }

    /**
     * 删除当前选中的课表，同时删除其下所有课程。
     */
    fun deleteCurrentTimetable() {
        // Works from the cached allTimetables value; if that list does not contain the id, the
        // coroutine returns without deleting anything.
        val currentId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            // 从当前课表列表中找到要删除的课表实体
            val tables = allTimetables.value
            val timetableToDelete = tables.find { it.id == currentId }
            if (timetableToDelete == null) return@launch

            // 1. 从数据库删除课表实体
            dao.deleteTimetable(timetableToDelete)

            // 2. 处理删除后的切换逻辑
            val remainingTables = tables.filterNot { it.id == currentId }
            // The next table follows the list's order, e.g. tables [1, 2, 3] with 1 deleted switch
            // to 2.
            if (remainingTables.isNotEmpty()) {
                // 如果还有剩余课表，自动切换到第一个可用的课表
                val nextTable = remainingTables.first()
                switchTimetable(nextTable)
            } else {
                // 如果这是最后一个课表，则清除 ID 和本地存储，视图将进入空状态
                _currentTimetableId.value = null
                _currentTableName.value = "无课表"
                // 清空持久化的选择，避免应用重启时尝试加载一个已删除的课表
                settingsManager.saveSelectedTimetableId(-1)
            }
        }
    }

    /**
     * 清空当前课表中的所有课程。
     */
    fun clearCurrentTimetableContent() {
        // Only courses of the selected timetable are cleared; the timetable row stays.
        val currentId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            dao.clearAllCoursesInTimetable(currentId)
        }
    }

    /**
     * 更新指定课程的颜色。
     * 当用户在更改颜色后点击保存时调用。
     *
     * @param name 要更新颜色的课程名称。
     * @param newColor 新的颜色 (Int)。
     */
    fun updateCourseColor(name: String, newColor: Int) {
        // The colour is applied by course name within the selected timetable, not by course id.
        val currentId = _currentTimetableId.value ?: return // 如果没有选中课表，则不执行任何操作。
        viewModelScope.launch {
            // 调用 DAO 方法来更新数据库中的颜色字段。
            dao.updateCourseColor(currentId, name, newColor)
        }
    }

    /**
     * 获取当前课表中指定天数和节次的课程。
     *
     * @param dayOffset 星期
     * @param period 节次
     * @return 该位置的课程；没有选中课表时为 null
     */
    suspend fun getCourseAt(dayOffset: Int, period: Int): CourseEntity? {
        // Returns null both when no timetable is selected and whatever the DAO returns for an
        // empty slot.
        val tableId = _currentTimetableId.value ?: return null
        return dao.getCourseAt(tableId, dayOffset, period)
    }

    /**
     * 导入课程。
     */
    fun addCourses(courses: List<CourseEntity>) {
        // Every course is written into the current timetable (AddCourses.kt).
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            // This calls the two-argument addCourses, not this one-argument method, so it does not
            // recurse.
            addCourses(courses, tableId)
        }
    }

    /**
     * onResult runs inside viewModelScope after the query; when no timetable is selected it is
     * never called.
     */
    fun findCoursesByName(name: String, onResult: (List<CourseEntity>) -> Unit) {
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            val result = dao.getSpecificCourses(tableId, name)
            onResult(result)
        }
    }

    /**
     * Same pattern as findCoursesByName, matching on classroom inside the selected timetable.
     */
    fun findCoursesByClassroom(classroom: String, onResult: (List<CourseEntity>) -> Unit) {
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            val result = dao.getSpecificClass(tableId, classroom)
            onResult(result)
        }
    }

    /**
     * Both offsets go to the DAO unchanged, scoped to the selected timetable.
     */
    fun deleteCourseInRange(offsetLeft: Int, offsetRight: Int) {
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            dao.deleteCoursesInRange(tableId, offsetLeft, offsetRight)
        }
    }

    /**
     * Unlike the other deletes, this passes no timetable id and does not read the current
     * selection.
     */
    fun deleteAllCourses() {
        viewModelScope.launch { dao.deleteAllCourses() }
    }

    /**
     * first() takes one emission of the DAO flow, so callers get a snapshot rather than a live
     * list.
     */
    suspend fun getAllCourses() = dao.getAllCourses().first()

    /**
     * The id list is passed straight to the DAO, without reading the current selection.
     */
    fun deleteCourseOfId(idList: List<Int>) {
        viewModelScope.launch { dao.deleteCoursesById(idList) }
    }

    /**
     * 创建一个没有内容的课表并切换到它。
     * 名称、起始日期、总天数和每日最大节数由用户指定。
     */
    fun createAndSwitchToNewTimetable(name: String, startDate: String, totalDays: Int, maxPeriods: Int) {
        viewModelScope.launch {
            val newTimetable = TimetableEntity(
                tableName = name,
                startDate = startDate,
                totalDays = totalDays,
                maxPeriods = maxPeriods,
            )

            // insertTimetable returns the new row id as a Long.
            val newTableId = dao.insertTimetable(newTimetable)

            // A -1 result is treated as a failed insert, and no switch happens; otherwise the id
            // is narrowed to Int for the entity copy.
            if (newTableId != -1L) {
                // switchTimetable sets the id in memory before it is saved, so the UI switches
                // without waiting for the settings write.
                switchTimetable(newTimetable.copy(id = newTableId.toInt()))
            }
        }
    }

    // 获取默认课表
    suspend fun getDefaultTimetable() = dao.getDefaultTimetable()
    suspend fun getTimetableTotalDays(timetableId : Int) = dao.getTimetableTotalDays(timetableId)

    /**
     * 更新指定课表的总天数。
     * @param timetableId 要更新的课表的ID。
     * @param newDateCount 新的总天数。
     */
    fun changeTimetableTotalDays(timetableId: Int, newDateCount: Int) {
        // 在视图模型的生命周期内启动一个协程。
        viewModelScope.launch {
            // 调用 DAO 方法来更新指定课表的天数。
            dao.updateTimetableTotalDays(timetableId, newDateCount)
        }
    }

    /**
     * 更改指定课表的每日最大节数。
     *
     * @param timetableId 要更新的课表的 ID。
     * @param newMax 新的每日最大节数。
     */
    fun changeMaxPeriods(timetableId: Int, newMax: Int) {
        // 在视图模型的生命周期内启动一个协程。
        viewModelScope.launch {
            // 调用 DAO 方法来更新指定课表的每日最大节数。
            dao.updateMaxPeriods(timetableId, newMax)
        }
    }

    /**
     * The stored value is cast to String?, so a missing or null entry yields "空", while a
     * non-String value would throw ClassCastException.
     */
    fun getTempInfo(key: String): String {
        return tempStore.get(key) as String? ?: "空"
    }

    fun setTempInfo(key: String, value: String?) {
        tempStore.put(key, value)
        // Only this key also drives the toolbar name; a null value is stored as null but shown as
        // "空".
        if (key == "current_table_name") {
            _currentTableName.value = value ?: "空"
        }
    }

    /**
     * 更新现有课程。
     * @param course 需要更新的课程实体。
     */
    fun updateCourse(course: CourseEntity) {
        // Upserts by id: an existing course is saved in place, id 0 stores it as a new row.
        val tableId = _currentTimetableId.value ?: return
        // The coroutine body is an UpdateCourseBlock built from the course, the table id read at
        // call time, and this view model.
        viewModelScope.launch(block = UpdateCourseBlock(course, tableId, this))
    }

    // 单独删课的逻辑，不用传类
    fun deleteCourseOnlyByName(name: String) {
        // Matches on name alone within the selected table, unlike deleteCourseByName, which also
        // needs the classroom.
        val tableId = _currentTimetableId.value ?: return
        viewModelScope.launch {
            dao.deleteCourseOnlyByName(tableId, name)
        }
    }

    /**
     * 删除指定ID的课表；检测如果是已选中的 ID，则切换到剩余第一个可用的 ID。
     */
    fun deleteTimetableById(timetableId: Int, onAllDeleted: () -> Unit) {
        viewModelScope.launch {
            // 1. 根据 ID 找到要删除的课表实体
            val tables = allTimetables.value
            // Uses the cached list; an id that is not in it ends the coroutine silently.
            val timetableToDelete = tables.find { it.id == timetableId } ?: return@launch

            // 2. 从数据库删除课表实体
            dao.deleteTimetable(timetableToDelete)

            // 3. 获取删除后的剩余列表
            val remainingTables = tables.filterNot { it.id == timetableId }

            // 4. 如果剩余列表不为空，进行 ID 切换检查
            if (remainingTables.isNotEmpty()) {
                // 检查被删除的课表当前是否为这个选中的状态。
                if (_currentTimetableId.value == timetableId) {
                    // 选中剩下的第一个课表作为新的选中项
                    switchTimetable(remainingTables.first())
                }
            } else {
                // 如果这是最后一个课表，则将当前课表状态重置，表明为空
                _currentTimetableId.value = null
                _currentTableName.value = "无课表"
                // -1 is saved as the persisted id whenever no timetable remains.
                settingsManager.saveSelectedTimetableId(-1)

                // 5. 调用回调，通知外部所有课表已删除
                onAllDeleted()
            }
        }
    }

    /**
     * 更新现有课表。
     *
     * @param timetable 需要更新的课表实体。
     */
    fun updateTimetable(timetable: TimetableEntity) {
        viewModelScope.launch {
            // The update is written through insertTimetable; the toolbar name and temp store
            // change only when the edited table is the selected one.
            dao.insertTimetable(timetable)

            // 若课表就是当前视图模型的课表，立刻更新视图
            _currentTimetableId.value?.let { currentId ->
                if (currentId == timetable.id) {
                    _currentTableName.value = timetable.tableName
                    tempStore.put("current_table_name", timetable.tableName)
                }
            }
        }
    }

    /**
     * 导出（分享）当前选中的课表和课程。
     * @param context 上下文。
     */
    fun exportCurrentTimetable(context: Context) {
        // Both values are read synchronously from StateFlows, so they reflect whatever those flows
        // last held rather than a fresh query.
        val timetable = currentTimetable.value
        val courses = currentCourses.value
        // 确保课表已加载
        if (timetable != null) {
            // 调用分享管理器开始分享流程
            TimetableSharingManager.shareTimetable(context, timetable, courses)
        }
        else {
            println("导出失败：当前没有选中的课表")
        }
    }

    fun exportTimetableById(context: Context, timetableId: Int) {
        viewModelScope.launch {
            // The timetable comes from the cached list, but its courses are read fresh with
            // first() on the DAO flow.
            val timetable = allTimetables.value.find { it.id == timetableId } ?: return@launch
            val courses = dao.getCoursesByTimetable(timetableId).first()
            TimetableSharingManager.shareTimetable(context, timetable, courses)
        }
    }

    /**
     * 直接从用户输入的 URI 中解析课表并导入数据库。
     * 该方法会自动调用解析逻辑，并处理导入过程中的视口切换和通知。
     *
     * @param context 应用上下文，用于访问内容解析器和 Toast 通知。
     * @param uri 课表文件的 Uri，通常由文件选择器获取。
     */
    fun importTimetableFromFile(context: Context, uri: Uri) {
        // importTimetableFile is the top-level importTimetableFromFile imported under an alias, so
        // this call does not resolve back to this member.
        viewModelScope.launch {
            // ImportTimetableFromFile.kt: new timetable id, courses re-pointed, switch and toasts
            importTimetableFile(context, uri)
        }
    }

    // 按天数分组：将所有课程按它们的 dayOffset（距课表开始日期的天数）进行分组。
    val coursesByDay: StateFlow<Map<Int, List<CourseEntity>>> = CoursesByDayFlow(currentCourses)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /**
     * When the id is null this emits null; otherwise currentTimetableFlow picks that id out of
     * allTimetables, and flatMapLatest drops the previous table's flow on each switch.
     */
    val currentTimetable: StateFlow<TimetableEntity?> = _currentTimetableId.flatMapLatest { id ->
        if (id != null) currentTimetableFlow(allTimetables, id)
        else kotlinx.coroutines.flow.flowOf(null)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // 按课程名称分组：将当前所有课程按名称进行分组。
    val coursesGroupedByName: StateFlow<Map<String, List<CourseEntity>>> = CoursesByNameFlow(currentCourses)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    // 按教室分组：将当前所有课程按“教室”进行分组。
    val coursesGroupedByClassroom: StateFlow<Map<String, List<CourseEntity>>> = CoursesByClassroomFlow(currentCourses)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    // --- New Settings (DataStore) ---

    // 模糊度，UI 设置
    val blurLevel: StateFlow<String> = settingsManager.blurLevel
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "default")

    // 阴影样式，UI 设置
    val hapticMode: StateFlow<String> = settingsManager.hapticMode
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "None")

    // 主题颜色模式，UI 设置
    val isDarkMode: StateFlow<Boolean> = settingsManager.isDarkMode
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // 保留设置
    val reservedSetting: StateFlow<String> = settingsManager.reservedSetting
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "default")

    // 更新设置
    fun updateBlurLevel(level: String) {
        // The save method only writes through the settings manager; blurLevel then updates through
        // its own StateFlow.
        viewModelScope.launch { settingsManager.saveBlurLevel(level) }
    }

    fun updateHapticMode(mode: String) {
        viewModelScope.launch { settingsManager.saveHapticMode(mode) }
    }

    /**
     * The saved value comes back through settingsManager.isDarkMode into the isDarkMode StateFlow.
     */
    fun updateDarkMode(enabled: Boolean) {
        viewModelScope.launch { settingsManager.saveDarkMode(enabled) }
    }

    fun updateReservedSetting(value: String) {
        viewModelScope.launch { settingsManager.saveReservedSetting(value) }
    }
}
