// Stand-in for the Google Maps add-on v1 (com.google.android.maps): only what this app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the fixes of the gps and network providers while enabled and draws the last one through
 * drawMyLocation; with the compass enabled, keeps the azimuth of the orientation sensor.
 */
public class MyLocationOverlay extends Overlay implements LocationListener, SensorEventListener {
	private final MapView mapView;
	private final LocationManager locationManager;
	private final SensorManager sensorManager;
	private Location lastFix;
	private float orientation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Registers for gps and network fixes; true if one of them is enabled. */
	public synchronized boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				enabled |= locationManager.isProviderEnabled(provider);
			}
		}
		return enabled;
	}

	public synchronized boolean enableCompass() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		return sensor != null
				&& sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	/** Azimuth in degrees from the orientation sensor. */
	public float getOrientation() {
		return orientation;
	}

	public synchronized void onLocationChanged(Location location) {
		lastFix = location;
		mapView.postInvalidate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onSensorChanged(SensorEvent event) {
		orientation = event.values[0];
		mapView.postInvalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public synchronized boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (!shadow && lastFix != null) {
			drawMyLocation(canvas, mapView, lastFix, new GeoPoint((int) (lastFix.getLatitude() * 1E6),
					(int) (lastFix.getLongitude() * 1E6)), when);
		}
		return false;
	}

	/** Draws a blue dot at the fix. */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
			GeoPoint myLocation, long when) {
		Point pt = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFF2060E0);
		canvas.drawCircle(pt.x, pt.y, 8, paint);
	}
}
