package pl.dalbevia.android.paliwo.util;

import java.math.BigDecimal;

import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.StationVo;

public final class FuelUtils {

	private FuelUtils() {
	}

	/** The station's fuel of that name, or null. */
	public static PaliwoVo getFuel(final StationVo station, final String fuelType) {
		if (station.getPaliwo() != null) {
			for (final PaliwoVo fuel : station.getPaliwo()) {
				if (fuel.getNazwa().equals(fuelType)) {
					return fuel;
				}
			}
		}
		return null;
	}

	/** The price of the station's fuel, null when it has none. */
	public static BigDecimal getPrice(final StationVo station, final String fuelType) {
		final PaliwoVo fuel = getFuel(station, fuelType);
		if (fuel == null || fuel.getCena() == null || fuel.getCena().length() == 0) {
			return null;
		}
		return new BigDecimal(fuel.getCena());
	}

	/** The "cnfg.default" setting as a fuel name: "95" and "98" are petrol, others are names already. */
	public static String toFuelType(final String setting) {
		return "95".equals(setting) || "98".equals(setting) ? "Pb" + setting : setting;
	}
}
