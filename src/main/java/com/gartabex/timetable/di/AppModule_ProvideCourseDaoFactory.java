/*
 * Turns a database provider into a CourseDao by calling AppModule.provideCourseDao. The
 * constructor and create() only store the provider. Each get() asks it for the database, and the
 * static method can also be called directly. A null return from the module method throws instead
 * of being handed on.
 */
package com.gartabex.timetable.di;

import com.gartabex.timetable.entity.CourseDao;
import com.gartabex.timetable.entity.TimetableDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCourseDaoFactory implements Factory<CourseDao> {
  private final Provider<TimetableDatabase> databaseProvider;

  public AppModule_ProvideCourseDaoFactory(Provider<TimetableDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CourseDao get() {
    return provideCourseDao(databaseProvider.get());
  }

  public static AppModule_ProvideCourseDaoFactory create(
      Provider<TimetableDatabase> databaseProvider) {
    return new AppModule_ProvideCourseDaoFactory(databaseProvider);
  }

  public static CourseDao provideCourseDao(TimetableDatabase database) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCourseDao(database));
  }
}
