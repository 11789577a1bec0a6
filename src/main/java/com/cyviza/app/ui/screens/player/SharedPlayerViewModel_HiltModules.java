/*
 * Registers SharedPlayerViewModel with Hilt's view model map. BindsModule binds the class key to
 * the injected instance as a ViewModel, and KeyModule adds the same key to the key set.
 */
package com.cyviza.app.ui.screens.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedPlayerViewModel_HiltModules {
  private SharedPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedPlayerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SharedPlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedPlayerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is only a marker. Both modules must use the same class key.
      return true;
    }
  }
}
