package com.pririria.app.Barcode.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pririria.app.Barcode.MyApp;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.map.AppState;

/**
 * Keeps the comet long poll to the server open while the app runs. Pushed offers are stored for
 * the Push list, fired geonote reminders are marked on their notes.
 */
public class PushService extends Service {
	PushCometClient client;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Called on every start. The comet request is built once per client, so each start makes a new
	 * client with the current pid, chosen push stores and position. With no position yet, the
	 * running client (if any) is kept.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppState position = ((MyApp) getApplication()).getManager();
		if (position != null) {
			if (client != null) {
				client.stop();
			}
			client = new PushCometClient(this, PreferenceStore.getPid(this),
					PreferenceStore.getPushStoreId(this), position.getLatitude(), position.getLongitude());
			client.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (client != null) {
			client.stop();
		}
		super.onDestroy();
	}
}
