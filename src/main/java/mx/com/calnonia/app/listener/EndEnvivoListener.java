/*
 * Event listener with a single no-argument callback for the end of a transmission.
 */
package mx.com.calnonia.app.listener;

import java.util.EventListener;

public interface EndEnvivoListener extends EventListener {

	void onTransmisionEnd();
	
}
