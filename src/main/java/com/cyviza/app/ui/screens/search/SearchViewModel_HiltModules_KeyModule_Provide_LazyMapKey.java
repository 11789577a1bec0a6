package com.cyviza.app.ui.screens.search;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SearchViewModel keepFieldType;

  /**
   * Must equal SearchViewModel's fully qualified name, or lookup by class fails.
   */
  public static String lazyClassKeyName = "com.cyviza.app.ui.screens.search.SearchViewModel";

}
