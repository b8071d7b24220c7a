package pl.dalbevia.android.paliwo.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import pl.dalbevia.android.paliwo.R;

/** The map's settings: which fuels are shown and which one colours the markers. */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
