package pl.dalbevia.paliwo.vo.response;

import java.util.List;

import pl.dalbevia.paliwo.vo.StationVo;
import pl.dalbevia.paliwo.vo.res.AbstResVo;

public class StationsResponseVo extends AbstResVo {
	private final List<StationVo> stations;

	public StationsResponseVo(List<StationVo> stations) {
		this.stations = stations;
	}

	public List<StationVo> getStations() {
		return stations;
	}
}
