package pl.dalbevia.android.paliwo.task;

import pl.dalbevia.android.paliwo.activity.StationEditActivity;
import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.StationVo;
import pl.dalbevia.paliwo.vo.response.StationResponseVo;

public class StationUpdateTask extends DialogApiTask<StationVo, StationResponseVo, StationEditActivity> {

	private final ClientVo client;

	public StationUpdateTask(final StationEditActivity context, final ClientVo client) {
		super(context);
		this.client = client;
	}

	@Override
	protected StationResponseVo doRequest(final PaliwoApi api, final StationVo station) {
		return api.saveStation(client, station);
	}

	@Override
	public void onSuccess(final StationResponseVo result) {
		context.onStationSaved(result.getStation());
	}
}
