// Stand-in for Google Maps Android API v2 (SupportMapFragment): a plain map area that turns taps into LatLng.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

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
		};
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(0xFFE5E3DF);
		map.view = view;
		return view;
	}

	private LatLng at(MotionEvent e) {
		return map.getProjection().fromScreenLocation(new Point(Math.round(e.getX()), Math.round(e.getY())));
	}
}
