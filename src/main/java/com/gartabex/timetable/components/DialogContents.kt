/*
 * Builds the bodies of the timetable dialogs: a three-button menu that routes to other screens, a
 * checklist for picking classrooms to delete, an editor for course and classroom names, and a
 * two-choice share/import panel. Each piece keeps its own Compose state and reports to the caller
 * only through the lambdas it receives. The caller therefore holds the data and decides what to
 * save. The editor has three layers. EditClass keeps a map keyed by classroom.
 * ClassroomCourseEditList turns one card's two text values into a rebuilt course list for that
 * classroom. ClassroomCourseEditCard holds the text fields and fires on every keystroke.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import dev.chrisbanes.haze.HazeState

/**
 * 三块乐高
 * */
@Composable
fun MainScreenOptions(navController: NavController, hazeState: HazeState, blurEnabled: Boolean, hapticMode: Boolean){
    // Wires the three buttons, top to bottom, to the routes "all_courses", "delete_courses" and
    // "share_screen". Each route must match a destination registered on navController, or navigate
    // throws.
    MainScreenOptionButtons(
        firstOption = { navController.navigate("all_courses") },
        secondOption = {navController.navigate("delete_courses") },
        thirdOption = {navController.navigate("share_screen")},
        hazeState, blurEnabled, hapticMode
    )
}

/**
 * Stacks three ThemedBlurButton entries with a SpaceBox between each pair. The three callbacks map
 * to the buttons from top to bottom. The haze, blur and haptic settings go unchanged to every
 * button.
 */
@Composable
fun MainScreenOptionButtons(
    firstOption:()->Unit,
    secondOption:()->Unit,
    thirdOption:()->Unit,
    hazeState: HazeState,
    blurEnabled: Boolean,
    hapticMode: Boolean
){
    // Applies full width and the shared globalBasicButtonHeight to whatever modifier it gets, so
    // all three button boxes have the same size.
    val optionBoxModifier: (Modifier)->Modifier={it.fillMaxWidth().height(
        globalBasicButtonHeight
    )}

    Column(
        modifier = Modifier.wrapContentSize()
    ) {

            Box(
                modifier = optionBoxModifier(Modifier)
            ){
                // The arguments other than title, icon and callback are identical in all three
                // calls, so the buttons differ only in label, icon and action.
                ThemedBlurButton(
                    "所有课程",
                    true,
                    Icons.Default.Menu,
                    firstOption,
                    true,
                    hazeState,
                    blurEnabled,
                    false,
                    hapticMode,
                )
            }
            SpaceBox()
            Box(
                modifier = optionBoxModifier(Modifier)
            ){
                ThemedBlurButton(
                    "批量删除",
                    true,
                    Icons.Default.Delete,
                    secondOption,
                    true,
                    hazeState,
                    blurEnabled,
                    false,
                    hapticMode,
                )
        }
        SpaceBox()
            Box(
                modifier = optionBoxModifier(Modifier)
            ){
                ThemedBlurButton(
                    "分享课表",
                    true,
                    Icons.Default.Share,
                    thirdOption,
                    true,
                    hazeState,
                    blurEnabled,
                    false,
                    hapticMode,
                )
            }

    }
}

/**
 * 选择要删除的教室
 * */
@Composable
fun chooseDelete(
    classroomList: List<String>,
    passOnValueChange: (List<Boolean>)->Unit,
    hapticMode: Boolean
){
    // Forwards unchanged to ClassroomDeleteChecklist, so passOnValueChange receives the checked
    // flags.
    ClassroomDeleteChecklist(classroomList, passOnValueChange, hapticMode)
}

/**
 * Shows one toggle button per classroom. After each tap it reports a list of Boolean flags in
 * which position i belongs to classroomList[i].
 */
@Composable
fun ClassroomDeleteChecklist(
    classroomList: List<String>,
    onValueChange: (List<Boolean>)->Unit,
    hapticMode: Boolean
){
    // Keyed on classroomList, so a different list gives a fresh all-false state of the same length
    // and drops earlier picks. The same list across recompositions keeps them.
    val checkedStates = remember(classroomList) { classroomList.map{ false }.toMutableStateList() }
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
    ) {
        SpaceBox()
        // With an empty list, only this hint changes. The loop below draws no rows, so
        // onValueChange is never called.
        Text(
            text = if(classroomList.isNotEmpty())
                "请选择要删除的教室"
            else
                "没有教室,请检查教室对应项是否为空",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 10.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = globalSmallTextSize
        )
        Column(
            modifier = Modifier
                .padding(horizontal = 40.dp)
                .align(Alignment.CenterHorizontally),
        ){
            classroomList.indices.forEach{ index->
                Box(modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .height(globalBasicButtonHeight)){
                    // Remembered per row, so each row keeps one callback as long as the state
                    // list, the index and onValueChange stay the same.
                    val onClick = remember(checkedStates,index,onValueChange) {
                        {
                            // Toggles one flag. Tapping the second of ["A","B","C"] gives [false,
                            // true, false], and tapping it again returns every flag to false.
                            checkedStates[index] = !checkedStates[index]
                            // Passes the state list object itself, so a caller that stores it will
                            // also see later taps.
                            onValueChange(checkedStates)
                        }
                    }
                    // colorQuest shows this classroom's checked state, while hapticMode carries the
                    // outer flag for the whole list.
                    ThemedButton(
                        title = classroomList[index],
                        hasIcon = false,
                        icon = Icons.Default.Info,
                        onClick = onClick,
                        colorQuest = checkedStates[index],
                        hapticMode = hapticMode
                    )
                }
                SpaceBox()
            }


        }
    }
}

