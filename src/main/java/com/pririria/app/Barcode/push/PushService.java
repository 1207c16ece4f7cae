/*
 * Android service that owns the single PushCometClient and replaces it whenever startPolling runs.
 * The five-second PushServicePoster drives most restarts, and each start command forces one more.
 * Both reach startPolling on the main thread, the poster through the handler and the start command
 * as a platform callback, so client is only ever swapped on that thread.
 */
package com.pririria.app.Barcode.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pririria.app.Barcode.MyApp;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.map.AppState;
import com.pririria.util.timer.LocationTracker;

/**
 * Keeps the comet long poll to the server open while the app runs. Pushed offers are stored for
 * the Push list, fired geonote reminders are marked on their notes.
 */
public class PushService extends Service {
	PushCometClient client;
	Handler handler = new Handler();
	private LocationTracker tracker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The comet request is built once per client, so this makes a new client with the current pid,
	 * chosen push stores and position. With no position yet, the running client (if any) is kept.
	 */
	final void startPolling() {
		AppState position = ((MyApp) getApplication()).getAppState();
		if (position != null) {
			if (client != null) {
				client.stop();
			}
			client = new PushCometClient(this, PreferenceStore.getPid(this),
					PreferenceStore.getPushStoreId(this), position.getLatitude(), position.getLongitude());
			client.start();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// every few seconds: start the poll once a position is known, again when it or the chosen stores change
		tracker = new PushServicePoster(this);
		tracker.setInterval(5000L);
		tracker.start();
	}

	// called on every start of the app
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startPolling();
		// START_STICKY asks the platform to recreate the service after it is killed. The intent
		// may then be null, which is harmless here because startPolling never reads it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		tracker.stop();
		if (client != null) {
			client.stop();
		}
		super.onDestroy();
	}
}
