/*
 * Lets Dagger build AuthRepository instances. create wraps a Provider of ApiService in this
 * factory. get draws an ApiService from that provider and passes it to newInstance, which calls
 * the constructor.
 */
package uk.co.privazo.privazo.model.profile;

import dagger.internal.Factory;

import javax.inject.Provider;

import uk.co.privazo.privazo.model.retrofit.ApiService;

/**
 * Dagger factory. Each get() builds a new AuthRepository over the ApiService the provider returns.
 */
public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiService> apiServiceProvider;

  public AuthRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new AuthRepository_Factory(apiServiceProvider);
  }

  /**
   * Static, so code that already holds an ApiService can build the repository without a provider.
   */
  public static AuthRepository newInstance(ApiService apiService) {
    return new AuthRepository(apiService);
  }
}
