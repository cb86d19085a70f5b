/*
 * Saves one point before each test and points the "valores" id at it, then drives location_inf_1,
 * location_inf and RadarActivity through Robolectric controllers. Each test reads the screen's
 * text views and feeds a fix through Device.feed to get a distance. It then acts on the map or
 * radar view, checks the intent that was started, and runs the lifecycle down to destroy. The
 * Pauses callbacks sit on the shared Application and record every paused activity, so the end of
 * each test can check that onPause reached the framework.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** location_inf_1, location_inf and RadarActivity: the saved point's details and its radar. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private Application app;
	/**
	 * Registered on the Application in savedPoint, so it also sees RadarActivity, which is built
	 * without open().
	 */
	private final Pauses pauses = new Pauses();

	@Before
	public void savedPoint() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Near the Eiffel Tower of the geocoder stand-in's places.
		long id = Device.saveRow(app, "Tower", "48.5", "2.25", "south side");
		// Stored as an int under "valores", the same key lista writes before it starts
		// location_inf_1; the cast cuts any id above Integer.MAX_VALUE.
		app.getSharedPreferences("valores", 0).edit().putInt("id", (int) id).commit();
		app.registerActivityLifecycleCallbacks(pauses);
	}

	/** The screens whose pause reached Android (Activity.onPause). */
	private static class Pauses implements Application.ActivityLifecycleCallbacks {
		final List<Activity> paused = new ArrayList<>();
		public void onActivityPaused(Activity a) { paused.add(a); }
		public void onActivityCreated(Activity a, Bundle b) {}
		public void onActivityStarted(Activity a) {}
		public void onActivityResumed(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		public void onActivityDestroyed(Activity a) {}
	}

	/** Opens a screen with the network provider on, as the address lookup needs. */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		ActivityController<T> c = Robolectric.buildActivity(screen);
		// Set before setup() so the provider is already on while the screen is created and
		// resumed; enabling it afterwards would come too late.
		shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("network", true);
		return c.setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowThePointInDmsItsAddressAndImperialDistance() {
		Device.setting(app, "sh_set_unit_val_n", "2");
		Device.setting(app, "sh_degrees_val_n", "2");
		ActivityController<location_inf_1> c = open(location_inf_1.class);
		location_inf_1 screen = c.get();
		assertEquals("Tower", text(screen, R.id.textName));
		// DMS because of the setting: 48.5 is 48 degrees and 0.5 × 60 = 30 minutes; 2.25 gives
		// 0.25 × 60 = 15 minutes, east since it is positive.
		assertEquals("48º30'0\"N", text(screen, R.id.textLat));
		assertEquals("2º15'0\"E", text(screen, R.id.textLong));
		assertEquals("south side", text(screen, R.id.textDesc));
		assertEquals("Champ de Mars, Paris", text(screen, R.id.textAdress));

		Device.feed(screen, Device.fix(48.53, 2.25, 5));
		// The fix is 0.03 degrees of latitude north of the point, about 3.34 km, which is 2.07
		// miles and shows as 2.1 mi.
		assertEquals("2.1 mi", text(screen, R.id.txtdist));

		SupportMapFragment map = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapa);
		// Projects the saved point to screen pixels so the tap lands on its marker.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(48.5, 2.25));
		Device.tap(map.getView(), p.x, p.y);
		Intent geo = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=48.5,2.25(Tower)", geo.getDataString());

		c.pause().stop().destroy();
		assertTrue(pauses.paused.contains(screen));
	}

	@Test
	public void radarDetailsShowMetricDistanceAndTheRadarScreenKeepsTheUnit() {
		ActivityController<location_inf> c = open(location_inf.class);
		location_inf screen = c.get();
		assertEquals("Tower", text(screen, R.id.txt_name));
		// With no unit or degree setting saved, this screen shows the decimal strings as stored
		// and, below, kilometres.
		assertEquals("48.5", text(screen, R.id.txt_lat));
		assertEquals("2.25", text(screen, R.id.txt_long));
		assertEquals("south side", text(screen, R.id.txt_desc));
		assertEquals("Champ de Mars, Paris", text(screen, R.id.textadress));
		Device.feed(screen, Device.fix(48.53, 2.25, 5));
		assertEquals("3.3 Kms", text(screen, R.id.txtdist));

		View radar = screen.findViewById(R.id.radar_layout);
		// A single ACTION_DOWN at (10, 10) is enough to start RadarActivity; no ACTION_UP is sent.
		radar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(RadarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Coming back requeries the managed cursors, so a cursor closed while the screen was away
		// makes this throw.
		Device.leaveAndReturn(c); // back from RadarActivity
		c.pause().stop().destroy();
		assertTrue(pauses.paused.contains(screen));

		// RadarActivity takes the unit that location_inf stored for the radar.
		ActivityController<RadarActivity> r = Robolectric.buildActivity(RadarActivity.class).setup();
		Device.feed(r.get(), Device.fix(48.53, 2.25, 5));
		assertEquals("3.3 Kms", text(r.get(), R.id.txtdist));
		Device.leaveAndReturn(r);
		r.pause().stop().destroy();
		assertTrue(pauses.paused.contains(r.get()));
	}
}
