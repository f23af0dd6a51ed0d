/*
 * Builds the OkHttpClient for Dagger from four interceptor providers and the module. get resolves
 * each provider, then hands all four interceptors to AppModule.provideOkHttp, which assembles the
 * client. Each call resolves the providers again, and this class keeps no client.
 */
package uk.co.privazo.privazo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  // Three of these providers have the same Interceptor type, so only their positions in the
  // constructor and in create keep the token, app-key and agent interceptors apart.
  private final Provider<Interceptor> tokenProvider;

  private final Provider<Interceptor> appKeyProvider;

  private final Provider<Interceptor> agentProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public AppModule_ProvideOkHttpFactory(AppModule module, Provider<Interceptor> tokenProvider,
      Provider<Interceptor> appKeyProvider, Provider<Interceptor> agentProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.appKeyProvider = appKeyProvider;
    this.agentProvider = agentProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Resolves the providers in argument order: token, app key, agent, logging. The agent
    // interceptor arrives at provideOkHttp under the parameter name headerInterceptor.
    return provideOkHttp(module, tokenProvider.get(), appKeyProvider.get(), agentProvider.get(), loggingInterceptorProvider.get());
  }

  public static AppModule_ProvideOkHttpFactory create(AppModule module,
      Provider<Interceptor> tokenProvider, Provider<Interceptor> appKeyProvider,
      Provider<Interceptor> agentProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new AppModule_ProvideOkHttpFactory(module, tokenProvider, appKeyProvider, agentProvider, loggingInterceptorProvider);
  }

  // Passes the interceptors straight through in the same order. A null client from the module
  // throws a NullPointerException with this message.
  public static OkHttpClient provideOkHttp(AppModule instance, Interceptor tokenInterceptor,
      Interceptor appKeyInterceptor, Interceptor headerInterceptor,
      HttpLoggingInterceptor loggingInterceptor) {
    return Preconditions.checkNotNull(instance.provideOkHttp(tokenInterceptor, appKeyInterceptor, headerInterceptor, loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
