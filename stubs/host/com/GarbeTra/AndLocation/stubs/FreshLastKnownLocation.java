// Stand-in fix for the host (Robolectric): as on Android, each getLastKnownLocation call hands out
// its own copy of the fix (Robolectric shares one object, which a screen that moves it corrupts).
package com.GarbeTra.AndLocation.stubs;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class FreshLastKnownLocation extends ShadowLocationManager {

	@Implementation
	@Override
	protected Location getLastKnownLocation(String provider) {
		Location last = super.getLastKnownLocation(provider);
		return last == null ? null : new Location(last);
	}
}
