package com.cyviza.app.ui.screens.channel;

public final class ChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Map key string; must equal ChannelViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.channel.ChannelViewModel";

  static ChannelViewModel keepFieldType;
}
