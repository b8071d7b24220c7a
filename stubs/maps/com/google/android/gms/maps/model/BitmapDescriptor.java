// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps.model;

/** A marker's image: the default marker in one hue. */
public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
