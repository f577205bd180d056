/*
 * Serializable entry pairing a player's name and position with a Twitter account handle, its image
 * and a following flag.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A player's Twitter account.
 */
public class TwitterPlayer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private String posicion;
	private String cuentaTwitter;
	private String imgTwitter;
	/**
	 * Primitive flag, false until setFollowing is called. It is only stored, so it reflects the
	 * last value set, not a live check of the account.
	 */
	private boolean following;

	public TwitterPlayer() {
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getPosicion() {
		return posicion;
	}

	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}

	public String getCuentaTwitter() {
		return cuentaTwitter;
	}

	public void setCuentaTwitter(String cuentaTwitter) {
		this.cuentaTwitter = cuentaTwitter;
	}

	public String getImgTwitter() {
		return imgTwitter;
	}

	public void setImgTwitter(String imgTwitter) {
		this.imgTwitter = imgTwitter;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}
}
