/*
 * Supplies the Moshi instance for Dagger by calling CoreDataModule.provideMoshi$app_prodRelease.
 * get and the static helper follow the same path.
 */
package uk.co.privazo.privazo.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreDataModule_ProvideMoshi$app_prodReleaseFactory implements Factory<Moshi> {
  private final CoreDataModule module;

  public CoreDataModule_ProvideMoshi$app_prodReleaseFactory(CoreDataModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    // Needs no other providers; each call goes straight to the module, and the result is not kept.
    return provideMoshi$app_prodRelease(module);
  }

  public static CoreDataModule_ProvideMoshi$app_prodReleaseFactory create(CoreDataModule module) {
    return new CoreDataModule_ProvideMoshi$app_prodReleaseFactory(module);
  }

  // Throws a NullPointerException with this message if the module returns null.
  public static Moshi provideMoshi$app_prodRelease(CoreDataModule instance) {
    return Preconditions.checkNotNull(instance.provideMoshi$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
