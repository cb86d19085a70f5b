package com.GarbeTra.AndLocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the device and the user do in the tests: fixes, taps, saved rows and settings. */
class Device {

	static Location fix(double lat, double lng, float accuracy) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(accuracy);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** Each screen has its own LocationManager, as each context has on Android. */
	static void feed(Context screen, Location fix) {
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	static long saveRow(Context context, String name, String lat, String lng, String desc) throws Exception {
		coordenadasbd db = new coordenadasbd(context);
		db.abrir();
		long id = db.insertCoordenada(name, lng, lat, desc, null, "");
		db.cerrar();
		return id;
	}

	static void setting(Context context, String key, String value) {
		context.getSharedPreferences("settings", 0).edit().putString(key, value).commit();
	}

	/** Leaves the screen and comes back: Android requeries its managed cursors and throws if one can't be. */
	static void leaveAndReturn(ActivityController<? extends Activity> screen) {
		screen.pause().stop().restart();
		for (Cursor c : shadowOf(screen.get()).getManagedCursors())
			if (!c.requery()) throw new IllegalStateException("trying to requery an already closed cursor " + c);
		screen.start().resume();
	}
}
