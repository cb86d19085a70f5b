/*
 * Fills the database through Device.saveRow or coordenadasbd directly, opens lista and checks what
 * its rows show and what taps and long presses do. Row content is read by asking the adapter for a
 * fresh view, while clicks go to the ListView's laid-out children, so both helpers count positions
 * in name order. Long-press actions are picked by their label in the dialog that opens, and the
 * intent each action starts is read back from the shadow activity. After a setting changes, a new
 * lista is opened so the rows are built again under that setting.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric gives each test a new Application, so rows and preferences saved in one test are not
 * seen by another.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaTest {

	private lista open() {
		return Robolectric.buildActivity(lista.class).setup().get();
	}

	/** The row views the list shows, sorted by name as the app sorts them. */
	private View row(lista screen, int position) {
		ListView lv = screen.getListView();
		// A null convertView makes the adapter inflate and bind a new row, so the result does not
		// depend on which rows are on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Long-presses a row and picks an action from the dialog that opens. */
	private static void choose(lista screen, int position, String action) {
		ListView lv = screen.getListView();
		// getChildAt counts from the first visible row, so position matches the adapter position
		// only while the list is not scrolled.
		lv.getChildAt(position).performLongClick();
		ShadowLooper.idleMainLooper();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(action)) {
				// Clicking the item with its own view, position and id goes through the dialog's
				// item listener, as a touch would.
				items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no action " + action);
	}

	@Test
	public void rowsShowNameAndCoordinatesDecimalOrDms() throws Exception {
		Device.saveRow(RuntimeEnvironment.getApplication(), "Home", "40.5", "2.25", "door");
		Device.saveRow(RuntimeEnvironment.getApplication(), "Cape", "-33.75", "-70.5", "");
		lista screen = open();
		// Cape sorts before Home by name, so it is position 0 although it was saved second.
		View cape = row(screen, 0), home = row(screen, 1);
		assertEquals("Cape", text(cape, R.id.nombre));
		assertEquals("40.5", text(home, R.id.txtlat));
		assertEquals("2.25", text(home, R.id.txtlong));

		Device.setting(screen, "sh_degrees_val_n", "2");
		screen = open();
		home = row(screen, 1);
		cape = row(screen, 0);
		assertEquals("40º30'0\" N", text(home, R.id.txtlat));
		assertEquals("2º15'0\" E", text(home, R.id.txtlong));
		// A negative latitude gives S and a negative longitude W; -33.75 is 33 degrees and 0.75 ×
		// 60 = 45 minutes.
		assertEquals("33º45'0\" S", text(cape, R.id.txtlat));
		assertEquals("70º30'0\" W", text(cape, R.id.txtlong));
	}

	@Test
	public void rowShowsItsGalleryPictureScaledAndARowWithoutNone() throws Exception {
		coordenadasbd db = new coordenadasbd(RuntimeEnvironment.getApplication());
		db.abrir();
		// Called with the name, longitude, latitude and description in that order, as
		// Device.saveRow calls it, plus a picture path where saveRow passes null.
		db.insertCoordenada("Cape", "-70.5", "-33.75", "", "/external/images/media/41", "");
		db.cerrar();
		Device.saveRow(RuntimeEnvironment.getApplication(), "Home", "40.5", "2.25", "door");
		lista screen = open();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(
				Uri.parse("content://media//external/images/media/41"), () -> new ByteArrayInputStream(png.toByteArray()));

		Drawable picture = ((ImageView) row(screen, 0).findViewById(R.id.imageView1)).getDrawable();
		assertEquals(48, ((BitmapDrawable) picture).getBitmap().getWidth());
		// The 200 × 100 picture is scaled to 48 × 24, keeping its 2:1 ratio.
		assertEquals(24, ((BitmapDrawable) picture).getBitmap().getHeight());
		assertNull(((ImageView) row(screen, 1).findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void tapStoresRowIdAndOpensMapOrRadarByMode() throws Exception {
		long id = Device.saveRow(RuntimeEnvironment.getApplication(), "Home", "40.5", "2.25", "");
		lista screen = open();
		ListView lv = screen.getListView();
		lv.performItemClick(lv.getChildAt(0), 0, id);
		// The row id is kept as a long under "coordenadas_id", unlike the int that the Detail
		// action writes under "valores".
		assertEquals(id, screen.getSharedPreferences("coordenadas_id", 0).getLong("id", -1));
		assertEquals(mapa.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Mode "2" sends the tap to radar_mode instead of mapa.
		Device.setting(screen, "sh_default_mode_val", "2");
		screen = open();
		lv = screen.getListView();
		lv.performItemClick(lv.getChildAt(0), 0, id);
		assertEquals(radar_mode.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowActionsOpenScreensAndSendIntents() throws Exception {
		long id = Device.saveRow(RuntimeEnvironment.getApplication(), "Home", "40.5", "2.25", "");
		lista screen = open();

		choose(screen, 0, "Detail");
		assertEquals(id, screen.getSharedPreferences("valores", 0).getInt("id", -1));
		assertEquals(location_inf_1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		choose(screen, 0, "Edit");
		assertEquals(location_edit.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		choose(screen, 0, "Share");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("maps.google.com/?q=40.5,2.25"));
		assertEquals("My current location: Home", send.getStringExtra(Intent.EXTRA_SUBJECT));

		choose(screen, 0, "Show on map");
		assertEquals("geo:0,0?q=40.5,2.25(Home)", shadowOf(screen).getNextStartedActivity().getDataString());
		choose(screen, 0, "Navigation");
		assertEquals("google.navigation:q=40.5,2.25", shadowOf(screen).getNextStartedActivity().getDataString());

		// Cancel starts nothing and leaves the single row in place.
		choose(screen, 0, "Cancel");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(1, screen.getListView().getCount());
	}

	@Test
	public void deleteAsksAndRemovesTheRowOnlyOnYes() throws Exception {
		long id = Device.saveRow(RuntimeEnvironment.getApplication(), "Home", "40.5", "2.25", "");
		lista screen = open();

		choose(screen, 0, "Delete");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this point?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button must leave the row in the database.
		assertTrue(exists(screen, id));

		choose(screen, 0, "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(exists(screen, id));
		assertEquals(0, screen.getListView().getCount());
	}

	private static boolean exists(lista screen, long id) throws Exception {
		coordenadasbd db = new coordenadasbd(screen);
		db.abrir();
		Cursor c = db.ObtenerCoordenada(id);
		// A new connection is opened so the check sees what lista wrote; a count of 1 means the
		// row is still there.
		boolean found = c.getCount() == 1;
		db.cerrar();
		return found;
	}
}
