/*
 * Map overlay that feeds each touch event to a GestureDetector whose callbacks are this same
 * object, and passes each recognized gesture on to an optional listener. With no listener, every
 * callback does nothing and reports false.
 */
package com.pririria.app.Barcode.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public final class GestureOverlay extends Overlay implements GestureDetector.OnGestureListener {
  
  private GestureDetector gestureDetector;
  private GestureDetector.OnGestureListener listener;
  
  public GestureOverlay() {
    super();
    this.gestureDetector = new GestureDetector(this);
  }
  
  public GestureOverlay(GestureDetector.OnGestureListener listener) {
    this();
    this.listener = listener;
  }
  
  @Override
  public final boolean onDown(MotionEvent e) {
    return (this.listener != null) && this.listener.onDown(e);
  }
  
  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return (this.listener != null) && this.listener.onFling(e1, e2, velocityX, velocityY);
  }
  
  @Override
  public final void onLongPress(MotionEvent e) {
    if (this.listener != null) this.listener.onLongPress(e);
  }
  
  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (this.listener != null) this.listener.onScroll(e1, e2, distanceX, distanceY);
    // Always false whatever the listener returns, so scrolls, and taps below, are not reported as
    // handled by this overlay.
    return false;
  }
  
  @Override
  public final void onShowPress(MotionEvent e) {
    if (this.listener != null) this.listener.onShowPress(e);
  }
  
  @Override
  public final boolean onSingleTapUp(MotionEvent e) {
    if (this.listener != null) this.listener.onSingleTapUp(e);
    return false;
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent e, MapView mv) {
    // The detector's result decides whether the map treats the event as consumed.
    return this.gestureDetector.onTouchEvent(e);
  }
  
}
