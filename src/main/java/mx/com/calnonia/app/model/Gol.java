/*
 * Serializable goal entry kept in an Equipo's goal list: the minute as text and the name, both
 * unparsed Strings.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A goal of a match.
 */
public class Gol implements Serializable {

	private static final long serialVersionUID = 1L;

	private String minuto;
	private String nombre;

	public Gol() {
	}

	public String getMinuto() {
		return minuto;
	}

	public void setMinuto(String minuto) {
		this.minuto = minuto;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
