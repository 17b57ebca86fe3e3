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
    private val flag1: Boolean,
    private val callback1: Function2<Any?, Any?, Any?>,
    private val callback2: Function2<Any?, Any?, Any?>,
    private val timetable: TimetableEntity?,
    private val callback3: (Boolean) -> Unit,
    private val callback4: (CourseEntity) -> Unit,
    private val course: CourseEntity?,
    private val flag2: Boolean,
    private val courses: List<CourseEntity?>?,
    private val index: Int,
    private val callback5: (Boolean) -> Unit,
    private val callback6: (List<CourseEntity?>) -> Unit,
    private val callback7: (Long) -> Unit,
    private val flag3: Boolean,
    private val flag4: Boolean,
    private val flag5: Boolean,
    private val number1: Int,
    private val number2: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Compose passes the composer and change mask as untyped values; both casts throw if the
     * caller passes anything other than a Composer and an Int. The twenty held values are
     * forwarded unchanged and in the order they were given.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return mainScreenComposable(navController, viewModel, flag1, callback1, callback2, timetable, callback3, callback4, course, flag2, courses, index, callback5, callback6, callback7, flag3, flag4, flag5, number1, number2, composer as Composer, changed as Int)
    }
}

/** The compiled form of MixedMainScreenInterface that the restart lambda above calls. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private fun mainScreenComposable(
    navController: NavController, viewModel: TimetableViewModel, flag1: Boolean, callback1: Function2<Any?, Any?, Any?>,
    callback2: Function2<Any?, Any?, Any?>, timetable: TimetableEntity?, callback3: (Boolean) -> Unit,
    callback4: (CourseEntity) -> Unit, course: CourseEntity?, flag2: Boolean, courses: List<CourseEntity?>?, index: Int,
    callback5: (Boolean) -> Unit, callback6: (List<CourseEntity?>) -> Unit, callback7: (Long) -> Unit,
    flag3: Boolean, flag4: Boolean, flag5: Boolean, number1: Int, number2: Int, composer: Composer, changed: Int
): Any? {
    val screen: @Composable () -> Unit = {
        MixedMainScreenInterface(navController, viewModel, flag1, callback1 as (String, Int) -> Unit,
            callback2 as @Composable () -> Unit, timetable!!, callback3 as (List<CourseEntity>) -> Unit, callback4,
            course!!, flag2, courses as List<TimetableEntity>, index, callback5 as (TimetableEntity) -> Unit,
            callback6 as (TimetableEntity) -> Unit, callback7 as (TimetableEntity) -> Unit, flag3, flag4, flag5)
    }
    return (screen as (Composer, Int) -> Unit)(composer, changed)
}
