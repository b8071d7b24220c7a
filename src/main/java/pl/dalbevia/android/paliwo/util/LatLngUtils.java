package pl.dalbevia.android.paliwo.util;

import com.google.android.gms.maps.model.LatLng;

import pl.dalbevia.paliwo.vo.LatLngVo;

public final class LatLngUtils {

	private LatLngUtils() {
	}

	public static LatLng toLatLng(final LatLngVo latLng) {
		return new LatLng(latLng.getLatitude(), latLng.getLongitude());
	}
}
