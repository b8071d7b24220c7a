package pl.dalbevia.android.paliwo.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Ids of the favourite stations, kept as one comma-separated preference. */
public class FavoritesStore {

	private static final String KEY = "favorites";

	private final Set<Integer> ids = new LinkedHashSet<>();

	public static FavoritesStore load(final SharedPreferences preferences) {
		final FavoritesStore store = new FavoritesStore();
		for (final String id : preferences.getString(KEY, "").split(",")) {
			if (id.length() > 0) {
				store.ids.add(Integer.valueOf(id));
			}
		}
		return store;
	}

	public boolean isFavorite(final Integer id) {
		return ids.contains(id);
	}

	public void addFavorite(final int id) {
		ids.add(id);
	}

	public void removeFavorite(final int id) {
		ids.remove(id);
	}

	public List<Integer> getIds() {
		return new ArrayList<>(ids);
	}

	public void save(final SharedPreferences preferences) {
		preferences.edit().putString(KEY, TextUtils.join(",", ids)).commit();
	}
}
