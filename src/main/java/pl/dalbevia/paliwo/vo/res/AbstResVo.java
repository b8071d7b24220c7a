package pl.dalbevia.paliwo.vo.res;

import java.io.Serializable;

/** A service response; a code below 0 is a server error. */
public abstract class AbstResVo implements Serializable {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
