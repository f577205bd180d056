/*
 * Serializable gallery picture with a URL and a boxed position; because the position is an
 * Integer, it reads null until set. Noticia keeps these in its gallery list.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * One picture of a gallery.
 */
public class Imagen implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private Integer position;

	public Imagen() {
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
