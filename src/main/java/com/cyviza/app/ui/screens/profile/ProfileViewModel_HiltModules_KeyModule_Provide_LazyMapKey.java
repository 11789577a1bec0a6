package com.cyviza.app.ui.screens.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  /**
   * Must equal ProfileViewModel's fully qualified name, or lookup by class fails.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.profile.ProfileViewModel";

}
