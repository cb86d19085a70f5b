/*
 * A map overlay that draws a blue arrow in place of the default my-location marker. The arrow is
 * rotated by the orientation angle that the base overlay reports and is centred on the location's
 * screen point. A fresh rotated bitmap is decoded and built on every draw.
 */
package com.GarbeTra.AndLocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class MyCustomLocationOverlay extends MyLocationOverlay {
	private Context mContext; // gain access to resources
	private Location mLocation = null;
	private float mOrientation;
	private GeoPoint mygeoPoint;
	private String mCurrentProvider;

	boolean mLocationEnabled = false;

	public MyCustomLocationOverlay(Context context, MapView mapView,
			Location loc) {
		super(context, mapView);

		// Kept so drawMyLocation can load the arrow drawable from resources.
		mContext = context;

		// Work out our current location.
		mygeoPoint = new GeoPoint((int) (loc.getLatitude() * 1E6),
				(int) (loc.getLongitude() * 1E6));

	}

	@Override
	public synchronized boolean enableMyLocation() {

		return super.enableMyLocation();
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when) {
		// translate the GeoPoint to screen pixels
		Point screenPts = mapView.getProjection().toPixels(myLocation, null);

		// create a rotated copy of the marker
		Bitmap arrowBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.blue_arrow);

		Matrix matrix = new Matrix();
		// The angle is in degrees. createBitmap with this matrix returns a new bitmap sized to
		// hold the rotated arrow.
		matrix.postRotate(getOrientation());

		// Asks the map to redraw, from any thread, after this pass.
		mapView.postInvalidate();

		Bitmap rotatedBmp = Bitmap.createBitmap(arrowBitmap, 0, 0,
				arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);

		// add the marker
		canvas.drawBitmap(rotatedBmp,
				screenPts.x - rotatedBmp.getWidth() / 2, screenPts.y
						- rotatedBmp.getHeight() / 2, null);
	}

	public void setOrientation(float newOrientation) {

		mOrientation = newOrientation;
	}

}
