package pl.dalbevia.paliwo.vo.response;

import pl.dalbevia.paliwo.vo.StationVo;
import pl.dalbevia.paliwo.vo.res.AbstResVo;

public class StationResponseVo extends AbstResVo {
	private final StationVo station;

	public StationResponseVo(StationVo station) {
		this.station = station;
	}

	public StationVo getStation() {
		return station;
	}
}
