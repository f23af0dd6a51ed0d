/*
 * Stand-in for the Facebook SDK's LoginManager. A login shows no Facebook screen: it hands back
 * the local account set in privazo.signin.facebook (see LocalAccount) to the registered callback,
 * or cancels when none is set. The outcome arrives on the main thread after the call returns, as
 * the SDK's does after its login screen closes.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

import uk.co.privazo.stubs.LocalAccount;

public class LoginManager {
  private static final LoginManager INSTANCE = new LoginManager();

  private FacebookCallback<LoginResult> callback;

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    this.callback = callback;
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    final FacebookCallback<LoginResult> target = callback;
    new Handler(Looper.getMainLooper()).post(() -> {
      LocalAccount account = LocalAccount.of("facebook");
      if (target == null) {
        return;
      }
      if (account == null) {
        target.onCancel();
        return;
      }
      target.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), account.id)));
    });
  }

  /** Nothing of the login is kept, so there is nothing to forget. */
  public void logOut() {
  }
}
