package com.cyviza.app.ui.screens.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match the Binds key so both maps pair under one name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
