/*
 * Handles connectivity broadcasts for one CometClient. On a connected network it drops the
 * client's socket if a write is under way or the socket is unusable, then wakes the comet thread.
 * On a lost network it closes the socket.
 */
package com.pririria.comet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

final class ConnectivityReceiver extends BroadcastReceiver {
	private CometClient	cometClient;

	ConnectivityReceiver(CometClient cometClient) {
		super();
		this.cometClient = cometClient;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.d("HxSocketComet", "ConnectivityManager.CONNECTIVITY_ACTION");
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (networkInfo.isConnected()) {
				Log.d("HxSocketComet", "ConnectivityManager.CONNECTIVITY_ACTION:isConnected");
				// Under the client's lock, so the comet thread cannot drop the socket between these
				// checks and their use.
				synchronized (cometClient) {
					try {
						// getInputStream throws on a closed or unconnected socket, and that path
						// drops the socket.
						if (cometClient.socket != null)
							cometClient.socket.getInputStream();
					} catch (IOException e) {
						cometClient.closeSocket();
					}
					if (cometClient.posting == true
							|| (cometClient.socket != null && (cometClient.socket.isConnected() == false || cometClient.socket.isClosed()
									|| cometClient.socket.isInputShutdown() || cometClient.socket.isOutputShutdown()))) {
						cometClient.closeSocket();
					}
					// notifyAll needs the monitor held here. It ends the client's no-network wait
					// so the next round starts at once.
					cometClient.notifyAll();
				}
			} else {
				// No block is needed here because closeSocket takes the client's lock itself.
				cometClient.closeSocket();
				Log.d("HxSocketComet", "ConnectivityManager.CONNECTIVITY_ACTION:not Connected");
			}
		}
	}
}
