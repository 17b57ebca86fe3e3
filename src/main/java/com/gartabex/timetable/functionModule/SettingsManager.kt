/*
 * Stores and reads the app's timetable settings in a Preferences DataStore. Each setting has a
 * Flow that maps the stored preferences to one value, with a default when the key is unset. Each
 * setting also has a suspend save method that writes that key. DataStore re-emits on every change
 * to the store, so each Flow delivers newly saved values to its collectors without polling.
 */
package com.gartabex.timetable.functionModule

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.map

// The app's one Preferences DataStore file, shared by every SettingsManager.
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class SettingsManager(private val context: Context) {

    companion object {
        /**
         * These key strings are the names stored on disk, so renaming one leaves earlier saved
         * values under the old name where the new key cannot read them.
         */
        private val START_TABLE_ID_KEY = intPreferencesKey("last_selected_timetable_id")
        private val BLUR_LEVEL_KEY     = stringPreferencesKey("blur_level")
        private val HAPTIC_MODE        = stringPreferencesKey("haptic_mode")
        private val DARK_MODE_KEY      = booleanPreferencesKey("dark_mode_enabled")
        private val RESERVED_SETTING_KEY = stringPreferencesKey("reserved_config")
    }

    // 1. 选中的课表 ID
    val selectedTimetableId: Flow<Int?> = context.dataStore.data
        .map { it[START_TABLE_ID_KEY] }

    // selectedTimetableId has no default, so it emits null until this has been called at least
    // once.
    suspend fun saveSelectedTimetableId(id: Int) {
        context.dataStore.edit { it[START_TABLE_ID_KEY] = id }
    }

    // 2. 模糊程度
    val blurLevel: Flow<String> = context.dataStore.data
        .map { it[BLUR_LEVEL_KEY] ?: "default" }

    // Any string is stored as given; blurLevel falls back to "default" only when nothing was
    // saved, not for unrecognised values.
    suspend fun saveBlurLevel(level: String) {
        context.dataStore.edit { it[BLUR_LEVEL_KEY] = level }
    }

    // 3. 触感反馈模式
    val hapticMode: Flow<String> = context.dataStore.data
        .map { it[HAPTIC_MODE] ?: "on" }

    /**
     * Writes the value that hapticMode reads, which falls back to "on" when unset.
     */
    suspend fun saveHapticMode(mode: String) {
        context.dataStore.edit { it[HAPTIC_MODE] = mode }
    }

    // 4. 深色模式开关
    val isDarkMode: Flow<Boolean> = context.dataStore.data
        .map { it[DARK_MODE_KEY] ?: false }

    // edit suspends until the new value is written, so a later read of isDarkMode sees it.
    suspend fun saveDarkMode(enabled: Boolean) {
        context.dataStore.edit { it[DARK_MODE_KEY] = enabled }
    }
    // 5保留配置项
    val reservedSetting: Flow<String> = context.dataStore.data
        .map { it[RESERVED_SETTING_KEY] ?: "Default" }

    // The fallback read back is "Default" with a capital D, unlike blurLevel's lowercase
    // "default".
    suspend fun saveReservedSetting(value: String) {
        context.dataStore.edit { it[RESERVED_SETTING_KEY] = value }
    }

}
