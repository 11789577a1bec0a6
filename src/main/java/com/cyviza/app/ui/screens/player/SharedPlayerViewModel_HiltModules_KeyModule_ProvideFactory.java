package com.cyviza.app.ui.screens.player;

import dagger.internal.Factory;

/**
 * Has no state, so create() hands every caller the same instance.
 */
public final class SharedPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharedPlayerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded only on the first create(), so the instance is made lazily and thread-safely.
   */
  private static final class InstanceHolder {
    static final SharedPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
