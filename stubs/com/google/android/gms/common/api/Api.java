// Stand-in for Google Play services' Api (sign-in service): names an API a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String mName;

	public Api(String name) {
		mName = name;
	}
}
