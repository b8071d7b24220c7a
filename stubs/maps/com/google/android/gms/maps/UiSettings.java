// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled;

	/**
	 * Only stored; nothing on screen changes.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
