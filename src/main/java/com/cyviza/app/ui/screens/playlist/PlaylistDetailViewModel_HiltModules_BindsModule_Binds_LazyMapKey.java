package com.cyviza.app.ui.screens.playlist;

public final class PlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlaylistDetailViewModel keepFieldType;

  /**
   * Must equal PlaylistDetailViewModel's fully qualified name, or lookup by class fails.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.playlist.PlaylistDetailViewModel";

}
