// Stand-in for Google Maps Android API v2 (Polyline): a line on the map's list, readable by a run.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Polyline> map;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(List<Polyline> map, PolylineOptions o) {
		this.map = map;
		points = new ArrayList<LatLng>(o.points);
		width = o.width;
		color = o.color;
	}

	public void remove() { map.remove(this); }

	public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }
	public float getWidth() { return width; }
	public int getColor() { return color; }
}
