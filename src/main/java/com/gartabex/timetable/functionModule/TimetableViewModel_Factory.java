/*
 * Builds TimetableViewModel for Dagger by pulling a CourseDao, a SettingsManager and a
 * TempDataStore from three providers and passing them to the constructor in that order. create()
 * and the constructor only store the providers, and nothing is resolved until get().
 */
package com.gartabex.timetable.functionModule;

import com.gartabex.timetable.entity.CourseDao;
import com.gartabex.timetable.entity.TempDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimetableViewModel_Factory implements Factory<TimetableViewModel> {
  private final Provider<CourseDao> daoProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<TempDataStore> tempStoreProvider;

  public TimetableViewModel_Factory(Provider<CourseDao> daoProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<TempDataStore> tempStoreProvider) {
    this.daoProvider = daoProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.tempStoreProvider = tempStoreProvider;
  }

  @Override
  public TimetableViewModel get() {
    // Each call asks every provider afresh, so the view model gets whatever scoping those
    // providers apply; this factory adds no caching.
    return newInstance(daoProvider.get(), settingsManagerProvider.get(), tempStoreProvider.get());
  }

  public static TimetableViewModel_Factory create(Provider<CourseDao> daoProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<TempDataStore> tempStoreProvider) {
    return new TimetableViewModel_Factory(daoProvider, settingsManagerProvider, tempStoreProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the view model without going through
   * providers.
   */
  public static TimetableViewModel newInstance(CourseDao dao, SettingsManager settingsManager,
      TempDataStore tempStore) {
    return new TimetableViewModel(dao, settingsManager, tempStore);
  }
}
