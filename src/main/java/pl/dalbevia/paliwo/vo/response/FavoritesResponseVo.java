package pl.dalbevia.paliwo.vo.response;

import api.paliwo.vo.StationVo;

import java.util.List;

import pl.dalbevia.paliwo.vo.res.AbstResVo;

public class FavoritesResponseVo extends AbstResVo {
	private final List<StationVo> stations;

	public FavoritesResponseVo(List<StationVo> stations) {
		this.stations = stations;
	}

	public List<StationVo> getStations() {
		return stations;
	}
}
