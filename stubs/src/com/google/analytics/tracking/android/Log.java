// Stand-in for Google Analytics v2 (Log): writes to the Android log.
package com.google.analytics.tracking.android;

public final class Log {
	private Log() {}

	public static void i(String msg) { android.util.Log.i("Analytics", msg); }
}
