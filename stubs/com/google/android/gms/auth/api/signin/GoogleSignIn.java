/*
 * Stand-in for Google sign-in's GoogleSignIn. There is no Google account chooser: the account is
 * the local one set in privazo.signin.google ("id|email|name", see LocalAccount). With none set
 * the sign-in fails with status 12501 (SIGN_IN_CANCELLED), as when the user backs out, and so
 * does a null activity result.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import uk.co.privazo.stubs.LocalAccount;

public final class GoogleSignIn {
  public static final int SIGN_IN_CANCELLED = 12501;

  private GoogleSignIn() {
  }

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient();
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    LocalAccount account = LocalAccount.of("google");
    if (data == null || account == null) {
      return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
    }
    return Task.forResult(new GoogleSignInAccount(account.id, account.email, account.name));
  }
}
