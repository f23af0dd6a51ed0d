/*
 * Stand-in for Firebase auth, sign-in with a provider only (Apple: "apple.com"). No provider page
 * opens: the user is the local account set in privazo.signin.apple ("id|email|name", see
 * LocalAccount); its id is the profile's "sub". With none set, or for another provider, the task
 * fails as when the user closes the sign-in page. The email and name are handed back only when the
 * provider asked for the "email" and "name" scopes.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import uk.co.privazo.stubs.LocalAccount;

public class FirebaseAuth {
  private static final FirebaseAuth INSTANCE = new FirebaseAuth();

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
    LocalAccount account = "apple.com".equals(provider.getProviderId()) ? LocalAccount.of("apple") : null;
    if (account == null) {
      return Task.forException(new Exception("The sign-in was cancelled by the user."));
    }
    Map<String, Object> profile = new HashMap<>();
    profile.put("sub", account.id);
    String email = provider.getScopes().contains("email") ? account.email : null;
    String name = provider.getScopes().contains("name") ? account.name : null;
    if (email != null) {
      profile.put("email", email);
    }
    return Task.forResult(new AuthResult(new AuthResult.FirebaseUser(name, email),
        new AuthResult.AdditionalUserInfo(profile)));
  }
}
