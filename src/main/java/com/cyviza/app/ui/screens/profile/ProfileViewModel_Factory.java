/*
 * Builds ProfileViewModel instances for Dagger from three held providers: a StudyRepository,
 * UserPreferences and an AuthRepository. create stores them. get resolves each provider once per
 * call and hands the three results to newInstance, which invokes the constructor in that same
 * order.
 */
package com.cyviza.app.ui.screens.profile;

import com.cyviza.app.data.preferences.UserPreferences;
import com.cyviza.app.data.repository.AuthRepository;
import com.cyviza.app.data.repository.StudyRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<StudyRepository> studyRepositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private ProfileViewModel_Factory(Provider<StudyRepository> studyRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.studyRepositoryProvider = studyRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Argument order must match the ProfileViewModel constructor. The three types differ, so
    // swapping two would fail to compile instead of silently misassigning.
    return newInstance(studyRepositoryProvider.get(), userPreferencesProvider.get(), authRepositoryProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<StudyRepository> studyRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new ProfileViewModel_Factory(studyRepositoryProvider, userPreferencesProvider, authRepositoryProvider);
  }

  /**
   * Lets a caller that already holds concrete instances build the view model without wrapping them
   * in providers.
   */
  public static ProfileViewModel newInstance(StudyRepository studyRepository,
      UserPreferences userPreferences, AuthRepository authRepository) {
    return new ProfileViewModel(studyRepository, userPreferences, authRepository);
  }
}
