package mx.com.calnonia.app.exception;

/**
 * The Class NoInternetConnection.
 */
public class NoInternetConnection extends Exception {

}
