package com.cyviza.app.ui.screens.home;

public final class SharedHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Map key string; must equal SharedHomeViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.home.SharedHomeViewModel";

  static SharedHomeViewModel keepFieldType;
}
