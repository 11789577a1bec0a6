/*
 * Makes SharedHomeViewModel available through Hilt: BindsModule binds the injected instance into
 * the view-model map, and KeyModule adds its class key to the key set without creating the view
 * model.
 */
package com.cyviza.app.ui.screens.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedHomeViewModel_HiltModules {
  private SharedHomeViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(SharedHomeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SharedHomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(SharedHomeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant marker; the class key on this method is what distinguishes the entry.
      return true;
    }
  }
}
