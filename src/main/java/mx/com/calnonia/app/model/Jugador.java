/*
 * Serializable player bean, used for squad profiles and for line-up entries in Equipo's lists. It
 * holds identity fields, two image URLs, a biography, physical and birth data, and a
 * per-tournament statistics list. Every value, including number, weight, height and birth date, is
 * kept as a String exactly as received, so any numeric or date handling falls to the reader.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A player of the squad or of a line-up.
 */
public class Jugador implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shirt number as text; sorting on it as a string puts "10" before "9".
	 */
	private String numero;
	private String nombre;
	private String posicion;
	private String imagenPerfil;
	private String imagenFrente;
	private String trayectoria;
	/**
	 * Birth date stays as unparsed text, unlike the Date fields in Partido and Usuario.
	 */
	private String fechaNacimiento;
	private String lugarNacimiento;
	private String peso;
	private String estatura;
	/**
	 * Team is a plain name string, not an Equipo reference, so a player serialized from Equipo's
	 * lists does not link back to its team.
	 */
	private String equipo;
	private String clubes;
	/**
	 * TorneoJugador rows, one per tournament; null until set.
	 */
	private ArrayList<TorneoJugador> torneos;

	public Jugador() {
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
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

	public String getImagenPerfil() {
		return imagenPerfil;
	}

	public void setImagenPerfil(String imagenPerfil) {
		this.imagenPerfil = imagenPerfil;
	}

	public String getImagenFrente() {
		return imagenFrente;
	}

	public void setImagenFrente(String imagenFrente) {
		this.imagenFrente = imagenFrente;
	}

	public String getTrayectoria() {
		return trayectoria;
	}

	public void setTrayectoria(String trayectoria) {
		this.trayectoria = trayectoria;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public String getLugarNacimiento() {
		return lugarNacimiento;
	}

	public void setLugarNacimiento(String lugarNacimiento) {
		this.lugarNacimiento = lugarNacimiento;
	}

	public String getPeso() {
		return peso;
	}

	public void setPeso(String peso) {
		this.peso = peso;
	}

	public String getEstatura() {
		return estatura;
	}

	public void setEstatura(String estatura) {
		this.estatura = estatura;
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public String getClubes() {
		return clubes;
	}

	public void setClubes(String clubes) {
		this.clubes = clubes;
	}

	public ArrayList<TorneoJugador> getTorneos() {
		return torneos;
	}

	public void setTorneos(ArrayList<TorneoJugador> torneos) {
		this.torneos = torneos;
	}
}
