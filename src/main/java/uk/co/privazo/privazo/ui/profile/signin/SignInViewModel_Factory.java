/*
 * Builds SignInViewModel instances for Dagger from three providers: the application, an
 * AuthRepository and an AppleAuthRepository. create wraps the providers in a factory. get asks
 * each provider once per call and passes the results to newInstance, which calls the constructor
 * directly.
 */
package uk.co.privazo.privazo.ui.profile.signin;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import uk.co.privazo.privazo.model.profile.AppleAuthRepository;
import uk.co.privazo.privazo.model.profile.AuthRepository;

/**
 * Dagger factory. Each get() builds a new SignInViewModel from what the three providers return;
 * nothing is cached here.
 */
public final class SignInViewModel_Factory implements Factory<SignInViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AppleAuthRepository> appleAuthRepositoryProvider;

  /**
   * Keeps the providers themselves rather than their values, so each get() asks them again.
   */
  public SignInViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppleAuthRepository> appleAuthRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.appleAuthRepositoryProvider = appleAuthRepositoryProvider;
  }

  @Override
  public SignInViewModel get() {
    // The providers are read in constructor order: the application, then auth, then Apple auth.
    return newInstance(applicationProvider.get(), authRepositoryProvider.get(), appleAuthRepositoryProvider.get());
  }

  public static SignInViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppleAuthRepository> appleAuthRepositoryProvider) {
    return new SignInViewModel_Factory(applicationProvider, authRepositoryProvider, appleAuthRepositoryProvider);
  }

  /**
   * Needs no providers, so code that already holds the three objects can build the view model
   * directly.
   */
  public static SignInViewModel newInstance(Application application, AuthRepository authRepository,
      AppleAuthRepository appleAuthRepository) {
    return new SignInViewModel(application, authRepository, appleAuthRepository);
  }
}
