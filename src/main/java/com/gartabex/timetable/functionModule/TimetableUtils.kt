/*
 * Converts between "yyyy-MM-dd" storage strings, "MM/dd" display strings and LocalDate, and does
 * day arithmetic relative to an anchor start date. Offsets count days from the anchor, so offset 0
 * is the anchor itself, and weekday numbers run from 1 (Monday) to 7 (Sunday).
 * getFirstDayOffsetOfWeekday is the base step: getCountOfWeekday and getOffsetByWeek add whole
 * weeks to its result. The object holds only the two immutable formatters and no mutable state.
 */
package com.gartabex.timetable.functionModule

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * [日期锚点工具类]
 * 输入："yyyy-MM-dd"
 * 输出：距离锚点天数（数字）或 待显示的日期字符串
 */
object TimetableUtils {

    /**
     * 数据库存储专用格式: "yyyy-MM-dd"
     */
    private val storageFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * UI 显示专用格式: "MM/dd"
     */
    private val displayFormatter = DateTimeFormatter.ofPattern("MM/dd")

    /**
     * 获取 Int DayOfWeekToInt
     */
    fun getDayOfWeekInt(date: LocalDate): Int {
        return date.dayOfWeek.value
    }

    /**
     * 获取锚点偏移指定天数后的日期是星期几 (1-7)
     */
    fun getDayOfWeekByOffset(startDate: LocalDate, offset: Int): Int {
        val targetDate = startDate.plusDays(offset.toLong())
        return targetDate.dayOfWeek.value
    }

    // ===========================================================
    // 基础转换
    // ===========================================================

    /**
     * 字符串转 LocalDate，解析失败时返回今天
     */
    fun stringToDate(dateStr: String): LocalDate {
        return try {
            LocalDate.parse(dateStr, storageFormatter)
        } catch (e: Exception) {
            // Any parse failure, including an empty or malformed string, yields the current date
            // instead of an error, so callers cannot tell bad input from today.
            LocalDate.now()
        }
    }

    /**
     * LocalDate 转 字符串
     */
    fun dateToString(date: LocalDate): String {
        return date.format(storageFormatter)
    }

    fun dateToDisplayString(date: LocalDate): String {
        return date.format(displayFormatter)
    }

    // ===========================================================
    // 核心算法
    // ===========================================================

    /**
     * [算法增强] 获取指定星期在周期内出现的总次数
     * @param startDate 周期锚点
     * @param totalDays 总天数跨度 (最大日 - 最小日)
     * @param targetDay 目标星期 (例如 DayOfWeek.MONDAY)
     * @return 该星期在跨度内出现的次数
     */
    fun getCountOfWeekday(startDate: LocalDate, totalDays: Int, targetDay: DayOfWeek): Int {
        // 1. 找到跨度内第一个 targetDay 的偏移位置
        val firstOffset = getFirstDayOffsetOfWeekday(startDate, targetDay)

        // 2. 如果第一个位置已经超出了跨度（跨度两端都算在内），说明根本没出现
        if (firstOffset > totalDays) return 0

        // 3. 计算剩余部分每周重复多少次
        // (跨度 - 首位偏移) / 7 + 1
        return (totalDays - firstOffset) / 7 + 1
    }

    /**
     * [算法增强] 找到某个特定的星期（如周五）在周期内第一次出现的偏移量
     */
    fun getFirstDayOffsetOfWeekday(startDate: LocalDate, targetDay: DayOfWeek): Int {
        val startVal = startDate.dayOfWeek.value // 1(Mon) - 7(Sun)
        val targetVal = targetDay.value
        // Adding 7 keeps the difference non-negative before the modulo, so the result is always in
        // 0..6; e.g. start Saturday (6), target Monday (1): (1 - 6 + 7) % 7 = 2.
        return (targetVal - startVal + 7) % 7
    }

    /**
     * [算法增强] 根据【第几周】和【周几】计算偏移量
     * @param targetDay 目标周几 (DayOfWeek)
     * @param weekIndex 周序号 (0-based)
     */
    fun getOffsetByWeek(startDate: LocalDate, targetDay: DayOfWeek, weekIndex: Int): Int {
        val firstOffset = getFirstDayOffsetOfWeekday(startDate,targetDay)
        // Week 0 gives the first occurrence and each later week adds 7 days; e.g. first offset 2
        // and weekIndex 3 give 23.
        return firstOffset + weekIndex * 7
    }

    /**
     * 获取完整周的总周数
     */
    fun getMinWeekCount(totalDays: Int): Int {
        // Integer division drops a partial week, e.g. 20 days gives 2.
        return totalDays / 7
    }

    /**
     * [计算两个日期之间相差的天数]
     */
    fun getDaysGap(start: LocalDate, end: LocalDate): Int {
        // Negative when end is before start; the Long day count is narrowed to Int.
        return ChronoUnit.DAYS.between(start, end).toInt()
    }

    /**
     * 将偏移量转换为 [第几周 (1-based), 星期几 (1-7)]
     */
    fun switchOffsetToList(offset:Int, startDate: LocalDate):List<String>{
        val result = mutableListOf<String>()
        val destDate = startDate.plusDays(offset.toLong())

        // Weeks are counted from the anchor, not from calendar Mondays: offsets 0..6 are week 1
        // and offsets 7..13 are week 2.
        val week = offset / 7 + 1
        result.add(week.toString())

        // The weekday comes from the actual shifted date, so it matches getDayOfWeekByOffset for
        // the same start and offset.
        val day = destDate.dayOfWeek.value
        result.add(day.toString())

        return result
    }

}
