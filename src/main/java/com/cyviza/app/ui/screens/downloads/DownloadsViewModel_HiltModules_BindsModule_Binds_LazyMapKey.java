package com.cyviza.app.ui.screens.downloads;

public final class DownloadsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Map key string; must equal DownloadsViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.downloads.DownloadsViewModel";

  static DownloadsViewModel keepFieldType;
}
