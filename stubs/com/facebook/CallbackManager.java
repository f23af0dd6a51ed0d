/*
 * Stand-in for the Facebook SDK's CallbackManager. The login stand-in (LoginManager) answers
 * without another activity, so no activity result carries a login and onActivityResult routes
 * nothing.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  class Factory {
    public static CallbackManager create() {
      return (requestCode, resultCode, data) -> false;
    }
  }
}
