package pl.dalbevia.android.paliwo.task;

import java.util.List;

import pl.dalbevia.android.paliwo.activity.StationActivity;
import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.response.PricesResponseVo;

public class PricesUpdateTask extends DialogApiTask<List<PaliwoVo>, PricesResponseVo, StationActivity> {

	private final ClientVo client;
	private final Integer stationId;

	public PricesUpdateTask(final StationActivity context, final ClientVo client, final Integer stationId) {
		super(context);
		this.client = client;
		this.stationId = stationId;
	}

	@Override
	protected PricesResponseVo doRequest(final PaliwoApi api, final List<PaliwoVo> prices) {
		return api.updatePrices(client, stationId, prices);
	}

	@Override
	public void onSuccess(final PricesResponseVo result) {
		context.updatePrices(result.getPaliwo());
	}
}
