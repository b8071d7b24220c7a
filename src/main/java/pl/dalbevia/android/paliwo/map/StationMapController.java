/*
 * Keeps the station markers on the Google map in step with station data fetched for the visible
 * area, and colours each marker by how its selected fuel price compares with other prices in the
 * same country. Camera moves and location updates lead to loadStationsIfNeeded, which starts a
 * StationsTask for the visible bounds; the task reports back through the ApiCallback methods, and
 * applyStations upserts markers, rebuilds per-country price statistics and recolours. Two maps
 * share the markers: markersById is keyed by station id and markerStations by marker id, and
 * eviction removes an entry from both. MapState decides whether location fixes move the camera,
 * and skipRecenter lets one code-driven camera move pass without leaving NAVIGATE.
 */
package pl.dalbevia.android.paliwo.map;

import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.android.paliwo.activity.MapsActivity;
import pl.dalbevia.android.paliwo.model.PriceStats;
import pl.dalbevia.android.paliwo.model.StationMarker;
import pl.dalbevia.android.paliwo.request.StationsTask;
import pl.dalbevia.android.paliwo.task.ApiCallback;
import pl.dalbevia.android.paliwo.util.FuelUtils;
import pl.dalbevia.android.paliwo.util.LatLngUtils;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.LatLngVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.StationVo;
import pl.dalbevia.paliwo.vo.response.StationsResponseVo;

public class StationMapController implements ApiCallback<StationsResponseVo> {

	/**
	 * Hue given to the cheapest price; a price at the top of the country's range gets 0.
	 */
	private static final BigDecimal CHEAPEST_HUE = new BigDecimal("120");

	private final MapsActivity activity;
	private ProgressBar progressBar;

	/**
	 * Minimum camera zoom at which stations are fetched; updateZoomForView sets it, and it is also
	 * the lowest zoom used while navigating.
	 */
	public float workingZoom = 11f;

	/**
	 * Zoom seen by the previous loadStationsIfNeeded call, compared so the zoom-in hint shows only
	 * when the zoom changed; clearMap sets it to -1 so the hint shows again.
	 */
	private float lastZoom;

	/**
	 * Visible bounds of the last fetch; a new view lying inside them within five minutes of the
	 * last response starts no request.
	 */
	private LatLngBounds lastBounds;

	private MapState state = MapState.INIT;
	/**
	 * Set when code moves the camera in NAVIGATE state, so the next onManualMove consumes it
	 * instead of switching to WORK.
	 */
	private boolean skipRecenter = false;

	public boolean active = false;

	/**
	 * A request counts as in flight while lastRequestTime is later than lastResponseTime; errors
	 * also update lastResponseTime, through resetFetchTimer.
	 */
	public long lastResponseTime;
	private long lastRequestTime;

	private GoogleMap googleMap;

	private PriceStats priceStore = new PriceStats();

	private String fuelType;

	private int days;

	private Set<String> fuelFilter;

