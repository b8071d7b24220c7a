package pl.dalbevia.paliwo.vo;

import java.io.Serializable;
import java.util.List;

public class StationVo implements Serializable {
	private Integer id;
	private String name;
	/** The station's position. */
	private LatLngVo latitude;
	private List<PaliwoVo> paliwo;
	private String country;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LatLngVo getLatitude() {
		return latitude;
	}

	public void setLatitude(LatLngVo latitude) {
		this.latitude = latitude;
	}

	public List<PaliwoVo> getPaliwo() {
		return paliwo;
	}

	public void setPaliwo(List<PaliwoVo> paliwo) {
		this.paliwo = paliwo;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
