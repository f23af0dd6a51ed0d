/*
 * Stand-in for Google sign-in's GoogleSignInClient. Its sign-in intent names no installed
 * activity; the account comes back through GoogleSignIn.getSignedInAccountFromIntent from the
 * activity result (any intent: a null one means the user backed out).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

  GoogleSignInClient() {
  }

  public Intent getSignInIntent() {
    return new Intent(ACTION_SIGN_IN);
  }

  public Task<Void> signOut() {
    return Task.forResult(null);
  }
}
