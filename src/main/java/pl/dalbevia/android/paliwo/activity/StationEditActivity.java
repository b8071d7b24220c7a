/*
 * Edits an existing station's name and position, or creates a new station, using a map whose
 * camera target becomes the station's location. onCreate places the camera from retained state,
 * the station or a "LatLng" extra, and counts later camera changes. onClick validates the name and
 * sends the station through StationUpdateTask when the name changed, the station is new or the map
 * moved. onStationSaved then takes the saved station, and onActivityResult passes the final
 * station back to this screen's caller.
 */
package pl.dalbevia.android.paliwo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.android.paliwo.task.StationUpdateTask;
import pl.dalbevia.android.paliwo.location.LocationConverter;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.StationVo;

public class StationEditActivity extends FragmentActivity implements View.OnClickListener {

	GoogleMap map;
	StationVo station;
	EditText titleEdit;
	private boolean isNew;
	/**
	 * A value above 0 means the user moved the map, which in onClick forces a save with the new
	 * camera target as the location.
	 */
	private int cameraMoveCount = 0;

	/**
	 * A new station opens in StationActivity with noError set, so that screen shows no menu; an
	 * existing one returns straight to the caller with RESULT_OK.
	 */
	public void onStationSaved(StationVo data) {
		station = data;
		if (isNew) {
			Toast.makeText(this, "Dodano nową stację benzynową", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, StationActivity.class);
			i.putExtra("station", data);
			i.putExtra("user", (ClientVo) getIntent().getExtras().get("user"));
			i.putExtra("noError", true);
			startActivityForResult(i, 2);
		} else {
			Toast.makeText(this, "Zaktualizowano stację benzynową", Toast.LENGTH_SHORT).show();
			Bundle b = new Bundle();
			b.putSerializable("station", data);
			Intent i = new Intent();
			i.putExtras(b);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The camera is retained across a configuration change, and getCameraPosition reads it
		// back in onCreate.
		return map.getCameraPosition();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cameraMoveCount", cameraMoveCount);
	}

	public CameraPosition getCameraPosition() {
		Object obj = getLastCustomNonConfigurationInstance();
		if (obj instanceof CameraPosition) {
			return (CameraPosition) obj;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever StationActivity returns, this screen finishes with RESULT_OK; if that result
		// was not OK, the station saved here is passed on instead.
		if (requestCode == 2) {
			Bundle b = new Bundle();
			if (resultCode == RESULT_OK) {
				b.putSerializable("station", data.getSerializableExtra("station"));
			} else {
				b.putSerializable("station", station);
			}
			Intent i = new Intent();
			i.putExtras(b);
			setResult(RESULT_OK, i);
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.okBtn:
			// Saving starts as true for a new station; for an existing one it becomes true only if
			// the name differs. For example, an unchanged name with cameraMoveCount 0 shows a
			// toast and cancels.
			boolean save = this.isNew;
			if (station == null) {
				station = new StationVo();
			}

			String title = titleEdit.getText().toString();
			// Names must be 1 to 45 characters long; an invalid one only shows a toast and keeps
			// the screen open.
			if (title.length() == 0) {
				Toast.makeText(this, "Wprowadź nazwę dodawanej stacji", Toast.LENGTH_LONG).show();
				save = false;
			} else if (title.length() > 45) {
				Toast.makeText(this, "Nazwa nie może być dłuższa niż 45 znaków", Toast.LENGTH_LONG).show();
				save = false;
			} else {
				if (!save) {
					save = !title.equals(station.getName());
				}
				if (save || cameraMoveCount > 0) {
					station.setName(title);
					// The map's current target becomes the location for a new station or after a
					// user move; otherwise the stored location is kept.
					if (isNew || cameraMoveCount > 0) {
						station.setLatitude(LocationConverter.fromLatLng(map.getCameraPosition().target));
					}

					new StationUpdateTask(this, (ClientVo) getIntent().getExtras().get("user")).execute(station);
				} else {
					Toast.makeText(this, "Brak zmian", Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_edit);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);

		station = (StationVo) getIntent().getExtras().get("station");
		titleEdit = (EditText) findViewById(R.id.editTitle);

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapInner)).getMap();
		map.setMyLocationEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);
		// a click on the map switches between two map types
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			public void onMapClick(LatLng point) {
				switch (map.getMapType()) {
				case 1:
					map.setMapType(4);
					break;
				default:
					map.setMapType(1);
				}
			}
		});

		// A camera position from getLastCustomNonConfigurationInstance() takes precedence. Otherwise the camera starts at zoom 17 on
		// the station's stored location, or failing that on the "LatLng" extra.
		CameraPosition current = this.getCameraPosition();

		LatLng coords = (LatLng) getIntent().getExtras().get("LatLng");

		// najpierw domyslne wspolrzedne

		if (coords != null) {
			// The "LatLng" extra sets the camera only when there is neither a retained position
			// nor a station.
			if (current == null && station == null) {
				current = new CameraPosition.Builder().target(coords).zoom(17F).build();
			}
		}

		// potem ewentualnie skorygowane, zeby byly inicjalizowane
		if (station != null) {
			isNew = false;
			titleEdit.setText(station.getName());
			// coords is replaced with the station's stored location, so the circle below starts on
			// the station rather than on the extra.
			coords = new LatLng(station.getLatitude().getLatitude(), station.getLatitude().getLongitude());
			if (current == null) {
				current = new CameraPosition.Builder().target(coords).zoom(17F).build();
			}
		} else {
			isNew = true;
		}

		if (current != null) {
			map.moveCamera(CameraUpdateFactory.newCameraPosition(current));
			// The camera change caused by this initial placement adds one, so only the user's
			// moves, kept over a rotation, count as edits.
			cameraMoveCount = savedInstanceState == null ? -1 : savedInstanceState.getInt("cameraMoveCount") - 1;
		}

		// The circle starts at coords and is moved to the camera target on every camera change.
		final Circle circle = map.addCircle(new CircleOptions().center(coords).radius(42).strokeWidth(3.0F).fillColor(Color.argb(100, 0, 255, 0)));

		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition p) {
				cameraMoveCount++;
				circle.setCenter(p.target);
			}
		});

		setTitle(isNew ? "Dodaj nową stację" : "Edycja stacji");
	}

}
