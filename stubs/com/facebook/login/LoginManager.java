// Stand-in for the Facebook SDK's LoginManager (sign-in service). A login starts the login screen for
// result with the requested permissions; its result (through CallbackManager.onActivityResult) makes
// the current AccessToken from the user the screen returned: RESULT_OK gives onSuccess, RESULT_CANCELED
// onCancel, anything else onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.sdk.LOGIN";
	public static final int REQUEST_CODE_LOGIN = 64206;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_PUBLISH = "publish";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	private static LoginManager sInstance = null;
	private ArrayList<String> mPendingPermissions = new ArrayList<String>();

	public static LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (resultCode == Activity.RESULT_OK && data != null
						&& data.getStringExtra(EXTRA_USER_ID) != null && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null) {
					// Grants exactly the permissions asked for in the last logIn; the SDK takes
					// the granted and declined permissions from the login's answer.
					AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN),
							data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_USER_NAME), mPendingPermissions);
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} else {
					callback.onError(new FacebookException("Login failed with result code " + resultCode));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions, false);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions, true);
	}

	/**
	 * Any permissions pass through unchecked; the SDK throws a FacebookException for publish
	 * permissions in a read login and for read ones in a publish login.
	 */
	private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
		mPendingPermissions = new ArrayList<String>(permissions);
		Intent intent = new Intent(ACTION_LOGIN)
			.putStringArrayListExtra(EXTRA_PERMISSIONS, mPendingPermissions)
			.putExtra(EXTRA_PUBLISH, publish);
		activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