/**
 * 编辑课表
 * */
@Composable
fun EditClass(
    timetable: TimetableEntity,
    courseMap: Map<String, List<CourseEntity>>,
    updateCourse: (Map<String, List<CourseEntity>>)->Unit
){
    // Remembered without keys, so this map survives recompositions for as long as EditClass stays
    // in the composition.
    val updateCourseMap = remember { mutableStateMapOf<String,List<CourseEntity>>() }
    // Runs on every composition and writes each courseMap entry back into the map. A classroom's
    // list therefore matches courseMap again after each recomposition, and keys are only ever
    // added here.
    courseMap.forEach { (classroom, courseEntityList) ->
        updateCourseMap[classroom] = courseEntityList
    }
    // Replaces one classroom's list and hands the whole map to updateCourse, so the caller always
    // receives every classroom, edited or not.
    val onUpdate = remember(updateCourse) {
        { classroom: String, updateCourseList: List<CourseEntity> ->
            updateCourseMap[classroom] = updateCourseList
            updateCourse(updateCourseMap)
        }
    }
    // The child gets the caller's courseMap rather than updateCourseMap, so the cards are built
    // from the caller's data.
    ClassroomCourseEditList(timetable, courseMap, onUpdate)
}

/**
 * Draws one ClassroomCourseEditCard per courseMap entry, in the map's iteration order. It converts
 * each card's name and classroom text into a full course list for that classroom.
 */
@Composable
fun ClassroomCourseEditList(
    currentTimetable: TimetableEntity,
    courseMap: Map<String, List<CourseEntity>>,
    updateCourse: (String,List<CourseEntity>)->Unit
){
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(0.9f)
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            courseMap.forEach{(key,classCourseList)->
                val modifiedCourseList = ArrayList<CourseEntity>()
                // Each call clears and refills this classroom's modifiedCourseList and then sends
                // that same list object. A receiver that keeps the reference will see it change on
                // the next edit.
                val onUpdate = remember(
                    classCourseList,
                    modifiedCourseList,
                    key,
                    updateCourse,
                    currentTimetable
                ){
                    { modifiedName: String, modifiedClassroom: String ->
                        modifiedCourseList.clear()
                        // Each copy keeps id, dayOffset, period and color, but takes the new name
                        // and classroom and the current timetable's id. For example, three courses
                        // in "A" edited to the name "Math" yield three entries named "Math" at
                        // their original slots.
                        classCourseList.forEach{ courseEntity->
                            modifiedCourseList.add(
                                CourseEntity(
                                    id = courseEntity.id,
                                    timetableId = currentTimetable.id,
                                    name = modifiedName,
                                    classroom = modifiedClassroom,
                                    dayOffset = courseEntity.dayOffset,
                                    period = courseEntity.period,
                                    color = courseEntity.color
                                )
                            )
                        }
                        // Each call refills modifiedCourseList with one copy of every course, so
                        // every edit sends a list the size of classCourseList.
                        updateCourse(key, modifiedCourseList)
                    }
                }
                // The card sees only this classroom's list, and its callback gives back two
                // strings, never courses.
                ClassroomCourseEditCard(
                    currentTimetable = currentTimetable,
                    courseList = classCourseList,
                    updateCourse = onUpdate
                )
                // Two SpaceBox gaps follow every card, the last one included.
                repeat(2) { SpaceBox() }
            }
        }
    }
}

/**
 * Shows editable course and classroom names for one classroom group, plus a three-part date
 * summary. Every keystroke reports both current values through updateCourse.
 */
