/*
 * Serializable video bean holding id, title, thumbnail, date and view count, each as a String with
 * no parsing.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;

/**
 * A video of the YouTube channel.
 */
public class YoutubeVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String thumbnail;
	/**
	 * Date and view count stay as text. Comparing viewCount as strings puts "1000" before "900",
	 * so parse it before sorting or summing.
	 */
	private String date;
	private String viewCount;

	public YoutubeVideo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
}
