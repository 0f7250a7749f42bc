/*
 * Exercises Share for three SNS types, 1 for Twitter, 2 for Facebook and 3 for Line as its
 * messages name them, with other types rejected. Each call answers the Unity object S with a JSON
 * reply holding a status and a message; reply() takes exactly one such message since the previous
 * reply and clears the log, so every step must be answered before the next. Login and share
 * screens are simulated by reading the next started activity and feeding back a result. Most tests
 * call init() first, since calls before initialize answer Not initialized.
 */
package jp.co.zenledex.lib.Unagi;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.galnetra.layeredstorieszero.GameTestCase;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/** The game's SNS calls, answered from what the login and share screens return. */
public class ShareTest extends GameTestCase {
	/**
	 * Unity method names for each kind of reply; EMAIL asks only for the read permission email,
	 * BOTH also asks for the publish permission publish_actions.
	 */
	private static final String AUTH = "EmitOnAuthorizationFinished", CHECK = "EmitOnAuthorizationChecked",
			ACCOUNT = "EmitOnAccountGetFinished", POST = "EmitOnPostFinished", URL = "http://g.co/x",
			EMAIL = "{\"facebookReadPermissions\":[\"email\"]}",
			BOTH = "{\"facebookReadPermissions\":[\"email\"],\"facebookPublishPermissions\":[\"publish_actions\"]}";

	@Before
	public void start() {
		// Every test starts with the game running and its start-up work done, before any Share
		// call.
		startGame();
		idle();
	}

	@Test
	public void initializeSetsUpOnce() throws Exception {
		init();
		twitterLogin();
		// A second initialize still answers OK and keeps the Twitter session, as the check that
		// follows passes.
		Share.initialize("S");
		reply("EmitOnInitialized", 0, "OK");
		check(1, "", 0);
	}

	@Test
	public void callsBeforeInitializeAnswerNotInitialized() throws Exception {
		// Each call answers status 1 Not initialized without opening any screen.
		Share.snsAuthorize(1, "S", "");
		reply(AUTH, 1, "Not initialized");
		Share.snsIsAuthorized(3, "S", "");
		reply(CHECK, 1, "Not initialized");
		Share.snsGetAccount(3, "S");
		reply(ACCOUNT, 1, "Not initialized");
		Share.snsPost(3, "S", "hi", "");
		reply(POST, 1, "Not initialized");
	}

