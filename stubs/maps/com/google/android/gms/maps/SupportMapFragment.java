// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose plain view stands for the map; a click on it is a tap on the map. */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new View(inflater.getContext());
		map.view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map.click();
			}
		});
		return map.view;
	}

	/**
	 * Never null here, even before onCreateView, whereas the SDK gives null until the map's view
	 * is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
