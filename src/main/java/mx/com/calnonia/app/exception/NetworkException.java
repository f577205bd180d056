package mx.com.calnonia.app.exception;

/**
 * The Class NetworkException.
 */
public class NetworkException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1368471082402708815L;

	/**
	 * Instantiates a new network exception.
	 *
	 * @param e
	 *            the underlying exception (not retained)
	 */
	public NetworkException(Exception e) {
	}

}
