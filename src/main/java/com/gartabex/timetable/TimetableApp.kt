/*
 * Application class whose fields are injected by Hilt_TimetableApp's onCreate.
 */
package com.gartabex.timetable

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TimetableApp : Hilt_TimetableApp()
