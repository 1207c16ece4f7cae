package com.pririria.comet;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

final class DataStateListener extends PhoneStateListener {
	private CometClient	cometClient;

	DataStateListener(CometClient cometClient) {
		super();
		this.cometClient = cometClient;
	}

	@Override
	public final void onDataConnectionStateChanged(int state) {
		switch (state) {
			case TelephonyManager.DATA_CONNECTING :
				Log.d("HxSocketComet", "onDataConnectionStateChanged:DATA_CONNECTING");
				break;
			// Closing the socket makes a blocking read in run() fail, so that round ends and the
			// next one waits for the network.
			case TelephonyManager.DATA_DISCONNECTED :
				Log.d("HxSocketComet", "onDataConnectionStateChanged:DATA_DISCONNECTED");
				cometClient.closeSocket();
				break;
			case TelephonyManager.DATA_CONNECTED :
				Log.d("HxSocketComet", "onDataConnectionStateChanged:DATA_CONNECTED");
				// getInputStream throws on a closed or unconnected socket, and that path drops the
				// socket.
				// Under the client's lock, so the comet thread cannot drop the socket between these
				// checks and their use.
				synchronized (cometClient) {
					try {
						if (cometClient.socket != null)
							cometClient.socket.getInputStream();
					} catch (IOException e) {
						cometClient.closeSocket();
					}
					// A half-written request, or a socket shut down in either direction, is dropped so
					// that run() reconnects.
					if (cometClient.posting == true
							|| (cometClient.socket != null && (cometClient.socket.isConnected() == false || cometClient.socket.isClosed()
									|| cometClient.socket.isInputShutdown() || cometClient.socket.isOutputShutdown()))) {
						cometClient.closeSocket();
					}
					// Wakes run() from its no-network wait right away instead of after up to 30 s.
					cometClient.notifyAll();
				}
				break;
		}
		super.onDataConnectionStateChanged(state);
	}
}
