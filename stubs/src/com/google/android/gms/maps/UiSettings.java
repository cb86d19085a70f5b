// Stand-in for Google Maps Android API v2 (UiSettings): the flags the app sets (this plain map draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {}

	public void setCompassEnabled(boolean enabled) {}
	public void setZoomControlsEnabled(boolean enabled) {}
}
