/*
 * Exposes one custom permission name, prefixed with this package, as a compile-time string
 * constant.
 */
package com.galnetra.layeredstorieszero;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.galnetra.layeredstorieszero.permission.C2D_MESSAGE";
	}
}
