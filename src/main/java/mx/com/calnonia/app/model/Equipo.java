/*
 * Serializable team bean with a name and a crest string, plus per-match lists of goals, starters
 * and substitutes. Each list stays null unless its setter is called.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team: name and crest, plus goals and line-up in a match.
 */
public class Equipo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private String escudo;
	/**
	 * Lists are stored and returned by reference, so changes a caller makes to a returned list
	 * show in this team.
	 */
	private ArrayList<Gol> goles;
	private ArrayList<Jugador> titulares;
	private ArrayList<Jugador> suplentes;

	public Equipo() {
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getEscudo() {
		return escudo;
	}

	public void setEscudo(String escudo) {
		this.escudo = escudo;
	}

	public ArrayList<Gol> getGoles() {
		return goles;
	}

	public void setGoles(ArrayList<Gol> goles) {
		this.goles = goles;
	}

	public ArrayList<Jugador> getTitulares() {
		return titulares;
	}

	public void setTitulares(ArrayList<Jugador> titulares) {
		this.titulares = titulares;
	}

	public ArrayList<Jugador> getSuplentes() {
		return suplentes;
	}

	public void setSuplentes(ArrayList<Jugador> suplentes) {
		this.suplentes = suplentes;
	}
}
