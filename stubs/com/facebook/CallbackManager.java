/*
 * Stand-in for the Facebook SDK's CallbackManager. An activity hands it its activity results; the
 * one under the login stand-in's request code answers the callback registered with this manager
 * (see LoginManager).
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  class Factory {
    public static CallbackManager create() {
      return new LoginManager.Callbacks();
    }
  }
}
