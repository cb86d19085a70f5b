// Stand-in for Google Maps Android API v2 (GoogleMapOptions): only what this app calls.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
	private boolean zOrderOnTop;

	public GoogleMapOptions zOrderOnTop(boolean onTop) { zOrderOnTop = onTop; return this; }
}
