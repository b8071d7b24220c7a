package pl.dalbevia.paliwo.vo;

import java.io.Serializable;

public class LatLngVo implements Serializable {
	private final double latitude;
	private final double longitude;

	public LatLngVo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
