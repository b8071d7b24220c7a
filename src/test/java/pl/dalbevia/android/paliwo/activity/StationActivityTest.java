package pl.dalbevia.android.paliwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.android.paliwo.storage.FavoritesStore;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.StationVo;

public class StationActivityTest extends ServerTest {

	private static final ClientVo USER = new ClientVo();

	private StationVo serverStation(int id) {
		return server.getFavorites(USER, Arrays.asList(id)).getStations().get(0);
	}

	static StationActivity open(StationVo station) {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("station", station).putExtra("user", USER);
		StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** The menu the action bar would build. */
	static Menu menu(Activity activity) {
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static EditText priceInput(StationActivity activity, int row) {
		return (EditText) ((ListView) activity.findViewById(R.id.priceList)).getChildAt(row).findViewById(R.id.plPrice);
	}

	@Test
	public void typedPricesAreSentAndTheStationReturned() {
		StationVo station = serverStation(1);
		for (String name : "ABCD".split("")) {
			PaliwoVo fuel = new PaliwoVo();
			fuel.setNazwa(name);
			station.getPaliwo().add(fuel);
		}
		ActivityController<StationActivity> controller = Robolectric.buildActivity(StationActivity.class,
				new Intent().putExtra("station", station).putExtra("user", USER)).setup();
		StationActivity activity = controller.get();
		idle();
		activity.findViewById(R.id.okBtn).performClick();
		assertEquals("Wprowadź ceny paliw", toast());

		View pb95 = ((ListView) activity.findViewById(R.id.priceList)).getChildAt(0);
		pb95.findViewById(R.id.plAktualnaBtn).performClick();
		assertEquals("5.49", priceInput(activity, 0).getText().toString());

		priceInput(activity, 0).setText("5,39");
		priceInput(activity, 1).setText("1.2.3");
		priceInput(activity, 2).setText(" 2.39 ");
		// rows scrolled away, then a rotation
		((ListView) activity.findViewById(R.id.priceList)).setSelection(6);
		idle();
		activity = controller.recreate().get();
		activity.findViewById(R.id.okBtn).performClick();
		runTasks();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		StationVo returned = (StationVo) shadowOf(activity).getResultIntent().getSerializableExtra("station");
		for (List<PaliwoVo> fuels : Arrays.asList(returned.getPaliwo(), serverStation(1).getPaliwo())) {
			assertEquals("5.39", fuels.get(0).getCena());
			assertEquals("5.29", fuels.get(1).getCena());
			assertEquals("2.39", fuels.get(2).getCena());
		}
	}

	@Test
	public void favouriteMenuChangesTheStoreAndFavouritesAreListed() {
		StationActivity activity = open(serverStation(1));
		Menu menu = menu(activity);
		assertTrue(menu.findItem(R.id.nFavBtn).isVisible());
		assertFalse(menu.findItem(R.id.favBtn).isVisible());

		activity.onOptionsItemSelected(menu.findItem(R.id.nFavBtn));
		assertTrue(FavoritesStore.load(activity.getSharedPreferences("petrol", Context.MODE_PRIVATE)).isFavorite(1));
		assertTrue(menu.findItem(R.id.favBtn).isVisible());
		assertFalse(menu.findItem(R.id.nFavBtn).isVisible());

		activity.onOptionsItemSelected(menu.findItem(R.id.favBtn));
		assertFalse(FavoritesStore.load(activity.getSharedPreferences("petrol", Context.MODE_PRIVATE)).isFavorite(1));
		assertTrue(menu.findItem(R.id.nFavBtn).isVisible());
		assertFalse(menu.findItem(R.id.favBtn).isVisible());

		FavoritesStore store = FavoritesStore.load(activity.getSharedPreferences("petrol", Context.MODE_PRIVATE));
		store.addFavorite(2);
		store.addFavorite(6);
		store.save(activity.getSharedPreferences("petrol", Context.MODE_PRIVATE));
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class,
				new Intent(Intent.ACTION_VIEW).putExtra("user", USER)).setup().get();
		runTasks();

		ListView list = (ListView) favorites.findViewById(R.id.favList);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("BP Wola", ((TextView) row.findViewById(R.id.slTitle)).getText().toString());
		assertEquals("ul. Wolska 10, Warszawa", ((TextView) row.findViewById(R.id.slAdres)).getText().toString());
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.priceList)).getChildCount());

		row.performClick();
		Intent started = shadowOf(favorites).getNextStartedActivity();
		assertEquals(StationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Integer.valueOf(2), ((StationVo) started.getSerializableExtra("station")).getId());
		assertTrue(started.getSerializableExtra("user") instanceof ClientVo);
	}

	private static void reportError(StationActivity activity, String text) {
		activity.onOptionsItemSelected(menu(activity).findItem(R.id.errBtn));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.uwagi)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void errorReportIsSentUnlessEmptyOrTooLong() {
		StationActivity activity = open(serverStation(3));
		reportError(activity, "");
		assertEquals("Wprowadź tekst", toast());
		reportError(activity, new String(new char[600]).replace('\0', 'x'));
		assertTrue(toast().startsWith("Maksymalna długość tekstu"));
		assertTrue(server.comments.isEmpty());

		reportError(activity, "Stacja jest zamknięta");
		runTasks();
		assertEquals(Arrays.asList("3: Stacja jest zamknięta"), server.comments);
		assertEquals("Wysłano zgłoszenie błędu", toast());
	}

	@Test
	public void serverAndConnectionErrorsAreShown() {
		StationVo unknown = serverStation(1);
		unknown.setId(999);
		StationActivity activity = open(unknown);
		priceInput(activity, 0).setText("5.00");
		activity.findViewById(R.id.okBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Błąd serwera [-1]", toast());
		assertFalse(activity.isFinishing());

		server.stop();
		activity.findViewById(R.id.okBtn).performClick();
		runTasks();
		assertEquals("Wystąpił błąd z połączeniem, spróbuj ponownie.", toast());
	}
}
