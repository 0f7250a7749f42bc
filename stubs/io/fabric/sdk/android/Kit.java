// Stand-in for Fabric's Kit (Twitter's kit host): a kit that Fabric.with sets up.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
	protected abstract void onSetUp(Context applicationContext);
}
