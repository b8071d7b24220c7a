// Stand-in for the fuel price API server, for tests and tries: PaliwoApi in memory, seeded from
// stations.csv beside it, served over Hessian on 127.0.0.1 at /FuelApi/api/FuelApi.
package pl.dalbevia.paliwo.server;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import api.paliwo.vo.StationVo;
import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.LatLngVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;
import pl.dalbevia.paliwo.vo.res.AbstResVo;
import pl.dalbevia.paliwo.vo.response.CommentResponseVo;
import pl.dalbevia.paliwo.vo.response.FavoritesResponseVo;
import pl.dalbevia.paliwo.vo.response.PricesResponseVo;
import pl.dalbevia.paliwo.vo.response.StationResponseVo;
import pl.dalbevia.paliwo.vo.response.StationsResponseVo;

public class PaliwoServer implements PaliwoApi {

	private static final List<String> FUELS = Arrays.asList("Pb95", "Pb98", "ON", "LPG");
	private static final Map<String, List<String>> KINDS = Map.of(
			"ben", Arrays.asList("Pb95", "Pb98"), "dis", Arrays.asList("ON"), "LPG", Arrays.asList("LPG"));

	private final TreeMap<Integer, StationVo> stations = new TreeMap<>();
	/** Comments received, as "station id: text". */
	public final List<String> comments = new ArrayList<>();
	private HttpServer http;

