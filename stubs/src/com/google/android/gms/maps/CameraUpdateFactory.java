// Stand-in for Google Maps Android API v2 (CameraUpdateFactory): only what this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {}

	public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position); }
}
