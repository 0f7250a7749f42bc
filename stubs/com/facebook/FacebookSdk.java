// Stand-in for the Facebook SDK's FacebookSdk (sign-in and share service): keeps the application
// context the SDK was initialized with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context sApplicationContext = null;

	/**
	 * Only stores the context; the SDK also loads its settings, such as the app id.
	 */
	public static void sdkInitialize(Context applicationContext) {
		sApplicationContext = applicationContext;
	}
}