	PaliwoServer() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				PaliwoServer.class.getResourceAsStream("stations.csv"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			StationVo s = new StationVo();
			s.setId(Integer.valueOf(f[0]));
			s.setName(f[1]);
			s.setCountry(f[2]);
			s.setLatitude(new LatLngVo(Double.parseDouble(f[3]), Double.parseDouble(f[4])));
			s.setAdres(f[5]);
			s.setPaliwo(new ArrayList<PaliwoVo>());
			for (String fuel : f[6].isEmpty() ? new String[0] : f[6].split(",")) {
				String[] nameAndPrice = fuel.split("=");
				s.getPaliwo().add(fuel(nameAndPrice[0], nameAndPrice.length > 1 ? nameAndPrice[1] : null,
						nameAndPrice.length > 1 ? System.currentTimeMillis() : null));
			}
			stations.put(s.getId(), s);
		}
	}

	/** Starts a server on the port (0: a free one). */
	public static PaliwoServer start(int port) throws IOException {
		final PaliwoServer api = new PaliwoServer();
		final HessianSkeleton skeleton = new HessianSkeleton(api, PaliwoApi.class);
		final SerializerFactory serializers = new SerializerFactory(PaliwoServer.class.getClassLoader());
		api.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api.http.createContext("/FuelApi/api/FuelApi", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				skeleton.invoke(exchange.getRequestBody(), out, serializers);
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
		api.http.start();
		return api;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/FuelApi/api/FuelApi";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Listening at " + start(Integer.parseInt(args[0])).getUrl());
	}

	@Override
	public StationsResponseVo getStations(ClientVo client, LatLngVo southWest, LatLngVo northEast, Set<String> fuelFilter, int days) {
		long oldest = System.currentTimeMillis() - days * 86400000L;
		List<pl.dalbevia.paliwo.vo.StationVo> found = new ArrayList<>();
		for (StationVo s : stations.values()) {
			LatLngVo p = s.getLatitude();
			if (p.getLatitude() < southWest.getLatitude() || p.getLatitude() > northEast.getLatitude()
					|| p.getLongitude() < southWest.getLongitude() || p.getLongitude() > northEast.getLongitude()
					|| fuelFilter != null && !sellsAny(s, fuelFilter)) {
				continue;
			}
			StationVo copy = copy(s);
			for (PaliwoVo fuel : copy.getPaliwo()) {
				if (days > 0 && fuel.getData() != null && fuel.getData() < oldest) {
					fuel.setCena(null);
					fuel.setData(null);
				}
			}
			found.add(copy);
		}
		return new StationsResponseVo(found);
	}

	private static boolean sellsAny(StationVo s, Set<String> kinds) {
		for (PaliwoVo fuel : s.getPaliwo()) {
			for (String kind : kinds) {
				if (KINDS.get(kind).contains(fuel.getNazwa())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public PricesResponseVo updatePrices(ClientVo client, Integer stationId, List<PaliwoVo> prices) {
		StationVo s = stations.get(stationId);
		if (s == null) {
			return failed(new PricesResponseVo(null));
		}
		List<PaliwoVo> accepted = new ArrayList<>();
		for (PaliwoVo sent : prices) {
			String parsed = parsePrice(sent.getCena());
			String price = "N/A";
			for (PaliwoVo fuel : s.getPaliwo()) {
				if (fuel.getNazwa().equals(sent.getNazwa()) && parsed != null) {
					fuel.setCena(parsed);
					fuel.setData(System.currentTimeMillis());
					price = parsed;
				}
			}
			accepted.add(fuel(sent.getNazwa(), price, null));
		}
		return new PricesResponseVo(accepted);
	}

	/** The price as a plain decimal, a comma read as the point; null unless it is a positive number. */
	private static String parsePrice(String text) {
		try {
			BigDecimal price = new BigDecimal(text.trim().replace(',', '.'));
			return price.signum() > 0 ? price.toPlainString() : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public CommentResponseVo sendComment(ClientVo client, Integer stationId, String text) {
		if (!stations.containsKey(stationId)) {
			return failed(new CommentResponseVo());
		}
		comments.add(stationId + ": " + text);
		return new CommentResponseVo();
	}

	@Override
	public StationResponseVo saveStation(ClientVo client, pl.dalbevia.paliwo.vo.StationVo station) {
		StationVo s;
		if (station.getId() == null) {
			s = new StationVo();
			s.setId(stations.isEmpty() ? 1 : stations.lastKey() + 1);
			s.setPaliwo(new ArrayList<PaliwoVo>());
			for (String name : FUELS) {
				s.getPaliwo().add(fuel(name, null, null));
			}
			s.setCountry(nearest(station.getLatitude()).getCountry());
			stations.put(s.getId(), s);
		} else if ((s = stations.get(station.getId())) == null) {
			return failed(new StationResponseVo(null));
		}
		s.setName(station.getName());
		s.setLatitude(station.getLatitude());
		return new StationResponseVo(copy(s));
	}

	private StationVo nearest(LatLngVo p) {
		StationVo best = null;
		for (StationVo s : stations.values()) {
			if (best == null || distance(s, p) < distance(best, p)) {
				best = s;
			}
		}
		return best;
	}

	private static double distance(StationVo s, LatLngVo p) {
		return Math.hypot(s.getLatitude().getLatitude() - p.getLatitude(), s.getLatitude().getLongitude() - p.getLongitude());
	}

	@Override
	public FavoritesResponseVo getFavorites(ClientVo client, List<Integer> stationIds) {
		List<StationVo> found = new ArrayList<>();
		for (Integer id : stationIds) {
			if (stations.containsKey(id)) {
				found.add(copy(stations.get(id)));
			}
		}
		return new FavoritesResponseVo(found);
	}

	private static <T extends AbstResVo> T failed(T response) {
		response.setCode(-1);
		return response;
	}

	private static PaliwoVo fuel(String name, String price, Long date) {
		PaliwoVo fuel = new PaliwoVo();
		fuel.setNazwa(name);
		fuel.setCena(price);
		fuel.setData(date);
		return fuel;
	}

	private static StationVo copy(StationVo s) {
		StationVo c = new StationVo();
		c.setId(s.getId());
		c.setName(s.getName());
		c.setCountry(s.getCountry());
		c.setLatitude(s.getLatitude());
		c.setAdres(s.getAdres());
		c.setPaliwo(new ArrayList<PaliwoVo>());
		for (PaliwoVo f : s.getPaliwo()) {
			c.getPaliwo().add(fuel(f.getNazwa(), f.getCena(), f.getData()));
		}
		return c;
	}
}
