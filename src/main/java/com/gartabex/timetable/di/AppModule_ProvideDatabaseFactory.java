/*
 * Builds a TimetableDatabase from a context provider through AppModule.provideDatabase. Each get()
 * fetches the context and calls Room.databaseBuilder(...).build() again. A null result throws
 * rather than being returned.
 */
package com.gartabex.timetable.di;

import android.content.Context;

import com.gartabex.timetable.entity.TimetableDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDatabaseFactory implements Factory<TimetableDatabase> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimetableDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseFactory(contextProvider);
  }

  public static TimetableDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(context));
  }
}
