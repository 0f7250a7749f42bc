package jp.co.zenledex.lib.GPGS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

public class UNGameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	private static UNGameHelper mInstance = null;
	private static final int REQUEST_ACHIEVEMENTS = 1001;

	// Request codes we use when invoking an external activity.
	private static final int RC_RESOLVE = 5001;
	private static final int RC_UNUSED = 5002;
	private static final int RC_SIGN_IN = 9001;

	// constants of activity result error
	private static final String CANCELED = "CANCELED";
	private static final String SIGN_IN_FAILED = "SIGN_IN_FAILED";
	private static final String LICENSE_FAILED = "LICENSE_FAILED";
	private static final String APP_MISCONFIGURED = "APP_MISCONFIGURED";
	private static final String SIGNIN_FAILURE = "SIGNIN_FAILURE";

	// variables
	private Activity mActivity = null;
	private Context mAppContext = null;
	private Games.GamesOptions mGamesApiOptions = Games.GamesOptions.builder().build(); //default options
	private GoogleApiClient mGoogleApiClient = null;
	private String mCallbackClass = null;
	private String mConnected = null;
	private String mConnectionFailed = null;
	private String mActivityResultError = null;
	private Handler mHandler;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;
    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;
    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInFlow = true;
	// When true, onStart does not connect automatically.
	private boolean mExplicitSignOut = false;
	// Set to true to be sure that entering login progress.
	private boolean mInSignInFlow = false;

	/**
	 * Instances come only from getInstance(); setup must be called before any connect, sign-in or
	 * achievement call.
	 */
	private UNGameHelper() {}

	/**
	 * This lazy singleton has no synchronization, so it should be called from one thread only.
	 */
	public static UNGameHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UNGameHelper();
		}
		return mInstance;
	}

	/**
	 * A later call replaces the client and activity, and any existing connection on the old client
	 * is not closed here.
	 */
	public void setup(Activity activity) {
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
		mHandler = new Handler();

		// 接続するモジュールを構成し、このインスタンスを作成します。各コールバックの指定もここで行います。
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		builder.addApi(Games.API, mGamesApiOptions);
        builder.addScope(Games.SCOPE_GAMES);
        mGoogleApiClient = builder.build();
    }

	public static void setupCallback(String callbacktarget, String functionOnConnected,
									 String functionOnConnectFailed, String functionOnActivityResultError) {
		getInstance().mCallbackClass = callbacktarget;
		getInstance().mConnected = functionOnConnected;
		getInstance().mConnectionFailed = functionOnConnectFailed;
		getInstance().mActivityResultError = functionOnActivityResultError;
	}

	private void connect() {
		if (mGoogleApiClient != null && !_isSignedIn()) {
			mGoogleApiClient.connect();
		}
	}

	private void disconnect() {
		if (_isSignedIn()) {
			mGoogleApiClient.disconnect();
		}
	}

	// ライフサイクルイベント
	// アクティビティ起動時、停止時にそれぞれコールされるイベントです。
	//	  必要に応じてこちらから呼んで下さい。
	public void onStart() {
		// Auto-connect is skipped while a sign-in is already under way, after an explicit sign-in
		// or sign-out request has set mExplicitSignOut, or when a connection already exists.
		if (!mInSignInFlow && !mExplicitSignOut && !_isSignedIn()) {
			// アクティビティ起動時、ゲームサービスへの接続が無い場合は自動接続します。
			// (システムがサインアウト要求していなければ)

			// auth process is recognized as progress
			mInSignInFlow = true;

			connect();
		}
	}

	/**
	 * Clearing the flag lets the next onStart start a fresh auto-connect.
	 */
	public void onStop() {
		// auth process is recognized as not progress
		mInSignInFlow = false;

		// アクティビティ終了時はゲームサービスの接続を維持できません
		disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		switch (requestCode) {
			case RC_SIGN_IN:
				mSignInClicked = false;
				mResolvingConnectionFailure = false;
				// Result codes 10001 to 10004 are handled here as raw numbers; 10001 retries the
				// connection instead of reporting an error.
				if (responseCode == Activity.RESULT_OK) {
					connect();
				} else if (responseCode == 10001){
					// reconnect required
					connect();
				} else {
					String responseString;
					switch (responseCode){
						case Activity.RESULT_CANCELED:
							responseString = CANCELED;
							// A cancelled sign-in drops any partial connection; the other failure
							// codes leave the client as it is.
							disconnect();
							break;
						case 10002:
							responseString = SIGN_IN_FAILED;
							break;
						case 10003:
							responseString = LICENSE_FAILED;
							break;
						case 10004:
							responseString = APP_MISCONFIGURED;
							break;
						default:
							responseString = SIGNIN_FAILURE;
							break;
					}
					// Unity callbacks are sent only after setupCallback has supplied both a target
					// and a method name.
					if (mCallbackClass != null && mActivityResultError != null) {
						UnityPlayer.UnitySendMessage(mCallbackClass, mActivityResultError, responseString);
					}
				}
				break;
		}
	}

	// インタフェイス呼び出しに対応したコールバックの実装
	//	  GoogleAPIClient生成時にインタフェイスの指定を行っているので、
	//   対応したメソッドで直接処理の実装を行います。
	@Override
	public void onConnected(Bundle bundle) {
		// ゲームサービスとの接続完了時、受信したBundleデータは通常使用しません。
		// connection process is recognized as end
		mInSignInFlow = false;

		// The empty string is sent because UnitySendMessage always needs a message argument.
		if (mCallbackClass != null && mConnected != null) {
			UnityPlayer.UnitySendMessage(mCallbackClass, mConnected, "");
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		String errorMessage = "";
		// auth process is recognized as not progress
		mInSignInFlow = false;

		if (!mResolvingConnectionFailure) {
			// Only the first failure of the auto-start flow, or a failure after an explicit
			// sign-in, opens the resolution screen; both flags are cleared so the user is not
			// prompted again in a loop.
			if (mSignInClicked || mAutoStartSignInFlow) {
				mAutoStartSignInFlow = false;
				mSignInClicked = false;
				mResolvingConnectionFailure = true;

				if (connectionResult.hasResolution()){
					try{
						// The resolution result comes back through onActivityResult with
						// RC_SIGN_IN, which clears mResolvingConnectionFailure.
						connectionResult.startResolutionForResult(mActivity, RC_SIGN_IN);
					} catch (IntentSender.SendIntentException e) {
						// Try connecting again
						connect();
						// The flag is cleared after connect() so that the failure message below is
						// still sent for this attempt.
						mResolvingConnectionFailure = false;
					}
				} else {
					// get message of error from Google Play Services
					GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
					int playServiceState = googleAPI.isGooglePlayServicesAvailable(mAppContext);
					// An error string is looked up only when Play Services itself is unavailable;
					// otherwise Unity receives an empty message.
					if (playServiceState != ConnectionResult.SUCCESS){
						// get error message according to the error code
						int error = connectionResult.getErrorCode();
						errorMessage = googleAPI.getErrorString(error);
						if (errorMessage == null) {
							errorMessage = "";
						}
					}
					mResolvingConnectionFailure = false;
				}
			}
		}

		// While a resolution screen is open, no failure is reported; the outcome arrives later
		// through onActivityResult.
		if ((!mResolvingConnectionFailure)
				&& (mCallbackClass != null)
				&& (mConnectionFailed != null)){
			// send the message of error to Unity
			UnityPlayer.UnitySendMessage(mCallbackClass, mConnectionFailed, errorMessage);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// connection process is recognized as progress
		mInSignInFlow = true;

		// When the connection process of Google Play Services has been suspended, get log in again.
		connect();
	}

	// サインイン
	private void _signIn() {
		// User performs explicit sign in.
		mSignInClicked = true;

		// disable automatic connection on start
		mExplicitSignOut = true;

		// Sign in to the Google Play services services.
		if (mGoogleApiClient != null) {
			// connect() repeats the connected check; this outer check keeps mInSignInFlow from
			// being set when no connection will start.
			if (!mGoogleApiClient.isConnected()) {
				// auth process is recognized as progress
				mInSignInFlow = true;

				connect();
			}
		}
	}

	// サインアウト
	private void _signOut() {
		if (_isSignedIn() == true){

			mSignInClicked = false;
			mExplicitSignOut = true;
			// Games sign-out needs a live client, so it has to run before disconnect().
			Games.signOut(mGoogleApiClient);
			disconnect();
		}
	}

	public static void signIn() {
		getInstance()._signIn();
	}

	public static void signOut(){
		getInstance()._signOut();
	}

	private boolean _isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public static boolean isSignedIn(){
		return getInstance()._isSignedIn();
	}

	public static boolean isInProgress(){
		return getInstance().mInSignInFlow;
	}

	// 実績解除要求
	private void _unlockAchievement(String achievementId) {
		// Unlock requests made while signed out are dropped and not queued.
		if (_isSignedIn() == true) {
			// ゲームサービスへ接続中の場合にだけリクエストを送ります。
			Games.Achievements.unlock(mGoogleApiClient, achievementId);
		}
	}

	public static void unlockAchievement(String achievementId) {
		getInstance()._unlockAchievement(achievementId);
	}

	//	 実績画面の表示
	//	 処理はすべてSDKが行います。
	//	 実績画面終了時にはゲームのアクティビティに戻ります。
	private void _showAchievement() {
		if (_isSignedIn() == true) {
			// ゲームサービスへ接続中の場合にだけリクエストを送ります。
			mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),REQUEST_ACHIEVEMENTS);
		}
	}

	public static void showAchievement() {
		getInstance()._showAchievement();
	}

}
