/*
 * Exercises the puntos_mapa screen through its real map fragment. Helpers move the camera, turn a
 * latitude and longitude into a screen pixel through the map's projection and tap there, so each
 * mode is driven as a finger would drive it. Toggle buttons pick what a tap does (distance, go-to,
 * point). The tests read the effect back from the map's markers, lines and circles, from the two
 * preference files the taps write, and from the screens that get started.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PuntosMapaTest {

	private static SupportMapFragment fragment(puntos_mapa screen) {
		return (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapa_xml);
	}

	/** The user pans and zooms the map to this place. */
	private static GoogleMap mapAt(puntos_mapa screen, double lat, double lng, float zoom) {
		GoogleMap map = fragment(screen).getMap();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), zoom, 0, 0)));
		return map;
	}

	private static Point pixel(puntos_mapa screen, double lat, double lng) {
		return fragment(screen).getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
	}

	private static void tap(puntos_mapa screen, double lat, double lng) {
		Point p = pixel(screen, lat, lng);
		Device.tap(fragment(screen).getView(), p.x, p.y);
	}

	private static void click(puntos_mapa screen, int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * A tolerance of 1E-4 degrees is about 11 m of latitude, enough to absorb the rounding of a
	 * tap to a whole pixel.
	 */
	private static void assertNear(double lat, double lng, LatLng pos) {
		assertEquals(lat, pos.latitude, 1E-4);
		assertEquals(lng, pos.longitude, 1E-4);
	}

	@Test
	public void showsOneRedMarkerPerSavedRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device.saveRow(app, "Sol", "40.416775", "-3.70379", "square");
		Device.saveRow(app, "Eiffel", "48.85837", "2.294481", "tower");
		ActivityController<puntos_mapa> controller = Robolectric.buildActivity(puntos_mapa.class).setup();
		// Markers are counted after a pause and resume, so resuming must not add a second copy of
		// each saved row. The list holds the later saved row, Eiffel, first.
		controller.pause().resume();

		GoogleMap map = fragment(controller.get()).getMap();
		assertEquals(2, map.getMarkers().size());
		Marker eiffel = map.getMarkers().get(0), sol = map.getMarkers().get(1);
		assertEquals("Sol", sol.getTitle());
		assertNear(40.416775, -3.70379, sol.getPosition());
		assertEquals("Eiffel", eiffel.getTitle());
		assertNear(48.85837, 2.294481, eiffel.getPosition());
		assertEquals(BitmapDescriptorFactory.HUE_RED, sol.getIcon().hue, 0);
		assertEquals(BitmapDescriptorFactory.HUE_RED, eiffel.getIcon().hue, 0);
	}

	@Test
	public void distanceModeMarksAThenBWithLineThenClearsInChosenUnits() throws Exception {
		Device.saveRow(RuntimeEnvironment.getApplication(), "Sol", "40.416775", "-3.70379", "square");
		ActivityController<puntos_mapa> controller = Robolectric.buildActivity(puntos_mapa.class).setup();
		puntos_mapa screen = controller.get();
		GoogleMap map = mapAt(screen, 40.42, -3.70, 14);
		click(screen, R.id.btn_distance);

		// The first tap in distance mode adds marker A after the saved Sol marker and draws no
		// line yet.
		tap(screen, 40.42, -3.71);
		assertEquals(2, map.getMarkers().size());
		Marker a = map.getMarkers().get(1);
		assertEquals("A", a.getTitle());
		assertNear(40.42, -3.71, a.getPosition());
		assertTrue(map.getPolylines().isEmpty());

		// 0.017 degrees of longitude at 40.42 N is about 1440 m
		tap(screen, 40.42, -3.693);
		Marker b = map.getMarkers().get(2);
		assertEquals("B", b.getTitle());
		assertEquals("1.4 Km", b.getSnippet());
		assertTrue(b.isInfoWindowShown());
		assertEquals(1, map.getPolylines().size());
		assertEquals(Color.RED, map.getPolylines().get(0).getColor());
		assertEquals(a.getPosition(), map.getPolylines().get(0).getPoints().get(0));
		assertEquals(b.getPosition(), map.getPolylines().get(0).getPoints().get(1));

		// A third tap clears A, B and the line, leaving only the saved marker.
		tap(screen, 40.42, -3.70);
		assertEquals(1, map.getMarkers().size());
		assertEquals("Sol", map.getMarkers().get(0).getTitle());
		assertTrue(map.getPolylines().isEmpty());

		// Imperial units take effect once the screen resumes. The span from -3.71 to -3.69 is 0.02
		// degrees, about 1695 m at this latitude, or 1.05 miles, shown as 1.1 mi.
		Device.setting(screen, "sh_set_unit_val_n", "2");
		controller.pause().resume();
		tap(screen, 40.42, -3.71);
		tap(screen, 40.42, -3.69);
		assertEquals("1.1 mi", map.getMarkers().get(2).getSnippet());
	}

	@Test
	public void goToAndPointModesStoreTheTapAndOpenTheirScreens() throws Exception {
		puntos_mapa screen = Robolectric.buildActivity(puntos_mapa.class).setup().get();
		// At zoom 18 a pixel spans about 0.45 m here. That is finer than the 1E-5 degree (about
		// 1.1 m) tolerance the stored coordinates are checked against.
		mapAt(screen, 40.42, -3.70, 18);

		click(screen, R.id.btn_goto);
		tap(screen, 40.4204, -3.7005);
		SharedPreferences goTo = screen.getSharedPreferences("coordenadas_puntos_mapa", 0);
		assertEquals(40.4204, Double.parseDouble(goTo.getString("lat", "")), 1E-5);
		assertEquals(-3.7005, Double.parseDouble(goTo.getString("long", "")), 1E-5);
		assertEquals("1", goTo.getString("puntosmapa", ""));
		// Go-to mode asks first: mapa is started only once the positive button is pressed and the
		// main looper has run.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(shadowOf(screen).getNextStartedActivity());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(mapa.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Turning point mode on switches go-to mode off, so the next tap is handled only as a
		// point.
		click(screen, R.id.btn_point);
		assertFalse(((ToggleButton) screen.findViewById(R.id.btn_goto)).isChecked());
		tap(screen, 40.4196, -3.6995);
		SharedPreferences point = screen.getSharedPreferences("coordenadas", 0);
		assertEquals(40.4196, Double.parseDouble(point.getString("lat", "")), 1E-5);
		assertEquals(-3.6995, Double.parseDouble(point.getString("long", "")), 1E-5);
		// Point mode opens popup directly, with no new dialog, and leaves the go-to coordinates as
		// they were.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(popup.class.getName(), next.getComponent().getClassName());
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(40.4204, Double.parseDouble(goTo.getString("lat", "")), 1E-5);

		// A second click turns point mode off again, so the tap stores nothing, opens nothing and
		// adds no marker.
		click(screen, R.id.btn_point);
		tap(screen, 40.4201, -3.7001);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(40.4196, Double.parseDouble(point.getString("lat", "")), 1E-5);
		assertTrue(fragment(screen).getMap().getMarkers().isEmpty());
	}

	@Test
	public void longPressDrawsCircleAndMapTypeButtonCycles() {
		puntos_mapa screen = Robolectric.buildActivity(puntos_mapa.class).setup().get();
		GoogleMap map = mapAt(screen, 40.42, -3.70, 16);
		Point p = pixel(screen, 40.421, -3.701);
		View view = fragment(screen).getView();
		// A long press is a down event, one second of main looper time, then an up event at the
		// same pixel. It should draw a 50 m circle there and add no marker.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals(1, map.getCircles().size());
		assertNear(40.421, -3.701, map.getCircles().get(0).getCenter());
		assertEquals(50, map.getCircles().get(0).getRadius(), 0);
		assertTrue(map.getMarkers().isEmpty());

		// Four presses step through satellite, terrain and hybrid and come back to normal.
		int[] cycle = { GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL };
		for (int type : cycle) {
			click(screen, R.id.btn_sat);
			assertEquals(type, map.getMapType());
		}
	}

	@Test
	public void searchMovesToAKnownPlaceOrSaysSo() {
		puntos_mapa screen = Robolectric.buildActivity(puntos_mapa.class).setup().get();
		EditText box = screen.findViewById(R.id.search);
		// A lower-case name is still found: the camera goes to that place at zoom 19 and the box
		// is emptied.
		box.setText("eiffel");
		click(screen, R.id.btn_search);
		CameraPosition camera = fragment(screen).getMap().getCameraPosition();
		assertNear(48.85837, 2.294481, camera.target);
		assertEquals(19, camera.zoom, 0);
		assertEquals("", box.getText().toString());

		// An unknown name shows a dialog, keeps the typed text and leaves the camera where it was.
		box.setText("Atlantis");
		click(screen, R.id.btn_search);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Please Provide the Proper Place", dialog.getMessage().toString());
		assertEquals("Atlantis", box.getText().toString());
		assertEquals(camera, fragment(screen).getMap().getCameraPosition());
	}
}
