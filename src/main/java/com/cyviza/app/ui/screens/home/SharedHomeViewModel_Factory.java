/*
 * Supplies SharedHomeViewModel instances, which need no dependencies; get builds a new one on each
 * call.
 */
package com.cyviza.app.ui.screens.home;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SharedHomeViewModel_Factory implements Factory<SharedHomeViewModel> {
  @Override
  public SharedHomeViewModel get() {
    return newInstance();
  }

  public static SharedHomeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SharedHomeViewModel newInstance() {
    return new SharedHomeViewModel();
  }

  // Loaded only when create first runs, so the one shared factory is built lazily and just once.
  private static final class InstanceHolder {
    static final SharedHomeViewModel_Factory INSTANCE = new SharedHomeViewModel_Factory();
  }
}
