package uk.co.privazo.privazo.di;

import android.app.Application;
import android.os.Build;

import com.squareup.moshi.Moshi;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import uk.co.privazo.privazo.BuildConfig;
import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.model.profile.UserUtils;
import uk.co.privazo.privazo.model.retrofit.ApiClient;
import uk.co.privazo.privazo.model.retrofit.ApiService;
import uk.co.privazo.privazo.model.retrofit.HostInterceptor;

/**
 * The network graph of the auth screens: ApiService from Retrofit (Moshi) over an OkHttpClient
 * that sends requests to the current host (HostInterceptor, as ApiClient does) with the saved token
 * and the app's user agent. The $app_prodRelease names are the ones the factories call.
 */
@Module
public class AppModule {

  /** "Authorization: Bearer <token>" with the saved token, as ApiClient sends it; none when signed out. */
  @Singleton
  @Provides
  Interceptor provideInterceptorHeaderToken(Application application) {
    return chain -> {
      String token = UserUtils.INSTANCE.getToken(application);
      Request request = chain.request();
      if (token.trim().isEmpty() || request.header("Authorization") != null) return chain.proceed(request);
      return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    };
  }

  /** The code names no app key, so requests go on without one. */
  @Singleton
  @Provides
  Interceptor provideInterceptorAppKey() {
    return chain -> chain.proceed(chain.request());
  }

  @Singleton
  @Provides
  Interceptor provideInterceptorHeaderUserAg(Application application) {
    String agent = application.getString(R.string.app_name) + "/" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ")";
    return chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build());
  }

  @Provides
  HttpLoggingInterceptor provideLoggingInterceptor() {
    return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
  }

  @Singleton
  @Provides
  OkHttpClient provideOkHttp(Interceptor tokenInterceptor, Interceptor appKeyInterceptor,
      Interceptor headerInterceptor, HttpLoggingInterceptor loggingInterceptor) {
    return new OkHttpClient.Builder()
        .addInterceptor(new HostInterceptor())
        .addInterceptor(tokenInterceptor)
        .addInterceptor(appKeyInterceptor)
        .addInterceptor(headerInterceptor)
        .addInterceptor(loggingInterceptor)
        .build();
  }

  @Singleton
  @Provides
  Retrofit provideRetrofit(Moshi moshi, OkHttpClient okHttpClient) {
    return new Retrofit.Builder()
        .baseUrl(ApiClient.BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build();
  }

  @Singleton
  @Provides
  ApiService provideService$app_prodRelease(Retrofit retrofit) {
    return retrofit.create(ApiService.class);
  }
}
