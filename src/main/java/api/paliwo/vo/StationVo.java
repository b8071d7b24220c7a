package api.paliwo.vo;

/** A favourite station as the service lists it: the station with its address. */
public class StationVo extends pl.dalbevia.paliwo.vo.StationVo {
	private String adres;

	public String getAdres() {
		return adres;
	}

	public void setAdres(String adres) {
		this.adres = adres;
	}
}
