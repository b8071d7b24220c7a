// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps.model;

/**
 * Keeps only four settings and has no getters, unlike the SDK's class.
 */
public final class CircleOptions {
	LatLng center;
	double radius;
	float strokeWidth;
	int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
}
