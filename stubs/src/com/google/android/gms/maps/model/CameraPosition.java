// Stand-in for Google Maps Android API v2 (CameraPosition): target, zoom, tilt and bearing of the camera.
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom, tilt, bearing;

	/**
	 * No checks here: CameraPosition throws for a null target or a tilt outside 0 to 90.
	 */
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static Builder builder(CameraPosition camera) { return new Builder(camera); }

	@Override public String toString() { return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}"; }

	public static final class Builder {
		private LatLng target;
		private float zoom, tilt, bearing;

		public Builder() {}

		public Builder(CameraPosition c) { target = c.target; zoom = c.zoom; tilt = c.tilt; bearing = c.bearing; }

		public Builder target(LatLng t) { target = t; return this; }
		public Builder zoom(float z) { zoom = z; return this; }
		public Builder tilt(float t) { tilt = t; return this; }
		public Builder bearing(float b) { bearing = b; return this; }
		public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
	}
}
