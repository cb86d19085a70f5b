/*
 * Drives both screens through the same editText1 and btn_savedesc ids. Rows are saved, exported
 * under a name, changed, and then restored by that name. Results are read back through
 * coordenadasbd.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Export_SD and Import: backup of MiBd to external storage and its restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Fills in the name and presses save. The returned activity lets a test check whether the
	 * screen finished.
	 */
	private static Activity type(Class<? extends Activity> screen, String name) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		((EditText) a.findViewById(R.id.editText1)).setText(name);
		a.findViewById(R.id.btn_savedesc).performClick();
		return a;
	}

	/**
	 * Returns column 1 of every row from ObtenerCoordenadas, space-separated, in the order that
	 * query returns them.
	 */
	private String names() throws Exception {
		coordenadasbd db = new coordenadasbd(app);
		db.abrir();
		Cursor c = db.ObtenerCoordenadas();
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) names.append(c.getString(1)).append(' ');
		db.cerrar();
		return names.toString().trim();
	}

	@Test
	public void aNamedBackupIsRestoredAfterRowsChanged() throws Exception {
		// Fails early if external storage is not writable, since the export writes there.
		assertTrue(Environment.getExternalStorageDirectory().canWrite());
		long home = Device.saveRow(app, "Home", "40.5", "2.25", "");
		Device.saveRow(app, "Work", "41.0", "2.0", "");

		// Export finishes, and the backup file appears under the typed name plus .db.
		assertTrue(type(Export_SD.class, "trip").isFinishing());
		assertEquals("Backup saved", ShadowToast.getTextOfLatestToast());
		// Export_SD.DATABASE_DIRECTORY is AndLocation_Backup on the external storage of its first use.
		assertTrue(new File(Export_SD.DATABASE_DIRECTORY, "trip.db").exists());

		coordenadasbd db = new coordenadasbd(app);
		db.abrir();
		// Deleting Home and adding Shop makes the live database differ from the backup before the
		// restore.
		db.borrarCoordenada(home);
		db.cerrar();
		Device.saveRow(app, "Shop", "40.0", "2.0", "");
		assertEquals("Shop Work", names());

		assertTrue(type(Import.class, "trip").isFinishing());
		assertEquals("Backup restored", ShadowToast.getTextOfLatestToast());
		// After import the rows are those of the export, Home and Work, and Shop is gone.
		assertEquals("Home Work", names());
	}

	@Test
	public void emptyNamesDoNothingAndAMissingBackupIsTold() throws Exception {
		Device.saveRow(app, "Home", "40.5", "2.25", "");
		// An empty name leaves both screens open, shows no toast and writes no file named .db.
		assertFalse(type(Export_SD.class, "").isFinishing());
		assertFalse(type(Import.class, "").isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(new File(Export_SD.DATABASE_DIRECTORY, ".db").exists());

		// A name with no backup file gets the failure toast and leaves the rows untouched.
		type(Import.class, "nothing");
		assertEquals("There is no backup with that name", ShadowToast.getTextOfLatestToast());
		assertEquals("Home", names());
	}
}
