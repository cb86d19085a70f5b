// Stand-in for Google Maps Android API v2 (Projection): Web Mercator, 256-px tiles, view centre = camera target.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final double world, cx, cy, cos, sin;
	private final int width, height;

	/**
	 * Tilt is ignored, so points are placed as if seen straight down, unlike GoogleMap with a
	 * tilted camera.
	 */
	Projection(CameraPosition camera, int width, int height) {
		this.width = width;
		this.height = height;
		world = 256 * Math.pow(2, camera.zoom);
		cx = x(camera.target.longitude);
		cy = y(camera.target.latitude);
		double b = Math.toRadians(camera.bearing);
		cos = Math.cos(b);
		sin = Math.sin(b);
	}

	private double x(double lng) { return (lng + 180) / 360 * world; }

	private double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
	}

	public LatLng fromScreenLocation(Point p) {
		double dx = p.x - width / 2.0, dy = p.y - height / 2.0;
		double wx = cx + dx * cos - dy * sin, wy = cy + dx * sin + dy * cos;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new LatLng(lat, wx / world * 360 - 180);
	}

	public Point toScreenLocation(LatLng pos) {
		double wx = x(pos.longitude) - cx, wy = y(pos.latitude) - cy;
		return new Point((int) Math.round(width / 2.0 + wx * cos + wy * sin), (int) Math.round(height / 2.0 - wx * sin + wy * cos));
	}
}