@Composable
fun ClassroomCourseEditCard(
    currentTimetable: TimetableEntity,
    courseList: List<CourseEntity>,
    updateCourse: (String,String)->Unit
){
    // Seeded from the first course, so courseList must not be empty. It is remembered without
    // keys, so the field keeps its text even if a later composition passes a different list.
    val name = remember { mutableStateOf(courseList[0].name) }
    val classroom = remember { mutableStateOf(courseList[0].classroom) }
    // Reads name and classroom when invoked, not when created, so each call sends the values the
    // text handler has just set.
    val onConfirm = remember(updateCourse) { { updateCourse(name.value,classroom.value) } }
    // Recomputed on each composition from the courses and the timetable's parsed start date. The
    // text below reads indices 0 to 2, so the result needs at least three entries.
    val dateAnalysis = getDayAnalysis(courseList, TimetableUtils.stringToDate(currentTimetable.startDate))
    Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .border(
                width = 2.dp,
                color = Color.White.copy(0.8f),
                shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
            )
            .clip(shape = RoundedCornerShape(globalHighRoundedCornerShapeDp))
            .background(Color.Gray.copy(0.2f))
    ){
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center),horizontalAlignment = Alignment.CenterHorizontally) {
            SpaceBox()
            Text(
                text = "课程名称",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalSmallTextSize
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight()
            ){
                // The state is written before onConfirm runs. Because onConfirm reads name.value,
                // swapping those two steps would report the text as it was before the keystroke.
                TextField(
                    value = name.value,
                    onValueChange = {newName ->
                        name.value = newName
                        onConfirm()
                    },
                    modifier = Modifier
                        .clip(RoundedCornerShape(globalHighRoundedCornerShapeDp))
                        .border(
                            width = 2.dp,
                            brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.25f), Color.White.copy(alpha = 0.15f))),
                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                        ),
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = globalMediumTextSize,
                        fontWeight = FontWeight.Bold
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )
            }
            SpaceBox()
            Text(
                text = "教室名称",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalSmallTextSize
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight()
            ){
                // Follows the same pattern as the name field, so a change here resends the current
                // name along with the new classroom.
                TextField(
                    value = classroom.value,
                    onValueChange = {newClassroom ->
                        classroom.value = newClassroom
                        onConfirm()
                    },
                    modifier = Modifier
                        .clip(RoundedCornerShape(globalHighRoundedCornerShapeDp))
                        .border(
                            width = 2.dp,
                            brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.25f), Color.White.copy(alpha = 0.15f))),
                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                        ),
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = globalMediumTextSize,
                        fontWeight = FontWeight.Bold
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )
            }
            SpaceBox()
            // Joins the three parts with no separator, and maxLines = 3 caps the height of the
            // summary.
            Text(
                text = "${dateAnalysis[0]}${dateAnalysis[1]}${dateAnalysis[2]}",
                modifier = Modifier
                    .padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalTinyTextSize,
                lineHeight = globalTinyTextSize,
                maxLines = 3
            )
            SpaceBox()
        }
    }
}


/**
 * Shows two bordered tiles side by side, splitting the remaining width equally through
 * weight(0.5f). The left tile calls onClick(1) and the right one onClick(2), so callers tell the
 * choices apart only by that number.
 */
@Composable
fun ShareOptions(
    onClick: (Int) -> Unit
){
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        repeat(3){SpaceBox()}
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Leaves gaps of three SpaceBoxes on the outer sides and four between the tiles; the
            // tiles share what is left.
            repeat(3){SpaceBox()}
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(0.5f)
                    .border(
                        width = 2.dp,
                        brush = Brush.verticalGradient(listOf(Color(0xFF3265E1).copy(alpha = 0.8f),Color(0xFF8888FF).copy(alpha = 0.35f))),
                        shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                    )
                    .clickable{
                        onClick(1)
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                SpaceBox()
                // The icon tint follows the system dark-theme setting, while the text uses the
                // MaterialTheme colour. The two can differ if the app theme does not track the
                // system.
                Icon(
                    imageVector = Icons.Default.FileUpload,
                    contentDescription = "share",
                    modifier = Modifier.size(40.dp),
                    tint = if (isSystemInDarkTheme()) Color.White else Color.Black
                )
                Text(
                    text = "分享课表",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = globalSmallTextSize
                )
                SpaceBox()
            }
            repeat(4){SpaceBox()}
            // The border gradient runs the opposite way from the left tile's, so the pair mirrors.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(0.5f)
                    .border(
                        width = 2.dp,
                        brush = Brush.verticalGradient(listOf(Color(0xFF8888FF).copy(alpha = 0.35f),Color(0xFF3265E1).copy(alpha = 0.8f))),
                        shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                    )
                    .clickable{
                        onClick(2)
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                SpaceBox()
                Icon(
                    imageVector = Icons.Default.FileDownload,
                    contentDescription = "share",
                    modifier = Modifier.size(40.dp),
                    tint = if (isSystemInDarkTheme()) Color.White else Color.Black
                )
                Text(
                    text = "导入课表",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = globalSmallTextSize
                )
                SpaceBox()
            }
            repeat(3){SpaceBox()}

        }
    }
}

@Preview
@Composable
fun previewClassroomCourseEditList(){
    Box(modifier = Modifier.background(Color.White)){
        // Each key holds two courses so the preview shows two cards and ClassroomCourseEditCard
        // always has a first course to read.
        val testCourseMap = mapOf("str1" to listOf(testCourseEntity,testCourseEntity),"str2" to listOf(testCourseEntity,testCourseEntity))

        // The callback ignores both arguments, so typing in the preview changes only the fields'
        // own state.
        ClassroomCourseEditList(testTimetableEntity,testCourseMap,updateCourse = { _: String, _: List<CourseEntity> ->  })

    }
}
