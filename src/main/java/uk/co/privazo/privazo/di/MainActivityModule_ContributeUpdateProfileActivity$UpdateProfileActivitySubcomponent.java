/*
 * Injector contract for UpdateProfileActivity. Its nested Factory creates one injector per
 * activity instance, and the component maps UpdateProfileActivity to that factory.
 */
package uk.co.privazo.privazo.di;

import dagger.android.AndroidInjector;

import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity;

public interface MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent extends AndroidInjector<UpdateProfileActivity> {
  interface Factory extends AndroidInjector.Factory<UpdateProfileActivity> {
  }
}
