/*
 * Runs on a worker thread because fetchVersion is a blocking network call; every result that needs
 * the UI is posted to card.handler.
 */
package com.pririria.app.Barcode;

import android.content.pm.PackageManager;

import com.pririria.app.Barcode.common.ZeroCardApi;

/**
 * Start-up with network: starts the position worker, copies the asset databases, does the version
 * bookkeeping, then asks the server for the current version. No answer shows a toast and start-up
 * goes on; another version than the installed one asks for the update; the same one opens the list.
 */
final class ZeroCardStartupThread extends Thread {
	final ZeroCard card;

	ZeroCardStartupThread(ZeroCard card) {
		this.card = card;
	}

	@Override
	public final void run() {
		ZeroCardInitThread.setUp(card);

		String version = ZeroCardApi.fetchVersion();
		// An empty reply returns here, so on that path this thread never opens the list itself.
		if (version.equals("")) {
			card.handler.post(new CheckVersionErrorRunnable(this));
			return;
		}
		// If the package lookup fails, installedVersion stays "". The server version is non-empty
		// at this point, so any answer then counts as a different version.
		String installedVersion = "";
		try {
			installedVersion = card.getPackageManager().getPackageInfo(card.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (!version.equals(installedVersion)) {
			card.handler.post(new VersionWrongRunnable(this));
		} else {
			ZeroCard.waitOneSecond();
			ZeroCard.startBarcodeList(card);
		}
	}
}
