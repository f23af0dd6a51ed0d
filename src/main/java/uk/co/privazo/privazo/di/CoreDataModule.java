package uk.co.privazo.privazo.di;

import com.squareup.moshi.Moshi;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Moshi for the auth screens' Retrofit; the models name their JSON keys with @Json.
 */
@Module
public class CoreDataModule {

  @Singleton
  @Provides
  Moshi provideMoshi$app_prodRelease() {
    return new Moshi.Builder().build();
  }
}
