// Stand-in for Fabric (Twitter's kit host): sets up each kit it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static void with(Context context, Kit... kits) {
		// Each call sets the kits up again; Fabric acts only on its first call.
		for (Kit kit : kits) {
			kit.onSetUp(context.getApplicationContext());
		}
	}
}
