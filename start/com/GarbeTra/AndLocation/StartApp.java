// The start: launches main_menu under Robolectric (the host here) as Android would, feeds one GPS
// fix as the device would, prints what the first tab shows and saves a picture of the screen.
package com.GarbeTra.AndLocation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics mode makes drawing the window produce real pixels for the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		main_menu menu = Robolectric.buildActivity(main_menu.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Either coordinate can be set as a JVM system property; when it is absent, the default
		// string is parsed instead.
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "40.416775")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lng", "-3.703790")));
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		// The fix is simulated on the location service reached through the first tab's activity,
		// which main_menu hosts through its local activity manager.
		Context firstTab = menu.getLocalActivityManager().getCurrentActivity();
		shadowOf((LocationManager) firstTab.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper runs the delivered update, so the labels hold the new figures
		// before they are read.
		ShadowLooper.idleMainLooper();

		View tab = menu.getTabHost().getCurrentView();
		System.out.println("Latitude:  " + ((TextView) tab.findViewById(R.id.lblposLat)).getText());
		System.out.println("Longitude: " + ((TextView) tab.findViewById(R.id.lblposLong)).getText());
		System.out.println("Accuracy:  " + ((TextView) tab.findViewById(R.id.textPrecision)).getText());

		View screen = menu.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which setup() has given it.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory. The stream is closed even if compressing
		// fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/start.png");
	}
}
