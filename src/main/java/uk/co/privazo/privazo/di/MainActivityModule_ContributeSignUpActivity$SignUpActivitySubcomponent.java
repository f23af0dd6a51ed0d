/*
 * Injector contract for SignUpActivity. Its nested Factory creates one injector per activity
 * instance, and the component maps SignUpActivity to that factory.
 */
package uk.co.privazo.privazo.di;

import dagger.android.AndroidInjector;

import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity;

public interface MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent extends AndroidInjector<SignUpActivity> {
  interface Factory extends AndroidInjector.Factory<SignUpActivity> {
  }
}
