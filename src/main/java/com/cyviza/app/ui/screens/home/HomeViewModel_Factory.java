/*
 * Builds HomeViewModel instances for Dagger from five dependencies: the video, search, auth and
 * YouTube sync repositories plus user preferences. create stores one provider per dependency, and
 * get asks each provider for a value on every call and passes them to newInstance, which calls the
 * constructor directly.
 */
package com.cyviza.app.ui.screens.home;

import com.cyviza.app.data.preferences.UserPreferences;
import com.cyviza.app.data.repository.AuthRepository;
import com.cyviza.app.data.repository.SearchRepository;
import com.cyviza.app.data.repository.VideoRepository;
import com.cyviza.app.data.repository.YouTubeSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // Providers are kept instead of values, so each get call fetches its dependencies at that
  // moment.
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<YouTubeSyncRepository> youtubeSyncRepositoryProvider;

  private HomeViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<YouTubeSyncRepository> youtubeSyncRepositoryProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.youtubeSyncRepositoryProvider = youtubeSyncRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments are fetched left to right in constructor order; a provider that throws stops the
    // build before any HomeViewModel exists.
    return newInstance(videoRepositoryProvider.get(), searchRepositoryProvider.get(), userPreferencesProvider.get(), authRepositoryProvider.get(), youtubeSyncRepositoryProvider.get());
  }

  // Parameter order matches the constructor; since all five types differ, a misordered call fails
  // to compile.
  public static HomeViewModel_Factory create(
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<YouTubeSyncRepository> youtubeSyncRepositoryProvider) {
    return new HomeViewModel_Factory(videoRepositoryProvider, searchRepositoryProvider, userPreferencesProvider, authRepositoryProvider, youtubeSyncRepositoryProvider);
  }

  // Callable without Dagger, with hand-built dependencies; its argument order must follow the
  // HomeViewModel constructor.
  public static HomeViewModel newInstance(VideoRepository videoRepository,
      SearchRepository searchRepository, UserPreferences userPreferences,
      AuthRepository authRepository, YouTubeSyncRepository youtubeSyncRepository) {
    return new HomeViewModel(videoRepository, searchRepository, userPreferences, authRepository, youtubeSyncRepository);
  }
}
