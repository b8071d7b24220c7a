package pl.dalbevia.android.paliwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import api.paliwo.vo.StationVo;

import java.util.List;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.android.paliwo.storage.FavoritesStore;
import pl.dalbevia.android.paliwo.task.FavoritesTask;
import pl.dalbevia.paliwo.vo.ClientVo;

/** Lists the favourite stations; a station saved from its screen reloads the list. */
public class FavoriteActivity extends FragmentActivity {

	private ClientVo client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		client = (ClientVo) getIntent().getSerializableExtra("user");
		loadFavorites();
	}

	private void loadFavorites() {
		FavoritesStore store = FavoritesStore.load(getSharedPreferences("petrol", Context.MODE_PRIVATE));
		new FavoritesTask(this, client).execute(store.getIds());
	}

	public void showFavorites(List<StationVo> stations) {
		((ListView) findViewById(R.id.favList)).setAdapter(new FavoriteStationAdapter(this, R.layout.fav_list, stations, client));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadFavorites();
		}
	}
}
