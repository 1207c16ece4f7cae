/*
 * Application-wide holder that creates one ManagerCore on first need and starts a MyAppInitThread
 * only while running is false, then sets the flag. stopListening clears the flag and removes the
 * shared callback from the manager.
 */
package com.pririria.app.Barcode;

import android.app.Application;
import android.os.Handler;

import com.pririria.app.map.AppState;
import com.pririria.app.map.ManagerCore;
import com.pririria.positioning.LocationCallback;

public class MyApp extends Application {
  private boolean running = false;
  Handler handler = new Handler();
  LocationCallback listener = new MyAppCallbackListener(this);
  ManagerCore manager;
  
  public final synchronized void initManager() {
    if (this.manager == null) {
      manager = new ManagerCore(this);
    }
  }

  public final synchronized void startWorker() {
    if (!running) {
       running = true;
       (new MyAppInitThread(this)).start();
    }
  }

  public final void stopListening() {
    if (running) {
      running = false;
      manager.removeListener(listener);
    }
  }

  /**
   * Calls initManager first, so the manager exists before its state is read.
   */
  public final synchronized AppState getAppState() {
    initManager();
    return manager.getAppState();
  }
}
