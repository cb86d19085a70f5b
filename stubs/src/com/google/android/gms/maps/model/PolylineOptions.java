// Stand-in for Google Maps Android API v2 (PolylineOptions): only what this app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10;
	int color = 0xFF000000;

	public PolylineOptions add(LatLng... p) { points.addAll(Arrays.asList(p)); return this; }
	public PolylineOptions width(float w) { width = w; return this; }
	public PolylineOptions color(int c) { color = c; return this; }
}
