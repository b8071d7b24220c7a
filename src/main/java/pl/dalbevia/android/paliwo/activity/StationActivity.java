/*
 * Shows one station's fuels in a list where new prices can be typed, and offers menu actions to
 * edit the station, toggle it as a favorite or report an error. The station comes from the
 * "station" extra and the client from "user". submitPrices sends the non-blank typed prices
 * through PricesUpdateTask, and updatePrices merges the returned prices into the station and
 * finishes with it as the result. Typed text and the focused row are carried across a
 * configuration change by onRetainCustomNonConfigurationInstance and restored into the new adapter
 * in onCreate.
 */
package pl.dalbevia.android.paliwo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.android.paliwo.task.CommentSendTask;
import pl.dalbevia.android.paliwo.task.PricesUpdateTask;
import pl.dalbevia.android.paliwo.storage.FavoritesStore;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.StationVo;

public class StationActivity extends FragmentActivity implements View.OnClickListener {

	private ListView priceList;
	private PriceListAdapter priceAdapter;
	private StationVo station;
	private Menu menu;
	/**
	 * Loaded in onCreateOptionsMenu and null until then; updateFavoriteMenu treats null as not a
	 * favorite.
	 */
	private FavoritesStore favorites = null;
	/**
	 * Read from the "noError" extra; when it is true, the options menu is not shown at all.
	 */
	private boolean noError = false;
	AlertDialog dialog;

