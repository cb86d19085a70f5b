// Stand-in for Google Maps Android API v2 (Marker): a marker on the map's list, readable by a run.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private final LatLng position;
	private final String title, snippet;
	private final BitmapDescriptor icon;
	private boolean visible = true, removed, infoWindowShown;

	public Marker(List<Marker> map, MarkerOptions o) {
		this.map = map;
		position = o.position;
		title = o.title;
		snippet = o.snippet;
		icon = o.icon;
	}

	public void remove() { map.remove(this); removed = true; infoWindowShown = false; }
	public void setVisible(boolean v) { visible = v; }

	/** Only one info window is open at a time. */
	public void showInfoWindow() {
		for (Marker m : map) m.infoWindowShown = false;
		infoWindowShown = !removed;
	}

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
	public BitmapDescriptor getIcon() { return icon; }
	public boolean isVisible() { return visible; }
	public boolean isInfoWindowShown() { return infoWindowShown; }
}
