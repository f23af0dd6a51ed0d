/*
 * Injector contract for SignInActivity. Its nested Factory creates one injector per activity
 * instance, and the component maps SignInActivity to that factory.
 */
package uk.co.privazo.privazo.di;

import dagger.android.AndroidInjector;

import uk.co.privazo.privazo.ui.profile.signin.SignInActivity;

public interface MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent extends AndroidInjector<SignInActivity> {
  interface Factory extends AndroidInjector.Factory<SignInActivity> {
  }
}
