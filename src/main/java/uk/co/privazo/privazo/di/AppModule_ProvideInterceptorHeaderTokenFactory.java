/*
 * Supplies the header-token Interceptor for Dagger. get first pulls the Application from its
 * provider, then passes it to AppModule.provideInterceptorHeaderToken. The create and constructor
 * paths hold the same two references.
 */
package uk.co.privazo.privazo.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideInterceptorHeaderTokenFactory implements Factory<Interceptor> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvideInterceptorHeaderTokenFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Interceptor get() {
    // The Application is fetched from the provider on each call rather than stored, and no
    // interceptor is cached here.
    return provideInterceptorHeaderToken(module, applicationProvider.get());
  }

  public static AppModule_ProvideInterceptorHeaderTokenFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new AppModule_ProvideInterceptorHeaderTokenFactory(module, applicationProvider);
  }

  // Lets callers that already hold an Application skip the provider. A null result from the module
  // throws a NullPointerException with this message.
  public static Interceptor provideInterceptorHeaderToken(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideInterceptorHeaderToken(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
