/*
 * Supplies a SettingsManager to Dagger: get() pulls a Context from the stored provider and hands
 * it to AppModule's provideSettingsManager, rejecting a null result.
 */
package com.gartabex.timetable.di;

import android.content.Context;

import com.gartabex.timetable.functionModule.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSettingsManagerFactory implements Factory<SettingsManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSettingsManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsManager get() {
    // Nothing is cached here; each get() requests a Context and calls the module method again.
    return provideSettingsManager(contextProvider.get());
  }

  public static AppModule_ProvideSettingsManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideSettingsManagerFactory(contextProvider);
  }

  public static SettingsManager provideSettingsManager(Context context) {
    // Throws a NullPointerException if AppModule returns null, so callers never receive a null
    // SettingsManager.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSettingsManager(context));
  }
}
