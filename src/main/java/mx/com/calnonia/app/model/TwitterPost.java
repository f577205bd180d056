/*
 * Serializable tweet bean whose one computed member turns createdAt into a relative-age phrase,
 * built from string resources read through the application context. createdAt has only a setter,
 * and getTimeFromDate is its only reader here.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.Date;

import android.content.Context;

import mx.com.calnonia.app.CalnoNiaApplication;
import mx.com.calnonia.app.R;

/**
 * A tweet of the club's timeline.
 */
public class TwitterPost implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String userName;
	private String userScreenName;
	private String text;
	private String userImg;
	private Date createdAt;

	public TwitterPost() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserScreenName() {
		return userScreenName;
	}

	public void setUserScreenName(String userScreenName) {
		this.userScreenName = userScreenName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Time since the tweet, e.g. "hace 3 horas"; "" without a date.
	 */
	public String getTimeFromDate() {
		if (createdAt == null) {
			return "";
		}
		Context ctx = CalnoNiaApplication.getCalnoNiaContext();
		// Whole minutes elapsed, truncated by integer division, so 150 seconds gives 2. A
		// createdAt in the future gives zero or a negative count, which lands in the first branch.
		long minutos = (new Date().getTime() - createdAt.getTime()) / 60000;
		long horas = minutos / 60;
		long dias = horas / 24;
		// The largest unit wins. 1500 minutes gives 25 hours and 1 day, so the day branch returns
		// the hace string, 1 and the singular day string, not 25 hours.
		if (minutos < 1) {
			return ctx.getString(R.string.menos_de_un_minuto);
		} else if (dias > 0) {
			return ctx.getString(R.string.hace) + " " + dias + " " + ctx.getString(dias == 1 ? R.string.dia : R.string.dias);
		} else if (horas > 0) {
			return ctx.getString(R.string.hace) + " " + horas + " " + ctx.getString(horas == 1 ? R.string.hora : R.string.horas);
		}
		return ctx.getString(R.string.hace) + " " + minutos + " " + ctx.getString(minutos == 1 ? R.string.minuto : R.string.minutos);
	}
}
