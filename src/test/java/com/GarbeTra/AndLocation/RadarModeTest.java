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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadarModeTest {

	/** Opens a screen toward a saved row, as a tap in lista does (mode 2 opens radar_mode). */
	static <T extends android.app.Activity> T open(Class<T> screen, String units) throws Exception {
		// GPS only: the host's network provider is off, which alone would turn the figures red
		return open(screen, units, "2").get();
	}

	/** Location mode "1" is GPS and network, "2" GPS only, "3" network only. */
	static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, String units, String mode) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long id = Device.saveRow(app, "Sol", "40.4168", "-3.7038", "square");
		app.getSharedPreferences("coordenadas_id", 0).edit().putLong("id", id).commit();
		Device.setting(app, "sh_set_unit_val_n", units);
		Device.setting(app, "sh_location_mode_val", mode);
		return Robolectric.buildActivity(screen).setup();
	}

	/** A network fix south of the saved row, with the screen's network provider switched on. */
	static Location networkFix(android.app.Activity screen) {
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location at = fix(40.4068, 30, 2.5f, 650);
		at.setProvider(LocationManager.NETWORK_PROVIDER);
		return at;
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

	/** The device lies flat, its top toward magnetic east: the field points to its -x (north) and down. */
	static void faceEast(android.app.Activity screen) {
		SensorManager sm = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.81f }).setTimestamp(1).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] { -20, 0, -40 }).setTimestamp(2).build());
	}

	static float declination(Location at) {
		return new GeomagneticField((float) at.getLatitude(), (float) at.getLongitude(),
				(float) at.getAltitude(), System.currentTimeMillis()).getDeclination();
	}

	/** Facing magnetic east, the true heading is 90 plus the declination: the image turns by the bearing less that. */
	static void assertTurnsToTarget(android.app.Activity screen, Location at, float bearing) {
		faceEast(screen);
		assertEquals((bearing - 90 - declination(at) + 720) % 360, turn((ImageView) screen.findViewById(R.id.imageView1)), 0.5);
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

		assertTurnsToTarget(screen, at, 0);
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

	/** puntos_mapa's go-to mode stores a map point and "puntosmapa" "1": that point, 2.2 km east, is the target. */
	static <T extends android.app.Activity> T assertMapPointIsTheTarget(Class<T> screenClass) throws Exception {
		addSensors();
		// a new String, as the flag is read back from the preferences file after a restart
		RuntimeEnvironment.getApplication().getSharedPreferences("coordenadas_puntos_mapa", 0).edit()
				.putString("puntosmapa", new String("1")).putString("lat", "40.4068").putString("long", "-3.6777").commit();
		T screen = open(screenClass, "1");
		Location at = fix(40.4068, 8, 2.5f, 650);
		Device.feed(screen, at);
		if (screenClass == arrow_mode.class) {
			assertEquals("2.2 Km", text(screen, R.id.textDist));
			assertEquals("-3.6777", text(screen, R.id.lblposLong_dest));
			return screen;
		}
		assertEquals("2.2 Kms", text(screen, R.id.txtdist));
		assertEquals("-3.6777", text(screen, R.id.txtlong_dest));
		assertTurnsToTarget(screen, at, at.bearingTo(Device.fix(40.4068, -3.6777, 0)));
		return screen;
	}

	/** Network only: a network fix, with no GPS fix known, fills the figures. */
	static void assertNetworkFixShowsFigures(Class<? extends android.app.Activity> screenClass) throws Exception {
		android.app.Activity screen = open(screenClass, "1", "3").get();
		Device.feed(screen, networkFix(screen));
		assertEquals("40.4068", text(screen, R.id.txtlat));
		assertEquals("1.1 Km", text(screen, R.id.txtdist));
	}

	/** Paused and resumed, the screen still follows the fixes; paused again, it keeps no location listener. */
	static void assertPauseRemovesWhatResumeRegisters(Class<? extends android.app.Activity> screenClass) throws Exception {
		ActivityController<? extends android.app.Activity> screen = open(screenClass, "1", "2").pause().resume();
		Device.feed(screen.get(), fix(40.4068, 8, 2.5f, 650));
		assertEquals("1.1 Km", text(screen.get(), R.id.txtdist));
		screen.pause();
		LocationManager lm = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void mapPointIsTheTarget() throws Exception {
		assertEquals("2.2 Kms", text(assertMapPointIsTheTarget(radar_mode.class), R.id.txt_dist));
	}

	@Test
	public void networkFixShowsFigures() throws Exception {
		assertNetworkFixShowsFigures(radar_mode.class);
	}

	@Test
	public void pauseRemovesWhatResumeRegisters() throws Exception {
		assertPauseRemovesWhatResumeRegisters(radar_mode.class);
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
