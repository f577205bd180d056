/*
 * Callback that ConnectionChangeReceiver calls when it finds the device connected.
 */
package mx.com.calnonia.app.listener;

import java.util.EventListener;

public interface ConnectivityListener extends EventListener {

	void onReceived();
	
}
