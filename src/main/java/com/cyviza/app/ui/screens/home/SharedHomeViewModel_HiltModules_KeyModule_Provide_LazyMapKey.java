package com.cyviza.app.ui.screens.home;

public final class SharedHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match the Binds key so both maps pair under one name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.home.SharedHomeViewModel";

  static SharedHomeViewModel keepFieldType;
}
