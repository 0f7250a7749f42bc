// Stand-in for Unity's player (the host engine): the game's activity and the message bridge to C#.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/** What the game receives: one log line, tag "Unity", naming object, method and message. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
