package pl.dalbevia.android.paliwo.location;

import com.google.android.gms.maps.model.LatLng;

import pl.dalbevia.paliwo.vo.LatLngVo;

public final class LocationConverter {

	private LocationConverter() {
	}

	public static LatLngVo fromLatLng(final LatLng latLng) {
		return new LatLngVo(latLng.latitude, latLng.longitude);
	}
}
