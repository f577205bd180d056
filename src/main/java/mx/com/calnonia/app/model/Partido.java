/*
 * Serializable match bean for calendar, results and minute-by-minute data. It holds the date as
 * text and as a Date, the competition and round names, both scores, two status strings, the
 * stadium, both teams and the list of plays. It has no logic of its own. When a match is set on
 * DetallePartidoFragmentAdapter, that same object is handed to each of its three pages.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A match of the calendar / results feed, or the match of the minute-by-minute feed.
 */
public class Partido implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The same moment can be held twice, as fecha (received text) and fechaMX (a Date). Nothing
	 * keeps the two in step, so setting one leaves the other unchanged.
	 */
	private String fecha;
	private Date fechaMX;
	private String competicion;
	private String nombreJornada;
	/**
	 * Scores are Strings, so arithmetic or comparison needs parsing first, and a score is null
	 * until set.
	 */
	private String golesLocal;
	private String golesVisitante;
	/**
	 * estado and status are separate fields with no link between them here.
	 */
	private String estado;
	private String status;
	private Estadio estadio;
	private Equipo local;
	private Equipo visitante;
	private ArrayList<AccionPartido> acciones;
	/**
	 * Primitive flag, false until set, unlike the object fields, which default to null.
	 */
	private boolean playing;

	public Partido() {
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public Date getFechaMX() {
		return fechaMX;
	}

	public void setFechaMX(Date fechaMX) {
		this.fechaMX = fechaMX;
	}

	public String getCompeticion() {
		return competicion;
	}

	public void setCompeticion(String competicion) {
		this.competicion = competicion;
	}

	public String getNombreJornada() {
		return nombreJornada;
	}

	public void setNombreJornada(String nombreJornada) {
		this.nombreJornada = nombreJornada;
	}

	public String getGolesLocal() {
		return golesLocal;
	}

	public void setGolesLocal(String golesLocal) {
		this.golesLocal = golesLocal;
	}

	public String getGolesVisitante() {
		return golesVisitante;
	}

	public void setGolesVisitante(String golesVisitante) {
		this.golesVisitante = golesVisitante;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Estadio getEstadio() {
		return estadio;
	}

	public void setEstadio(Estadio estadio) {
		this.estadio = estadio;
	}

	public Equipo getLocal() {
		return local;
	}

	public void setLocal(Equipo local) {
		this.local = local;
	}

	public Equipo getVisitante() {
		return visitante;
	}

	public void setVisitante(Equipo visitante) {
		this.visitante = visitante;
	}

	public ArrayList<AccionPartido> getAcciones() {
		return acciones;
	}

	public void setAcciones(ArrayList<AccionPartido> acciones) {
		this.acciones = acciones;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
