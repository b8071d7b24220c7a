package pl.dalbevia.android.paliwo.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Prices of one fuel collected per country code, and each country's lowest price and range. */
public class PriceStats {

	private final Map<String, List<BigDecimal>> prices = new HashMap<>();
	private final Map<String, BigDecimal> minPrices = new HashMap<>();
	private final Map<String, BigDecimal> ranges = new HashMap<>();

	public void resetCountries(final Set<String> countries) {
		for (final String country : countries) {
			prices.put(country, new ArrayList<BigDecimal>());
		}
	}

	public void addPrice(final String country, final BigDecimal price) {
		if (price != null) {
			prices.get(country).add(price);
		}
	}

	public void computeCountries(final Set<String> countries) {
		for (final String country : countries) {
			final List<BigDecimal> list = prices.get(country);
			if (list == null || list.isEmpty()) {
				minPrices.remove(country);
				ranges.remove(country);
			} else {
				final BigDecimal min = Collections.min(list);
				minPrices.put(country, min);
				ranges.put(country, Collections.max(list).subtract(min));
			}
		}
	}

	public BigDecimal getMinPrice(final String country) {
		return minPrices.get(country);
	}

	/** Highest less lowest price; zero when unknown. */
	public BigDecimal getPriceRange(final String country) {
		final BigDecimal range = ranges.get(country);
		return range == null ? BigDecimal.ZERO : range;
	}

	public void clear() {
		prices.clear();
		minPrices.clear();
		ranges.clear();
	}
}
