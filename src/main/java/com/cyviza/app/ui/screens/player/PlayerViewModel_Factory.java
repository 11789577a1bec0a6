/*
 * Supplies PlayerViewModel instances to Dagger from six providers, one of them an application
 * Context. create stores the providers. Each get asks every provider for a value and hands the
 * values to newInstance, which runs the view model constructor, so every get returns a new view
 * model.
 */
package com.cyviza.app.ui.screens.player;

import android.content.Context;

import com.cyviza.app.data.local.dao.PlaylistDao;
import com.cyviza.app.data.preferences.UserPreferences;
import com.cyviza.app.data.repository.DownloadRepository;
import com.cyviza.app.data.repository.StudyRepository;
import com.cyviza.app.data.repository.VideoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * This provider yields a Context, which is passed through as the first constructor argument.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<StudyRepository> studyRepositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private PlayerViewModel_Factory(Provider<Context> appContextProvider,
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<StudyRepository> studyRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<PlaylistDao> playlistDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.studyRepositoryProvider = studyRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.playlistDaoProvider = playlistDaoProvider;
  }

  @Override
  public PlayerViewModel get() {
    // The argument order matches newInstance: context, video repository, download repository,
    // study repository, user preferences, then playlist DAO. All six types differ, so a reordering
    // is caught at compile time.
    return newInstance(appContextProvider.get(), videoRepositoryProvider.get(), downloadRepositoryProvider.get(), studyRepositoryProvider.get(), userPreferencesProvider.get(), playlistDaoProvider.get());
  }

  /**
   * This is the only entry point, since the constructor is private. The providers are kept but not
   * invoked, so nothing is built until get is called.
   */
  public static PlayerViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<StudyRepository> studyRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<PlaylistDao> playlistDaoProvider) {
    return new PlayerViewModel_Factory(appContextProvider, videoRepositoryProvider, downloadRepositoryProvider, studyRepositoryProvider, userPreferencesProvider, playlistDaoProvider);
  }

  /**
   * A direct construction path for callers that already hold all six dependencies. It skips the
   * providers entirely.
   */
  public static PlayerViewModel newInstance(Context appContext, VideoRepository videoRepository,
      DownloadRepository downloadRepository, StudyRepository studyRepository,
      UserPreferences userPreferences, PlaylistDao playlistDao) {
    return new PlayerViewModel(appContext, videoRepository, downloadRepository, studyRepository, userPreferences, playlistDao);
  }
}
