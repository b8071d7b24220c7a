// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps.model;

public final class Circle {
	private LatLng center;

	/**
	 * Only the centre is kept, whereas the SDK's Circle also keeps the radius and colours.
	 */
	public Circle(CircleOptions options) {
		center = options.center;
	}

	public LatLng getCenter() {
		return center;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}
}
