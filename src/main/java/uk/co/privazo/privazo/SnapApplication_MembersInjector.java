package uk.co.privazo.privazo;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets the injector that SnapApplication hands out to the activities it injects.
 */
public final class SnapApplication_MembersInjector {
  private SnapApplication_MembersInjector() {
  }

  public static void injectDispatchingAndroidInjector(SnapApplication instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
