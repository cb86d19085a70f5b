/*
 * Opens main_menu, checks its four tabs, and checks that switching to each of tabs 1 to 3 creates
 * the matching child activity and colours that tab.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void opensFourTabsAndSwitchingCreatesEachScreen() {
		main_menu menu = Robolectric.buildActivity(main_menu.class).setup().get();
		TabWidget tabs = menu.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		// Tab 0 is shown first, so its activity exists before any switch.
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof AndLocationActivity);

		Class<?>[] screens = { lista.class, puntos_mapa.class, settings.class };
		// Tab i maps to screens[i - 1], since tab 0 was checked above.
		for (int i = 1; i <= 3; i++) {
			menu.getTabHost().setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			assertEquals(screens[i - 1], menu.getLocalActivityManager().getCurrentActivity().getClass());
			// onTabChanged colours the tabs once it is registered
			assertEquals(Color.parseColor("#4285f4"), ((ColorDrawable) tabs.getChildTabViewAt(i).getBackground()).getColor());
		}
	}
}
