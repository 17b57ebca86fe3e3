/*
 * Keeps every argument of the main timetable screen so that the screen can be run again later with
 * the same inputs. Calling an instance with a composer and a force value passes its stored fields,
 * unchanged and in order, to mainScreenComposable. That function wraps a call to
 * MixedMainScreenInterface in a composable lambda and runs it with that composer. The captured
 * arguments are fixed at construction and reused on every call.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavController

import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableViewModel

// Holds the main screen's arguments and hands them back to the main screen composable with the composer.
class MixedMainScreenInterfaceRestartLambda(
    private val navController: NavController,
    private val viewModel: TimetableViewModel,
    private val showWelcome: Boolean,
    private val onClickCreateNewTimetable: Function2<Any?, Any?, Any?>,
    private val timetableContent: Function2<Any?, Any?, Any?>,
    private val currentTimetable: TimetableEntity?,
    private val addNewCourses: (Boolean) -> Unit,
    private val updateCourse: (CourseEntity) -> Unit,
    private val lastCourseEntity: CourseEntity?,
    private val isOpenCourseCard: Boolean,
    private val timetableList: List<CourseEntity?>?,
    private val currentTimetableId: Int,
    private val onSwitchTimetable: (Boolean) -> Unit,
    private val deleteTimetable: (List<CourseEntity?>) -> Unit,
    private val updateTimetable: (Long) -> Unit,
    private val blurState: Boolean,
    private val ultraBlurState: Boolean,
    private val hapticMode: Boolean,
    private val changed: Int,
    private val changed1: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Both arguments arrive untyped: composer must be a Composer and force a boxed Int, or the
     * casts throw ClassCastException before any UI work starts.
     */
    override fun invoke(composer: Any?, force: Any?): Any? {
        return mainScreenComposable(navController, viewModel, showWelcome, onClickCreateNewTimetable, timetableContent, currentTimetable, addNewCourses, updateCourse, lastCourseEntity, isOpenCourseCard, timetableList, currentTimetableId, onSwitchTimetable, deleteTimetable, updateTimetable, blurState, ultraBlurState, hapticMode, changed, changed1, composer as Composer, force as Int)
    }
}

/** The compiled form of MixedMainScreenInterface that the restart lambda above calls. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private fun mainScreenComposable(
    navController: NavController, viewModel: TimetableViewModel, showWelcome: Boolean,
    onClickCreateNewTimetable: Function2<Any?, Any?, Any?>, timetableContent: Function2<Any?, Any?, Any?>,
    currentTimetable: TimetableEntity?, addNewCourses: (Boolean) -> Unit, updateCourse: (CourseEntity) -> Unit,
    lastCourseEntity: CourseEntity?, isOpenCourseCard: Boolean, timetableList: List<CourseEntity?>?,
    currentTimetableId: Int, onSwitchTimetable: (Boolean) -> Unit, deleteTimetable: (List<CourseEntity?>) -> Unit,
    updateTimetable: (Long) -> Unit, blurState: Boolean, ultraBlurState: Boolean, hapticMode: Boolean,
    changed: Int, changed1: Int, composer: Composer, force: Int
): Any? {
    // The lambda only captures the arguments when it is created. When it runs, currentTimetable
    // and lastCourseEntity are forced non-null with !!, so a null in either makes the call throw
    // NullPointerException instead of drawing the screen.
    val screen: @Composable () -> Unit = {
        MixedMainScreenInterface(navController, viewModel, showWelcome,
            onClickCreateNewTimetable as (String, Int) -> Unit, timetableContent as @Composable () -> Unit,
            currentTimetable!!, addNewCourses as (List<CourseEntity>) -> Unit, updateCourse, lastCourseEntity!!,
            isOpenCourseCard, timetableList as List<TimetableEntity>, currentTimetableId,
            onSwitchTimetable as (TimetableEntity) -> Unit, deleteTimetable as (TimetableEntity) -> Unit,
            updateTimetable as (TimetableEntity) -> Unit, blurState, ultraBlurState, hapticMode)
    }
    // The parameterless composable lambda is called here as a two-argument function taking the
    // composer and the force value, the form in which composable lambdas receive their composer;
    // the Unit it returns becomes the Any? result.
    return (screen as (Composer, Int) -> Unit)(composer, force)
}
