// Stand-in for the Google Maps add-on v1 (com.google.android.maps): only what this app calls.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Moves the centre to the point (at once, without animation). */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Returns the zoom level set, kept within the map's range. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}
}
