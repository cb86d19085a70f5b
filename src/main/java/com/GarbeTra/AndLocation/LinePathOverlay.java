/*
 * Draws one straight segment between two fixed points on a Maps v1 MapView, projecting both to
 * pixels on every draw so the segment follows panning and zooming.
 */
package com.GarbeTra.AndLocation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Maps v1 overlay drawing the straight line between two points in the given colour, given as hex
 * without "#" (e.g. "2EFE2E").
 */
public class LinePathOverlay extends Overlay {
	private GeoPoint gp1;
	private GeoPoint gp2;
	private int color;

	public LinePathOverlay(GeoPoint gp1, GeoPoint gp2, String color) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		// Color.parseColor throws IllegalArgumentException for text that is not a valid colour, so
		// a bad string fails here rather than while drawing.
		this.color = Color.parseColor("#" + color);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Drawing happens only in the non-shadow pass.
		if (!shadow) {
			Projection projection = mapView.getProjection();
			Point p1 = projection.toPixels(gp1, null);
			Point p2 = projection.toPixels(gp2, null);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(color);
			paint.setStrokeWidth(5);
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		}
	}
}
