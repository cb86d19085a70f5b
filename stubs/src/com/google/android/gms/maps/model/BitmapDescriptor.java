// Stand-in for Google Maps Android API v2 (BitmapDescriptor): the drawable id or the default marker's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	/** Drawable resource id, or 0 for a default marker. */
	public final int resourceId;
	/** Hue of a default marker, or NaN for a resource. */
	public final float hue;

	BitmapDescriptor(int resourceId, float hue) { this.resourceId = resourceId; this.hue = hue; }
}
