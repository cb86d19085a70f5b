// Stand-in for Google Maps Android API v2 (UiSettings): keeps the flags the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean compass = true, zoomControls = true;

	UiSettings() {}

	public void setCompassEnabled(boolean enabled) { compass = enabled; }
	public boolean isCompassEnabled() { return compass; }
	public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
	public boolean isZoomControlsEnabled() { return zoomControls; }
}
