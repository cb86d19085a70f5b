/*
 * Checks the settings screen. Each radio group writes its choice as a string under its own key in
 * the "settings" preferences, and a fresh or recreated screen shows the stored choices again. The
 * backup, restore and vote buttons each start their screen or a browsable view intent.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The button with this id inside that group (two groups share radio0 and radio1). */
	private static RadioButton button(Activity screen, int group, int id) {
		return (RadioButton) ((RadioGroup) screen.findViewById(group)).findViewById(id);
	}

	/**
	 * Returns null when the key has never been written.
	 */
	private static String stored(Activity screen, String key) {
		return screen.getSharedPreferences("settings", 0).getString(key, null);
	}

	@Test
	public void eachGroupStoresItsChoiceAndReopeningShowsIt() {
		ActivityController<settings> controller = Robolectric.buildActivity(settings.class).setup();
		settings screen = controller.get();
		button(screen, R.id.radioGroup1, R.id.radio_imperial).performClick();
		button(screen, R.id.radioDegrees, R.id.radio_dms).performClick();
		button(screen, R.id.radioGroup6, R.id.radio1).performClick();
		// The stored strings are: radioGroup7's radio2 stores "3" and its radio1 stores "2";
		// radioGroup6's radio1 stores "2" and its radio0 stores "1".
		button(screen, R.id.radioGroup7, R.id.radio2).performClick();
		assertEquals("2", stored(screen, "sh_set_unit_val_n"));
		assertEquals("2", stored(screen, "sh_degrees_val_n"));
		assertEquals("2", stored(screen, "sh_default_mode_val"));
		assertEquals("3", stored(screen, "sh_location_mode_val"));

		// Changing one of the two groups that share ids must leave the other group's stored value
		// alone.
		button(screen, R.id.radioGroup7, R.id.radio1).performClick();
		assertEquals("2", stored(screen, "sh_location_mode_val"));
		assertEquals("2", stored(screen, "sh_default_mode_val"));
		button(screen, R.id.radioGroup6, R.id.radio0).performClick();
		assertEquals("1", stored(screen, "sh_default_mode_val"));
		assertEquals("2", stored(screen, "sh_location_mode_val"));

		settings again = Robolectric.buildActivity(settings.class).setup().get();
		assertTrue(button(again, R.id.radioGroup1, R.id.radio_imperial).isChecked());
		assertTrue(button(again, R.id.radioDegrees, R.id.radio_dms).isChecked());
		assertTrue(button(again, R.id.radioGroup6, R.id.radio0).isChecked());
		assertTrue(button(again, R.id.radioGroup7, R.id.radio1).isChecked());

		// Recreating the screen, as a configuration change does, must show the stored choices
		// again without writing new values.
		controller.recreate();
		settings turned = controller.get();
		assertEquals("1", stored(turned, "sh_default_mode_val"));
		assertEquals("2", stored(turned, "sh_location_mode_val"));
		assertTrue(button(turned, R.id.radioGroup6, R.id.radio0).isChecked());
		assertTrue(button(turned, R.id.radioGroup7, R.id.radio1).isChecked());
	}

	@Test
	public void backupRestoreAndVoteOpenTheirScreens() {
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		screen.findViewById(R.id.btn_backup).performClick();
		assertEquals(Export_SD.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.btn_restore).performClick();
		assertEquals(Import.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.btn_vote).performClick();
		// The vote button opens a browsable view intent on the store page for this package.
		Intent vote = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vote.getAction());
		assertTrue(vote.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.GarbeTra.AndLocation&hl=en"), vote.getData());
	}
}
