package pl.dalbevia.paliwo;

import java.util.List;
import java.util.Set;

import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.LatLngVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.StationVo;
import pl.dalbevia.paliwo.vo.response.CommentResponseVo;
import pl.dalbevia.paliwo.vo.response.FavoritesResponseVo;
import pl.dalbevia.paliwo.vo.response.PricesResponseVo;
import pl.dalbevia.paliwo.vo.response.StationResponseVo;
import pl.dalbevia.paliwo.vo.response.StationsResponseVo;

/** The fuel price web service, called over Hessian. A response code below 0 is a server error. */
public interface PaliwoApi {

	/** Stations inside the box; fuelFilter holds "ben", "dis", "LPG" (null: all); days > 0 drops older prices. */
	StationsResponseVo getStations(ClientVo client, LatLngVo southWest, LatLngVo northEast, Set<String> fuelFilter, int days);

	/** Returns each sent fuel with its stored price, or "N/A" where it was not accepted. */
	PricesResponseVo updatePrices(ClientVo client, Integer stationId, List<PaliwoVo> prices);

	CommentResponseVo sendComment(ClientVo client, Integer stationId, String text);

	/** Adds a station without id, or renames and moves a known one. */
	StationResponseVo saveStation(ClientVo client, StationVo station);

	FavoritesResponseVo getFavorites(ClientVo client, List<Integer> stationIds);
}
