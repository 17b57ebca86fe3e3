/*
 * Supplies the settings manager, the Room database and the course DAO to the singleton component.
 * The settings manager and the database are built from the application context and scoped as
 * singletons.
 */
package com.gartabex.timetable.di

import android.content.Context
import androidx.room.Room
import com.gartabex.timetable.entity.CourseDao
import com.gartabex.timetable.entity.TimetableDatabase
import com.gartabex.timetable.functionModule.SettingsManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideSettingsManager(@ApplicationContext context: Context): SettingsManager = SettingsManager(context)

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): TimetableDatabase =
        Room.databaseBuilder(context, TimetableDatabase::class.java, "timetable.db").build()

    /**
     * This provider is unscoped, so each injection calls courseDao() again on the one database.
     */
    @Provides
    fun provideCourseDao(database: TimetableDatabase): CourseDao = database.courseDao()
}
