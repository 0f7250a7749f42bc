/*
 * Forwards the Unity player activity's lifecycle to the plug-in. onCreate sets up the
 * game-services helper with this activity and hands the saved state to Share; start and stop go to
 * that helper; activity results go to both it and Share; and a new intent goes to the notification
 * data, which is how a notification tap reaching a running game gets reported.
 */
package com.galnetra.layeredstorieszero;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import jp.co.zenledex.lib.GPGS.UNGameHelper;
import jp.co.zenledex.lib.Notification.UNNotificationData;
import jp.co.zenledex.lib.Unagi.Share;

/**
 * The game's activity: Unity's player activity that hands its lifecycle on to the plug-in.
 */
public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UNGameHelper.getInstance().setup(this);
		Share.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UNGameHelper.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UNGameHelper.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both receivers get every result, so each also sees request codes that belong to the
		// other.
		UNGameHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		Share.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UNNotificationData.onNewIntent(intent);
	}
}
