/*
 * Stand-in for Firebase auth's AuthResult: the signed-in user and, as the provider hands it over,
 * the user's profile (for Apple, "sub" is the Apple user id).
 */
package com.google.firebase.auth;

import java.util.Map;

public class AuthResult {
  private final FirebaseUser user;
  private final AdditionalUserInfo additionalUserInfo;

  AuthResult(FirebaseUser user, AdditionalUserInfo additionalUserInfo) {
    this.user = user;
    this.additionalUserInfo = additionalUserInfo;
  }

  public FirebaseUser getUser() {
    return user;
  }

  public AdditionalUserInfo getAdditionalUserInfo() {
    return additionalUserInfo;
  }

  public static class FirebaseUser {
    private final String displayName;
    private final String email;

    FirebaseUser(String displayName, String email) {
      this.displayName = displayName;
      this.email = email;
    }

    public String getDisplayName() {
      return displayName;
    }

    public String getEmail() {
      return email;
    }
  }

  public static class AdditionalUserInfo {
    private final Map<String, Object> profile;

    AdditionalUserInfo(Map<String, Object> profile) {
      this.profile = profile;
    }

    public Map<String, Object> getProfile() {
      return profile;
    }
  }
}
