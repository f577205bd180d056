/*
 * Serializable wrapper holding only a stadium name, used as Partido's venue; the name is null
 * until set.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A stadium.
 */
public class Estadio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	public Estadio() {
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
