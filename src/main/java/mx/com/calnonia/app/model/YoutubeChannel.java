/*
 * Serializable channel bean: id, title and thumbnail of the channel plus its list of YoutubeVideo
 * entries, all kept as set.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The club's YouTube channel and the videos loaded so far.
 */
public class YoutubeChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String thumbnail;
	/**
	 * The videos list is stored and returned by reference and stays null until set, so adding to
	 * the returned list changes this channel.
	 */
	private ArrayList<YoutubeVideo> videos;

	public YoutubeChannel() {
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

	public ArrayList<YoutubeVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<YoutubeVideo> videos) {
		this.videos = videos;
	}
}
