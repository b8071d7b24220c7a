package pl.dalbevia.paliwo.vo.response;

import java.util.List;

import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.res.AbstResVo;

public class PricesResponseVo extends AbstResVo {
	private final List<PaliwoVo> paliwo;

	public PricesResponseVo(List<PaliwoVo> paliwo) {
		this.paliwo = paliwo;
	}

	public List<PaliwoVo> getPaliwo() {
		return paliwo;
	}
}
