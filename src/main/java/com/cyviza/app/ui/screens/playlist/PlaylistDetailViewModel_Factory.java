/*
 * Supplies PlaylistDetailViewModel instances to Dagger. create wraps the two dependency providers,
 * and each get call pulls a VideoRepository and a PlaylistDao from them and passes both to
 * newInstance, which calls the constructor.
 */
package com.cyviza.app.ui.screens.playlist;

import com.cyviza.app.data.local.dao.PlaylistDao;
import com.cyviza.app.data.repository.VideoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaylistDetailViewModel_Factory implements Factory<PlaylistDetailViewModel> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private PlaylistDetailViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider,
      Provider<PlaylistDao> playlistDaoProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.playlistDaoProvider = playlistDaoProvider;
  }

  @Override
  public PlaylistDetailViewModel get() {
    // The providers are resolved on every call rather than cached, so each get builds a new view
    // model from whatever instances the providers return at that moment.
    return newInstance(videoRepositoryProvider.get(), playlistDaoProvider.get());
  }

  public static PlaylistDetailViewModel_Factory create(
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<PlaylistDao> playlistDaoProvider) {
    return new PlaylistDetailViewModel_Factory(videoRepositoryProvider, playlistDaoProvider);
  }

  public static PlaylistDetailViewModel newInstance(VideoRepository videoRepository,
      PlaylistDao playlistDao) {
    return new PlaylistDetailViewModel(videoRepository, playlistDao);
  }
}
