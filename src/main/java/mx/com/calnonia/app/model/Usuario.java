/*
 * Serializable member bean holding the member id, email, password, an active flag and a validity
 * date, all stored as set with no checks.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An "Americanista" member.
 */
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idSocio;
	private String email;
	private String password;
	/**
	 * Primitive flag, false until set. Nothing here compares fechaVigencia with the current date,
	 * so the flag and the date must be checked separately.
	 */
	private boolean activo;
	private Date fechaVigencia;

	public Usuario() {
	}

	public String getIdSocio() {
		return idSocio;
	}

	public void setIdSocio(String idSocio) {
		this.idSocio = idSocio;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Date getFechaVigencia() {
		return fechaVigencia;
	}

	public void setFechaVigencia(Date fechaVigencia) {
		this.fechaVigencia = fechaVigencia;
	}
}
