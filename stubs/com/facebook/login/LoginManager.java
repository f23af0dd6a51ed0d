/*
 * Stand-in for the Facebook SDK's LoginManager. A login shows no Facebook screen: the activity
 * that asks starts a login intent that names no installed activity, for a result under
 * REQUEST_LOGIN; the activity hands that result to its CallbackManager, which answers the
 * callback registered with it with the local account set in privazo.signin.facebook (see
 * LocalAccount), or cancels when none is set or the result is not RESULT_OK.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

import uk.co.privazo.stubs.LocalAccount;

public class LoginManager {
  public static final String ACTION_LOGIN = "com.facebook.LOGIN";
  public static final int REQUEST_LOGIN = 0xFB;

  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    ((Callbacks) callbackManager).callback = callback;
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_LOGIN);
  }

  /** Nothing of the login is kept, so there is nothing to forget. */
  public void logOut() {
  }

  /** The CallbackManager that CallbackManager.Factory makes: one activity's login callback. */
  public static final class Callbacks implements CallbackManager {
    private FacebookCallback<LoginResult> callback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode != REQUEST_LOGIN) {
        return false;
      }
      LocalAccount account = LocalAccount.of("facebook");
      if (callback == null) {
        return true;
      }
      if (account == null || resultCode != Activity.RESULT_OK) {
        callback.onCancel();
      } else {
        callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), account.id)));
      }
      return true;
    }
  }
}
