/*
 * Builds SignUpViewModel instances for Dagger from three providers: the application, an
 * AuthRepository and an AppleAuthRepository. create wraps the providers in a factory. Every get
 * asks each provider once and passes what they return to newInstance, which calls the constructor.
 */
package uk.co.privazo.privazo.ui.profile.signup;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import uk.co.privazo.privazo.model.profile.AppleAuthRepository;
import uk.co.privazo.privazo.model.profile.AuthRepository;

/**
 * Dagger factory. Each get() builds a new SignUpViewModel from what the three providers return;
 * nothing is cached here.
 */
public final class SignUpViewModel_Factory implements Factory<SignUpViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AppleAuthRepository> appleAuthRepositoryProvider;

  /**
   * Stores the providers, not their values, so a later get() may receive different objects.
   */
  public SignUpViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppleAuthRepository> appleAuthRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.appleAuthRepositoryProvider = appleAuthRepositoryProvider;
  }

  @Override
  public SignUpViewModel get() {
    // The providers are read in constructor order: the application, then auth, then Apple auth.
    return newInstance(applicationProvider.get(), authRepositoryProvider.get(), appleAuthRepositoryProvider.get());
  }

  public static SignUpViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppleAuthRepository> appleAuthRepositoryProvider) {
    return new SignUpViewModel_Factory(applicationProvider, authRepositoryProvider, appleAuthRepositoryProvider);
  }

  /**
   * Takes the three objects directly, so callers that already hold them can skip the providers.
   */
  public static SignUpViewModel newInstance(Application application, AuthRepository authRepository,
      AppleAuthRepository appleAuthRepository) {
    return new SignUpViewModel(application, authRepository, appleAuthRepository);
  }
}
