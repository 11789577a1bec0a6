package com.cyviza.app.ui.screens.downloads;

public final class DownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match the Binds key so both maps pair under one name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.downloads.DownloadsViewModel";

  static DownloadsViewModel keepFieldType;
}
