/*
 * Shows every course in the timetable and lets the user delete a course from chosen classrooms or
 * edit its entries. AllCourses reads the view-model flows, turns the blur and haptic settings into
 * flags, and builds delete and update callbacks that call the view model one course or classroom
 * at a time. AllCourseInterface keeps the dialog state and copies the grouped course maps into
 * local state maps. It passes these state holders to AllCourseInterfaceContent, and the two
 * dialogs read the same holders, so whatever that content writes into them decides what a confirm
 * deletes or updates.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.gartabex.timetable.components.EditClass
import com.gartabex.timetable.components.LocalAllCoursesHazeState
import com.gartabex.timetable.components.LocalClassCardHazeState
import com.gartabex.timetable.components.ThemedAlertDialog
import com.gartabex.timetable.components.chooseDelete
import com.gartabex.timetable.components.ErrorTimetableEntity
import com.gartabex.timetable.components.testCourseEntity
import com.gartabex.timetable.components.testTimetableEntity
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import com.gartabex.timetable.functionModule.TimetableViewModel

import dev.chrisbanes.haze.HazeState

import kotlin.jvm.internal.Ref

/**
 * Keeps each element of allContent whose flag at the same index in ifChoose is true, keeping their
 * order; for example flags [true, false, true] over ["A", "B", "C"] give ["A", "C"]. Empty
 * allContent gives an empty list, extra flags are ignored, and fewer flags than elements throws
 * IndexOutOfBoundsException.
 */
fun filterBySelection(
    ifChoose: List<Boolean>,
    allContent: List<String>
): List<String>{
    val output: MutableList<String> = mutableListOf()
    allContent.forEachIndexed { index, string ->
        if (ifChoose[index])
            output.add(string)
    }
    return output
}

@Composable
fun AllCourses(
    navController: NavController,
    viewModel: TimetableViewModel
){
    val mappedClassroom by viewModel.coursesGroupedByClassroom.collectAsState()
    val mappedCourse by viewModel.coursesGroupedByName.collectAsState()
    val timetable by viewModel.currentTimetable.collectAsState()
    val blurLevel by viewModel.blurLevel.collectAsState()
    // Blur is off only for "powerSaving", and high quality is on only for "ultra" or "default", so
    // any other value keeps blur on without shadows.
    val isBlurEnabled = blurLevel != "powerSaving"
    val isHighQuality = (blurLevel == "ultra" || blurLevel == "default")
    // Haptics are on only when the setting is exactly "on".
    val hapticMode = viewModel.hapticMode.collectAsState().value == "on"

    // Keyed on viewModel, so the same lambda is reused across recompositions; it deletes the named
    // course once per listed classroom, and an empty list deletes nothing.
    val onClickDelete = remember(viewModel) {
        { className: String, classroomList: List<String> ->
            classroomList.forEach {
                viewModel.deleteCourseByName(
                    name = className,
                    classroom = it
                )
            }
        }
    }

    // Every course in every group goes to updateCourse on its own, so a course listed under two
    // keys is updated twice.
    val onClickUpdate = remember(viewModel) {
        { newCourses: Map<String, List<CourseEntity>> ->
            newCourses.values.forEach { courseList ->
                courseList.forEach { course ->
                    viewModel.updateCourse(course)
                }
            }
        }
    }

    // A null timetable is replaced by ErrorTimetableEntity so the interface always gets a value.
    AllCourseInterface(
        mappedClassroom = mappedClassroom,
        mappedCourse = mappedCourse,
        navController = navController,
        timetable = timetable ?: ErrorTimetableEntity,
        onClickDelete = onClickDelete,
        onClickUpdate = onClickUpdate,
        isBlurEnabled = isBlurEnabled,
        isHighQuality = isHighQuality,
        hapticMode = hapticMode
    )
}

