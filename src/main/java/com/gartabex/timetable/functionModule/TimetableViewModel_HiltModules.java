/*
 * Registers TimetableViewModel with Hilt's view model map: BindsModule puts the instance into a
 * map keyed by its class name, and KeyModule adds that same name to the key set.
 */
package com.gartabex.timetable.functionModule;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TimetableViewModel_HiltModules {
  private TimetableViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.gartabex.timetable.functionModule.TimetableViewModel")
    public abstract ViewModel binds(TimetableViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey in BindsModule exactly, or the key set and the map hold different
      // keys.
      return "com.gartabex.timetable.functionModule.TimetableViewModel";
    }
  }
}
