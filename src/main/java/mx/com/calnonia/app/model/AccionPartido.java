/*
 * Plain serializable holder for one feed play: an id, the minute mark and its description, each
 * kept as a String with no parsing or validation, filled through the no-argument constructor and
 * setters.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * One play of the minute-by-minute feed.
 */
public class AccionPartido implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String minutos;
	private String descripcion;

	public AccionPartido() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMinutos() {
		return minutos;
	}

	public void setMinutos(String minutos) {
		this.minutos = minutos;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
