// Stand-in for the Facebook SDK's GraphRequest (sign-in service): the "me" request answers, on the
// main looper, the requested fields (id, name) of the token's user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mAccessToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		mAccessToken = accessToken;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = new JSONObject();
				try {
					// Answers from the token alone, with no network call, so the request never
					// fails or gives an error response; the SDK sends it to the Graph API.
					for (String field : mParameters.getString("fields", "id,name").split(",")) {
						if (field.equals("id")) {
							me.put("id", mAccessToken.getUserId());
						} else if (field.equals("name")) {
							me.put("name", mAccessToken.getUserName());
						}
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				mCallback.onCompleted(me, new GraphResponse(me));
			}
		});
	}
}
