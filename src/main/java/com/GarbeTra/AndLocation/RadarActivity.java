/*
 * Shows a radar view that points at one saved coordinate. onCreate reads the unit and degree
 * settings and the metric flag, then looks up the row whose id is stored under id in the valores
 * preferences. It passes that row's latitude and longitude, as microdegrees, to RadarView.
 * onResume registers the radar view for orientation and for GPS and network location updates and
 * starts the sweep, and onPause undoes all of this. The remaining public methods format
 * coordinates and distances.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.sql.SQLException;

public class RadarActivity extends Activity implements SensorEventListener {
	private SensorManager mSensorManager;
	private LocationManager mLocationManager;
	private RadarView mRadar;
	private SharedPreferences mPrefs;
	private LocationManager locManager;

	private static final String RADAR = "radar";
	private static final String PREF_METRIC = "metric";

	/**
	 * The target latitude and longitude in microdegrees, taken from the last row read.
	 */
	private int buffer21;
	private int buffer22;

	private String name;

	private coordenadasbd db_load;
	private String unitsSetting = ""; // global
	private String degreesSetting = ""; // global
	private int default_mode_units; // metricos/imperial
	private int default_mode_degrees; // sexagesimal/decimal
	private int start = 0;

	private TextView mi_dist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // es necesario para ocultar la barra
		setContentView(R.layout.radar);
		mRadar = (RadarView) findViewById(R.id.radar);
		mi_dist = (TextView) findViewById(R.id.txtdist);
		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		
		// obtenemos valores si existen o de dejamos los valores predefinidos
		unitsSetting = settings.getString("sh_set_unit_val", "1");
		String data_unit_vals = settings.getString("sh_set_unit_val_n", "1");
		// If the key is missing, the default "1" is used. parseInt throws NumberFormatException if
		// the stored text is not an integer.
		default_mode_units = Integer.parseInt(data_unit_vals);

		SharedPreferences settings3 = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		degreesSetting = settings3.getString("sh_degrees_val", "1");
		String data_degrees_val = settings3.getString("sh_degrees_val_n", "1");
		default_mode_degrees = Integer.parseInt(data_degrees_val);
		
		

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mPrefs = getSharedPreferences(RADAR, MODE_PRIVATE);
		boolean useMetric = mPrefs.getBoolean(PREF_METRIC, false);
		mRadar.setUseMetric(useMetric);

		getIntent();

		/* obtengo el valor del id */
		SharedPreferences vals = getSharedPreferences("valores",
				Context.MODE_PRIVATE);
		// Defaults to 0 when no id was stored. AUTOINCREMENT ids start at 1, so 0 matches no row
		// and setTarget is never called.
		int id = vals.getInt("id", 0);

		/* recupero los datos de esa coordenada */
		db_load = new coordenadasbd(this);

		try {
			db_load.abrir();
			Cursor c = db_load.ObtenerCoordenada(id);
			startManagingCursor(c);
			// Columns follow ObtenerCoordenada's projection: 1 is the name, 2 the latitude and 3
			// the longitude. The lookup filters on the primary key, so the loop runs at most once.
			if (c.moveToFirst()) {
				do {
					float buffer2 = c.getFloat(2);
					float buffer3 = c.getFloat(3);
					name = c.getString(1);
					buffer21 = (int) (buffer2 * 1E6);
					buffer22 = (int) (buffer3 * 1E6);
					mRadar.setTarget(buffer21, buffer22);
				} while (c.moveToNext());
			}
			// The cursor is released from activity management before it is closed, so the activity
			// does not touch an already closed cursor later.
			stopManagingCursor(c);
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		db_load.cerrar();

		mRadar.setDistanceView((TextView) findViewById(R.id.txtdist));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orientation readings go straight to the radar view. SENSOR_DELAY_GAME gives a fast rate
		// so the display rotates smoothly.
		mSensorManager.registerListener(mRadar,
				SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
		mRadar.startSweep();

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		   // Both providers feed the same radar view, so fixes from GPS and network arrive
		   // interleaved. Each is throttled to at most one update per 1000 ms, and only after a
		   // move of at least 1 metre.
		   mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
		       LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);
		   mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
		       LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);

	}

	/**
	 * The minimum time between location updates, in milliseconds, used for both providers.
	 */
	private static final int LOCATION_UPDATE_INTERVAL_MILLIS = 1000;

	@Override
	protected void onPause() {
		// Listeners are removed before super.onPause so the sensor and GPS are not held while the
		// activity is paused.
		mSensorManager.unregisterListener(mRadar);
		mLocationManager.removeUpdates(mRadar);
		start = 2;
		mRadar.stopSweep();
		super.onPause();

	}

	private void setUseMetric(boolean useMetric) {
		// Stores the flag so onCreate restores it next time, then applies it to the view straight
		// away.
		SharedPreferences.Editor e = mPrefs.edit();
		e.putBoolean(PREF_METRIC, useMetric);
		e.commit();

		mRadar.setUseMetric(useMetric);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart and activityStop are paired with onStart and onStop, so the analytics
		// session follows the activity's visible lifetime.
		EasyTracker.getInstance(null).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(null).activityStop(this);

	}

	/**
	 * Sensor events are delivered to mRadar, the registered listener, so these callbacks do
	 * nothing.
	 */
	public void onSensorChanged(SensorEvent event) {

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Truncates each part toward zero and does not round, e.g. 12.75 gives 12, 45 and 0. The
	 * sign is left to the hemisphere letter that callers add.
	 */
	public String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;

		// gets the modulus the coordinate divided by one (MOD1).
		// in other words gets all the digits after the decimal point.
		coord = Math.abs(coord);
		double mod = coord % 1;

		// gets the degrees (up to 3 digits but could be less)
		int intPart = (int) coord;
		degrees = String.valueOf(intPart);

		// multiplies MOD1 by 60 to put it back to a standard coordinate value.
		coord = mod * 60;
		mod = coord % 1;

		intPart = (int) coord;
		minutes = String.valueOf(intPart);

		// multiplies MOD1 by 60 again to get seconds
		coord = mod * 60;
		// For example, 12.5125 gives 12 degrees, then 0.5125 × 60 = 30.75 gives 30 minutes, then
		// 0.75 × 60 = 45 gives 45 seconds: 12º30'45".
		intPart = (int) coord;
		seconds = String.valueOf(intPart);

		output = degrees + "º" + minutes + "'" + seconds + '"';

		return output;
	}

	public double Redondear(double nD, int nDec) {

		// Scales by 10^nDec, rounds half up, then scales back. For example, (3.14159, 2) becomes
		// 314.159, then 314, then 3.14.
		return Math.round(nD * Math.pow(10, nDec)) / Math.pow(10, nDec);

	}

	/**
	 * The haversine formula on a sphere of radius 6371000 m. Inputs are microdegrees and the
	 * result is metres truncated to an int. For example, (0,0) to (0,1000000), one degree of
	 * longitude, gives 111194.
	 */
	public int getDistance(int lat_a, int lng_a, int lat_b, int lon_b) {
		int Radius = 6371000;// radio terrestre en metros
		double lat1 = lat_a / 1E6;
		double lat2 = lat_b / 1E6;
		double lon1 = lng_a / 1E6;
		double lon2 = lon_b / 1E6;

		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// 2·asin(√a) gives the central angle in radians, because a lies between 0 and 1.
		double c = 2 * Math.asin(Math.sqrt(a));
		return (int) (Radius * c);

	}

	public String Distance(int distance) {

		String salida;
		// Tenths are truncated, not rounded. For example, 2350 gives k=2 and m=3, so "2.3 Kms".
		// 1050 gives "1 Km", and 999 gives "999 meters".
		if (distance >= 1000) {
			int k = distance / 1000;
			distance = distance - (k * 1000);
			int m = distance / 100;
			salida = String.valueOf(k) + ((m > 0) ? "." + String.valueOf(m) : "") + " Km" + ((k > 1) ? "s" : "");
		} else {
			salida = String.valueOf(distance) + " meters";
		}
		return salida;
	}

	public String Distance_i(int distance) {

		String salida;
		// Converts metres to miles. Under one mile the value is shown in yards: 1000 m is 0.621
		// mi, which becomes 1093.6 yds. String.format uses the default locale, so the decimal
		// separator can be a comma.
		float ml = (float) (distance * 0.000621371192);
		if (ml >= 1) {
			String buf1 = String.format("%.1f", ml);
			salida = buf1 + " mi";
		} else {
			ml = ml * 1760;
			String buf1 = String.format("%.1f", ml);
			salida = buf1 + " yds";
		}
		return salida;
	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
