// Stand-in for Google Maps Android API v2 (Circle): a circle on the map's list, readable by a run.
package com.google.android.gms.maps.model;

public final class Circle {
	private final LatLng center;
	private final double radius;
	private final float strokeWidth;
	private final int strokeColor, fillColor;

	public Circle(CircleOptions o) {
		center = o.center;
		radius = o.radius;
		strokeWidth = o.strokeWidth;
		strokeColor = o.strokeColor;
		fillColor = o.fillColor;
	}

	public LatLng getCenter() { return center; }
	public double getRadius() { return radius; }
	public float getStrokeWidth() { return strokeWidth; }
	public int getStrokeColor() { return strokeColor; }
	public int getFillColor() { return fillColor; }
}
