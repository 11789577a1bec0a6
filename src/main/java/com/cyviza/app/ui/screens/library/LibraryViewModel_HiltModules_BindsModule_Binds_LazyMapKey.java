package com.cyviza.app.ui.screens.library;

public final class LibraryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal LibraryViewModel's fully qualified class name, which keys the map.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.library.LibraryViewModel";

  static LibraryViewModel keepFieldType;
}
