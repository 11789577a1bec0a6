/*
 * Builds ChannelViewModel instances for Dagger: create wraps a VideoRepository provider, and each
 * get call pulls a repository from it and passes it to newInstance, which runs the constructor.
 */
package com.cyviza.app.ui.screens.channel;

import com.cyviza.app.data.repository.VideoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChannelViewModel_Factory implements Factory<ChannelViewModel> {
  // Queried again on every get call, so the factory keeps no repository of its own.
  private final Provider<VideoRepository> videoRepositoryProvider;

  private ChannelViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
  }

  @Override
  public ChannelViewModel get() {
    return newInstance(videoRepositoryProvider.get());
  }

  public static ChannelViewModel_Factory create(
      Provider<VideoRepository> videoRepositoryProvider) {
    return new ChannelViewModel_Factory(videoRepositoryProvider);
  }

  public static ChannelViewModel newInstance(VideoRepository videoRepository) {
    return new ChannelViewModel(videoRepository);
  }
}
