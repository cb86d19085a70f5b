/*
 * Robolectric tests for the main map screen, driven through its real views and its map fragment.
 * Each test opens the screen with open(), feeds fixes built by Device.fix, and checks labels,
 * marker icons, stored preferences, location requests and started activities. Trace mode is
 * switched on and off through the Parameters_route screen, with the main screen paused and
 * restarted around it as the platform would do.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndLocationActivityTest {

	private ActivityController<AndLocationActivity> controller;
	private AndLocationActivity screen;

	/**
	 * The controller is kept so that tests can pause, stop and restart the same activity.
	 */
	private void open() {
		controller = Robolectric.buildActivity(AndLocationActivity.class).setup();
		screen = controller.get();
	}

	private TextView view(int id) {
		return (TextView) screen.findViewById(id);
	}

	/**
	 * Returns the map of the mapa fragment; markers and the map type are read from it.
	 */
	private GoogleMap map() {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
	}

	/** A later fix, as the device sends it some time after the one before. */
	private void feedLater(double lat, double lng, float accuracy) {
		ShadowLooper.idleMainLooper(101, TimeUnit.SECONDS);
		Device.feed(screen, Device.fix(lat, lng, accuracy));
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fixShowsRoundedPositionAccuracyAndBluePin() {
		open();
		// The latest dialog right after opening is the one expected to close once a good enough
		// fix arrives.
		Dialog locating = ShadowDialog.getLatestDialog();
		assertTrue(locating.isShowing());
		Device.feed(screen, Device.fix(40.4167754, -3.7037902, 8));

		// Positions show six decimals: 40.4167754 becomes 40.416775, and -3.7037902 becomes
		// -3.70379 with the trailing zero of -3.703790 dropped.
		assertEquals("40.416775", view(R.id.lblposLat).getText().toString());
		assertEquals("-3.70379", view(R.id.lblposLong).getText().toString());
		assertEquals("8 m", view(R.id.textPrecision).getText().toString());
		assertEquals(Color.parseColor("#99CC00"), view(R.id.textPrecision).getCurrentTextColor());
		List<Marker> markers = map().getMarkers();
		assertEquals(1, markers.size());
		assertEquals(new LatLng(40.4167754, -3.7037902), markers.get(0).getPosition());
		assertEquals(R.drawable.blue_pin, markers.get(0).getIcon().resourceId);
		assertFalse(locating.isShowing());
		assertTrue(screen.findViewById(R.id.btnfijar).isEnabled());
	}

	@Test
	public void accuracyColourBandsAndLocatingLimit() {
		open();
		Dialog locating = ShadowDialog.getLatestDialog();
		// At 101 m the locating dialog stays up and the fix button stays disabled; the later 100 m
		// fix closes the dialog.
		Device.feed(screen, Device.fix(40.4, -3.7, 101));
		assertTrue(locating.isShowing());
		assertFalse(screen.findViewById(R.id.btnfijar).isEnabled());
		feedLater(40.41, -3.7, 100);
		assertFalse(locating.isShowing());
		// Band edges: 20 m gives #99CC00, 21 m and 49 m give #FFBB33, and 50 m gives #FF4444.
		int[] accuracies = { 20, 21, 49, 50 };
		String[] colours = { "#99CC00", "#FFBB33", "#FFBB33", "#FF4444" };
		for (int i = 0; i < accuracies.length; i++) {
			feedLater(40.4 + i / 100.0, -3.7, accuracies[i]);
			assertEquals(accuracies[i] + " m", view(R.id.textPrecision).getText().toString());
			assertEquals(Color.parseColor(colours[i]), view(R.id.textPrecision).getCurrentTextColor());
		}
	}

	@Test
	public void degreesMinutesSecondsAndImperialUnits() {
		// With both settings at "2", the test expects degrees, minutes and seconds, and imperial
		// units.
		Device.setting(RuntimeEnvironment.getApplication(), "sh_degrees_val_n", "2");
		Device.setting(RuntimeEnvironment.getApplication(), "sh_set_unit_val_n", "2");
		open();
		Device.feed(screen, Device.fix(40.5, -3.75, 3));
		// Worked example: 0.5° is 30', and -3.75° is 3° 45' with W for the negative sign. An
		// accuracy of 3 m is 9.84 ft, shown as 10 ft.
		assertEquals("40\u00BA 30' 0\" N", view(R.id.lblposLat).getText().toString());
		assertEquals("3\u00BA 45' 0\" W", view(R.id.lblposLong).getText().toString());
		assertEquals("10 ft", view(R.id.textPrecision).getText().toString());

		feedLater(-33.25, 151.125, 10);
		assertEquals("33\u00BA 15' 0\" S", view(R.id.lblposLat).getText().toString());
		// 0.125° is 7.5', shown as 7' 30". At 10 m the accuracy is 10.94 yards, so it shows in
		// yards as 11 yds.
		assertEquals("151\u00BA 7' 30\" E", view(R.id.lblposLong).getText().toString());
		assertEquals("11 yds", view(R.id.textPrecision).getText().toString());
	}

	@Test
	public void mapTypeButtonCycles() {
		open();
		// Each click moves to the next map type, and the fourth click returns to normal.
		int[] types = { GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL };
		for (int type : types) {
			click(R.id.btnsat);
			assertEquals(type, map().getMapType());
		}
	}

	@Test
	public void mapTapPinsRedMarkerAndFixButtonOpensPopup() {
		open();
		Device.feed(screen, Device.fix(40.4167754, -3.7037902, 8));
		// Taps the fragment's view at the pixel where the chosen point lies, using the map's own
		// projection.
		Point px = map().getProjection().toScreenLocation(new LatLng(40.417, -3.7036));
		Device.tap(((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapa)).getView(), px.x, px.y);

		List<Marker> markers = map().getMarkers();
		assertEquals(1, markers.size());
		Marker red = markers.get(0);
		// Resource id 0 with hue 0 is the default marker in red. It is the only marker left, so
		// the blue fix pin is gone.
		assertEquals(0, red.getIcon().resourceId);
		assertEquals(0f, red.getIcon().hue, 0);
		assertEquals(40.417, red.getPosition().latitude, 1e-5);
		assertEquals(-3.7036, red.getPosition().longitude, 1e-5);
		// The stored text is the position rounded by Math.round to six decimals and printed with
		// String.valueOf, so 40.417 stays "40.417".
		String lat = String.valueOf(Math.round(red.getPosition().latitude * 1e6) / 1e6);
		String lng = String.valueOf(Math.round(red.getPosition().longitude * 1e6) / 1e6);
		SharedPreferences stored = screen.getSharedPreferences("coordenadas", 0);
		assertEquals(lat, stored.getString("lat", null));
		assertEquals(lng, stored.getString("long", null));
		assertEquals(lat, view(R.id.lblposLat).getText().toString());

		// later fixes leave the chosen point alone
		feedLater(40.5, -3.8, 8);
		assertEquals(lat, stored.getString("lat", null));

		click(R.id.btnfijar);
		assertEquals(popup.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void traceModeMarksEachFixFromGpsOnlyAndNotifiesWhilePaused() {
		open();
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(lm).getLocationRequests("network").size());

		click(R.id.btn_steps);
		Intent next = shadowOf(screen).getNextStartedActivity();
		controller.pause().stop();
		Parameters_route route = Robolectric.buildActivity(Parameters_route.class, next).setup().get();
		route.findViewById(R.id.btn_go).performClick();
		assertTrue(route.isFinishing());
		assertEquals("Modo rastro activado", ShadowToast.getTextOfLatestToast());
		// Trace mode is stored as 1 under key steps_2, in preferences of the same name.
		assertEquals(1, screen.getSharedPreferences("steps_2", 0).getInt("steps_2", 0));
		controller.restart().start().resume();

		// Trace mode drops the network request seen at start and asks GPS for updates every 100000
		// ms.
		assertEquals(0, shadowOf(lm).getLocationRequests("network").size());
		assertEquals(100000, shadowOf(lm).getLocationRequests("gps").get(0).getIntervalMillis());
		Device.feed(screen, Device.fix(40.4167754, -3.7037902, 8));
		feedLater(40.4177754, -3.7037902, 8);
		List<Marker> markers = map().getMarkers();
		assertEquals(2, markers.size());
		// Each fix adds a marker instead of moving the existing one. The earlier marker uses
		// blue_pin_2.
		assertEquals(R.drawable.blue_pin_2, markers.get(0).getIcon().resourceId);
		assertEquals(40.4177754, markers.get(1).getPosition().latitude, 0);

		controller.pause();
		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// Pausing in trace mode posts notification 0, and its intent reopens AndLocationActivity.
		Notification posted = shadowOf(nm).getNotification(0);
		assertEquals(AndLocationActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		controller.resume();
		// the resume replaces the paused listener, so a fix still leaves one marker
		assertEquals(1, shadowOf(lm).getLocationRequests("gps").size());
		feedLater(40.4187754, -3.7037902, 8);
		assertEquals(3, map().getMarkers().size());

		// A second click on the steps button while tracing starts no screen and turns trace mode
		// off by storing 0.
		click(R.id.btn_steps);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(0, screen.getSharedPreferences("steps_2", 0).getInt("steps_2", 1));
	}

	@Test
	public void restoredTraceModeCancelledInParameters() {
		// Trace mode stored as on before the screen opens makes the GPS request start at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("steps_2", 0).edit().putInt("steps_2", 1).commit();
		open();
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(100000, shadowOf(lm).getLocationRequests("gps").get(0).getIntervalMillis());

		click(R.id.btn_steps);
		Intent next = shadowOf(screen).getNextStartedActivity();
		controller.pause().stop();
		Parameters_route route = Robolectric.buildActivity(Parameters_route.class, next).setup().get();
		route.findViewById(R.id.btn_cancel).performClick();
		assertTrue(route.isFinishing());
		// Cancel in Parameters_route also stores 0, and the next fix gives a single blue_pin
		// marker.
		assertEquals(0, screen.getSharedPreferences("steps_2", 0).getInt("steps_2", 1));
		controller.restart().start().resume();
		Device.feed(screen, Device.fix(40.4167754, -3.7037902, 8));
		assertEquals(1, map().getMarkers().size());
		assertEquals(R.drawable.blue_pin, map().getMarkers().get(0).getIcon().resourceId);
	}
}
