/*
 * Serializable bean for the live section with three date windows (overall, transmission and
 * notification), each an init/final pair, plus the stream URL and images for the transmission and
 * notification windows. It only stores values. Nothing here checks that a window's start precedes
 * its end or that the windows nest, so callers comparing them with the current time must handle
 * null dates themselves.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The live transmission windows and their images.
 */
public class EnVivo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The outer window; the transmission and notification pairs below are separate fields and are
	 * not derived from it.
	 */
	private Date initialDate;
	private Date finalDate;
	private Date transmitionInit;
	private Date transmitionFinal;
	/**
	 * Image and URL strings are kept exactly as given, with no URL validation.
	 */
	private String transmitionImg;
	private String transmitionUrl;
	private Date notificationInit;
	private Date notificationFinal;
	private String notificationImage;

	public EnVivo() {
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

	public Date getTransmitionInit() {
		return transmitionInit;
	}

	public void setTransmitionInit(Date transmitionInit) {
		this.transmitionInit = transmitionInit;
	}

	public Date getTransmitionFinal() {
		return transmitionFinal;
	}

	public void setTransmitionFinal(Date transmitionFinal) {
		this.transmitionFinal = transmitionFinal;
	}

	public String getTransmitionImg() {
		return transmitionImg;
	}

	public void setTransmitionImg(String transmitionImg) {
		this.transmitionImg = transmitionImg;
	}

	public String getTransmitionUrl() {
		return transmitionUrl;
	}

	public void setTransmitionUrl(String transmitionUrl) {
		this.transmitionUrl = transmitionUrl;
	}

	public Date getNotificationInit() {
		return notificationInit;
	}

	public void setNotificationInit(Date notificationInit) {
		this.notificationInit = notificationInit;
	}

	public Date getNotificationFinal() {
		return notificationFinal;
	}

	public void setNotificationFinal(Date notificationFinal) {
		this.notificationFinal = notificationFinal;
	}

	public String getNotificationImage() {
		return notificationImage;
	}

	public void setNotificationImage(String notificationImage) {
		this.notificationImage = notificationImage;
	}
}
