package com.gartabex.timetable

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableViewModel
import com.gartabex.timetable.functionModule.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: MainActivity launched from the manifest, as the app starts. Each test
 * gets a fresh database from Robolectric; the DataStore, a process-wide singleton, is cleared first.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Not a rule of its own: it runs inside rules, after the DataStore is cleared.
     */
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = runBlocking {
            ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() }
            // before() must return Unit; without this the body would return the edited
            // Preferences.
            Unit
        }
    }).around(compose)

    /** The activity's view model: the one instance AppNavigation shares with every screen. */
    val viewModel: TimetableViewModel
        get() = ViewModelProvider(compose.activity)[TimetableViewModel::class.java]

    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) {
            // fetchSemanticsNodes returns an empty list instead of throwing when nothing matches,
            // so the condition can be polled.
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }

    fun waitUntilGone(text: String, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
        }

    /**
     * first() takes one snapshot of the query, so each call sees writes made since.
     */
    fun timetables(): List<TimetableEntity> = runBlocking { viewModel.dao.getAllTimetables().first() }

    fun courses(): List<CourseEntity> = runBlocking { viewModel.dao.getAllCourses().first() }

    /**
     * Waits until the data satisfies [condition]. The main looper runs in between: the view model's
     * coroutines and DataStore's edits continue there, and waitUntil alone does not run it.
     */
    fun waitForData(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** A timetable made through the view model, as the welcome dialog makes one, then current. */
    fun createTimetable(name: String, startDate: String, days: Int, periods: Int = 12): TimetableEntity {
        // Runs on the UI thread once Compose is idle.
        compose.runOnIdle { viewModel.createAndSwitchToNewTimetable(name, startDate, days, periods) }
        waitForData { timetables().any { it.tableName == name } }
        val table = timetables().first { it.tableName == name }
        // Waits for both the current id and the shared list, so screens reading either see the new
        // table.
        waitForData { viewModel.currentTimetableId.value == table.id && viewModel.allTimetables.value.contains(table) }
        compose.waitForIdle()
        return table
    }

    /** Courses of the current timetable, written through the view model. */
    fun addCourses(vararg courses: CourseEntity) {
        // Counts courses of all timetables, so the wait is for this many new rows.
        val before = courses().size
        compose.runOnIdle { viewModel.addCourses(courses.toList()) }
        // Holds only if every course is written as a new row and no other write runs meanwhile.
        waitForData { courses().size == before + courses.size }
    }

    /**
     * Tests find these rows under the current timetable's id afterwards, so timetableId 0 is not
     * what is stored.
     */
    fun course(name: String, classroom: String, dayOffset: Int, period: Int) =
        CourseEntity(timetableId = 0, name = name, classroom = classroom, dayOffset = dayOffset, period = period, color = 0xFF90CAF9.toInt())
}

