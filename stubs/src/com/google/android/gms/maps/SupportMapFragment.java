// Stand-in for Google Maps Android API v2 (SupportMapFragment): a plain map area that draws the map's
// lines, circles and markers and turns taps into LatLng.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * Returns the map even before onCreateView, where SupportMapFragment returns null until its
	 * view is ready; until then projection and getMyLocation see no view.
	 */
	public GoogleMap getMap() { return map; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final GestureDetector gestures = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override public boolean onDown(MotionEvent e) { return true; }

			@Override public boolean onSingleTapUp(MotionEvent e) {
				if (map.clickListener != null) map.clickListener.onMapClick(at(e));
				return true;
			}

			@Override public void onLongPress(MotionEvent e) {
				if (map.longClickListener != null) map.longClickListener.onMapLongClick(at(e));
			}
		});
		View view = new View(inflater.getContext()) {
			@Override public boolean onTouchEvent(MotionEvent e) { gestures.onTouchEvent(e); return true; }

			@Override protected void onDraw(Canvas canvas) {
				Projection p = map.getProjection();
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.STROKE);
				for (Polyline line : map.getPolylines()) {
					paint.setColor(line.getColor());
					paint.setStrokeWidth(line.getWidth());
					Point a = null;
					for (LatLng pos : line.getPoints()) {
						Point b = p.toScreenLocation(pos);
						if (a != null) canvas.drawLine(a.x, a.y, b.x, b.y, paint);
						a = b;
					}
				}
				for (Circle c : map.getCircles()) {
					Point o = p.toScreenLocation(c.getCenter());
					double metresPerPixel = 156543.034 * Math.cos(Math.toRadians(c.getCenter().latitude)) / Math.pow(2, map.getCameraPosition().zoom);
					float radius = (float) (c.getRadius() / metresPerPixel);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(c.getFillColor());
					canvas.drawCircle(o.x, o.y, radius, paint);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(c.getStrokeColor());
					paint.setStrokeWidth(c.getStrokeWidth());
					canvas.drawCircle(o.x, o.y, radius, paint);
				}
				paint.setStyle(Paint.Style.FILL);
				// No info window is drawn, though the real map shows the open one above its
				// marker.
				for (Marker m : map.getMarkers()) {
					Point o = p.toScreenLocation(m.getPosition());
					if (!m.isVisible()) continue;
					if (m.getIcon().resourceId != 0) {
						Drawable pin = getResources().getDrawable(m.getIcon().resourceId);
						pin.setBounds(o.x - pin.getIntrinsicWidth() / 2, o.y - pin.getIntrinsicHeight(), o.x + pin.getIntrinsicWidth() / 2, o.y);
						pin.draw(canvas);
					} else {
						paint.setColor(Color.HSVToColor(new float[] { m.getIcon().hue, 1, 1 }));
						canvas.drawCircle(o.x, o.y - 12, 12, paint);
					}
				}
			}
		};
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A flat colour stands for the map: no tiles are loaded, whatever the map type.
		view.setBackgroundColor(0xFFE5E3DF);
		map.view = view;
		return view;
	}

	private LatLng at(MotionEvent e) {
		return map.getProjection().fromScreenLocation(new Point(Math.round(e.getX()), Math.round(e.getY())));
	}
}
