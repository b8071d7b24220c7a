package pl.dalbevia.android.paliwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.paliwo.vo.StationVo;

public class MapsActivityTest extends ServerTest {

	private MapsActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MapsActivity.class.getName(), launcher.getComponent().getClassName());
		MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, launcher).setup().get();
		idle();
		return activity;
	}

	/** A GPS fix, after the 5 s the activity asks between updates. */
	private void fix(MapsActivity activity, double latitude, double longitude) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
		runTasks();
	}

	private static float hue(MapsActivity activity, int stationId) {
		return activity.controller.markerStations.get(activity.controller.markersById.get(stationId).getId()).hue;
	}

	@Test
	public void stationsAroundTheDeviceAreShownColouredByPrice() {
		MapsActivity activity = launch();
		assertEquals("Przybliż, aby pobrać dane", toast());
		assertTrue(activity.controller.markersById.isEmpty());

		fix(activity, 52.2295, 21.0100);
		assertEquals(13f, activity.map.getCameraPosition().zoom, 0);
		assertEquals(52.2295, activity.map.getCameraPosition().target.latitude, 0);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), Arrays.asList(activity.controller.markersById.keySet().toArray()));
		Marker orlen = activity.controller.markersById.get(1);
		assertEquals("Orlen Centrum", orlen.getTitle());
		assertEquals("Pb95: 5.49, ON: 5.29, LPG: 2.49", orlen.getSnippet());
		assertEquals("Dostępne paliwa: Pb95, ON", activity.controller.markersById.get(4).getSnippet());
		assertEquals("brak aktualnych cen", activity.controller.markersById.get(5).getSnippet());
		assertEquals(120f, hue(activity, 1), 0);
		assertEquals(0f, hue(activity, 2), 0);
		assertEquals(240f, hue(activity, 3), 0);
		assertEquals(180f, hue(activity, 5), 0);

		activity.onInfoWindowClick(orlen);
		Intent started = shadowOf(activity).getNextStartedActivity();
		StationVo station = (StationVo) started.getSerializableExtra("station");
		assertEquals(Integer.valueOf(1), station.getId());
		assertEquals(activity.getClient(), started.getSerializableExtra("user"));

		station.getPaliwo().get(0).setCena("5.79");
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("station", station));
		assertEquals("Pb95: 5.79, ON: 5.29, LPG: 2.49", orlen.getSnippet());
		assertEquals(0f, hue(activity, 1), 0);
		assertEquals(120f, hue(activity, 2), 0);
	}

	@Test
	public void pricesAreComparedWithinEachCountry() {
		MapsActivity activity = launch();
		fix(activity, 52.3470, 14.5520);
		assertEquals(120f, hue(activity, 6), 0);
		assertEquals(0f, hue(activity, 7), 0);
		assertEquals(0f, hue(activity, 8), 0);
	}

	@Test
	public void settingsChooseTheFuelsShownAndTheColouringFuel() {
		MapsActivity activity = launch();
		fix(activity, 52.2295, 21.0100);
		shadowOf(activity).clickMenuItem(R.id.settingsBtn);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		((CheckBoxPreference) screen.findPreference("cnfg.show.benzyna")).setChecked(false);
		((CheckBoxPreference) screen.findPreference("cnfg.show.diesel")).setChecked(false);
		((ListPreference) screen.findPreference("cnfg.default")).setValue("ON");

		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		runTasks();
		assertEquals(Arrays.asList(1, 3), Arrays.asList(activity.controller.markersById.keySet().toArray()));
		assertEquals(0f, hue(activity, 1), 0);
		assertEquals(120f, hue(activity, 3), 0);
	}

	@Test
	public void navigationFollowsTheDeviceUntilTheMapIsMoved() {
		MapsActivity activity = launch();
		fix(activity, 52.2295, 21.0100);
		shadowOf(activity).clickMenuItem(R.id.navBtn);
		fix(activity, 52.2400, 21.0200);
		assertEquals(52.2400, activity.map.getCameraPosition().target.latitude, 0);

		activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(52.25, 21.03), 14f)));
		idle();
		// inside the area just loaded: no new request
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		fix(activity, 52.2600, 21.0400);
		assertEquals(52.25, activity.map.getCameraPosition().target.latitude, 0);
	}
}
