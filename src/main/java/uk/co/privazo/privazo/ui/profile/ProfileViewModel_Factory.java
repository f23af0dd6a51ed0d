/*
 * Dagger Factory that makes a new ProfileViewModel on each get, passing the Application taken from
 * the provider at that moment.
 */
package uk.co.privazo.privazo.ui.profile;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<Application> applicationProvider;

  public ProfileViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProfileViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<Application> applicationProvider) {
    return new ProfileViewModel_Factory(applicationProvider);
  }

  /**
   * Builds straight from a given Application without the provider; get delegates here.
   */
  public static ProfileViewModel newInstance(Application application) {
    return new ProfileViewModel(application);
  }
}
