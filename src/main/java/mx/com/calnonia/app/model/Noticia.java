/*
 * Serializable news bean shared by press notes, photo galleries, videos and share payloads. A
 * field that a given kind does not fill stays null unless it is set. CalnoNiaMenu reads titulo,
 * subTitle, image and enlaceUrl to build its shares and treats a null enlaceUrl as an empty link.
 */
package mx.com.calnonia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item of the club feeds: press release, photo gallery, video, or a share payload.
 */
public class Noticia implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String titulo;
	private String subTitle;
	/**
	 * Date kept as received text, with no parsing.
	 */
	private String fecha;
	private String image;
	private String thumbnail;
	private String publicado;
	private String contenido;
	/**
	 * Link appended to shared texts; CalnoNiaMenu maps null to "" before using it.
	 */
	private String enlaceUrl;
	private String video;
	/**
	 * Duration kept as text; nothing here converts it to a number.
	 */
	private String videoDuration;
	/**
	 * Gallery pictures, each carrying its own position; the list is stored by reference and is
	 * null unless set.
	 */
	private ArrayList<Imagen> imagenesGaleria;
	/**
	 * Boxed position, null until set, as in Imagen.
	 */
	private Integer position;

	public Noticia() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPublicado() {
		return publicado;
	}

	public void setPublicado(String publicado) {
		this.publicado = publicado;
	}

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public String getEnlaceUrl() {
		return enlaceUrl;
	}

	public void setEnlaceUrl(String enlaceUrl) {
		this.enlaceUrl = enlaceUrl;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public ArrayList<Imagen> getImagenesGaleria() {
		return imagenesGaleria;
	}

	public void setImagenesGaleria(ArrayList<Imagen> imagenesGaleria) {
		this.imagenesGaleria = imagenesGaleria;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
