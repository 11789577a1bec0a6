package com.cyviza.app.ui.screens.player;

public final class SharedPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal SharedPlayerViewModel's fully qualified class name, which keys the map.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.player.SharedPlayerViewModel";

  static SharedPlayerViewModel keepFieldType;
}
