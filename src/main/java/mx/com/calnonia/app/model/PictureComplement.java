/*
 * Serializable holder for a single overlay image URL used by the photo feature; the URL is null
 * until set and is not validated.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * An overlay picture for "Crea tu foto".
 */
public class PictureComplement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;

	public PictureComplement() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
