package com.cyviza.app.ui.screens.home;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SharedHomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  // Boxes the constant true from KeyModule; nothing varies per call, so one shared factory
  // instance is enough.
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedHomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharedHomeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SharedHomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedHomeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
