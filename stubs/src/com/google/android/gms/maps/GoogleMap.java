// Stand-in for Google Maps Android API v2 (GoogleMap): keeps what the app adds so a run can read it.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener { void onMapClick(LatLng point); }
	public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	OnMapClickListener clickListener;
	OnMapLongClickListener longClickListener;
	View view;

	GoogleMap() {}

	public Marker addMarker(MarkerOptions options) { Marker m = new Marker(markers, options); markers.add(m); return m; }
	public Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(polylines, options); polylines.add(p); return p; }
	public Circle addCircle(CircleOptions options) { Circle c = new Circle(options); circles.add(c); return c; }

	public void clear() {
		for (Marker m : new ArrayList<Marker>(markers)) m.remove();
		polylines.clear();
		circles.clear();
	}

	public void moveCamera(CameraUpdate update) { camera = update.position; }
	/**
	 * Jumps at once like moveCamera, so a run reads the new camera straight away; GoogleMap moves
	 * it over time.
	 */
	public void animateCamera(CameraUpdate update) { camera = update.position; }
	public CameraPosition getCameraPosition() { return camera; }

	public Projection getProjection() {
		return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
	}

	public UiSettings getUiSettings() { return uiSettings; }
	public void setMapType(int type) { mapType = type; }
	public int getMapType() { return mapType; }
	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

	/** The newest fix the location service holds, while the my-location layer is on; else null. */
	public Location getMyLocation() {
		// Returns null when the layer is off, where GoogleMap throws IllegalStateException; the
		// fix comes from the newest last-known location, not a drawn dot.
		if (!myLocationEnabled || view == null) return null;
		LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String p : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(p);
			if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
		}
		return best;
	}

	public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
	public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }

	/**
	 * GoogleMap has no such getters; a run reads the map's contents through these.
	 */
	public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }
	public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }
	public List<Circle> getCircles() { return Collections.unmodifiableList(circles); }
}
