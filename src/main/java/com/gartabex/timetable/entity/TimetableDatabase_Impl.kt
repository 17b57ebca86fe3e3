/*
 * Room's implementation of TimetableDatabase. It creates and drops both tables, turns foreign keys
 * on when the database opens, and hands out one lazily built CourseDao_Impl. Room asks
 * createOpenDelegate for the open callbacks. The invalidation tracker over courses and timetables
 * is what makes the DAO's Flow queries re-emit after writes.
 */
package com.gartabex.timetable.entity

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TimetableDatabase_Impl : TimetableDatabase() {
  /**
   * Built on the first courseDao() call and reused afterwards, so each database has one DAO.
   */
  private val _courseDao: Lazy<CourseDao> = lazy {
    CourseDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "5c3e2a0b9d7f41e6a8c2b1d0e9f3a7c4", "8fb89a5e79fc3de33ce8d3acedf39423") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Deleting a timetable row deletes its courses through ON DELETE CASCADE. SQLite allows
        // courses to reference timetables before that table exists, because the reference is
        // checked only when rows are written.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `courses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timetableId` INTEGER NOT NULL, `name` TEXT NOT NULL, `classroom` TEXT NOT NULL, `dayOffset` INTEGER NOT NULL, `period` INTEGER NOT NULL, `color` INTEGER NOT NULL, FOREIGN KEY(`timetableId`) REFERENCES `timetables`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the column that the DAO's per-timetable queries and the cascade look up.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_courses_timetableId` ON `courses` (`timetableId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `timetables` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tableName` TEXT NOT NULL, `startDate` TEXT NOT NULL, `totalDays` INTEGER NOT NULL, `maxPeriods` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c3e2a0b9d7f41e6a8c2b1d0e9f3a7c4')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `courses`")
        connection.execSQL("DROP TABLE IF EXISTS `timetables`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Foreign keys are off by default in SQLite; the cascade from timetables to courses needs them.
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult = RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views, so only the two real table names are watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "courses", "timetables")
  }

  public override fun clearAllTables() {
    // Empties both tables and keeps their schema.
    super.performClear(true, "courses", "timetables")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO implementation lists the type converters it needs.
    _typeConvertersMap.put(CourseDao::class, CourseDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // No auto-migration specs are registered.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // No auto-migrations are defined.
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily created instance.
   */
  public override fun courseDao(): CourseDao = _courseDao.value
}
