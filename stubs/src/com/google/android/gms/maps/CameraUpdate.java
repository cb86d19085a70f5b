// Stand-in for Google Maps Android API v2 (CameraUpdate): the camera position a move applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) { this.position = position; }
}
