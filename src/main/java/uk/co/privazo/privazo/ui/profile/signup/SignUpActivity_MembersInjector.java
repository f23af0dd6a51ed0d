package uk.co.privazo.privazo.ui.profile.signup;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the view model factory of a SignUpActivity; the graph calls it while the activity is injected,
 * before its onCreate reads a view model.
 */
public final class SignUpActivity_MembersInjector {
  private SignUpActivity_MembersInjector() {
  }

  public static void injectViewModelFactory(SignUpActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
