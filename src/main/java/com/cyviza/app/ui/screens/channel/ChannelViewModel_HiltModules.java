/*
 * Registers ChannelViewModel with Hilt: BindsModule maps its class key to the injected view model,
 * and KeyModule enters the same key in a separate key set that needs no instance.
 */
package com.cyviza.app.ui.screens.channel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChannelViewModel_HiltModules {
  private ChannelViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(ChannelViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChannelViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(ChannelViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // A fixed marker value; entries in this key set differ only by their class key.
      return true;
    }
  }
}
