package com.gartabex.timetable

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric creates TimetableApp and MainActivity from the manifest. With an empty
 * database the welcome dialog shows over the main screen; the screenshot goes to target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {
    @Test
    fun firstStartShowsTheWelcomeDialog() {
        waitForText("欢迎使用")
        waitForText("未命名课表")

        // Relative to the working directory; the parent is created so the first run can write.
        val screenshot = File("target/screenshots/start.png").apply { parentFile?.mkdirs() }
        val bitmap = compose.onAllNodes(isRoot())[0].captureToImage().asAndroidBitmap()
        // PNG is lossless, so the quality argument has no effect.
        screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
