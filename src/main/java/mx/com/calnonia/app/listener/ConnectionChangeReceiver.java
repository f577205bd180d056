/*
 * Whenever a broadcast finds the device connected, it calls the one connectivity listener held in
 * the shared CalnoNiaConfig. A loss of connection, or no listener being set, does nothing.
 */
package mx.com.calnonia.app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bzutils.Connectivity;

import mx.com.calnonia.app.config.CalnoNiaConfig;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Connectivity.isConnected(context)) {
			if (CalnoNiaConfig.getInstance().connectivityListener!=null) {
				CalnoNiaConfig.getInstance().connectivityListener.onReceived();
			}
		}
	}

}
