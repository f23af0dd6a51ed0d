package uk.co.privazo.privazo.ui.profile.signin;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the view model factory of a SignInActivity; the graph calls it while the activity is injected,
 * before its onCreate reads a view model.
 */
public final class SignInActivity_MembersInjector {
  private SignInActivity_MembersInjector() {
  }

  public static void injectViewModelFactory(SignInActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
