package com.cyviza.app.ui.screens.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Map key string; must equal HomeViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
