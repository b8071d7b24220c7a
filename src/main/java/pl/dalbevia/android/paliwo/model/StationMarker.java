package pl.dalbevia.android.paliwo.model;

import pl.dalbevia.paliwo.vo.StationVo;

/** The station behind a map marker and the hue the marker is drawn in (0, the default marker's red). */
public class StationMarker {
	public StationVo station;
	public float hue;

	public StationMarker(final StationVo station) {
		this.station = station;
	}
}
