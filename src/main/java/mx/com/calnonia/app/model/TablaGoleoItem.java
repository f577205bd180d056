/*
 * Serializable top-scorer row: position, player and team names, total goals, and the goals split
 * by foot, header, outside the box, free kick and penalty. All are Strings as received, and
 * nothing here checks that the split adds up to goles.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A row of the top scorers table.
 */
public class TablaGoleoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Position as text; string ordering places "10" before "2", so parse it before sorting.
	 */
	private String position;
	private String nombre;
	private String equipo;
	/**
	 * The total is stored alongside the breakdown fields below, not summed from them.
	 */
	private String goles;
	private String pie;
	private String cabeza;
	private String fueraArea;
	private String tiroLibre;
	private String penalti;

	public TablaGoleoItem() {
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public String getGoles() {
		return goles;
	}

	public void setGoles(String goles) {
		this.goles = goles;
	}

	public String getPie() {
		return pie;
	}

	public void setPie(String pie) {
		this.pie = pie;
	}

	public String getCabeza() {
		return cabeza;
	}

	public void setCabeza(String cabeza) {
		this.cabeza = cabeza;
	}

	public String getFueraArea() {
		return fueraArea;
	}

	public void setFueraArea(String fueraArea) {
		this.fueraArea = fueraArea;
	}

	public String getTiroLibre() {
		return tiroLibre;
	}

	public void setTiroLibre(String tiroLibre) {
		this.tiroLibre = tiroLibre;
	}

	public String getPenalti() {
		return penalti;
	}

	public void setPenalti(String penalti) {
		this.penalti = penalti;
	}
}
