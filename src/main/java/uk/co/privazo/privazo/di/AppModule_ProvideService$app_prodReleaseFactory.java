/*
 * Supplies the ApiService for Dagger. get resolves the Retrofit instance from its provider and
 * passes it to the module's provideService$app_prodRelease, which produces the service.
 */
package uk.co.privazo.privazo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.privazo.privazo.model.retrofit.ApiService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideService$app_prodReleaseFactory implements Factory<ApiService> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideService$app_prodReleaseFactory(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // Each call resolves Retrofit again and asks the module for a service, so this class keeps no
    // instance.
    return provideService$app_prodRelease(module, retrofitProvider.get());
  }

  public static AppModule_ProvideService$app_prodReleaseFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideService$app_prodReleaseFactory(module, retrofitProvider);
  }

  // Takes an already built Retrofit. A null service from the module throws a NullPointerException
  // with this message.
  public static ApiService provideService$app_prodRelease(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideService$app_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