	@Test
	public void authorizeLogsInThroughTheLoginScreens() throws Exception {
		init();
		twitterLogin();
		Intent login = fbLogin(EMAIL, RESULT_OK);
		reply(AUTH, 0, "OK");
		assertEquals(List.of("email"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		// Read-only options ask for the listed read permissions, with EXTRA_PUBLISH false.
		assertFalse(login.getBooleanExtra(LoginManager.EXTRA_PUBLISH, true));
	}

	@Test
	public void authorizeCancelsPermissionsAndBadJson() throws Exception {
		init();
		Share.snsAuthorize(1, "S", "");
		idle();
		// Cancelling the Twitter login gives status 1, while a canceled Facebook login gives
		// status 2.
		shadowOf(activity).receiveResult(screen(TwitterAuthClient.ACTION_LOGIN), RESULT_CANCELED, null);
		reply(AUTH, 1, "Authorize failed.");
		Intent login = fbLogin(BOTH, RESULT_CANCELED);
		reply(AUTH, 2, "Canceled");
		// With both kinds given, the login asks only for the publish permission, with
		// EXTRA_PUBLISH true.
		assertEquals(List.of("publish_actions"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		assertTrue(login.getBooleanExtra(LoginManager.EXTRA_PUBLISH, false));
		login = fbLogin("", 5);
		reply(AUTH, 1, "Login failed with result code 5");
		// Empty options fall back to public_profile, and the unknown result code 5 is named in the
		// message.
		assertEquals(List.of("public_profile"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		// Malformed JSON is rejected before any login screen opens.
		Share.snsAuthorize(2, "S", "{");
		reply(AUTH, 1, "JSON Parse Error: optsJson is illegal.");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void isAuthorizedAnswersPerSns() throws Exception {
		init();
		twitterLogin();
		fbLoginOk(EMAIL);
		check(1, "", 0);
		check(2, EMAIL, 0);
		Share.snsIsAuthorized(3, "S", "");
		// Line needs no authorization and answers status 0; an unknown type answers status 1.
		reply(CHECK, 0, "No authorization required for Line");
		Share.snsIsAuthorized(9, "S", "");
		reply(CHECK, 1, "Unknown SNS type");
	}

	@Test
	public void isAuthorizedFailsWithoutLoginOrAPermission() throws Exception {
		init();
		check(1, "", 1);
		check(2, "", 1);
		fbLoginOk(EMAIL);
		// An email-only login lacks publish_actions, and it also fails the empty-options check,
		// which passes after a login made with empty options.
		check(2, BOTH, 1);
		check(2, "", 1);
		Share.snsIsAuthorized(2, "S", "{");
		reply(CHECK, 1, "JSON Parse Error: optsJson is illegal.");
	}

	@Test
	public void getAccountGivesTheSignedInUser() throws Exception {
		init();
		twitterLogin();
		Share.snsGetAccount(1, "S");
		// Twitter account fields come from the login result's extras: platform 1, id 42, name
		// neko, token tk, secret sc.
		assertEquals("1 42 neko tk sc", fields(reply(ACCOUNT, 0, "OK")));
		fbLoginOk("");
		Share.snsGetAccount(2, "S");
		// The Facebook account is answered from posted work, so idling is needed; it has no
		// secret, hence the trailing space.
		idle();
		assertEquals("2 fb7 Neko fbtk ", fields(reply(ACCOUNT, 0, "OK")));
	}

	@Test
	public void getAccountFailsWithoutLoginAndForLine() throws Exception {
		init();
		Share.snsGetAccount(1, "S");
		reply(ACCOUNT, 1, "TwitterSession is not found.");
		Share.snsGetAccount(2, "S");
		reply(ACCOUNT, 1, "AccessToken is not found.");
		Share.snsGetAccount(3, "S");
		// Without a session each SNS gives its own reason; Line never supports account lookup.
		reply(ACCOUNT, 1, "GetUserProperties is not supported.");
	}

	@Test
	public void clearAuthSessionSignsOutThatSnsOnly() throws Exception {
		init();
		twitterLogin();
		fbLoginOk("");
		// Clearing Twitter leaves Facebook signed in.
		Share.snsClearAuthSession(1);
		idle();
		check(1, "", 1);
		check(2, "", 0);
		Share.snsClearAuthSession(2);
		idle();
		check(2, "", 1);
	}

	@Test
	public void postOpensComposerShareDialogAndLine() throws Exception {
		init();
		Share.snsPost(1, "S", "hello", URL);
		idle();
		// Twitter without an image opens the share composer with text and URL joined by a space,
		// and sends Unity nothing.
		assertEquals("hello " + URL, screen(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(unityMessages().isEmpty());
		Share.snsPost(2, "S", "hello", URL);
		idle();
		Intent dialog = screen(ShareDialog.ACTION_SHARE);
		assertEquals(URL, dialog.getStringExtra(ShareDialog.EXTRA_LINK));
		// The dialog's result is what answers Unity.
		shadowOf(activity).receiveResult(dialog, RESULT_OK, null);
		reply(POST, 0, "OK");
		installLine();
		Share.snsPost(3, "S", "50% off? #event", URL);
		idle();
		// Line answers status 3 with an empty message once its app is opened; the view URI's path
		// holds the text and URL.
		reply(POST, 3, "");
		assertEquals("/text/50% off? #event " + URL, screen(Intent.ACTION_VIEW).getData().getPath());
	}

	@Test
	public void postTwitterImageAndImplicit() throws Exception {
		init();
		byte[] png = png();
		Share.snsPost(1, "S", "hello", "", png, png.length);
		idle();
		// Image bytes are written to share.png in external storage and attached as a file URI.
		File file = new File(Environment.getExternalStorageDirectory(), "share.png");
		assertTrue(file.length() > 0);
		Intent composer = screen(Intent.ACTION_SEND);
		assertEquals("hello", composer.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(file), composer.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(unityMessages().isEmpty());
		// The trailing boolean asks for implicit posting: with an image Twitter refuses it, and
		// without a session it asks for authorization first.
		Share.snsPost(1, "S", "hello", "", png, png.length, true);
		idle();
		reply(POST, 1, "twitter doesn't support implicit image sharing.");
		Share.snsPost(1, "S", "hello", URL, null, 0, true);
		idle();
		reply(POST, 1, "No active session: authorize first.");
		twitterLogin();
		Share.snsPost(1, "S", "hello", URL, null, 0, true);
		idle();
		reply(POST, 0, "OK");
	}

	@Test
	public void postFacebookPhotoImplicitAndLineBranches() throws Exception {
		init();
		Share.snsPost(2, "S", "hello", "");
		idle();
		// Facebook needs an image or URL; text alone fails with status 1.
		reply(POST, 1, "Facebook SDK requires image or URL or any sharing subject.");
		byte[] png = png();
		Share.snsPost(2, "S", "hello", URL, png, png.length);
		idle();
		Intent dialog = screen(ShareDialog.ACTION_SHARE);
		// Given an image, the dialog shares it as one photo and drops the link.
		assertNull(dialog.getStringExtra(ShareDialog.EXTRA_LINK));
		assertEquals(1, dialog.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS).size());
		shadowOf(activity).receiveResult(dialog, RESULT_CANCELED, null);
		reply(POST, 2, "Canceled");
		Share.snsPost(2, "S", "hello", URL, null, 0, true);
		idle();
		// Implicit sharing needs a Facebook login.
		reply(POST, 1, "Sharing without a dialog requires a logged-in user.");
		fbLoginOk("");
		Share.snsPost(2, "S", "hello", URL, null, 0, true);
		idle();
		reply(POST, 0, "OK");
		Share.snsPost(3, "S", "hello", "");
		idle();
		// Without Line installed, status 1 names its package and no screen opens.
		reply(POST, 1, "line app (jp.naver.line.android) is not installed");
		assertNull(shadowOf(activity).getNextStartedActivity());
		installLine();
		Share.snsPost(3, "S", "hello", "", png, png.length);
		idle();
		reply(POST, 3, "Posting image bytes is not supported for Line");
		assertEquals("line://msg/text/hello", screen(Intent.ACTION_VIEW).getDataString());
	}

	private void init() throws Exception {
		// Keys are configured before initialize, whose reply arrives after idling.
		Share.config("key", "secret");
		Share.initialize("S");
		idle();
		reply("EmitOnInitialized", 0, "OK");
	}

	private void twitterLogin() throws Exception {
		Share.snsAuthorize(1, "S", "");
		idle();
		// The login result's extras supply the session's user id, name, token and secret.
		shadowOf(activity).receiveResult(screen(TwitterAuthClient.ACTION_LOGIN), RESULT_OK, new Intent()
				.putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L).putExtra(TwitterAuthClient.EXTRA_USER_NAME, "neko")
				.putExtra(TwitterAuthClient.EXTRA_TOKEN, "tk").putExtra(TwitterAuthClient.EXTRA_SECRET, "sc"));
		reply(AUTH, 0, "OK");
	}

	private Intent fbLogin(String json, int result) {
		Share.snsAuthorize(2, "S", json);
		idle();
		Intent login = screen(LoginManager.ACTION_LOGIN);
		// The same extras are returned whatever the result code, so only the code decides success.
		shadowOf(activity).receiveResult(login, result, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb7")
				.putExtra(LoginManager.EXTRA_USER_NAME, "Neko").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtk"));
		return login;
	}

	private void fbLoginOk(String json) throws Exception {
		fbLogin(json, RESULT_OK);
		reply(AUTH, 0, "OK");
	}

	private void check(int sns, String json, int status) throws Exception {
		Share.snsIsAuthorized(sns, "S", json);
		idle();
		// Status 0 carries OK; every failing check is expected to say Failed.
		reply(CHECK, status, status == 0 ? "OK" : "Failed");
	}

	private Intent screen(String action) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Fails when the next started activity has another action, so screens must open in the
		// order the test expects.
		assertEquals(action, started.getAction());
		return started;
	}

	/** Line as a device has it installed: a launcher activity in its package. */
	private void installLine() throws Exception {
		ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Main");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// Registers Line's activity with a MAIN/LAUNCHER filter so the plug-in finds the app
		// installed.
		pm.addActivityIfNotPresent(line);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(line, launcher);
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String fields(JSONObject reply) throws Exception {
		JSONObject c = reply.getJSONObject("content");
		// Five content fields joined by spaces, so an empty last field leaves a trailing space.
		return c.get("platform") + " " + c.get("id") + " " + c.get("name") + " " + c.get("access_token") + " "
				+ c.get("access_token_secret");
	}

	/** Unity's one message since the last reply: S's method, with this status and message. */
	private static JSONObject reply(String method, int status, String message) throws Exception {
		List<String> got = unityMessages();
		// Cleared before asserting, so the next reply sees only messages sent after this one.
		ShadowLog.clear();
		assertEquals(got.toString(), 1, got.size());
		String m = got.get(0);
		assertTrue(m, m.startsWith("S." + method + "("));
		// The JSON is everything between the first ( and the final ).
		JSONObject json = new JSONObject(m.substring(m.indexOf('(') + 1, m.length() - 1));
		assertEquals(m, status, json.getInt("status"));
		assertEquals(message, json.getString("message"));
		return json;
	}
}
