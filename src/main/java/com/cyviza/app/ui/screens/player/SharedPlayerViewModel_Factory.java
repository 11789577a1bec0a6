/*
 * Supplies SharedPlayerViewModel instances from a video repository provider and a context
 * provider. get reads both providers on every call and passes the values to newInstance, so each
 * call builds a new view model.
 */
package com.cyviza.app.ui.screens.player;

import android.content.Context;

import com.cyviza.app.data.repository.VideoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPlayerViewModel_Factory implements Factory<SharedPlayerViewModel> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<Context> appContextProvider;

  private SharedPlayerViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider,
      Provider<Context> appContextProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SharedPlayerViewModel get() {
    // The repository comes first and the context second, the reverse of PlayerViewModel_Factory,
    // to match this constructor's parameter order.
    return newInstance(videoRepositoryProvider.get(), appContextProvider.get());
  }

  public static SharedPlayerViewModel_Factory create(
      Provider<VideoRepository> videoRepositoryProvider, Provider<Context> appContextProvider) {
    return new SharedPlayerViewModel_Factory(videoRepositoryProvider, appContextProvider);
  }

  public static SharedPlayerViewModel newInstance(VideoRepository videoRepository,
      Context appContext) {
    return new SharedPlayerViewModel(videoRepository, appContext);
  }
}
