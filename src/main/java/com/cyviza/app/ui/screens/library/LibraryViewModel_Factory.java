/*
 * Supplies LibraryViewModel instances to Dagger. create stores five providers, and each get call
 * asks every provider for one value and passes them to newInstance, which calls the view model
 * constructor. Nothing is cached here, so each get returns a new view model. Whether the
 * dependencies are shared depends on the providers given to create.
 */
package com.cyviza.app.ui.screens.library;

import com.cyviza.app.data.local.dao.PlaylistDao;
import com.cyviza.app.data.local.dao.SubscriptionDao;
import com.cyviza.app.data.repository.AuthRepository;
import com.cyviza.app.data.repository.StudyRepository;
import com.cyviza.app.data.repository.YouTubeSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  /**
   * Each provider is read only inside get, once per call.
   */
  private final Provider<StudyRepository> studyRepositoryProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<SubscriptionDao> subscriptionDaoProvider;

  private final Provider<YouTubeSyncRepository> youtubeSyncRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private LibraryViewModel_Factory(Provider<StudyRepository> studyRepositoryProvider,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<SubscriptionDao> subscriptionDaoProvider,
      Provider<YouTubeSyncRepository> youtubeSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.studyRepositoryProvider = studyRepositoryProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.subscriptionDaoProvider = subscriptionDaoProvider;
    this.youtubeSyncRepositoryProvider = youtubeSyncRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public LibraryViewModel get() {
    // The arguments follow newInstance's parameter order: study repository, playlist DAO,
    // subscription DAO, YouTube sync repository, then auth repository. Every type is distinct, so
    // a swapped argument fails to compile rather than wiring the wrong object.
    return newInstance(studyRepositoryProvider.get(), playlistDaoProvider.get(), subscriptionDaoProvider.get(), youtubeSyncRepositoryProvider.get(), authRepositoryProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to get a factory. The providers are stored
   * but not called, so no dependency is built before get.
   */
  public static LibraryViewModel_Factory create(
      Provider<StudyRepository> studyRepositoryProvider,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<SubscriptionDao> subscriptionDaoProvider,
      Provider<YouTubeSyncRepository> youtubeSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new LibraryViewModel_Factory(studyRepositoryProvider, playlistDaoProvider, subscriptionDaoProvider, youtubeSyncRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Builds a view model straight from instances the caller already holds, without going through
   * any provider.
   */
  public static LibraryViewModel newInstance(StudyRepository studyRepository,
      PlaylistDao playlistDao, SubscriptionDao subscriptionDao,
      YouTubeSyncRepository youtubeSyncRepository, AuthRepository authRepository) {
    return new LibraryViewModel(studyRepository, playlistDao, subscriptionDao, youtubeSyncRepository, authRepository);
  }
}