	/**
	 * Insertion-ordered, so the eldest entry is the station added first; once an insert brings the
	 * size to 666, that station's marker is removed from the map and from markerStations, which
	 * leaves at most 665 entries.
	 */
	public final LinkedHashMap<Integer, Marker> markersById = new LinkedHashMap<Integer, Marker>(666, 0.75f, false) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, Marker> eldest) {
			if (this.size() < 666) {
				return false;
			}

			final Marker marker = eldest.getValue();
			markerStations.remove(marker.getId());
			marker.remove();

			return true;
		}
	};
	/**
	 * Keyed by Marker.getId(), not by station id; each entry holds the station shown and the hue
	 * last applied to its marker.
	 */
	public final HashMap<String, StationMarker> markerStations = new HashMap<>();

	public StationMapController(final MapsActivity activity) {
		this.activity = activity;
		progressBar = (ProgressBar) this.activity.findViewById(R.id.progress);
	}

	/**
	 * Returns 180 when the station lacks the fuel, 240 when the fuel has no price, and 0 when the
	 * country's price range is zero; otherwise 120 is scaled down linearly, so with min 5.00 and
	 * range 1.00 a price of 5.50 gives 120 - 120*0.50/1.00 = 60.
	 */
	private float computeMarkerHue(final String countryCode, final PaliwoVo fuel) {
		final float outputHue;

		if (fuel == null) {
			outputHue = 180f;
		} else if (fuel.getCena() == null || fuel.getCena().length() == 0) {
			outputHue = 240f;
		} else {
			final BigDecimal priceRange = priceStore.getPriceRange(countryCode);

			if (BigDecimal.ZERO.compareTo(priceRange) == 0) {
				outputHue = 0f;
			} else {
				final BigDecimal price = new BigDecimal(fuel.getCena());

				outputHue =
					120f
					- CHEAPEST_HUE.multiply(price.subtract(priceStore.getMinPrice(countryCode)))
							.divide(priceRange, 2, BigDecimal.ROUND_HALF_DOWN)
							.floatValue();
			}
		}

		return outputHue;
	}

	/**
	 * Only touches stations of the given countries, and only redraws icons whose hue changed;
	 * priceStore must already have been computed for those countries.
	 */
	private void updateMarkerColors(final Set<String> allCountries) {
		for (final StationMarker value : markerStations.values()) {
			final String countryCode = value.station.getCountry();
			if (!allCountries.contains(countryCode)) {
				continue;
			}

			final float newMarkerColor = computeMarkerHue(countryCode, FuelUtils.getFuel(value.station, fuelType));
			if (newMarkerColor == value.hue) {
				continue;
			}
			value.hue = newMarkerColor;
			markersById.get(value.station.getId()).setIcon(BitmapDescriptorFactory.defaultMarker(newMarkerColor));
		}
	}

	/**
	 * Updates the existing marker in place when the station id is known; otherwise adds a marker,
	 * but only when a map is attached, so without a map a new station is dropped.
	 */
	private void upsertStation(final StationVo s) {
		final LatLngVo latLng = s.getLatitude();
		final Marker marker = markersById.get(s.getId());
		if (marker != null) {
			marker.setSnippet(buildFuelLabel(s));
			marker.setPosition(LatLngUtils.toLatLng(latLng));
			marker.setTitle(s.getName());

			markerStations.get(marker.getId()).station = s;
		} else if (googleMap != null) {
			final Marker newMarker = googleMap.addMarker(
					new MarkerOptions()
						.position(LatLngUtils.toLatLng(latLng))
						.title(s.getName())
						.snippet(buildFuelLabel(s))
			);
			markersById.put(s.getId(), newMarker);
			markerStations.put(newMarker.getId(), new StationMarker(s));
		}
	}

	/**
	 * Lists priced fuels as name: price joined by commas, for example "A: 6.10, B: 3.05"; if no
	 * fuel has a price it lists only the fuel names, and an empty or null list gives a fixed text.
	 */
	private String buildFuelLabel(final StationVo s) {
		final String label;
		final List<PaliwoVo> fuelList = s.getPaliwo();
		if (fuelList == null || fuelList.size() <= 0) {
			label = "brak aktualnych cen";
		} else {
			final StringBuilder labelBuilder = new StringBuilder();
			for (final PaliwoVo fuel : fuelList) {
				if (fuel.getCena() == null || fuel.getCena().length() == 0) {
					continue;
				}
				if (labelBuilder.length() > 0) {
					labelBuilder.append(", ");
				}
				labelBuilder.append(fuel.getNazwa()).append(": ").append(fuel.getCena());
			}
			if (labelBuilder.length() > 0) {
				label = labelBuilder.toString();
			} else {
				labelBuilder.append("Dostępne paliwa:");

				boolean firstField = true;
				for (final PaliwoVo fuel : fuelList) {
					if (firstField) {
						firstField = false;
					} else {
						labelBuilder.append(',');
					}
					labelBuilder.append(' ').append(fuel.getNazwa());
				}

				label = labelBuilder.toString();
			}
		}
		return label;
	}

	/**
	 * Every call marks the controller active, so onSuccess goes on to check the current view
	 * again.
	 */
	public void onManualMove() {
		active = true;

		// The first call after a code-driven recenter only clears skipRecenter; a later call
		// leaves NAVIGATE for WORK.
		if (state == MapState.NAVIGATE) {
			if (skipRecenter) {
				skipRecenter = false;
			} else {
				Log.d(getClass().getName(), "zmiana z NAVIGATE na RECZNE");
				setState(MapState.WORK);
			}
		}

		loadStationsIfNeeded();
	}

	public void setActivityMode(final int mode) {
		activity.setMode(mode);
	}

	public enum MapState { INIT, WORK, NAVIGATE }

	/**
	 * fuelFilter collects the enabled fuel groups and is null when all three are enabled, which is
	 * what getFuelFilter then returns; days defaults to 0.
	 */
	public void loadPreferences(final SharedPreferences preferences) {
		fuelFilter = new HashSet<String>(3);
		if (preferences.getBoolean("cnfg.show.benzyna", true)) {
			fuelFilter.add("ben");
		}
		if (preferences.getBoolean("cnfg.show.diesel", true)) {
			fuelFilter.add("dis");
		}
		if (preferences.getBoolean("cnfg.show.lpg", true)) {
			fuelFilter.add("LPG");
		}
		if (fuelFilter.size() == 3) {
			fuelFilter = null;
		}
		fuelType = FuelUtils.toFuelType(preferences.getString("cnfg.default", "95"));
		days = preferences.getInt("cnfg.days", 0);
	}

	/**
	 * In INIT the first fix centres the camera at zoom 13 and switches to WORK, so later fixes
	 * leave the camera alone. In NAVIGATE each fix recentres without zooming out below workingZoom
	 * and sets skipRecenter. In WORK fixes are ignored.
	 */
	public void onLocationChanged(final Location location) {
		if (googleMap != null) {
			switch (state) {
				case INIT:
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(13f).build()));
					setState(MapState.WORK);
					break;
				case NAVIGATE:
					final float currentZoom = googleMap.getCameraPosition().zoom;
					float newZoom = currentZoom < workingZoom ? workingZoom : currentZoom;

					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(newZoom).build()));
					skipRecenter = true;
					break;
				default:
					//skip
			}
		}
	}


	/**
	 * Smaller views get a lower fetch zoom: 480x600 = 288000 px gives 10.9, while 480x640 = 307200
	 * px, or a zero-size view not yet laid out, gives 11.9.
	 */
	public void updateZoomForView(final View mapView) {
		if (mapView != null) {
			final int area = mapView.getHeight() * mapView.getWidth();
			if (area > 0 && area <= 306000) {
				workingZoom = 10.9f;
			} else {
				workingZoom = 11.9f;
			}
			Log.i(getClass().getName(), "set WORKING_ZOOM=" + workingZoom);
		}
	}

	/**
	 * A saved camera position is restored and moves INIT to WORK, so the first location fix won't
	 * jump away from it; without one the camera starts at a fixed target at zoom 5 and the state
	 * stays INIT.
	 */
	public void attachMap(final GoogleMap map, final CameraPosition currPos) {
		googleMap = map;
		if (currPos != null) {
			map.moveCamera(CameraUpdateFactory.newCameraPosition(currPos));
			if (state == MapState.INIT) {
				//wznowiono aktywnosc otwierajac ostatnio dane miejsce mapy
				setState(MapState.WORK);
			}
		} else {
			final CameraPosition poland = new CameraPosition.Builder()
					.target(new LatLng(51.919438, 19.145136))
					.zoom(5f)
					.build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(poland));
		}
	}

	@Override
	public void onError(final Exception e) {
		resetFetchTimer();
		Toast.makeText(activity, "Wystąpił nieoczekiwany błąd podczas komunikacji z serwerem", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resets the statistics of the given countries and re-adds the selected fuel's price for every
	 * known marker there, not only for newly loaded stations; with no fuelType the countries stay
	 * reset.
	 */
	public void refreshPrices(final Set<String> allCountries) {
		priceStore.resetCountries(allCountries);

		if (fuelType != null && fuelType.length() != 0) {
			for (final StationMarker value : markerStations.values()) {
				final String countryCode = value.station.getCountry();
				if (allCountries.contains(countryCode)) {
					priceStore.addPrice(countryCode, FuelUtils.getPrice(value.station, fuelType));
				}
			}
		}
	}

	/**
	 * Entering NAVIGATE sets skipRecenter so the next onManualMove doesn't fall straight back to
	 * WORK.
	 */
	public void setState(final MapState newState) {
		if (newState == MapState.NAVIGATE) {
			skipRecenter = true;
		}
		this.state = newState;
	}

	/**
	 * Same sequence as applyStations, for one station; the order refreshPrices, computeCountries,
	 * updateMarkerColors matters because hues read the computed statistics.
	 */
	public void onStationUpdated(final StationVo station) {
		final Set<String> allCountries = new HashSet<String>(1);

		upsertStation(station);
		allCountries.add(station.getCountry());

		refreshPrices(allCountries);
		priceStore.computeCountries(allCountries);
		updateMarkerColors(allCountries);
	}

	/**
	 * Ignored while no map is attached; an empty or null station list changes nothing.
	 */
	public void applyStations(final StationsResponseVo response) {
		if (response == null || googleMap == null) {
			return;
		}

		final List<StationVo> stations = response.getStations();
		if (stations != null && stations.size() > 0) {
			final Set<String> allCountries = new HashSet<String>(3);

			for (final StationVo s : stations) {
				upsertStation(s);
				allCountries.add(s.getCountry());
			}

			refreshPrices(allCountries);
			priceStore.computeCountries(allCountries);
			updateMarkerColors(allCountries);
		}
	}

	/**
	 * Requests stations only when the zoom is at least workingZoom, no request is in flight, and
	 * the view is not already covered by a fetch answered within the last 300000 ms.
	 */
	public void loadStationsIfNeeded() {
		if (googleMap != null) {
			final float prevZoom = this.lastZoom;
			lastZoom = googleMap.getCameraPosition().zoom;
			if (lastZoom < workingZoom) {
				// The hint shows only when the zoom differs from the previous call, not on every
				// pan.
				if (prevZoom != this.lastZoom) {
					Toast.makeText(activity, "Przybliż, aby pobrać dane", Toast.LENGTH_SHORT).show();
				}
				return;
			} else if (lastRequestTime > lastResponseTime /* i.e. in progress */) {
				return;
			} else {
				final LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
				if (lastBounds == null) {
					lastBounds = bounds;
				} else {
					if (lastBounds.contains(bounds.northeast)
							&& lastBounds.contains(bounds.southwest)
							&& lastResponseTime + 300000 /*5 minut*/ > System.currentTimeMillis()) {
						return;
					} else {
						// lastBounds becomes the current view rather than a union of views, so
						// panning back to an earlier area fetches it again.
						lastBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
					}
				}

				// Set before the task starts, so overlapping calls return early until a callback
				// updates lastResponseTime.
				lastRequestTime = System.currentTimeMillis();

				new StationsTask(this).execute(bounds);
			}
		}
	}

	@Override
	public void onSuccess(final StationsResponseVo response) {
		lastResponseTime = System.currentTimeMillis();

		applyStations(response);

		// Camera moves made while the request ran were skipped as in flight, so an active
		// controller checks again for the current view.
		if (active) {
			loadStationsIfNeeded();
		}
	}

	/**
	 * Ends the in-flight state and drops lastBounds, so the next loadStationsIfNeeded fetches even
	 * for the same view.
	 */
	public void resetFetchTimer() {
		lastResponseTime = System.currentTimeMillis();
		lastBounds = null;
	}

	@Override
	public void onServerError(final StationsResponseVo notOkResponse) {
		resetFetchTimer();
		Toast.makeText(activity, "Błąd serwera [" + notOkResponse.getCode() + "]", Toast.LENGTH_LONG).show();
	}

	/**
	 * Empties the map and both lookup maps together, keeping them consistent, and clears the price
	 * statistics.
	 */
	public void clearMap() {
		if (googleMap != null) {
			googleMap.clear();
		}

		markerStations.clear();
		markersById.clear();
		priceStore.clear();

		lastZoom = -1f;
	}

	public ClassLoader getClassLoader() {
		return activity.getClassLoader();
	}

	public ClientVo getClient() {
		return activity.getClient();
	}

	public Set<String> getFuelFilter() {
		return fuelFilter;
	}

	public int getDays() {
		return days;
	}

	public void showProgress() {
		progressBar.setVisibility(ProgressBar.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(ProgressBar.GONE);
	}

}
