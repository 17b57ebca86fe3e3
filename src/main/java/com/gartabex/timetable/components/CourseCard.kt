/*
 * Draws one timetable course as a clickable, translucent rounded card. The card has a tint that
 * follows the system dark mode, a fading white border, a thin stripe in the course's own color,
 * and the course name and classroom. Tapping the card hands the course back through
 * `openCourseCard`. `blurEnabled` chooses what is layered over the stripe. `previewCourseCard`
 * shows the card at a fixed size with sample data.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartabex.timetable.entity.CourseEntity

@Composable
fun CourseCard(
    course: CourseEntity,
    openCourseCard: (CourseEntity) -> Unit,
    blurEnabled: Boolean
) {
    // This reads the device's dark-mode setting, not the app's color scheme, so only the card's
    // tint follows it.
    val isDarkMode = isSystemInDarkTheme()
    Box(modifier = Modifier.fillMaxSize()) {
        // `fillMaxSize` then `padding(1.dp)` leaves a 58dp-wide inner card inside the preview's
        // 60dp box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(1.dp)
                .background(
                    color = if (isDarkMode) {
                        // In dark mode a 20% black layer darkens whatever shows through the card;
                        // in light mode a 20% white layer lightens it.
                        Color.Black.copy(alpha = 0.2f)
                    } else {
                        Color.White.copy(alpha = 0.2f)
                    },
                    shape = RoundedCornerShape(globalLowRoundedCornerShapeDp)
                )
                .border(
                    width = 1.dp,
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.8f),
                            Color.White.copy(alpha = 0.3f)
                        )//linear edge
                    ),
                    shape = RoundedCornerShape(globalLowRoundedCornerShapeDp)
                )
                .clickable {
                    // The callback gets the same `course` object, so the caller can tell which
                    // card was tapped.
                    openCourseCard(course)
                }
        ) {
            // colored stripe at the top of the card
            Box(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .height(3.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(color = Color(course.color).copy(alpha = 0.7f))
                    .then(
                        if (blurEnabled) {
                            // This layer is drawn over the 70% course color because it comes after
                            // that background in the chain. The 20dp side padding leaves the
                            // stripe 18dp wide in the preview.
                            Modifier.copyIosBlur(
                                LocalBasicState.current,
                                RoundedCornerShape(globalLowRoundedCornerShapeDp)
                            )
                        } else {
                            Modifier.background(Color.White.copy(alpha = 0.2f))
                        }
                    )
            )
            // A `Box` stacks its children at the top start, so the top paddings place the name
            // just under the stripe. Longer names are cut at the edge, with no ellipsis.
            Text(
                course.name,
                modifier = Modifier.padding(start = 4.dp, top = 6.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            // The classroom starts 30dp down, below the name, and wraps to at most five 12sp lines
            // before the ellipsis.
            Text(
                course.classroom,
                modifier = Modifier.padding(start = 3.dp, top = 30.dp, end = 3.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalTinyTextSize,
                fontWeight = FontWeight.Bold,
                lineHeight = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 5
            )
        }
    }
}

@Composable
fun previewCourseCard(){
    Box(modifier = Modifier
        .height(180.dp)
        .width(60.dp)){
        // The click handler ignores the course, so tapping the preview does nothing.
        CourseCard(
            CourseEntity(0, 0, "testCourse", "classroom1", 3, 2, 1),
            {_ ->
             },
            blurEnabled = true
        )
    }

}
