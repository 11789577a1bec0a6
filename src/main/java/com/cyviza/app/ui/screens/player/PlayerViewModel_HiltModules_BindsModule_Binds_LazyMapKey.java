package com.cyviza.app.ui.screens.player;

public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal PlayerViewModel's fully qualified class name, which keys the map.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.player.PlayerViewModel";

  static PlayerViewModel keepFieldType;
}
