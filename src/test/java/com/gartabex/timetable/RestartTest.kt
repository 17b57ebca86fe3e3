package com.gartabex.timetable

import android.content.Context
import android.view.View
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.gartabex.timetable.functionModule.TimetableViewModel
import com.gartabex.timetable.functionModule.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * A restart: the first MainActivity is closed and a second one built, with a new view model; the
 * database and the DataStore stay with the application.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RestartTest : AppTest() {
    private fun savedId() = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().dataStore.data.first()[intPreferencesKey("last_selected_timetable_id")]
    }

    private fun waitSaved(id: Int) = waitForData { savedId() == id }

    /** Restarts and checks the splash screen holds until the new view model is ready. */
    private fun restart(): TimetableViewModel {
        val old = viewModel
        // Closing destroys the first activity and its ViewModelStore, so the next activity gets a
        // new model.
        compose.activityRule.scenario.close()
        // Built by hand so the splash check can run between create and start.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val model = ViewModelProvider(controller.get())[TimetableViewModel::class.java]
        val content = controller.get().findViewById<View>(android.R.id.content)!!
        assertNotSame(old, model)
        // create() idles the main looper, so a quick first load may already be done here.
        assertEquals("splash screen must hold until ready", !model.isReady.value, content.viewTreeObserver.dispatchOnPreDraw())
        controller.start().resume().visible()
        compose.waitUntil(10_000) { model.isReady.value }
        // Once ready, drawing is no longer cancelled.
        assertFalse("splash screen must leave", content.viewTreeObserver.dispatchOnPreDraw())
        return model
    }

    @Test
    fun restartOpensTheChosenTimetableWithItsCourses() {
        createTimetable("甲表", "2026-03-02", 140)
        addCourses(course("高数", "A101", 0, 1))
        val second = createTimetable("乙表", "2026-03-02", 140)
        addCourses(course("英语", "B202", 0, 1), course("物理", "C303", 1, 2))
        // Choose on the timetable list: the first, then the second.
        compose.onNodeWithText("课表").performClick()
        compose.onNodeWithText("甲表", substring = true).performClick()
        compose.onNodeWithText("乙表", substring = true).performClick()
        compose.waitForIdle()
        // The selection is written asynchronously; the restart must not come before it lands.
        waitSaved(second.id)

        val model = restart()
        assertEquals(second.id, model.currentTimetableId.value)
        assertEquals("乙表", model.currentTableName.value)
        waitForText("乙表")
        waitForText("英语", substring = true)
        waitForText("物理", substring = true)
        // The first timetable's course must not show.
        waitUntilGone("高数")
    }

    @Test
    fun deletedSelectionFallsBackToTheFirstTimetable() {
        val first = createTimetable("甲表", "2026-03-02", 140)
        val second = createTimetable("乙表", "2026-03-02", 140)
        waitSaved(second.id)
        // Deleted behind the saved selection (as if the app stopped before saving a new one).
        runBlocking { viewModel.dao.deleteTimetable(second) }

        val model = restart()
        // Right after the restart the deleted id is still the saved one, yet the model opens the
        // first remaining timetable.
        assertEquals(second.id, savedId())
        assertEquals(first.id, model.currentTimetableId.value)
        waitForText("甲表")
    }
}
