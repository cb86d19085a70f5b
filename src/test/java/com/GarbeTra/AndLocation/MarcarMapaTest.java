/*
 * Runs marcar_mapa on its com.google.android.maps MapView with native graphics, so drawing the map
 * into a Bitmap gives real pixels to inspect. The map helper pans to the same centre before use.
 * Taps are made by projecting a latitude and longitude to pixels and sending a down and up pair.
 * Tests check saved-row pins, the popup opened by a plain tap, and distance mode, which alternates
 * between a first point and a line with its length. They also check place search, the satellite
 * toggle and the custom location overlay's arrow.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarcarMapaTest {

	private static marcar_mapa open() {
		return Robolectric.buildActivity(marcar_mapa.class).setup().get();
	}

	/** The map, panned by the user to Puerta del Sol. */
	private static MapView map(marcar_mapa screen) {
		MapView map = screen.findViewById(R.id.mapa);
		// GeoPoint takes microdegrees: 40416775 is 40.416775 degrees.
		map.getController().animateTo(new GeoPoint(40416775, -3703790));
		return map;
	}

	private static void tap(MapView map, double lat, double lng) {
		// Degrees are rounded to microdegrees, and toPixels with null creates a new Point for the
		// result.
		Point p = map.getProjection().toPixels(new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6)), null);
		Device.tap(map, p.x, p.y);
	}

	private static <T> List<T> overlays(MapView map, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) found.add(type.cast(o));
		}
		return found;
	}

	private static Bitmap draw(MapView map) {
		// The bitmap takes the map's laid-out size, so the screen must have been set up first.
		Bitmap picture = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(picture));
		return picture;
	}

	private static boolean blue(Bitmap picture, int x, int y) {
		int c = picture.getPixel(x, y);
		return Color.blue(c) > 150 && Color.red(c) < 120;
	}

	@Test
	public void savedRowsAppearAsPins() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device.saveRow(app, "Sol", "40.416775", "-3.70379", "square");
		Device.saveRow(app, "Eiffel", "48.85837", "2.294481", "tower");
		ActivityController<marcar_mapa> screen = Robolectric.buildActivity(marcar_mapa.class).setup();
		List<ItemizedOverlay> pins = overlays(map(screen.get()), ItemizedOverlay.class);
		assertEquals(1, pins.size());
		// Both rows sit in one ItemizedOverlay; item 0 is Eiffel although it was saved second, and
		// each point is checked within 4 microdegrees.
		assertEquals(2, pins.get(0).size());
		GeoPoint eiffel = pins.get(0).getItem(0).getPoint(), sol = pins.get(0).getItem(1).getPoint();
		assertEquals(48858370, eiffel.getLatitudeE6(), 4);
		assertEquals(2294481, eiffel.getLongitudeE6(), 4);
		assertEquals(40416775, sol.getLatitudeE6(), 4);
		assertEquals(-3703790, sol.getLongitudeE6(), 4);

		Device.leaveAndReturn(screen);
	}

	@Test
	public void tapStoresThePointAndOpensPopup() {
		marcar_mapa screen = open();
		tap(map(screen), 40.41690, -3.70360);
		SharedPreferences stored = screen.getSharedPreferences("coordenadas", 0);
		// The tap position goes through pixel rounding, so the stored strings are compared within
		// 2E-6 degrees.
		assertEquals(40.41690, Double.parseDouble(stored.getString("lat", "")), 2E-6);
		assertEquals(-3.70360, Double.parseDouble(stored.getString("long", "")), 2E-6);
		assertEquals(popup.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void distanceModeDrawsLineAndDistanceThenStartsAgain() throws Exception {
		Device.saveRow(RuntimeEnvironment.getApplication(), "Sol", "40.416775", "-3.70379", "square");
		marcar_mapa screen = open();
		MapView map = map(screen);
		TextView distance = screen.findViewById(R.id.txtdist_desc);
		screen.findViewById(R.id.btn_distance).performClick();

		tap(map, 40.41670, -3.70390);
		// After the first tap there is no line yet, and a second ItemizedOverlay appears beside
		// the one holding the saved pins.
		assertTrue(overlays(map, LinePathOverlay.class).isEmpty());
		assertEquals(2, overlays(map, ItemizedOverlay.class).size());
		tap(map, 40.41685, -3.70370);
		assertEquals(1, overlays(map, LinePathOverlay.class).size());
		// The taps are 0.00015 degrees of latitude and 0.0002 of longitude apart, some 23 m at
		// this latitude.
		assertEquals("23 metros", distance.getText().toString());
		assertEquals(3, overlays(map, ItemizedOverlay.class).size());
		// In distance mode a tap opens no popup.
		assertNull(shadowOf(screen).getNextStartedActivity());
		Bitmap picture = draw(map);
		// This point is halfway between the two taps, (40.41670 + 40.41685) / 2 and (-3.70390 +
		// -3.70370) / 2, so it lies on the drawn line.
		Point mid = map.getProjection().toPixels(new GeoPoint(40416775, -3703800), null);
		assertEquals(0x2EFE2E, picture.getPixel(mid.x, mid.y) & 0xFFFFFF);

		// A third tap starts a new measure: the line goes away and the overlay count drops back to
		// two.
		tap(map, 40.41680, -3.70395);
		assertTrue(overlays(map, LinePathOverlay.class).isEmpty());
		assertEquals(2, overlays(map, ItemizedOverlay.class).size());
		tap(map, 40.41672, -3.70372);
		assertEquals(1, overlays(map, LinePathOverlay.class).size());
		// These taps are 0.00008 degrees of latitude and 0.00023 of longitude apart, about 21 m.
		assertEquals("21 metros", distance.getText().toString());
	}

	@Test
	public void searchMovesToAKnownPlaceAndSatelliteToggles() {
		marcar_mapa screen = open();
		MapView map = screen.findViewById(R.id.mapa);
		EditText box = screen.findViewById(R.id.search);
		box.setText("sagrada");
		screen.findViewById(R.id.btn_search).performClick();
		assertEquals(41403629, map.getMapCenter().getLatitudeE6(), 1);
		assertEquals(2174356, map.getMapCenter().getLongitudeE6(), 1);
		assertEquals(19, map.getZoomLevel());
		// A found place clears the search box.
		assertEquals("", box.getText().toString());

		box.setText("Atlantis");
		screen.findViewById(R.id.btn_search).performClick();
		assertEquals("Please Provide the Proper Place", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An unknown name shows the message and leaves the map centre where the previous search
		// put it.
		assertEquals(41403629, map.getMapCenter().getLatitudeE6(), 1);

		screen.findViewById(R.id.btn_sat).performClick();
		assertTrue(map.isSatellite());
		screen.findViewById(R.id.btn_sat).performClick();
		assertFalse(map.isSatellite());
	}

	@Test
	public void customLocationOverlayDrawsArrowAtFixTurnedByOrientation() {
		marcar_mapa screen = open();
		MapView map = map(screen);
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		// Added before enableCompass so there is an orientation sensor to register with.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);
		MyCustomLocationOverlay me = new MyCustomLocationOverlay(screen, map, Device.fix(0, 0, 5));
		map.getOverlays().add(me);
		// Both must return true, and both must run before the fix and the sensor event are sent,
		// or nothing would receive them.
		assertTrue(me.enableMyLocation());
		assertTrue(me.enableCompass());
		Device.feed(screen, Device.fix(40.41690, -3.70360, 5));
		Point at = map.getProjection().toPixels(new GeoPoint(40416900, -3703600), null);

		Bitmap north = draw(map);
		// With no orientation event yet the arrow points up: blue 16 px above the fix and not 16
		// px to its right.
		assertTrue(blue(north, at.x, at.y - 16));
		assertFalse(blue(north, at.x + 16, at.y));

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(compass).setValues(new float[] { 90, 0, 0 }).setTimestamp(1).build());
		Bitmap east = draw(map);
		assertTrue(blue(east, at.x + 16, at.y));
		assertFalse(blue(east, at.x, at.y - 16));
	}
}
