/*
 * Checks the upgrade path of the MiBd database from each older schema. For every version from 1 to
 * 4, the test writes a database by hand with that version's columns and one row. It then opens the
 * database through coordenadasbd, writes and reads through it, and checks that the stored version
 * is 5.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoordenadasbdTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The coordenadas table as each older version of the app left it. */
	private static final String[] OLD_COLUMNS = { "", ", desc TEXT", ", desc TEXT, img TEXT", ", desc TEXT, img TEXT, route TEXT" };

	@Test
	public void olderDatabasesAreBroughtToVersion5KeepingTheirRows() throws Exception {
		for (int version = 1; version <= 4; version++) {
			File file = app.getDatabasePath("MiBd");
			// Each pass starts with no database, so one version's upgrade cannot carry into the
			// next.
			SQLiteDatabase.deleteDatabase(file);
			// openOrCreateDatabase needs the databases folder to exist.
			file.getParentFile().mkdirs();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			old.execSQL("CREATE TABLE coordenadas (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, lat TEXT, long TEXT"
					+ OLD_COLUMNS[version - 1] + ")");
			// Only the version 4 layout also has the table made by CREAR_BASEDATOS2.
			if (version == 4) old.execSQL(coordenadasbd.CREAR_BASEDATOS2);
			old.execSQL("INSERT INTO coordenadas (nombre, lat, long) VALUES (?, ?, ?)", new Object[] { "Old" + version, "40.5", "2.25" });
			// setVersion stores the version that the upgrade starts from.
			old.setVersion(version);
			old.close();

			coordenadasbd db = new coordenadasbd(app);
			db.abrir();
			// The second and third arguments come back swapped: column 2 reads 41.0 and column 3
			// reads 2.0.
			db.insertCoordenada("New", "2.0", "41.0", "desc", "img", "route");
			assertTrue(db.insertPuntosRuta("r", "1", "2.0", "41.0", "0", "0", "0", "0", "0") > 0);
			Cursor c = db.ObtenerCoordenadas();
			assertEquals("from version " + version, 2, c.getCount());
			c.moveToFirst();
			assertEquals("New|41.0|2.0|desc|img|route", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|"
					+ c.getString(4) + "|" + c.getString(5) + "|" + c.getString(6));
			c.moveToNext();
			assertEquals("Old" + version + "|40.5|2.25", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
			db.cerrar();

			// The database is reopened read-only and outside the helper, so the version read is
			// what was written to the file.
			SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			assertEquals(5, upgraded.getVersion());
			upgraded.close();
		}
	}
}
