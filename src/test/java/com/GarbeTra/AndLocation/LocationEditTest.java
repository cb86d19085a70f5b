/*
 * Saves two rows, points "valores" at the first, edits all four fields of location_edit and saves,
 * then reads both rows back to check that only the targeted one changed.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationEditTest {

	@Test
	public void savingWritesTheEditedFieldsToTheRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long id = Device.saveRow(app, "Home", "40.5", "2.25", "door");
		long other = Device.saveRow(app, "Work", "41.0", "2.0", "desk");
		app.getSharedPreferences("valores", 0).edit().putInt("id", (int) id).commit();

		ActivityController<location_edit> c = Robolectric.buildActivity(location_edit.class).setup();
		// Leaving and returning first checks that the screen's managed cursors can be requeried
		// before any edit is made.
		Device.leaveAndReturn(c); // as for the gallery's picker
		location_edit screen = c.get();
		EditText name = screen.findViewById(R.id.txt_name), lat = screen.findViewById(R.id.txt_lat);
		EditText lng = screen.findViewById(R.id.txt_long), desc = screen.findViewById(R.id.txt_desc);
		assertEquals("Home", name.getText().toString());
		assertEquals("40.5", lat.getText().toString());
		assertEquals("2.25", lng.getText().toString());
		assertEquals("door", desc.getText().toString());

		name.setText("Cabin");
		lat.setText("42.1");
		lng.setText("-1.5");
		desc.setText("by the lake");
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());

		assertEquals("Cabin|42.1|-1.5|by the lake", row(app, id));
		// The second row must keep its values, so the update is limited to the id from "valores".
		assertEquals("Work|41.0|2.0|desk", row(app, other));
	}

	private static String row(Context app, long id) throws Exception {
		coordenadasbd db = new coordenadasbd(app);
		db.abrir();
		Cursor c = db.ObtenerCoordenada(id);
		// Columns 1 to 4 hold name, latitude, longitude and description, joined with | so one
		// comparison covers them all.
		String row = c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
		db.cerrar();
		return row;
	}
}
