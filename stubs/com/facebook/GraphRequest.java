/*
 * Stand-in for the Facebook SDK's GraphRequest, "me" requests only. Instead of asking Facebook it
 * answers from the local account (privazo.signin.facebook, see LocalAccount) whose id the token
 * holds, with the fields named in the "fields" parameter (id and name when none are named). The
 * answer arrives on the main thread, as the SDK's executeAsync delivers it.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.privazo.stubs.LocalAccount;

public class GraphRequest {
  private final AccessToken accessToken;
  private final GraphJSONObjectCallback callback;
  private Bundle parameters = new Bundle();

  private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    this.accessToken = accessToken;
    this.callback = callback;
  }

  public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    return new GraphRequest(accessToken, callback);
  }

  public Bundle getParameters() {
    return parameters;
  }

  public void setParameters(Bundle parameters) {
    this.parameters = parameters;
  }

  public void executeAsync() {
    new Handler(Looper.getMainLooper()).post(() -> {
      GraphResponse response = new GraphResponse(me());
      callback.onCompleted(response.getJSONObject(), response);
    });
  }

  /** The user's fields, or null when the token is missing or belongs to no local account. */
  private JSONObject me() {
    LocalAccount account = LocalAccount.of("facebook");
    if (accessToken == null || account == null || !account.id.equals(accessToken.getUserId())) {
      return null;
    }
    String fields = parameters.getString("fields", "id,name");
    JSONObject json = new JSONObject();
    try {
      for (String field : fields.split(",")) {
        String name = field.trim();
        String value = "id".equals(name) ? account.id : "email".equals(name) ? account.email
            : "name".equals(name) ? account.name : null;
        if (value != null) {
          json.put(name, value);
        }
      }
    } catch (JSONException e) {
      return null;
    }
    return json;
  }

  public interface GraphJSONObjectCallback {
    void onCompleted(JSONObject object, GraphResponse response);
  }

  public static class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
      this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
      return jsonObject;
    }
  }
}
