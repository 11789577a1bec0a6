/*
 * Fills MainActivity's updateChecker and userPreferences fields from two providers. create stores
 * the providers; each injectMembers call pulls a value from each provider and hands it to the
 * static setters. Those setters write straight into the activity's fields, so the fields must stay
 * visible to this package. A setter can also be called alone to set one field.
 */
package com.cyviza.app;

import com.cyviza.app.data.preferences.UserPreferences;
import com.cyviza.app.data.remote.UpdateChecker;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UpdateChecker> updateCheckerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private MainActivity_MembersInjector(Provider<UpdateChecker> updateCheckerProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.updateCheckerProvider = updateCheckerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is asked again on every call, so whether the activity gets a shared or a new
    // instance depends on how that binding is scoped.
    injectUpdateChecker(instance, updateCheckerProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static MembersInjector<MainActivity> create(Provider<UpdateChecker> updateCheckerProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new MainActivity_MembersInjector(updateCheckerProvider, userPreferencesProvider);
  }

  public static void injectUpdateChecker(MainActivity instance, UpdateChecker updateChecker) {
    instance.updateChecker = updateChecker;
  }

  public static void injectUserPreferences(MainActivity instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
