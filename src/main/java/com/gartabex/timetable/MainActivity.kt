package com.gartabex.timetable

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.gartabex.timetable.functionModule.AppNavigation
import com.gartabex.timetable.functionModule.TimetableViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    // The same activity-scoped instance that AppNavigation gets from hiltViewModel().
    private val viewModel: TimetableViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate so the splash screen takes over from the launch theme
        // before any content is set.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The splash screen stays until the last chosen timetable is loaded.
        splashScreen.setKeepOnScreenCondition { !viewModel.isReady.value }
        // The condition is polled while the splash is up. If isReady never becomes true, the
        // splash stays.
        setContent { AppNavigation() }
    }
}
