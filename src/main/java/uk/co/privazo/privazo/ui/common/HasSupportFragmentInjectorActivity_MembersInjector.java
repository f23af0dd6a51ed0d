package uk.co.privazo.privazo.ui.common;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets the injector that the activity hands to the fragments it hosts.
 */
public final class HasSupportFragmentInjectorActivity_MembersInjector {
  private HasSupportFragmentInjectorActivity_MembersInjector() {
  }

  public static void injectFragmentInjector(HasSupportFragmentInjectorActivity instance,
      DispatchingAndroidInjector<Object> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }
}
