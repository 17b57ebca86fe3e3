/*
 * Builds the app's navigation graph and an extension for going back. AppNavigation gets one
 * TimetableViewModel and passes it, together with the controller, to each of six string routes,
 * starting at main_screen. Every screen change uses the same 400 ms slide-and-fade animation.
 * safePopBackStack goes back only when there is a screen to return to.
 */
package com.gartabex.timetable.functionModule

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.gartabex.timetable.UserInterfaceIntegrated.AllCourses
import com.gartabex.timetable.UserInterfaceIntegrated.DeleteCourses
import com.gartabex.timetable.UserInterfaceIntegrated.InformationPage
import com.gartabex.timetable.UserInterfaceIntegrated.MainScreen
import com.gartabex.timetable.UserInterfaceIntegrated.SettingScreenMain
import com.gartabex.timetable.UserInterfaceIntegrated.ShareScreen

/**
 * When moving forward, the new screen slides in from a full width to the right while the old one
 * drifts left by a quarter width. For a 1080 px wide screen, the new screen starts at x=1080 and
 * the old one ends at x=-270. Going back mirrors these offsets.
 */
@Composable
fun AppNavigation(
    controller: NavHostController = rememberNavController(),
) {
    // The model is obtained outside NavHost, so it is not tied to any back stack entry and every
    // destination receives the same instance.
    val model: TimetableViewModel = hiltViewModel()

    // 建立 NavHost 组件

    val navGraph: NavGraphBuilder.() -> Unit = remember(controller, model) {
        // ------使用该remember 目的是将navGraph缓存起来,内部代码等失效时再更新navGraph
        {
            // These route strings are the only keys in the graph. Navigating with any other string
            // finds no destination.
            composable("information_screen") { InformationPage(controller, model) }
            composable("setting_screen") { SettingScreenMain(controller, model) } // 设置页
            // The constant 0 opens ShareScreen on its chooser (1 and 2 are its export and import pages).
            composable("share_screen") { ShareScreen(controller, model, 0) }
            composable("all_courses") {
                AllCourses(
                    controller,
                    model
                )
            }
            // DeleteCourses takes the model before the controller, the reverse of the screens
            // above.
            composable("delete_courses") { DeleteCourses(model, controller) }

            //------- 主页面
            composable(
                route = "main_screen",
            ) {
                MainScreen(model, controller)
            }
        }
    }

    // ✅ NavHostController 单独定义，传入 builder 定义的 graph
    NavHost(
        navController = controller,
        startDestination = "main_screen",
        enterTransition = {
            slideInHorizontally(tween(400)) { it } +
                    fadeIn(tween(400))
        },
        exitTransition = {
            slideOutHorizontally(tween(400)) { -it / 4 } +
                    fadeOut(tween(400))
        },

        // ✅ 返回页面进入时，也可以加类似效果
        popEnterTransition = {
            slideInHorizontally(tween(400)) { -it / 4 } +
                    fadeIn(tween(400))
        },

        // ✅ 当前页面弹出时动画
        popExitTransition = {
            slideOutHorizontally(tween(400)) { it } +
                    fadeOut(tween(400))
        },
        builder = navGraph,
    )
}

fun NavController.safePopBackStack():Unit{
    // When the back stack holds only one entry, previousBackStackEntry is null, so nothing is
    // popped and the host is never left empty.
    previousBackStackEntry?.let { popBackStack() }
}
