/*
 * Event listener with a single no-argument callback, portadaNull, which returns nothing.
 */
package mx.com.calnonia.app.listener;

import java.util.EventListener;

public interface NullPortadaActivityListener extends EventListener {

	void portadaNull();
	
}
