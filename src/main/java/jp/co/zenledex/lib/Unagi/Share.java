/*
 * Connects Unity scripts to Twitter, Facebook and Line for login, account lookup, session checks
 * and clearing, and posting text, links or images. The static state is shared across calls: config
 * stores the Twitter keys, initialize sets up the Facebook SDK and, when keys exist, Twitter, then
 * sets the initialized flag that the public entry points check first. Each request is handed to a
 * per-network delegate, which usually runs SDK work on the UI thread. Results go back to a named
 * Unity object through UnitySendMessage as a JSON object with status, message and optional
 * content. The host activity must forward onActivityResult so login and share dialog results reach
 * their callbacks.
 */
package jp.co.zenledex.lib.Unagi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.unity3d.player.UnityPlayer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class Share {

	/**
	 * Integer codes that Unity passes as snsType; the same values are sent back in the "platform"
	 * field of account results.
	 */
	static class SupportedSNS {
		protected static final int Twitter = 1;
		protected static final int Facebook = 2;
		protected static final int Line = 3;
	}

	/**
	 * Read permission used for Facebook login and for the authorization check when the caller asks
	 * for no permissions at all.
	 */
	private static final String FB_PERMISSION_DEFAULT = "public_profile";
	private static final String AUTH_PARAM_RECEIVER_NAME = "receiverName";
	private static final String AUTH_PARAM_SNS_TYPE = "sns";
	/**
	 * Keys in optsJson whose values must be JSON arrays of strings; a missing key means no
	 * permissions of that kind.
	 */
	private static final String AUTH_PARAM_FB_READ_PERMISSIONS = "facebookReadPermissions";
	private static final String AUTH_PARAM_FB_PUBLISH_PERMISSIONS = "facebookPublishPermissions";

	/**
	 * Values of the "status" field sent to Unity. CONTINUED is used when control passes to another
	 * app that never reports back, as with Line.
	 */
	private static class OperationStatus {
		static final int SUCCESS = 0;
		static final int FAILED = 1;
		static final int CANCELED = 2;
		static final int CONTINUED = 3;
	}

	/**
	 * Method names invoked on the receiving Unity object; each operation always answers through
	 * the same one.
	 */
	private static class OperationCallbackName {
		static final String onInitialized = "EmitOnInitialized";
		static final String onAuthorizationFinished = "EmitOnAuthorizationFinished";
		static final String onAccountGetFinished ="EmitOnAccountGetFinished";
		static final String onAuthorizationChecked = "EmitOnAuthorizationChecked";
		static final String onPostFinished = "EmitOnPostFinished";
	}

	/**
	 * twAuthConfig is set only by config. twAuthClient is created in initialize only when that
	 * config exists, so config must run first for Twitter to work.
	 */
	private static TwitterAuthConfig twAuthConfig = null;
	private static TwitterAuthClient twAuthClient = null;
	/**
	 * One callback manager is shared by Facebook login and the share dialog, and it is fed by
	 * onActivityResult.
	 */
	private static CallbackManager fbCbManager = null;
	/**
	 * Replaced with a new dialog on every non-implicit Facebook post.
	 */
	private static ShareDialog shareDialog = null;
	/**
	 * Set only inside the UI-thread task of initialize, so a call made right after initialize
	 * returns can still see false.
	 */
	private static boolean initialized = false;

	/**
	 * UnityからAndroid JNI経由で呼び出されるエントリポイント
	 */

	public static void snsAuthorize(final int snsType, final String callbackObjectName, final String optsJson) {
		// Unknown snsType values return without any callback, unlike snsIsAuthorized, which
		// reports FAILED.
		if(!initialized) {
			notifyNotInitialized(callbackObjectName, OperationCallbackName.onAuthorizationFinished);
			return;
		}
		
		switch(snsType) {
		case SupportedSNS.Twitter:
			TwitterDelegate.beginToAuthorize(callbackObjectName);
			break;
		case SupportedSNS.Facebook:
			FacebookDelegate.beginToAuthorize(callbackObjectName, optsJson);
			break;
		case SupportedSNS.Line:
			// Line needs no login because posting goes through the Line app's URL scheme, so
			// success is reported at once.
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationFinished, OperationStatus.SUCCESS, "No authorization required for Line");
			break;
		default:
			break;
		}
	}

	public static void snsGetAccount(final int snsType, final String callbackObjectName) {
		if(!initialized) {
			notifyNotInitialized(callbackObjectName, OperationCallbackName.onAccountGetFinished);
			return;
		}
		
		switch(snsType) {
		case SupportedSNS.Twitter:
			TwitterDelegate.beginToGetUserProperties(callbackObjectName);
			break;
		case SupportedSNS.Facebook:
			FacebookDelegate.beginToGetUserProperties(callbackObjectName);
			break;
		case SupportedSNS.Line:
			// Line has no account API, so this is reported as a failure, not ignored.
			notifyResult(callbackObjectName, OperationCallbackName.onAccountGetFinished, OperationStatus.FAILED, "GetUserProperties is not supported.");
			break;
		default:
			break;
		}
	}

	public static void snsClearAuthSession(final int snsType) {
		// No callback name is taken here, so a call made before initialization is dropped
		// silently.
		if(!initialized) return;
		
		switch(snsType) {
		case SupportedSNS.Twitter:
			TwitterDelegate.beginToClearAuthSession();
			break;
		case SupportedSNS.Facebook:
			FacebookDelegate.beginToClearAuthSession();
			break;
		case SupportedSNS.Line:
			break;
		default:
			break;
		}
	}

	public static void snsIsAuthorized(final int snsType, final String callbackObjectName, final String optsJson) {
		if(!initialized) {
			notifyNotInitialized(callbackObjectName, OperationCallbackName.onAuthorizationChecked);
			return;
		}
		
		switch (snsType) {
		case SupportedSNS.Twitter:
			TwitterDelegate.beginToQueryAuthorized(callbackObjectName);
			break;
		case SupportedSNS.Facebook:
			FacebookDelegate.beginToQueryAuthorized(callbackObjectName, optsJson);
			break;
		case SupportedSNS.Line:
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationChecked, OperationStatus.SUCCESS, "No authorization required for Line");
			break;
		default:
			// Only this entry point answers unknown network codes; the others fall through without
			// notifying Unity.
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationChecked, OperationStatus.FAILED, "Unknown SNS type");
			break;
		}
	}

	/**
	 * Defaults are no image, a size of 0 and implicit false, which means the interactive composer
	 * or dialog.
	 */
	public static void snsPost(int snsType, String callbackObjectName, String description, String url) {
		snsPost(snsType, callbackObjectName, description, url, null, 0);
	}

	public static void snsPost(int snsType, String callbackObjectName, String description, String url, byte[] data, long dataSize) {
		snsPost(snsType, callbackObjectName, description, url, data, dataSize, false);
	}

	/**
	 * implicit selects posting without UI (Twitter status update, Facebook ShareApi) instead of
	 * the composer or share dialog.
	 */
	public static void snsPost(final int snsType, final String callbackObjectName, final String description, final String url, final byte[] data, final long dataSize, final boolean implicit) {
		if(!initialized) {
			notifyNotInitialized(callbackObjectName, OperationCallbackName.onPostFinished);
			return;
		}
		
		// The arguments are packed into one object so the UI-thread task and the delegates can
		// share them.
		final PostOptions opts = new PostOptions();
		opts.description = description;
		opts.url = url;
		opts.data = data;
		opts.dataSize = dataSize;
		opts.implicit = implicit;

		// Composers, dialogs and startActivity need the UI thread, so every network's post runs
		// inside this task.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (snsType) {
				case SupportedSNS.Twitter:
					TwitterDelegate.beginToPost(callbackObjectName, opts);
					break;
				case SupportedSNS.Facebook:
					FacebookDelegate.beginToPost(callbackObjectName, opts);
					break;
				case SupportedSNS.Line:
					final Activity activity = UnityPlayer.currentActivity;
					// The launch intent serves only as a check that the Line app is installed; it
					// is never started.
					Intent intent = activity.getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
					if(intent == null) {
						notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.FAILED, "line app (jp.naver.line.android) is not installed");
						break;
					}

					// Image bytes are never sent to Line. Any non-null array, even an empty one,
					// adds the warning text to the CONTINUED result.
					String message = (data == null) ? "" : "Posting image bytes is not supported for Line";
					// Sent before Line opens, because nothing reports back after the hand-off.
					notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.CONTINUED, message);

					String scheme = "line://msg/text/" + Uri.encode(description);
					if(url != null && !url.isEmpty()) scheme += Uri.encode(" " + url);

					Intent intentOpenLine = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
					activity.startActivity(intentOpenLine);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * String resources named twitter_api_key and twitter_secret in the app package take precedence
	 * over the arguments; getIdentifier returns 0 when a resource is missing, and then the
	 * argument is used.
	 */
	public static void config(String twitterKey, String twitterSecret) {
		final Activity unityActivity = UnityPlayer.currentActivity;
		final Resources res = unityActivity.getResources();

		final int twitter_api_key_id = res.getIdentifier("twitter_api_key", "string", unityActivity.getPackageName());
		final String twKey = (twitter_api_key_id != 0) ? res.getString(twitter_api_key_id) : twitterKey;

		final int twitter_secret_id = res.getIdentifier("twitter_secret", "string", unityActivity.getPackageName());
		final String twSecret = (twitter_secret_id != 0) ? res.getString(twitter_secret_id) : twitterSecret;

		twAuthConfig = new TwitterAuthConfig(twKey, twSecret);
	}

	/**
	 * snsPost overwrites every field, so these defaults apply only when an instance is built some
	 * other way.
	 */
	private static class PostOptions {
		String description = "";
		String url = "";
		byte[] data = null;
		long dataSize = 0L;
		boolean implicit = false;
	}

	/**
	 * Converts nested objects and arrays recursively through fromJson, so the result holds only
	 * maps, lists, plain values and null.
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();

		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);

			map.put(key, fromJson(value));
		}
		return map;
	}


	private static int toInt(Map<String, Object> map, String key) {
		return Integer.parseInt(map.get(key).toString());
	}

	private static String toString(Map<String, Object> map, String key) {
		return map.get(key).toString();
	}
	
	/**
	 * A missing key or a value that is not a list gives an empty array. List elements must be
	 * strings; a number such as 1 makes toArray throw ArrayStoreException.
	 */
	private static String[] toStringArray(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		List<String> list = new ArrayList<String>();
		if(obj instanceof List) {
			list = (List) obj;
		}
		return list.toArray(new String[]{});
	}

	/**
	 * Elements are converted one by one, in order, so nested arrays become nested lists.
	 */
	private static List toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			Object value = fromJson(array.get(i));
			list.add(value);
		}
		return list;
	}

	/**
	 * JSONObject.NULL becomes a Java null. Strings, numbers and booleans are returned unchanged.
	 */
	private static Object fromJson(Object obj) throws JSONException {
		if(obj == JSONObject.NULL) {
			obj = null;
		}
		else if(obj instanceof JSONObject) {
			obj = toMap((JSONObject)obj);
		}
		else if(obj instanceof JSONArray) {
			obj = toList((JSONArray)obj);
		}
		return obj;
	}

	/**
	 * An empty string gives an empty map, which the Facebook helpers treat as "no permissions
	 * requested". Malformed JSON throws JSONException, which the callers catch and report as
	 * FAILED.
	 */
	private static Map<String, Object> toMapWithJsonString(String jsonString) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		if(!jsonString.isEmpty()) {
			final JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
				String key = keysItr.next();
				Object obj = fromJson(jsonObject.opt(key));
				map.put(key, obj);
			}
		}
		return map;
	}

	/**
	 * A repeat call after setup has finished only reports SUCCESS again. The first call reports
	 * only after the UI-thread setup has run.
	 */
	public static void initialize(final String callbackObjectName) {
		if(initialized) {
			notifyResult(callbackObjectName, OperationCallbackName.onInitialized, OperationStatus.SUCCESS, "OK");
			return;
		}

		final Activity unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				FacebookSdk.sdkInitialize(unityActivity.getApplicationContext());
				fbCbManager = CallbackManager.Factory.create();

				// Twitter is registered with Fabric only when config has already stored keys;
				// otherwise twAuthClient stays null.
				if(twAuthConfig != null) {
					Fabric.with(unityActivity.getApplicationContext(), new Twitter(twAuthConfig));
					twAuthClient = new TwitterAuthClient();
				}
				// The flag is set before the notification so the Unity handler can call other
				// entry points as soon as it receives it.
				initialized = true;
				
				notifyResult(callbackObjectName, OperationCallbackName.onInitialized, OperationStatus.SUCCESS, "OK");
			}
		});
	}
	
	public static boolean isInitialized() {
		return initialized;
	}

	public static void onCreate(Bundle savedInstanceState) {
		// never using
	}

	/**
	 * Both managers receive every result. The null checks cover calls made before initialize or
	 * without Twitter config.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(fbCbManager != null) fbCbManager.onActivityResult(requestCode, resultCode, data);
		if(twAuthClient != null) twAuthClient.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Used as the Retrofit callback for status updates and also called directly to report local
	 * failures such as a bad image.
	 */
	private static class TwitterShareCallback extends Callback<Tweet> {

		public String callbackObjectName = null;

		public TwitterShareCallback(String objectName) {
			callbackObjectName = objectName;
		}

		@Override
		public void success(Result result) {
			notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.SUCCESS, "OK");
		}

		@Override
		public void failure(TwitterException exception) {
			notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.FAILED, exception.getMessage());
		}
	}

	/**
	 * Also called directly by the Facebook post path to report validation failures before any SDK
	 * call.
	 */
	private static class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
		public String callbackObjectName = null;

		public FacebookShareCallback(String objectName) {
			callbackObjectName = objectName;
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.SUCCESS, "OK");
		}

		@Override
		public void onCancel() {
			notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.CANCELED, "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			notifyResult(callbackObjectName, OperationCallbackName.onPostFinished, OperationStatus.FAILED, error.getMessage());
		}
	}

	/**
	 * Reports only whether login succeeded. The session itself is not sent; snsGetAccount reads it
	 * later from the session manager.
	 */
	private static class TwitterLoginCallback extends Callback<TwitterSession> {
		public String callbackObjectName = null;

		public TwitterLoginCallback(String objectName) {
			callbackObjectName = objectName;
		}

		@Override
		public void success(Result<TwitterSession> result) {
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationFinished, OperationStatus.SUCCESS, "OK");
		}

		@Override
		public void failure(TwitterException exception) {
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationFinished, OperationStatus.FAILED, exception.getMessage());
		}
	}

	private static class FacebookLoginCallback implements FacebookCallback<LoginResult> {
		public String callbackObjectName = null;

		public FacebookLoginCallback(String objectName) {
			callbackObjectName = objectName;
		}

		@Override
		public void onSuccess(LoginResult result) {
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationFinished, OperationStatus.SUCCESS, "OK");
		}

		@Override
		public void onCancel() {
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationFinished, OperationStatus.CANCELED, "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			notifyResult(callbackObjectName, OperationCallbackName.onAuthorizationFinished, OperationStatus.FAILED, error.getMessage());
		}
	}

	/**
	 * Depends on state from initialize: Fabric registration, twAuthClient and the Twitter session
	 * manager.
	 */
	private static class TwitterDelegate {
		static void beginToAuthorize(final String receiver) {
			final Activity unityActivity = UnityPlayer.currentActivity;
			unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					twAuthClient.authorize(unityActivity, new TwitterLoginCallback(receiver));
				}
			});
		}

		static void beginToClearAuthSession() {
			final Activity unityActivity = UnityPlayer.currentActivity;
			unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					SessionManager<TwitterSession> sessionManager = Twitter.getSessionManager();
					sessionManager.clearActiveSession();
				}
			});
		}

		/**
		 * Runs on the calling thread and checks only that an active session exists, not that its
		 * token still works.
		 */
		static void beginToQueryAuthorized(final String receiver) {
			SessionManager<TwitterSession> sessionManager = Twitter.getSessionManager();
			TwitterSession session = sessionManager.getActiveSession();

			String callback = OperationCallbackName.onAuthorizationChecked;
			if(session != null) {
				notifyResult(receiver, callback, OperationStatus.SUCCESS, "OK");
			} else {
				notifyResult(receiver, callback, OperationStatus.FAILED, "Failed");
			}
		}

		static void beginToPost(final String receiver, final PostOptions opts) {
			String fullDescription = opts.description;
			if(opts.url != null && opts.url.length() > 0) {
				fullDescription = opts.description + " " + opts.url;
			}

			// Implicit posts go straight to the statuses update API with the active session, which
			// supports text only, so any image bytes end the post with a failure.
			if(opts.implicit) {
				if(opts.data != null && opts.data.length > 0) {
					TwitterShareCallback failCb = new TwitterShareCallback(receiver);
					failCb.failure(new TwitterException("twitter doesn't support implicit image sharing."));
				} else {
					TwitterSession session = Twitter.getSessionManager().getActiveSession();
					TwitterApiClient apiClient = Twitter.getApiClient(session);
					StatusesService statusesService = apiClient.getStatusesService();
					// Only the status text is set; every optional parameter is left null or false.
					Call<Tweet> call = statusesService.update(fullDescription, null, false, null, null, null, false, null, null);
					// Runs asynchronously; TwitterShareCallback reports the outcome on
					// onPostFinished.
					call.enqueue(new TwitterShareCallback(receiver));
				}
			} else {
				// In the composer branch, nothing sends onPostFinished to Unity, except when the
				// image file write fails.
				final Activity activity = UnityPlayer.currentActivity;
				TweetComposer.Builder builder = new TweetComposer.Builder(activity).text(fullDescription);

				if(opts.data != null && opts.data.length > 0) {
					// The image is written to share.png at the root of external storage and
					// overwritten on every post, which needs storage write access.
					String basepath = Environment.getExternalStorageDirectory().toString();
					File file = new File(basepath, "share.png");

					// Decodes the first dataSize bytes, so dataSize must not exceed data.length.
					// If the bytes do not decode, bmp is null and the resulting exception from
					// compress is caught below and reported.
					Bitmap bmp = BitmapFactory.decodeByteArray(opts.data, 0, (int)opts.dataSize);
					try (FileOutputStream outStream = new FileOutputStream(file)) {
						// PNG is lossless, so the quality value 0 has no effect.
						bmp.compress(Bitmap.CompressFormat.PNG, 0, outStream);
					}
					catch(Exception e) {
						TwitterShareCallback failCb = new TwitterShareCallback(receiver);
						failCb.failure(new TwitterException(e.getMessage()));
						return;
					}

					builder.image(Uri.fromFile(file));
				}
				builder.show();
			}
		}

		/**
		 * Fails without an active session; the token and secret are included only when non-null.
		 */
		static void beginToGetUserProperties(final String receiver) {
			TwitterSession session = Twitter.getSessionManager().getActiveSession();
			if(session == null) {
				notifyResult(receiver, OperationCallbackName.onAccountGetFinished, OperationStatus.FAILED, "TwitterSession is not found.");
				return;
			}
			Map<String, Object> content = new HashMap<String, Object>();
			content.put("platform", SupportedSNS.Twitter);
			content.put("id", String.valueOf(session.getUserId()));
			content.put("name", session.getUserName());

			TwitterAuthToken authToken = session.getAuthToken();
			if(authToken.token != null) {
				content.put("access_token", authToken.token);
			}
			if(authToken.secret != null) {
				content.put("access_token_secret", authToken.secret);
			}
			notifyResult(receiver, OperationCallbackName.onAccountGetFinished, OperationStatus.SUCCESS, "OK", content);
		}
	}

	private static class FacebookDelegate {
		/**
		 * Options are parsed before switching threads so a JSON error is reported at once, without
		 * touching the SDK.
		 */
		static void beginToAuthorize(final String receiver, final String optsJson) {
			final String[] facebookReadPermissions;
			final String[] facebookPublishPermissions;
			try {
				Map<String, Object> opts = Share.toMapWithJsonString(optsJson);
				facebookReadPermissions = toStringArray(opts, AUTH_PARAM_FB_READ_PERMISSIONS);
				facebookPublishPermissions = toStringArray(opts, AUTH_PARAM_FB_PUBLISH_PERMISSIONS);
			} catch (JSONException e) {
				notifyResult(receiver, OperationCallbackName.onAuthorizationFinished, OperationStatus.FAILED, "JSON Parse Error: optsJson is illegal.");
				return;
			}

			final Activity unityActivity = UnityPlayer.currentActivity;
			unityActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoginManager manager = LoginManager.getInstance();

					manager.registerCallback(fbCbManager, new FacebookLoginCallback(receiver));
					String[] publishPermissions = facebookPublishPermissions.clone();
					String[] readPermissions = facebookReadPermissions.clone();
					// With optsJson "" or "{}" both arrays are empty, so login asks for
					// ["public_profile"].
					if(readPermissions.length == 0 && publishPermissions.length == 0) {
						readPermissions = new String[] { FB_PERMISSION_DEFAULT };
					}

					// Publish permissions take precedence: with read ["email"] and publish
					// ["publish_actions"], only the publish login runs and "email" is not
					// requested.
					if(publishPermissions.length > 0) {
						manager.logInWithPublishPermissions(unityActivity, Arrays.asList(publishPermissions));
					}
					else {
						manager.logInWithReadPermissions(unityActivity, Arrays.asList(readPermissions));
					}
				}
			});
		}

		static void beginToClearAuthSession() {
			final Activity unityActivity = UnityPlayer.currentActivity;
			unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					LoginManager.getInstance().logOut();
				}
			});
		}

		/**
		 * Builds the same permission list as beginToAuthorize, but compares it with the granted
		 * permissions instead of logging in.
		 */
		static void beginToQueryAuthorized(final String receiver, final String optsJson) {
			final String[] facebookReadPermissions;
			final String[] facebookPublishPermissions;
			try {
				Map<String, Object> opts = Share.toMapWithJsonString(optsJson);
				facebookReadPermissions = toStringArray(opts, AUTH_PARAM_FB_READ_PERMISSIONS);
				facebookPublishPermissions = toStringArray(opts, AUTH_PARAM_FB_PUBLISH_PERMISSIONS);
			} catch (JSONException e) {
				notifyResult(receiver, OperationCallbackName.onAuthorizationChecked, OperationStatus.FAILED, "JSON Parse Error: optsJson is illegal.");
				return;
			}

			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AccessToken token = AccessToken.getCurrentAccessToken();

					String callback = OperationCallbackName.onAuthorizationChecked;
					List<String> requestingPermissions = new ArrayList<String>();
					List<String> readPermissions = new ArrayList<String>(Arrays.asList(facebookReadPermissions));
					List<String> publishPermissions = new ArrayList<String>(Arrays.asList(facebookPublishPermissions));
					requestingPermissions.addAll(readPermissions);
					requestingPermissions.addAll(publishPermissions);
					if(requestingPermissions.size() == 0) {
						requestingPermissions.add(FB_PERMISSION_DEFAULT);
					}
					// A token granting public_profile and email passes for ["email"] but fails for
					// ["email","user_friends"]; a missing token always fails.
					if(token == null || !token.getPermissions().containsAll(requestingPermissions)) {
						notifyResult(receiver, callback, OperationStatus.FAILED, "Failed");
					} else {
						notifyResult(receiver, callback, OperationStatus.SUCCESS, "OK");
					}
				}
			});
		}

		static void beginToPost(final String receiver, final PostOptions opts) {
			// At least a URL or image bytes are needed; a description alone is rejected, because
			// Facebook content here carries no text.
			if( (opts.url == null || opts.url.isEmpty()) && (opts.data == null || opts.data.length == 0)) {
				new FacebookShareCallback(receiver).onError(new FacebookException("Facebook SDK requires image or URL or any sharing subject."));
				return;
			}

			final ShareContent content;
			// Without image bytes a link is shared. With bytes a photo is shared and the URL is
			// dropped.
			if(opts.data == null || opts.data.length == 0) {
				// The canShow check runs for implicit posts too, so a false result stops ShareApi
				// as well.
				if(!ShareDialog.canShow(ShareLinkContent.class)) {
					new FacebookShareCallback(receiver).onError(new FacebookException("no permission for ShareLinkContent"));
					return;
				}
				Uri uri = Uri.parse(opts.url);
				content = new ShareLinkContent.Builder().setContentUrl(uri).build();
			} else {
				if(!ShareDialog.canShow(SharePhotoContent.class)) {
					new FacebookShareCallback(receiver).onError(new FacebookException("no permission for SharePhotoContent"));
					return;
				}
				// Same decoding rule as Twitter: dataSize must not exceed data.length.
				Bitmap image = BitmapFactory.decodeByteArray(opts.data, 0, (int)opts.dataSize);
				SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
				content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
			}

			// Implicit posts go through ShareApi with the current access token and show no UI; the
			// result comes back through FacebookShareCallback.
			if(opts.implicit) {
				final ShareApi api = new ShareApi(content);
				api.share(new FacebookShareCallback(receiver));
			} else {
				final Activity activity = UnityPlayer.currentActivity;
				// A new dialog is made for each post and its callback goes through fbCbManager, so
				// the result arrives only if onActivityResult is forwarded.
				shareDialog = new ShareDialog(activity);
				shareDialog.registerCallback(fbCbManager, new FacebookShareCallback(receiver));
				shareDialog.show(content);
			}
		}

		static void beginToGetUserProperties(final String receiver) {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if(accessToken == null) {
				notifyResult(receiver, OperationCallbackName.onAccountGetFinished, OperationStatus.FAILED, "AccessToken is not found.");
			}
			else {
				GraphRequest.GraphJSONObjectCallback cb = new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						handleUserPropertyGetResult(receiver, object);
					}
				};
				// An asynchronous /me request limited to id and name; the response is handled in
				// handleUserPropertyGetResult.
				GraphRequest request = GraphRequest.newMeRequest(accessToken, cb);
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name");
				request.setParameters(parameters);
				request.executeAsync();
			}
		}

		/**
		 * Builds the same content keys as the Twitter path so Unity can read either one. Facebook
		 * has no token secret, so that key stays empty.
		 */
		private static void handleUserPropertyGetResult(String receiver, JSONObject data) {
			Map<String, Object> content = new HashMap<String, Object>();
			try {
				content.put("platform", SupportedSNS.Facebook);
				content.put("id", data.getString("id"));
				content.put("name", data.getString("name"));
				// Placeholders keep both token keys present; the access token is filled below only
				// if a token still exists after the request.
				content.put("access_token", "");
				content.put("access_token_secret", "");
			} catch (JSONException e) {
				String message = String.format("Fetching JSON value was failed: %s", e.getMessage());
				notifyResult(receiver, OperationCallbackName.onAccountGetFinished, OperationStatus.FAILED, message);
				return;
			}

			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if(accessToken != null) {
				content.put("access_token", accessToken.getToken());
			}

			notifyResult(receiver, OperationCallbackName.onAccountGetFinished, OperationStatus.SUCCESS, "OK", content);
		}
	}

	static void notifyResult(String receiver, String message, int status, String content) {
		notifyResult(receiver, message, status, content, null);
	}
	/**
	 * Produces JSON such as {"status":0,"message":"OK","content":{...}}. The content key is left
	 * out when data is null.
	 */
	static void notifyResult(String receiver, String message, int status, String content, Map data) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		map.put("message", content);
		if(data != null) {
			map.put("content", data);
		}
		notify(receiver, message, map);
	}
	/**
	 * JSONObject converts nested maps, so account content arrives as a nested object. HashMap
	 * gives no fixed key order.
	 */
	static void notify(String receiver, String message, Map opts) {
		JSONObject json = new JSONObject(opts);
		UnityPlayer.UnitySendMessage(receiver, message, json.toString());
	}

	/**
	 * Used by every entry point except snsClearAuthSession when initialize has not finished.
	 */
	static void notifyNotInitialized(String receiver, String message) {
		notifyResult(receiver, message, OperationStatus.FAILED, "Not initialized");
	}
}
