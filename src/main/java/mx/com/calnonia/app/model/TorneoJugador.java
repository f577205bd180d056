/*
 * Serializable per-tournament statistics for one player, held in Jugador's tournament list. It
 * records tournament and club names, matches and minutes played, total games, goals, assists, and
 * yellow and red cards. Every figure is a String exactly as set, so sums across tournaments or
 * ratios such as minutes per match need parsing first.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A player's numbers in one tournament.
 */
public class TorneoJugador implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private String club;
	/**
	 * Matches played and total games are separate stored values; nothing here compares them or
	 * derives one from the other.
	 */
	private String partidosJugados;
	private String minutosJugados;
	private String juegosTotales;
	private String goles;
	private String asistencias;
	/**
	 * Card counts as text, null until set.
	 */
	private String amarillas;
	private String rojas;

	public TorneoJugador() {
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getPartidosJugados() {
		return partidosJugados;
	}

	public void setPartidosJugados(String partidosJugados) {
		this.partidosJugados = partidosJugados;
	}

	public String getMinutosJugados() {
		return minutosJugados;
	}

	public void setMinutosJugados(String minutosJugados) {
		this.minutosJugados = minutosJugados;
	}

	public String getJuegosTotales() {
		return juegosTotales;
	}

	public void setJuegosTotales(String juegosTotales) {
		this.juegosTotales = juegosTotales;
	}

	public String getGoles() {
		return goles;
	}

	public void setGoles(String goles) {
		this.goles = goles;
	}

	public String getAsistencias() {
		return asistencias;
	}

	public void setAsistencias(String asistencias) {
		this.asistencias = asistencias;
	}

	public String getAmarillas() {
		return amarillas;
	}

	public void setAmarillas(String amarillas) {
		this.amarillas = amarillas;
	}

	public String getRojas() {
		return rojas;
	}

	public void setRojas(String rojas) {
		this.rojas = rojas;
	}
}