@Composable
fun AllCourseInterface(
    mappedClassroom: Map<String, List<CourseEntity>>,
    mappedCourse: Map<String, List<CourseEntity>>,
    navController: NavController,
    timetable: TimetableEntity,
    onClickDelete: (className: String, classroomList: List<String>) -> Unit,
    onClickUpdate: (newCourses: Map<String, List<CourseEntity>>) -> Unit,
    isBlurEnabled: Boolean,
    isHighQuality: Boolean,
    hapticMode: Boolean
){
    // Parsed again on every recomposition from the timetable's startDate.
    val date = TimetableUtils.stringToDate(timetable.startDate)

    val showDeleteDialog = remember { mutableStateOf(false) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    // Starts as an empty string; the delete confirm applies orEmpty, so a null name is also sent
    // as an empty string.
    val editingCourse = remember { mutableStateOf<String?>("") }
    val editingClassroom = remember { mutableStateOf(listOf<String>()) }
    // The single-room map is handed both to the content and to EditClass, while finalUpdatingMap
    // gathers what the update confirm sends.
    val updatingSingleMap = remember { mutableStateMapOf<String, List<CourseEntity>>() }
    val finalUpdatingMap = remember { mutableStateMapOf<String, List<CourseEntity>>() }
    val coursesByName = remember { mutableStateMapOf<String, List<CourseEntity>>() }

    // Reruns when mappedClassroom or mappedCourse changes or the edit dialog opens or closes (the
    // coursesByName map instance is remembered and never replaced). Each run discards edits
    // already saved into finalUpdatingMap, so edits of a cancelled dialog are never sent by a
    // later confirm.
    LaunchedEffect(mappedClassroom, mappedCourse, coursesByName, showUpdateDialog.value) {
        finalUpdatingMap.clear()
        // Seeding with every classroom group means a confirm sends all groups, not only edited
        // ones; edits from EditClass overwrite entries with the same key.
        finalUpdatingMap.putAll(mappedClassroom)
        coursesByName.clear()
        coursesByName.putAll(mappedCourse)
    }

    // Rebuilt whenever the number of classrooms being edited changes, giving one false flag per
    // classroom, and each time the delete dialog opens or closes, so no flags set in an earlier
    // dialog are deleted by a later one.
    val deletingList: SnapshotStateList<Boolean> = remember(editingClassroom.value.size, showDeleteDialog.value) {
        // For example three classrooms give [false, false, false], and chooseDelete later replaces
        // the whole list.
        mutableStateListOf<Boolean>().apply {
            repeat(editingClassroom.value.size) { add(false) }
        }
    }

    // allCoursesHazeState is both provided to the composition and used as the dialogs' haze
    // source, so the dialogs blur the content drawn with it.
    val allCoursesHazeState = remember { HazeState() }
    val hazeState = remember { HazeState() }
    val classCardHazeState = remember { HazeState() }

    CompositionLocalProvider(
        LocalAllCoursesHazeState provides allCoursesHazeState,
        LocalClassCardHazeState provides classCardHazeState
    ) {
        // The remembered maps go inside Ref.ObjectRef holders whose element is the same remembered
        // instance on every composition, and the returned content function is invoked directly
        // with the current composer.
        AllCourseInterfaceContent(
            overlayHazeState = allCoursesHazeState,
            navController = navController,
            contentHazeState = hazeState,
            blurState = isBlurEnabled,
            shadowState = isHighQuality,
            hapticMode = hapticMode,
            backgroundHazeState = classCardHazeState,
            mappedCourse = mappedCourse,
            startDate = date,
            singleRoomCourseMap = Ref.ObjectRef<SnapshotStateMap<String, List<CourseEntity>>>().apply { element = updatingSingleMap },
            singleClassCourseMap = Ref.ObjectRef<SnapshotStateMap<String, List<CourseEntity>>>().apply { element = coursesByName },
            showEditState = showUpdateDialog,
            classroomListState = editingClassroom,
            mayDeleteState = editingCourse,
            showDeleteState = showDeleteDialog,
        )(currentComposer, 0)
    }

    if (showDeleteDialog.value) {
        // The confirm deletes the course only from classrooms whose flag is true; onClickCancel
        // does nothing, so closing goes through onDismiss.
        ThemedAlertDialog(
            showButton = 2,
            title = "确认删除？",
            onDismiss = { showDeleteDialog.value = false },
            dismissButtonContent = "取消",
            confirmButtonContent = "确认",
            onClickCancel = {},
            onClickConfirm = {
                onClickDelete(editingCourse.value.orEmpty(), filterBySelection(deletingList, editingClassroom.value))
            },
            middleContent = {
                chooseDelete(
                    classroomList = editingClassroom.value,
                    passOnValueChange = { newList ->
                        deletingList.clear()
                        deletingList.addAll(newList)
                    },
                    hapticMode = hapticMode
                )
            },
            canDismiss = true,
            hazeState = allCoursesHazeState,
            blurState = isBlurEnabled,
            shadow = isHighQuality,
            hapticMode = hapticMode
        )
    }

    if (showUpdateDialog.value) {
        // The lambda passes the finalUpdatingMap instance itself, so the update sees whatever
        // edits it holds when the button is pressed.
        val confirmAction = remember(onClickUpdate) { { onClickUpdate(finalUpdatingMap) } }

        // Each map EditClass reports is merged key by key into finalUpdatingMap, so later edits to
        // the same class name replace earlier ones.
        ThemedAlertDialog(
            showButton = 2,
            title = "修改课程信息",
            onDismiss = { showUpdateDialog.value = false },
            dismissButtonContent = "取消",
            confirmButtonContent = "修改",
            onClickCancel = {},
            onClickConfirm = confirmAction,
            middleContent = {
                EditClass(
                    timetable = timetable,
                    courseMap = updatingSingleMap,
                    updateCourse = { newMap ->
                        newMap.forEach { (className, courses) ->
                            finalUpdatingMap[className] = courses
                        }
                    }
                )
            },
            canDismiss = true,
            hazeState = allCoursesHazeState,
            blurState = isBlurEnabled,
            shadow = isHighQuality,
            hapticMode = hapticMode
        )
    }
}

@Preview
@Composable
fun previewAllCourses(){
    // In mapOf the later pair with a repeated key replaces the earlier one, so each preview map
    // holds a single entry with two courses, and both callbacks do nothing.
    AllCourseInterface(mappedClassroom = mapOf("class1" to listOf(testCourseEntity), "class1" to listOf(testCourseEntity, testCourseEntity)),
        mappedCourse = mapOf("class1" to listOf(testCourseEntity), "class1" to listOf(testCourseEntity, testCourseEntity)),
        navController = rememberNavController(),
        timetable = testTimetableEntity,
        onClickDelete = { className: String, list: List<String> -> },
        onClickUpdate = { newCourses: Map<String, List<CourseEntity>> -> },
        isBlurEnabled = true,
        isHighQuality = true,
        hapticMode = true
    )
}
