package com.gartabex.timetable

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric creates TimetableApp and MainActivity from the manifest. With an empty
 * database the welcome dialog shows over the main screen; the screenshot goes to target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartShowsTheWelcomeDialog() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("欢迎使用").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("欢迎使用").assertExists()

        val screenshot = File("target/screenshots/start.png").apply { parentFile?.mkdirs() }
        val roots = rule.onAllNodes(isRoot())
        val bitmap = roots[0].captureToImage().asAndroidBitmap()
        screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
