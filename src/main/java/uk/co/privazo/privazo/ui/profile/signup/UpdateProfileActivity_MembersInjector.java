package uk.co.privazo.privazo.ui.profile.signup;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the view model factory of a UpdateProfileActivity; the graph calls it while the activity is injected,
 * before its onCreate reads a view model.
 */
public final class UpdateProfileActivity_MembersInjector {
  private UpdateProfileActivity_MembersInjector() {
  }

  public static void injectViewModelFactory(UpdateProfileActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
