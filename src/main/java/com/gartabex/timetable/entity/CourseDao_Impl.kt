/*
 * Implements the CourseDao contract on a Room database and reads and writes the `courses` and
 * `timetables` tables. The constructor builds statement adapters once, for entity-level insert,
 * delete and upsert, and the methods reuse them. Every suspend method runs its work through
 * performSuspending: writes run in a transaction, and reads use a read-only connection without
 * one. Methods that return Flow go through createFlow, which runs the query again whenever one of
 * the named tables changes. Reads that return entities find column indexes by name and convert
 * each integer column from Long to Int before building CourseEntity or TimetableEntity.
 */
package com.gartabex.timetable.entity

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Every method shares the database handle and the adapters assigned in init. Each adapter call
 * works on the connection that performSuspending passes in, so it never keeps a connection of its
 * own.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CourseDao_Impl(
  __db: RoomDatabase,
) : CourseDao {
  /**
   * Supplies connections to the suspend methods, and for the Flow queries it is the source of
   * table-change notifications.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insertCourses. Rows that break a constraint are skipped instead of aborting the
   * batch.
   */
  private val __insertAdapterOfCourseEntity: EntityInsertAdapter<CourseEntity>

  /**
   * Matches on id alone, so the other fields of the passed CourseEntity do not affect which row is
   * removed.
   */
  private val __deleteAdapterOfCourseEntity: EntityDeleteOrUpdateAdapter<CourseEntity>

  /**
   * Matches on id alone and touches only the `timetables` table. Course rows are removed by other
   * methods, such as clearAllCoursesInTimetable.
   */
  private val __deleteAdapterOfTimetableEntity: EntityDeleteOrUpdateAdapter<TimetableEntity>

  /**
   * Pairs a plain insert with an update by id. A key conflict on the insert therefore falls
   * through to the update instead of failing the call.
   */
  private val __upsertAdapterOfCourseEntity: EntityUpsertAdapter<CourseEntity>

  /**
   * Same insert-then-update pairing as the course upsert, for timetables. Used by insertTimetable.
   */
  private val __upsertAdapterOfTimetableEntity: EntityUpsertAdapter<TimetableEntity>
  /**
   * All adapter fields are vals, so each is assigned exactly once here before any method can use
   * it.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCourseEntity = object : EntityInsertAdapter<CourseEntity>() {
      // OR IGNORE drops a conflicting row without raising an error. nullif(?, 0) turns an id of 0
      // into NULL, so a new entity built with id 0 does not store 0 as its key value and the
      // column's own rules supply the key.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `courses` (`id`,`timetableId`,`name`,`classroom`,`dayOffset`,`period`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CourseEntity) {
        // The bind indexes follow the column order in the query text: 1 id, 2 timetableId, 3 name,
        // 4 classroom, 5 dayOffset, 6 period, 7 color. Reordering one without the other would
        // write values into the wrong columns.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timetableId.toLong())
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.classroom)
        statement.bindLong(5, entity.dayOffset.toLong())
        statement.bindLong(6, entity.period.toLong())
        statement.bindLong(7, entity.color.toLong())
      }
    }
    this.__deleteAdapterOfCourseEntity = object : EntityDeleteOrUpdateAdapter<CourseEntity>() {
      // A CourseEntity whose id matches no row leaves the table unchanged.
      protected override fun createQuery(): String = "DELETE FROM `courses` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CourseEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__deleteAdapterOfTimetableEntity = object : EntityDeleteOrUpdateAdapter<TimetableEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `timetables` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TimetableEntity) {
        // Only the id of the timetable is read. Its name, dates and counts are ignored.
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__upsertAdapterOfCourseEntity = EntityUpsertAdapter<CourseEntity>(object :
        EntityInsertAdapter<CourseEntity>() {
      // There is no OR IGNORE here, so a duplicate key raises a constraint error. The upsert
      // adapter relies on that error to switch to the update statement below.
      protected override fun createQuery(): String = "INSERT INTO `courses` (`id`,`timetableId`,`name`,`classroom`,`dayOffset`,`period`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CourseEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timetableId.toLong())
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.classroom)
        statement.bindLong(5, entity.dayOffset.toLong())
        statement.bindLong(6, entity.period.toLong())
        statement.bindLong(7, entity.color.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CourseEntity>() {
      // The id appears both in SET and in WHERE and is bound to the same value, so an update never
      // changes a row's key.
      protected override fun createQuery(): String = "UPDATE `courses` SET `id` = ?,`timetableId` = ?,`name` = ?,`classroom` = ?,`dayOffset` = ?,`period` = ?,`color` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CourseEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timetableId.toLong())
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.classroom)
        statement.bindLong(5, entity.dayOffset.toLong())
        statement.bindLong(6, entity.period.toLong())
        statement.bindLong(7, entity.color.toLong())
        // Parameter 8 is the WHERE id. For a course with id 12, both parameter 1 and parameter 8
        // are bound to 12.
        statement.bindLong(8, entity.id.toLong())
      }
    })
    this.__upsertAdapterOfTimetableEntity = EntityUpsertAdapter<TimetableEntity>(object :
        EntityInsertAdapter<TimetableEntity>() {
      // Like the course upsert insert, nullif maps an id of 0 to NULL, so a new timetable built
      // with id 0 gets its key from the column rather than storing 0.
      protected override fun createQuery(): String = "INSERT INTO `timetables` (`id`,`tableName`,`startDate`,`totalDays`,`maxPeriods`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TimetableEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.tableName)
        statement.bindText(3, entity.startDate)
        statement.bindLong(4, entity.totalDays.toLong())
        statement.bindLong(5, entity.maxPeriods.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<TimetableEntity>() {
      // Six parameters: five SET values, then the WHERE id at index 6.
      protected override fun createQuery(): String = "UPDATE `timetables` SET `id` = ?,`tableName` = ?,`startDate` = ?,`totalDays` = ?,`maxPeriods` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TimetableEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.tableName)
        statement.bindText(3, entity.startDate)
        statement.bindLong(4, entity.totalDays.toLong())
        statement.bindLong(5, entity.maxPeriods.toLong())
        // Repeats the entity id for the WHERE clause, matching the SET value at index 1.
        statement.bindLong(6, entity.id.toLong())
      }
    })
  }

  /**
   * The whole list is inserted inside one transaction. A row that conflicts is skipped while the
   * others are still written, and an empty list writes nothing.
   */
  public override suspend fun insertCourses(courses: List<CourseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCourseEntity.insert(_connection, courses)
  }

  /**
   * Runs in a write transaction and removes at most the row whose id equals course.id.
   */
  public override suspend fun deleteCourse(course: CourseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCourseEntity.handle(_connection, course)
  }

  /**
   * Removes the timetables row with the given id and no course rows. Callers that also want the
   * courses gone must clear them separately.
   */
  public override suspend fun deleteTimetable(timetable: TimetableEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTimetableEntity.handle(_connection, timetable)
  }

  /**
   * With id 0 the insert path creates a new row. With the id of an existing row, the key conflict
   * makes the adapter run the update, replacing every column of that row.
   */
  public override suspend fun upsertCourse(course: CourseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCourseEntity.upsert(_connection, course)
  }

  /**
   * Goes through the upsert adapter, not a plain insert, and returns the Long that
   * upsertAndReturnId reports for the write.
   */
  public override suspend fun insertTimetable(timetable: TimetableEntity): Long = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfTimetableEntity.upsertAndReturnId(_connection, timetable)
  }

  /**
   * The range is inclusive at both ends. With startDay 3 and endDay 5, rows with dayOffset 3, 4
   * and 5 for timetable tId are emitted, and startDay greater than endDay yields an empty list.
   */
  public override fun getCoursesInRange(
    tId: Int,
    startDay: Int,
    endDay: Int,
  ): Flow<List<CourseEntity>> {
    val _sql: String = "SELECT * FROM courses WHERE timetableId = ? AND dayOffset BETWEEN ? AND ?"
    // Only `courses` is watched. A change to `timetables` alone does not make this Flow emit
    // again, and each emission is a freshly built list.
    return createFlow(__db, false, arrayOf("courses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameter indexes start at 1, in the order the ? marks appear in the query text.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDay.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDay.toLong())
        // SELECT * is resolved by column name, so the lookups throw if the table lacks one of
        // these columns. Column order in the table does not matter.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimetableId: Int = getColumnIndexOrThrow(_stmt, "timetableId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfDayOffset: Int = getColumnIndexOrThrow(_stmt, "dayOffset")
        val _columnIndexOfPeriod: Int = getColumnIndexOrThrow(_stmt, "period")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _result: MutableList<CourseEntity> = mutableListOf()
        // step returns false once the rows run out, so an empty result leaves _result as an empty
        // list, never null.
        while (_stmt.step()) {
          val _item: CourseEntity
          val _tmpId: Int
          // Integer columns are read as Long and narrowed with toInt. A stored value outside the
          // Int range keeps only its low 32 bits.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimetableId: Int
          _tmpTimetableId = _stmt.getLong(_columnIndexOfTimetableId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpDayOffset: Int
          _tmpDayOffset = _stmt.getLong(_columnIndexOfDayOffset).toInt()
          val _tmpPeriod: Int
          _tmpPeriod = _stmt.getLong(_columnIndexOfPeriod).toInt()
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item = CourseEntity(_tmpId, _tmpTimetableId, _tmpName, _tmpClassroom, _tmpDayOffset, _tmpPeriod, _tmpColor)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when binding, column lookup
        // or row reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * Matches name exactly within one timetable and returns every session row of that course as a
   * one-shot list, not a Flow.
   */
  public override suspend fun getSpecificCourses(tId: Int, name: String): List<CourseEntity> {
    val _sql: String = "SELECT * FROM courses WHERE timetableId = ? AND name = ?"
    // The read-only connection without a transaction serves plain lookups, unlike the write
    // methods, which pass (false, true).
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimetableId: Int = getColumnIndexOrThrow(_stmt, "timetableId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfDayOffset: Int = getColumnIndexOrThrow(_stmt, "dayOffset")
        val _columnIndexOfPeriod: Int = getColumnIndexOrThrow(_stmt, "period")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _result: MutableList<CourseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CourseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimetableId: Int
          _tmpTimetableId = _stmt.getLong(_columnIndexOfTimetableId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpDayOffset: Int
          _tmpDayOffset = _stmt.getLong(_columnIndexOfDayOffset).toInt()
          val _tmpPeriod: Int
          _tmpPeriod = _stmt.getLong(_columnIndexOfPeriod).toInt()
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item = CourseEntity(_tmpId, _tmpTimetableId, _tmpName, _tmpClassroom, _tmpDayOffset, _tmpPeriod, _tmpColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getSpecificCourses, but filters on the classroom column, so courses with
   * different names that share a room are all returned.
   */
  public override suspend fun getSpecificClass(tId: Int, classroom: String): List<CourseEntity> {
    val _sql: String = "SELECT * FROM courses WHERE timetableId = ? AND classroom = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, classroom)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimetableId: Int = getColumnIndexOrThrow(_stmt, "timetableId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfDayOffset: Int = getColumnIndexOrThrow(_stmt, "dayOffset")
        val _columnIndexOfPeriod: Int = getColumnIndexOrThrow(_stmt, "period")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _result: MutableList<CourseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CourseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimetableId: Int
          _tmpTimetableId = _stmt.getLong(_columnIndexOfTimetableId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpDayOffset: Int
          _tmpDayOffset = _stmt.getLong(_columnIndexOfDayOffset).toInt()
          val _tmpPeriod: Int
          _tmpPeriod = _stmt.getLong(_columnIndexOfPeriod).toInt()
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item = CourseEntity(_tmpId, _tmpTimetableId, _tmpName, _tmpClassroom, _tmpDayOffset, _tmpPeriod, _tmpColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up the single cell at (dayOffset, period) in timetable tId and returns null when the
   * cell is empty.
   */
  public override suspend fun getCourseAt(
    tId: Int,
    dayOffset: Int,
    period: Int,
  ): CourseEntity? {
    // LIMIT 1 with no ORDER BY means that if several rows share the same cell, the query does not
    // fix which one is returned.
    val _sql: String = "SELECT * FROM courses WHERE timetableId = ? AND dayOffset = ? AND period = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, dayOffset.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, period.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimetableId: Int = getColumnIndexOrThrow(_stmt, "timetableId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfDayOffset: Int = getColumnIndexOrThrow(_stmt, "dayOffset")
        val _columnIndexOfPeriod: Int = getColumnIndexOrThrow(_stmt, "period")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        // Null stands for no row found. Without that case the caller would get a default entity.
        val _result: CourseEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimetableId: Int
          _tmpTimetableId = _stmt.getLong(_columnIndexOfTimetableId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpDayOffset: Int
          _tmpDayOffset = _stmt.getLong(_columnIndexOfDayOffset).toInt()
          val _tmpPeriod: Int
          _tmpPeriod = _stmt.getLong(_columnIndexOfPeriod).toInt()
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _result = CourseEntity(_tmpId, _tmpTimetableId, _tmpName, _tmpClassroom, _tmpDayOffset, _tmpPeriod, _tmpColor)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Spans every timetable. Callers that need one timetable filter the list themselves or use
   * getCoursesByTimetable.
   */
  public override fun getAllCourses(): Flow<List<CourseEntity>> {
    val _sql: String = "SELECT * FROM courses"
    return createFlow(__db, false, arrayOf("courses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimetableId: Int = getColumnIndexOrThrow(_stmt, "timetableId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfDayOffset: Int = getColumnIndexOrThrow(_stmt, "dayOffset")
        val _columnIndexOfPeriod: Int = getColumnIndexOrThrow(_stmt, "period")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _result: MutableList<CourseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CourseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimetableId: Int
          _tmpTimetableId = _stmt.getLong(_columnIndexOfTimetableId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpDayOffset: Int
          _tmpDayOffset = _stmt.getLong(_columnIndexOfDayOffset).toInt()
          val _tmpPeriod: Int
          _tmpPeriod = _stmt.getLong(_columnIndexOfPeriod).toInt()
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item = CourseEntity(_tmpId, _tmpTimetableId, _tmpName, _tmpClassroom, _tmpDayOffset, _tmpPeriod, _tmpColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches only `timetables`, so course edits do not trigger new emissions here.
   */
  public override fun getAllTimetables(): Flow<List<TimetableEntity>> {
    val _sql: String = "SELECT * FROM timetables"
    // Timetable rows have five columns, mapped by name in the same way as courses, with tableName
    // and startDate read as text.
    return createFlow(__db, false, arrayOf("timetables")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableName: Int = getColumnIndexOrThrow(_stmt, "tableName")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfTotalDays: Int = getColumnIndexOrThrow(_stmt, "totalDays")
        val _columnIndexOfMaxPeriods: Int = getColumnIndexOrThrow(_stmt, "maxPeriods")
        val _result: MutableList<TimetableEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimetableEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTableName: String
          _tmpTableName = _stmt.getText(_columnIndexOfTableName)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpTotalDays: Int
          _tmpTotalDays = _stmt.getLong(_columnIndexOfTotalDays).toInt()
          val _tmpMaxPeriods: Int
          _tmpMaxPeriods = _stmt.getLong(_columnIndexOfMaxPeriods).toInt()
          _item = TimetableEntity(_tmpId, _tmpTableName, _tmpStartDate, _tmpTotalDays, _tmpMaxPeriods)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the full course list of one timetable, again on every change to `courses`, including
   * changes to other timetables' rows.
   */
  public override fun getCoursesByTimetable(tId: Int): Flow<List<CourseEntity>> {
    val _sql: String = "SELECT * FROM courses WHERE timetableId = ?"
    return createFlow(__db, false, arrayOf("courses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimetableId: Int = getColumnIndexOrThrow(_stmt, "timetableId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfDayOffset: Int = getColumnIndexOrThrow(_stmt, "dayOffset")
        val _columnIndexOfPeriod: Int = getColumnIndexOrThrow(_stmt, "period")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _result: MutableList<CourseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CourseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimetableId: Int
          _tmpTimetableId = _stmt.getLong(_columnIndexOfTimetableId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpDayOffset: Int
          _tmpDayOffset = _stmt.getLong(_columnIndexOfDayOffset).toInt()
          val _tmpPeriod: Int
          _tmpPeriod = _stmt.getLong(_columnIndexOfPeriod).toInt()
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          _item = CourseEntity(_tmpId, _tmpTimetableId, _tmpName, _tmpClassroom, _tmpDayOffset, _tmpPeriod, _tmpColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getDefaultTimetable(): TimetableEntity? {
    // Picks the row with the largest id, so the timetable with the highest id is the default. The
    // result is null when the table is empty.
    val _sql: String = "SELECT * FROM timetables ORDER BY id DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableName: Int = getColumnIndexOrThrow(_stmt, "tableName")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfTotalDays: Int = getColumnIndexOrThrow(_stmt, "totalDays")
        val _columnIndexOfMaxPeriods: Int = getColumnIndexOrThrow(_stmt, "maxPeriods")
        val _result: TimetableEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTableName: String
          _tmpTableName = _stmt.getText(_columnIndexOfTableName)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpTotalDays: Int
          _tmpTotalDays = _stmt.getLong(_columnIndexOfTotalDays).toInt()
          val _tmpMaxPeriods: Int
          _tmpMaxPeriods = _stmt.getLong(_columnIndexOfMaxPeriods).toInt()
          _result = TimetableEntity(_tmpId, _tmpTableName, _tmpStartDate, _tmpTotalDays, _tmpMaxPeriods)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTimetableTotalDays(tId: Int): Int {
    // Selects a single column, which is why the value is read below by position 0 instead of by
    // name.
    val _sql: String = "SELECT totalDays FROM timetables WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is totalDays, the only column in the result.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // An unknown tId gives 0, which callers cannot tell apart from a timetable whose stored
          // totalDays is 0.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All three values must match, so only sessions of that course in that classroom are removed.
   * Sessions of the same name in other rooms stay.
   */
  public override suspend fun deleteCourseByName(
    tId: Int,
    name: String,
    classroom: String,
  ): Unit {
    val _sql: String = "DELETE FROM courses WHERE timetableId = ? AND name = ? AND classroom = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        _argIndex = 3
        _stmt.bindText(_argIndex, classroom)
        // For a DELETE, a single step runs the whole statement. Its Boolean result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike deleteCourseByName, this ignores the classroom and removes every session of the named
   * course in timetable tId.
   */
  public override suspend fun deleteCourseOnlyByName(tId: Int, name: String): Unit {
    val _sql: String = "DELETE FROM courses WHERE timetableId = ? AND name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inclusive range, as in getCoursesInRange: offsetLeft 7 and offsetRight 13 delete the courses
   * on offsets 7 through 13 of timetable tId only.
   */
  public override suspend fun deleteCoursesInRange(
    tId: Int,
    offsetLeft: Int,
    offsetRight: Int,
  ): Unit {
    val _sql: String = "DELETE FROM courses WHERE timetableId = ? AND dayOffset BETWEEN ? AND ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offsetLeft.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offsetRight.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the color on every row of the named course in one timetable, so all of its sessions
   * change together.
   */
  public override suspend fun updateCourseColor(
    tId: Int,
    name: String,
    newColor: Int,
  ): Unit {
    // The color is the first ?, so it takes index 1, ahead of the WHERE values at indexes 2 and 3.
    val _sql: String = "UPDATE courses SET color = ? WHERE timetableId = ? AND name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newColor.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, tId.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, name)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties `courses` for every timetable. `timetables` rows are left in place.
   */
  public override suspend fun deleteAllCourses(): Unit {
    val _sql: String = "DELETE FROM courses"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL text depends on how many ids there are, so it is built per call instead of held as a
   * constant.
   */
  public override suspend fun deleteCoursesById(ids: List<Int>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM courses WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one ? per element, comma-separated. For ids [4, 7, 9] the query becomes DELETE FROM
    // courses WHERE id IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids in list order to indexes 1..n, matching the placeholders just added. Ids
        // that match no row are simply not found.
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the stored count of days. Courses whose dayOffset falls outside the new count are
   * not touched by this statement.
   */
  public override suspend fun updateTimetableTotalDays(tId: Int, days: Int): Unit {
    val _sql: String = "UPDATE timetables SET totalDays = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, days.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, tId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the courses of one timetable but leaves its `timetables` row. deleteTimetable removes
   * that row separately.
   */
  public override suspend fun clearAllCoursesInTimetable(tId: Int): Unit {
    val _sql: String = "DELETE FROM courses WHERE timetableId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates only the stored period count. Existing course rows with a higher period value stay in
   * the table.
   */
  public override suspend fun updateMaxPeriods(tId: Int, periods: Int): Unit {
    val _sql: String = "UPDATE timetables SET maxPeriods = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, periods.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, tId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because no class in this DAO needs a type converter; every column maps
     * to Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
