/*
 * Drives the station editor in Robolectric against the map stub and a server from the base class,
 * once for a new station and once for an edited one. open() builds the activity through create,
 * start and resume, then calls idle(). save() types a name and taps OK, and runTasks() follows
 * each accepted save before the server or the activity result is read back.
 */
package pl.dalbevia.android.paliwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.StationVo;

public class StationEditActivityTest extends ServerTest {

	private static StationEditActivity open(Intent intent) {
		StationEditActivity activity = Robolectric.buildActivity(StationEditActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void save(StationEditActivity activity, String name) {
		((EditText) activity.findViewById(R.id.editTitle)).setText(name);
		activity.findViewById(R.id.okBtn).performClick();
	}

	private StationVo serverStation(int id) {
		return server.getFavorites(null, Arrays.asList(id)).getStations().get(0);
	}

	@Test
	public void newStationIsSavedAtTheMapCentreAndItsPricesOpened() {
		StationEditActivity activity = open(new Intent().putExtra("LatLng", new LatLng(52.2290, 21.0110)).putExtra("user", new ClientVo()));
		assertEquals(17f, activity.map.getCameraPosition().zoom, 0);
		// the support library wraps the fragment's view, so a tap lands on the map's own view inside
		View mapView = ((ViewGroup) activity.findViewById(R.id.mapInner)).getChildAt(0);
		// The stub sends this tap to GoogleMap.click(); the assertions expect each tap to switch
		// the map type from 1 to 4 and back to 1.
		mapView.performClick();
		assertEquals(4, activity.map.getMapType());
		mapView.performClick();
		assertEquals(1, activity.map.getMapType());

		save(activity, "");
		assertEquals("Wprowadź nazwę dodawanej stacji", toast());
		// Gives forty-six 'x' characters, since each zero char of a new char[46] is replaced,
		// which is one past the 45-character limit the toast names.
		save(activity, new String(new char[46]).replace('\0', 'x'));
		assertEquals("Nazwa nie może być dłuższa niż 45 znaków", toast());
		save(activity, "Nowa stacja");
		runTasks();

		// Id 9 is the highest seeded id plus one if the server numbers stations as PaliwoServer
		// does, and "PL" would then come from the nearest seeded station.
		StationVo saved = serverStation(9);
		assertEquals("Nowa stacja", saved.getName());
		assertEquals(52.2290, saved.getLatitude().getLatitude(), 1e-9);
		assertEquals("PL", saved.getCountry());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StationActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("noError", false));
		assertEquals(Integer.valueOf(9), ((StationVo) started.getSerializableExtra("station")).getId());
	}

	@Test
	public void editedStationIsSavedOnlyWhenRenamedOrMoved() {
		StationActivity station = StationActivityTest.open(serverStation(2));
		station.onOptionsItemSelected(StationActivityTest.menu(station).findItem(R.id.editBtn));
		// This single edit intent is reused for all three opens below, so each editor starts from
		// the same extras.
		Intent edit = shadowOf(station).getNextStartedActivity();

		StationEditActivity activity = open(edit);
		activity.findViewById(R.id.okBtn).performClick();
		assertEquals("Brak zmian", toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		activity = open(edit);
		save(activity, "BP Wola Nowa");
		runTasks();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("BP Wola Nowa", ((StationVo) shadowOf(activity).getResultIntent().getSerializableExtra("station")).getName());

		activity = open(edit);
		// The map stub sets the camera at once but posts its change report to the main looper, so
		// idle() comes before saving.
		activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(52.24, 21.0), 17f)));
		idle();
		save(activity, "BP Wola");
		runTasks();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(52.24, serverStation(2).getLatitude().getLatitude(), 1e-9);
		assertEquals("BP Wola", serverStation(2).getName());
	}
}
