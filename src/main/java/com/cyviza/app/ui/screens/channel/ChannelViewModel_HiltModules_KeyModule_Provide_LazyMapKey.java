package com.cyviza.app.ui.screens.channel;

public final class ChannelViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match the Binds key so both maps pair under one name.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.channel.ChannelViewModel";

  static ChannelViewModel keepFieldType;
}
