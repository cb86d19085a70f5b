/*
 * Opens mapa toward a destination and feeds it a fix. The destination is either a saved row stored
 * under "coordenadas_id", as lista does, or a point stored under "coordenadas_puntos_mapa". Tests
 * then check the figures, the polyline from fix to destination, the camera and the map type. Route
 * tests point the screen at a local directions server and make AsyncTask run inline, so each route
 * is drawn before the next assertion. Unit and formatting checks use the imperial setting and
 * mapa's static Distance helpers.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.GarbeTra.AndLocation.stubs.DirectionsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	/** Opens mapa toward a saved row, as a tap in lista does. */
	private static mapa openOnRow(String lat, String lng) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long id = Device.saveRow(app, "Sol", lat, lng, "square");
		// Stored as a long, the same key and type lista writes on a tap.
		app.getSharedPreferences("coordenadas_id", 0).edit().putLong("id", id).commit();
		return Robolectric.buildActivity(mapa.class).setup().get();
	}

	private static GoogleMap map(mapa screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
	}

	private static String text(mapa screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Location fix(double lat, double lng, float accuracy, float speed, double alt) {
		Location fix = Device.fix(lat, lng, accuracy);
		fix.setSpeed(speed);
		fix.setAltitude(alt);
		return fix;
	}

	/**
	 * latLngs holds lat, lng pairs in order, so its length must be twice the number of points;
	 * each value is compared within 1E-5 degrees.
	 */
	private static void assertLine(Polyline line, double... latLngs) {
		List<LatLng> points = line.getPoints();
		assertEquals(latLngs.length / 2, points.size());
		for (int i = 0; i < points.size(); i++) {
			assertEquals(latLngs[2 * i], points.get(i).latitude, 1E-5);
			assertEquals(latLngs[2 * i + 1], points.get(i).longitude, 1E-5);
		}
	}

	@Test
	public void showsFiguresLineCameraTurnAndCyclesMapType() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		// Added before openOnRow so the sensor already exists when the screen starts.
		shadowOf(sm).addSensor(rotation);
		mapa screen = openOnRow("40.4168", "-3.7038");
		Device.feed(screen, fix(40.4268, -3.7038, 8, 2.5f, 650));

		assertEquals("Sol", text(screen, R.id.txtname));
		assertEquals("40.4268", text(screen, R.id.lblposLat));
		assertEquals("-3.7038", text(screen, R.id.lblposLong));
		assertEquals("40.4168", text(screen, R.id.lblposLat_dest));
		assertEquals("-3.7038", text(screen, R.id.lblposLong_dest));
		// The fix is 0.01 degrees north of the destination, about 1112 m, shown as 1.1 Km.
		assertEquals("1.1 Km", text(screen, R.id.textDist));
		assertEquals("9.0 Kmh", text(screen, R.id.textSpeed));
		// A speed of 2.5 m/s is 9.0 km/h, and 1112 m at 2.5 m/s takes about 445 s, or 7.4 minutes.
		assertEquals("7.4 min", text(screen, R.id.textTime));
		assertEquals("650 m", text(screen, R.id.textAlt));
		assertEquals("8 m", text(screen, R.id.textPrecision));
		assertEquals(Color.parseColor("#99CC00"), ((TextView) screen.findViewById(R.id.textPrecision)).getCurrentTextColor());

		GoogleMap map = map(screen);
		assertEquals(1, map.getPolylines().size());
		assertLine(map.getPolylines().get(0), 40.4268, -3.7038, 40.4168, -3.7038);

		// the phone turned 90 degrees to the left: the camera follows the fix, bearing -90 plus declination
		float half = (float) Math.sin(Math.PI / 4);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(rotation).setValues(new float[] { 0, 0, half, half }).build());
		// The declination is taken for the fix's position and altitude at the current time, so the
		// expected bearing uses the same inputs the screen has.
		float declination = new GeomagneticField(40.4268f, -3.7038f, 650, System.currentTimeMillis()).getDeclination();
		assertEquals(40.4268, map.getCameraPosition().target.latitude, 1E-9);
		assertEquals(18, map.getCameraPosition().zoom, 0);
		assertEquals(-90 + declination, map.getCameraPosition().bearing, 0.5);

		// Starting from the normal map, each press moves to the next type, and the fourth press
		// returns to normal.
		int[] cycle = { GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL };
		for (int type : cycle) {
			screen.findViewById(R.id.btnsat).performClick();
			assertEquals(type, map.getMapType());
		}
	}

	@Test
	public void goToPointFromPuntosMapaIsTheDestination() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With the "puntosmapa" flag set to "1", mapa takes its destination from these strings
		// rather than from a saved row.
		app.getSharedPreferences("coordenadas_puntos_mapa", 0).edit()
				.putString("lat", "40.5").putString("long", "-3.6").putString("puntosmapa", "1").commit();
		mapa screen = Robolectric.buildActivity(mapa.class).setup().get();
		Device.feed(screen, fix(40.4, -3.6, 8, 0, 0));

		assertEquals("40.5", text(screen, R.id.lblposLat_dest));
		assertEquals("-3.6", text(screen, R.id.lblposLong_dest));
		// 0.1 degrees of latitude is about 11.1 km.
		assertEquals("11.1 Km", text(screen, R.id.textDist));
		assertLine(map(screen).getPolylines().get(0), 40.4, -3.6, 40.5, -3.6);

		// line mode switched off and on again draws the line to the same point
		screen.findViewById(R.id.btnline).performClick();
		screen.findViewById(R.id.btnline).performClick();
		assertLine(map(screen).getPolylines().get(0), 40.4, -3.6, 40.5, -3.6);
	}

	@Test
	public void walkingAndCarButtonsDrawTheServiceRoute() throws Exception {
		DirectionsServer service = new DirectionsServer();
		service.start();
		service.useAsDirectionsUrl();
		// AsyncTasks run on the calling thread, so the route request finishes inside the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			mapa screen = openOnRow("40.4168", "-3.7038");
			Device.feed(screen, fix(40.4268, -3.6938, 8, 0, 0));
			GoogleMap map = map(screen);

			screen.findViewById(R.id.btnwalking).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(1, map.getPolylines().size());
			// Walking and car routes are drawn in different colours, and each click replaces the
			// previous line, so one polyline remains.
			assertEquals(0x9999CC00, map.getPolylines().get(0).getColor());
			assertLine(map.getPolylines().get(0), 40.4268, -3.6938, 40.4243, -3.6963, 40.4218, -3.6988,
					40.4193, -3.7013, 40.4168, -3.7038);

			screen.findViewById(R.id.btncar).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(1, map.getPolylines().size());
			assertEquals(0x99AA66CC, map.getPolylines().get(0).getColor());
			assertLine(map.getPolylines().get(0), 40.4268, -3.6938, 40.4268, -3.7038, 40.4168, -3.7038);

			// no service there: the route is empty and the screen carries on
			System.setProperty("directions.url", "http://127.0.0.1:1");
			screen.findViewById(R.id.btnwalking).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(map.getPolylines().get(0).getPoints().isEmpty());
		} finally {
			service.stop();
			// Cleared in finally so the property does not reach other tests, even when an
			// assertion fails.
			System.clearProperty("directions.url");
		}
	}

	@Test
	public void imperialFiguresHoursAndDistanceText() throws Exception {
		Device.setting(RuntimeEnvironment.getApplication(), "sh_set_unit_val_n", "2");
		mapa screen = openOnRow("40.4168", "-3.7038");
		// One degree south is about 111.2 km, or 69.1 mi. 1 m/s is 2.2 mph and covers that
		// distance in about 111,200 s, which is 30.9 h. 100 m is 328 ft, and 2 m (6.6 ft) shows as
		// 7 ft.
		Device.feed(screen, fix(39.4168, -3.7038, 2, 1, 100));

		assertEquals("69.1 mi", text(screen, R.id.textDist));
		assertEquals("2.2 mph", text(screen, R.id.textSpeed));
		assertEquals("30.9 h", text(screen, R.id.textTime));
		assertEquals("328 ft", text(screen, R.id.textAlt));
		assertEquals("7 ft", text(screen, R.id.textPrecision));

		assertEquals("1 metro", mapa.Distance(1));
		assertEquals("999 metros", mapa.Distance(999));
		// Under 1000 m the text is whole metres, singular only for 1; 1050 m gives 1 Km and 2345 m
		// gives 2.3 Km; 1000 m is 1000 / 0.9144 = 1093.6 yards.
		assertEquals("1 Km", mapa.Distance(1050));
		assertEquals("2.3 Km", mapa.Distance(2345));
		assertEquals("1093.6 yds", mapa.Distance_i(1000));
	}

	@Test
	public void routeButtonsAreOffWithoutNetwork() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No active network is set before the screen opens.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mapa screen = openOnRow("40.4168", "-3.7038");
		Device.feed(screen, fix(40.4268, -3.6938, 8, 0, 0));

		assertFalse(screen.findViewById(R.id.btnwalking).isEnabled());
		assertFalse(screen.findViewById(R.id.btncar).isEnabled());
		// performClick calls the listener even on a disabled button, so this checks what the car
		// button draws without a network.
		screen.findViewById(R.id.btncar).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0x70FF4444, map(screen).getPolylines().get(0).getColor());
	}
}
