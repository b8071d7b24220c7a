package pl.dalbevia.android.paliwo.request;

import com.google.android.gms.maps.model.LatLngBounds;

import pl.dalbevia.android.paliwo.location.LocationConverter;
import pl.dalbevia.android.paliwo.map.StationMapController;
import pl.dalbevia.android.paliwo.task.ApiTask;
import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.response.StationsResponseVo;

/** Fetches the stations of the visible area for the map; the controller gets the result. */
public class StationsTask extends ApiTask<LatLngBounds, Void, StationsResponseVo> {

	private final StationMapController controller;

	public StationsTask(final StationMapController controller) {
		super(controller.getClassLoader());
		this.controller = controller;
		this.callback = controller;
	}

	@Override
	protected StationsResponseVo doRequest(final PaliwoApi api, final LatLngBounds bounds) {
		return api.getStations(controller.getClient(), LocationConverter.fromLatLng(bounds.southwest),
				LocationConverter.fromLatLng(bounds.northeast), controller.getFuelFilter(), controller.getDays());
	}

	@Override
	protected void onPreExecute() {
		controller.showProgress();
	}

	@Override
	protected void onPostExecute(final StationsResponseVo result) {
		controller.hideProgress();
		super.onPostExecute(result);
	}
}
