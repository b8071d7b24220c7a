package pl.dalbevia.paliwo.vo;

import java.io.Serializable;

/** One fuel of a station: its name, price (such as "5.49") and the price's date in ms. */
public class PaliwoVo implements Serializable {
	private String nazwa;
	private String cena;
	private Long data;

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getCena() {
		return cena;
	}

	public void setCena(String cena) {
		this.cena = cena;
	}

	public Long getData() {
		return data;
	}

	public void setData(Long data) {
		this.data = data;
	}
}
