/*
 * Creates TempDataStore instances for Dagger; the factory is one shared object held lazily in
 * InstanceHolder, while get() builds a new store on every call.
 */
package com.gartabex.timetable.entity;

import dagger.internal.Factory;

public final class TempDataStore_Factory implements Factory<TempDataStore> {
  @Override
  public TempDataStore get() {
    return newInstance();
  }

  public static TempDataStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TempDataStore newInstance() {
    return new TempDataStore();
  }

  private static final class InstanceHolder {
    private static final TempDataStore_Factory INSTANCE = new TempDataStore_Factory();
  }
}
