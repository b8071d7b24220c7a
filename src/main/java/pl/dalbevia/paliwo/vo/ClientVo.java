package pl.dalbevia.paliwo.vo;

import java.io.Serializable;

/** The caller of the service. */
public class ClientVo implements Serializable {
}
