/*
 * Map overlay item that adds a radius to the point, title and snippet kept by OverlayItem. The
 * radius is fixed at construction and read back unchanged.
 */
package com.pririria.app.Barcode.common;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A map pin with a radius in metres, drawn as a circle by CircleOverlay.
 */
public final class MarkerItem extends OverlayItem {
  private int radius;

  public MarkerItem(GeoPoint point, String title, String snippet, int radius) {
    super(point, title, snippet);
    this.radius = radius;
  }

  public final int getRadius() {
    return this.radius;
  }
}
