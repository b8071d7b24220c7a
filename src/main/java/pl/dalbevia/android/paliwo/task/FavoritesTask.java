package pl.dalbevia.android.paliwo.task;

import java.util.List;

import pl.dalbevia.android.paliwo.activity.FavoriteActivity;
import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.response.FavoritesResponseVo;

public class FavoritesTask extends DialogApiTask<List<Integer>, FavoritesResponseVo, FavoriteActivity> {

	private final ClientVo client;

	public FavoritesTask(final FavoriteActivity context, final ClientVo client) {
		super(context);
		this.client = client;
	}

	@Override
	protected String getProgressMessage() {
		return "Pobieranie danych...";
	}

	@Override
	protected FavoritesResponseVo doRequest(final PaliwoApi api, final List<Integer> stationIds) {
		return api.getFavorites(client, stationIds);
	}

	@Override
	public void onSuccess(final FavoritesResponseVo result) {
		context.showFavorites(result.getStations());
	}
}
