/*
 * Serializable standings row holding position, team name and the played, won, drawn, lost, goals
 * for, goals against, difference and points values, all as Strings. Nothing recomputes diferencia
 * from favor and contra, or puntos from the results, so the row shows exactly what was received.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A row of the league standings.
 */
public class TablaGeneralItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Position is text, so ordering rows by it as strings puts "10" before "2"; parse it before
	 * sorting.
	 */
	private String position;
	private String name;
	private String jugados;
	private String ganados;
	private String empatados;
	private String perdidos;
	private String favor;
	private String contra;
	/**
	 * Difference is stored, not derived. With favor "20" and contra "15" this field holds whatever
	 * was set, not necessarily "5".
	 */
	private String diferencia;
	private String puntos;

	public TablaGeneralItem() {
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJugados() {
		return jugados;
	}

	public void setJugados(String jugados) {
		this.jugados = jugados;
	}

	public String getGanados() {
		return ganados;
	}

	public void setGanados(String ganados) {
		this.ganados = ganados;
	}

	public String getEmpatados() {
		return empatados;
	}

	public void setEmpatados(String empatados) {
		this.empatados = empatados;
	}

	public String getPerdidos() {
		return perdidos;
	}

	public void setPerdidos(String perdidos) {
		this.perdidos = perdidos;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getContra() {
		return contra;
	}

	public void setContra(String contra) {
		this.contra = contra;
	}

	public String getDiferencia() {
		return diferencia;
	}

	public void setDiferencia(String diferencia) {
		this.diferencia = diferencia;
	}

	public String getPuntos() {
		return puntos;
	}

	public void setPuntos(String puntos) {
		this.puntos = puntos;
	}
}
