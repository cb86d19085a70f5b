package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadarModeTest {

	/** Opens a screen toward a saved row, as a tap in lista does (mode 2 opens radar_mode). */
	static <T extends android.app.Activity> T open(Class<T> screen, String units) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long id = Device.saveRow(app, "Sol", "40.4168", "-3.7038", "square");
		app.getSharedPreferences("coordenadas_id", 0).edit().putLong("id", id).commit();
		Device.setting(app, "sh_set_unit_val_n", units);
		// GPS only: the host's network provider is off, which alone would turn the figures red
		Device.setting(app, "sh_location_mode_val", "2");
		return Robolectric.buildActivity(screen).setup().get();
	}

	static Location fix(double lat, float accuracy, float speed, double alt) {
		Location fix = Device.fix(lat, -3.7038, accuracy);
		fix.setSpeed(speed);
		fix.setAltitude(alt);
		return fix;
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The angle the image's matrix turns it by, in 0..360. */
	static float turn(ImageView image) {
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		return (float) ((Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])) + 360) % 360);
	}

	/** A compass reading of 90 (east) south of the target: the image turns 270 plus the declination. */
	static void assertTurnsToTarget(android.app.Activity screen, Location at) {
		SensorManager sm = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor magnet = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnet).setValues(new float[] { 90, 0, 0 }).setTimestamp(1).build());
		float declination = new GeomagneticField((float) at.getLatitude(), (float) at.getLongitude(),
				(float) at.getAltitude(), System.currentTimeMillis()).getDeclination();
		assertEquals(270 + declination, turn((ImageView) screen.findViewById(R.id.imageView1)), 0.5);
	}

	/** GPS switched off: a toast asks to enable it and the live figures turn red. */
	static void assertRedWhenGpsIsOff(android.app.Activity screen) {
		assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.txtlat)).getCurrentTextColor());
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.msg_enable_gps), ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.txtlat, R.id.txtlong, R.id.txtdist, R.id.txtvel, R.id.txtalt, R.id.txttime }) {
			assertEquals(Color.RED, ((TextView) screen.findViewById(id)).getCurrentTextColor());
		}
	}

	static void addSensors() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/** A fix south of the target (Compass and radar_mode alike): the figures, the turn, red when GPS goes off. */
	static <T extends android.app.Activity> T assertShowsFiguresTurnsAndGoesRed(Class<T> screenClass) throws Exception {
		addSensors();
		T screen = open(screenClass, "1");
		Location at = fix(40.4068, 8, 2.5f, 650);
		Device.feed(screen, at);

		assertEquals("Sol", text(screen, R.id.txtname));
		assertEquals("40.4068", text(screen, R.id.txtlat));
		assertEquals("-3.7038", text(screen, R.id.txtlong));
		assertEquals("40.4168", text(screen, R.id.txtlat_dest));
		assertEquals("-3.7038", text(screen, R.id.txtlong_dest));
		assertEquals("1.1 Km", text(screen, R.id.txtdist));
		assertEquals("9.0 Kmh", text(screen, R.id.txtvel));
		assertEquals("7.4 min", text(screen, R.id.txttime));
		assertEquals("650 meters", text(screen, R.id.txtalt));

		assertTurnsToTarget(screen, at);
		assertRedWhenGpsIsOff(screen);
		return screen;
	}

	/** Far and slow in imperial units and DMS text: miles, mph, hours and feet. */
	static void assertImperialFiguresAndHours(Class<? extends android.app.Activity> screenClass) throws Exception {
		Device.setting(RuntimeEnvironment.getApplication(), "sh_degrees_val_n", "2");
		android.app.Activity screen = open(screenClass, "2");
		Device.feed(screen, fix(39.4168, 8, 1, 100));
		assertEquals("39º25'0\"N", text(screen, R.id.txtlat));

		assertEquals("69.1 mi", text(screen, R.id.txtdist));
		assertEquals("2.2 mph", text(screen, R.id.txtvel));
		assertEquals("30.9 h", text(screen, R.id.txttime));
		assertEquals("328 feet", text(screen, R.id.txtalt));
	}

	@Test
	public void showsFiguresTurnsImageAndGoesRedWhenGpsIsOff() throws Exception {
		radar_mode screen = assertShowsFiguresTurnsAndGoesRed(radar_mode.class);
		assertEquals("1.1 Km", text(screen, R.id.txt_dist));
	}

	@Test
	public void imperialFiguresAndHoursWhenFarAndSlow() throws Exception {
		assertImperialFiguresAndHours(radar_mode.class);
	}

	@Test
	public void distanceText() {
		assertEquals("999 meters", radar_mode.Distance(999));
		assertEquals("1 Km", radar_mode.Distance(1050));
		assertEquals("2.3 Kms", radar_mode.Distance(2345));
		assertEquals("1093.6 yds", radar_mode.Distance_i(1000));
		assertEquals("1.2 mi", radar_mode.Distance_i(2000));
	}
}
