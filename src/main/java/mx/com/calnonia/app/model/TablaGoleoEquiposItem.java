/*
 * Serializable team-scoring row: position, team name, goals, matches and goals per match, each a
 * String as received.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A row of the team scoring table.
 */
public class TablaGoleoEquiposItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String position;
	private String equipo;
	private String goles;
	private String partidos;
	/**
	 * Goals per match is stored, not computed. With goles "30" and partidos "15" it holds whatever
	 * was set rather than a derived "2".
	 */
	private String golesPartido;

	public TablaGoleoEquiposItem() {
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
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

	public String getPartidos() {
		return partidos;
	}

	public void setPartidos(String partidos) {
		this.partidos = partidos;
	}

	public String getGolesPartido() {
		return golesPartido;
	}

	public void setGolesPartido(String golesPartido) {
		this.golesPartido = golesPartido;
	}
}
