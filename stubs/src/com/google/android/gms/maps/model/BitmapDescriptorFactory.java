// Stand-in for Google Maps Android API v2 (BitmapDescriptorFactory): only what this app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;

	private BitmapDescriptorFactory() {}

	public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId, Float.NaN); }
	public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(0, hue); }
}
