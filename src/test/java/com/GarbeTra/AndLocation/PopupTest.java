/*
 * Drives the popup screen that saves a named point. Each test fills the name and description
 * fields, may pick a gallery image through the picture button, presses save and reads the stored
 * rows back through coordenadasbd. The coordinates the row should carry are placed in the
 * "coordenadas" preferences before the screen is built. The tests then check the toast, whether
 * the screen finishes, and the columns nombre, desc, lat, long and img.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Seeds the coordenadas preferences with lat 40.416775 and long -3.70379 first, because the
	 * saved row is expected to carry exactly these strings. It then builds the screen and types
	 * into the two fields.
	 */
	private popup open(String name, String desc) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("coordenadas", 0).edit().putString("lat", "40.416775").putString("long", "-3.70379").commit();
		popup screen = Robolectric.buildActivity(popup.class).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText(name);
		((EditText) screen.findViewById(R.id.editText2)).setText(desc);
		return screen;
	}

	/**
	 * Opens the points database and returns a cursor over the stored points. The tests expect one
	 * row after a save and none when saving is refused.
	 */
	private Cursor rows() throws Exception {
		coordenadasbd db = new coordenadasbd(RuntimeEnvironment.getApplication());
		db.abrir();
		return db.ObtenerCoordenadas();
	}

	/** Picks a picture from the gallery through the picture button. */
	private File pick(popup screen) throws Exception {
		screen.findViewById(R.id.btn_more).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// A real 4 by 4 PNG is written so the picked file can be decoded and shown in imageView1.
		// Its path is the value the img column should hold.
		File png = tmp.newFile("door.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());
		return png;
	}

	@Test
	public void savesNamedPointWithPickedImageAndCloses() throws Exception {
		popup screen = open("Home", "Front door");
		File png = pick(screen);

		screen.findViewById(R.id.btn_savedesc).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.msg_saved_point), ShadowToast.getTextOfLatestToast());
		Cursor row = rows();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("Home", row.getString(row.getColumnIndex("nombre")));
		assertEquals("Front door", row.getString(row.getColumnIndex("desc")));
		assertEquals("40.416775", row.getString(row.getColumnIndex("lat")));
		assertEquals("-3.70379", row.getString(row.getColumnIndex("long")));
		assertEquals(png.getPath(), row.getString(row.getColumnIndex("img")));
	}

	@Test
	public void deletedImageIsNotSaved() throws Exception {
		popup screen = open("Home", "Front door");
		pick(screen);
		// Deleting after picking must clear the choice, so the saved row has a null img column.
		screen.findViewById(R.id.btn_delete).performClick();
		screen.findViewById(R.id.btn_savedesc).performClick();
		Cursor row = rows();
		row.moveToFirst();
		assertNull(row.getString(row.getColumnIndex("img")));
	}

	@Test
	public void emptyNameSavesNothingAndStays() throws Exception {
		popup screen = open("", "Front door");
		screen.findViewById(R.id.btn_savedesc).performClick();
		assertFalse(screen.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, rows().getCount());
	}
}
