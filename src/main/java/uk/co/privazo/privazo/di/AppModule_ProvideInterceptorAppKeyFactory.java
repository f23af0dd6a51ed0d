/*
 * Supplies an OkHttp Interceptor for Dagger by delegating to AppModule.provideInterceptorAppKey.
 * get and the static helper follow the same path, and neither keeps the result.
 */
package uk.co.privazo.privazo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideInterceptorAppKeyFactory implements Factory<Interceptor> {
  private final AppModule module;

  public AppModule_ProvideInterceptorAppKeyFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Nothing is cached, so each get calls the module again.
    return provideInterceptorAppKey(module);
  }

  public static AppModule_ProvideInterceptorAppKeyFactory create(AppModule module) {
    return new AppModule_ProvideInterceptorAppKeyFactory(module);
  }

  // Throws a NullPointerException with this message if the module returns null.
  public static Interceptor provideInterceptorAppKey(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideInterceptorAppKey(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