	/**
	 * Shows favBtn when the station is a favorite and nFavBtn otherwise, and with hideOther also
	 * hides the other item; it needs the menu stored by onCreateOptionsMenu.
	 */
	private void updateFavoriteMenu(boolean hideOther) {
		boolean isFav = favorites != null && favorites.isFavorite(station.getId());
		menu.findItem(isFav ? R.id.favBtn : R.id.nFavBtn).setVisible(true);
		if (hideOther) {
			menu.findItem(!isFav ? R.id.favBtn : R.id.nFavBtn).setVisible(false);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = true;

		switch (item.getItemId()) {
		case R.id.editBtn:
			Intent intent = new Intent(this, StationEditActivity.class);
			intent.putExtra("station", station);
			intent.putExtra("user", (ClientVo) getIntent().getExtras().get("user"));
			// Request code 3 is handled in onActivityResult, which takes back the edited station.
			startActivityForResult(intent, 3);
			break;
		case R.id.favBtn:
			favorites.removeFavorite(station.getId().intValue());
			// Each toggle saves the store to the "petrol" preferences at once, then swaps the
			// visible menu item.
			favorites.save(getSharedPreferences("petrol", Context.MODE_PRIVATE));
			updateFavoriteMenu(true);
			Toast.makeText(this, "Usunięto stację z ulubionych", Toast.LENGTH_SHORT).show();
			break;
		case R.id.nFavBtn:
			// Guarded because favorites may still be null here, so the first favorite can still be
			// added.
			if (favorites == null) {
				favorites = new FavoritesStore();
			}
			favorites.addFavorite(station.getId().intValue());
			favorites.save(getSharedPreferences("petrol", Context.MODE_PRIVATE));
			updateFavoriteMenu(true);
			Toast.makeText(this, "Dodano stację do ulubionych", Toast.LENGTH_SHORT).show();
			break;
		case R.id.errBtn:
			final StationActivity activity = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = this.getLayoutInflater();
			// The listener reads activity.dialog because that field is assigned only after create(). The
			// comment text comes from R.id.uwagi in the inflated layout.
			builder.setView(inflater.inflate(R.layout.error_dialog, null)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (activity.dialog != null) {
						String uwagi = ((EditText) activity.dialog.findViewById(R.id.uwagi)).getText().toString();
						// The text must be 1 to 500 characters long; for example, 501 characters
						// shows the length in a toast and sends nothing.
						if (uwagi.length() == 0) {
							Toast.makeText(activity, "Wprowadź tekst", Toast.LENGTH_SHORT).show();
						} else if (uwagi.length() > 500) {
							Toast.makeText(activity, "Maksymalna długość tekstu to 500 znaków, Twoja wiadkomość ma " + uwagi.length() + " znaków", Toast.LENGTH_SHORT).show();
						} else {
							new CommentSendTask(activity, (ClientVo) activity.getIntent().getExtras().get("user"), station.getId()).execute(uwagi);
							dialog.dismiss();
						}
					}
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			dialog.show();
			break;
		default:
			ok = super.onOptionsItemSelected(item);
		}

		return ok;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false keeps the menu from being displayed, so with noError the station cannot
		// be edited, favorited or reported from this screen.
		if (!noError) {
			getMenuInflater().inflate(R.menu.station, menu);
			this.favorites = FavoritesStore.load(getSharedPreferences("petrol", Context.MODE_PRIVATE));

			this.menu = menu;
			updateFavoriteMenu(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3: {
				station = (StationVo) data.getSerializableExtra("station");
				// A null station in the edit result closes this screen with RESULT_CANCELED.
				if (station == null) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					setTitle(station.getName());
					// The typed text is carried into the rebuilt adapter, where entries are still
					// matched to fuels by position.
					List<String> typed = priceAdapter.prices;
					priceAdapter = new PriceListAdapter(this, R.layout.price_list, station.getPaliwo());
					priceAdapter.setPrices(typed);
					priceList.setAdapter(priceAdapter);
				}
			}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * For each of the station's fuels, the first result entry with the same name and a price other
	 * than "N/A" replaces the price and stamps the current time; for example, results A "5.99" and
	 * B "N/A" update only A. The station is then returned with RESULT_OK and the activity
	 * finishes, even when result is null.
	 */
	public void updatePrices(List<PaliwoVo> result) {
		Toast.makeText(this, "Zaktualizowano ceny", Toast.LENGTH_SHORT).show();
		Bundle data = new Bundle();
		if (station != null && result != null) {
			for (PaliwoVo paliwo : station.getPaliwo()) {
				for (PaliwoVo updated : result) {
					if (updated.getNazwa().equals(paliwo.getNazwa()) && !"N/A".equals(updated.getCena())) {
						paliwo.setCena(updated.getCena());
						paliwo.setData(System.currentTimeMillis());
						break;
					}
				}
			}
		}
		data.putSerializable("station", station);
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only non-blank entries are collected, from the adapter's typed text; entry i is paired with
	 * fuel i of the station. Nothing is sent when every field is empty.
	 */
	private void submitPrices() {
		List<PaliwoVo> infos = station.getPaliwo();
		List<PaliwoVo> typed = new ArrayList<PaliwoVo>(priceAdapter.getCount());

		for (int i = 0; i < priceAdapter.getCount(); i++) {
			String value = priceAdapter.prices.get(i).trim();
			if (value.length() != 0) {
				PaliwoVo item = new PaliwoVo();
				typed.add(item);
				item.setCena(value);
				item.setNazwa(infos.get(i).getNazwa());
			}
		}

		if (typed.size() == 0) {
			Toast.makeText(this, "Wprowadź ceny paliw", Toast.LENGTH_LONG).show();
		} else {
			new PricesUpdateTask(this, (ClientVo) getIntent().getExtras().get("user"), station.getId()).execute(typed);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		Integer pos = null;
		for (int i = 0; i < priceList.getChildCount(); i++) {
			View lay = priceList.getChildAt(i);
			EditText price = (EditText) lay.findViewById(R.id.plPrice);
			if (price.hasFocus()) {
				pos = priceList.getFirstVisiblePosition() + i;
			}
		}

		return new Object[] { priceAdapter.prices, pos };

	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getLastCustomNonConfigurationInstance() {
		// Besides returning the retained object, this pushes the typed text and focused position
		// into the current priceAdapter, so priceAdapter must already exist when it is called.
		Object cacheObj = super.getLastCustomNonConfigurationInstance();
		if (cacheObj instanceof Object[]) {
			Object cache[] = (Object[]) cacheObj;
			if (cache.length == 2) {
				priceAdapter.setPrices((List<String>) cache[0]);
				priceAdapter.setFocusedPosition((Integer) cache[1]);
			}
		}

		return cacheObj;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			submitPrices();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station);
		findViewById(R.id.okBtn).setOnClickListener(this);

		// getExtras() must be present; the "station" extra is read right after and is used at once
		// for the title and fuel list.
		noError = this.getIntent().getExtras().getBoolean("noError", false);

		priceList = (ListView) findViewById(R.id.priceList);

		station = (StationVo) getIntent().getExtras().get("station");
		List<PaliwoVo> paliwoList = station.getPaliwo();

		setTitle(station.getName());
		priceAdapter = new PriceListAdapter(this, R.layout.price_list, paliwoList);
		// getLastCustomNonConfigurationInstance() must run before setAdapter so the first getView already sees the restored text and
		// focus.
		getLastCustomNonConfigurationInstance();
		priceList.setAdapter(priceAdapter);

	}
}
