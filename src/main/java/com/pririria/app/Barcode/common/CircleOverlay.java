/*
 * Map overlay that holds marker items and shades a circle of the first item's radius around its
 * point. addItem edits the private list and then calls populate(), which makes ItemizedOverlay
 * re-read the items through size() and createItem(). draw() lets the base class paint the markers,
 * then adds the filled and outlined circle. Once setSingleItemMode is called it stays on, and each
 * add then leaves only the new item.
 */
package com.pririria.app.Barcode.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public final class CircleOverlay extends ItemizedOverlay {
  
  private Paint strokePaint = new Paint();
  private Paint fillPaint;
  private boolean singleItemMode;
  
  private ArrayList items;
  
  public CircleOverlay(Drawable defaultMarker) {
    // boundCenterBottom anchors the marker at its bottom center, so the pin's tip sits on the
    // point.
    super(boundCenterBottom(defaultMarker));
    
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setColor(0xFF067AC4);
    this.strokePaint.setAntiAlias(true);
    this.strokePaint.setStrokeWidth(1.0f);
    
    
    this.fillPaint = new Paint();
    this.fillPaint.setStyle(Paint.Style.FILL);
    // Same blue as the stroke with an alpha byte of 0x24, so the fill is mostly transparent.
    this.fillPaint.setColor(0x24067AC4);
    this.fillPaint.setAntiAlias(true);
    
    this.items = new ArrayList();
    // Populating the empty list puts the overlay in a valid state before any item is added.
    populate();
  }
  
  
  private MarkerItem getItem(int i) {
    return (MarkerItem) this.items.get(i);
  }
  
  public final void setSingleItemMode() {
    this.singleItemMode = true;
  }
  
  // replaces an item at the same point; in single item mode all others are dropped
  public final void addItem(GeoPoint point, String title, String snippet, int radius) {
    boolean itemExist = false;
    int index = -1;
    
    int count = this.items.size();
    for (int i = 0; i < count; i++) {
      OverlayItem item = (OverlayItem) this.items.get(i);
      if (item.getPoint().equals(point)) {
        index = i;
        itemExist = true;
        break;
      }
    }
    
    // Only the first item with an equal point is removed; the new item is then appended at the
    // end.
    if (itemExist)
      this.items.remove(index);
    if (this.singleItemMode)
      this.items.clear();
    
    this.items.add(new MarkerItem(point, title, snippet, radius));
    // Needed after every change to the list, or the base class keeps drawing and hit-testing the
    // old items.
    populate();
  }
  
  @Override
  protected final OverlayItem createItem(int i) {
    return getItem(i);
  }
  
  // draws the radius (in meters) of the first item as a circle
  @Override
  public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
    super.draw(canvas, mapView, shadow);
    if (size() != 0) {
      MarkerItem item = getItem(0);
      int radius = item.getRadius();
      // Drawn only on the non-shadow pass, so the circle is painted once per frame.
      if (!shadow) {
        Point point = new Point();
        GeoPoint gpoint = item.getPoint();
        Projection p = mapView.getProjection();
        p.toPixels(gpoint, point);
        // metersToEquatorPixels converts at equator scale, so the radius is divided by
        // cos(latitude) to widen it for the map's stretch; for example, 100 m at 60° latitude
        // becomes 200 before conversion.
        float pixelRadius = p.metersToEquatorPixels(Math.round(radius / Math.cos(Math.toRadians(gpoint.getLatitudeE6() / 1E6))));
        RectF oval = new RectF(point.x - pixelRadius, point.y - pixelRadius, point.x + pixelRadius, point.y + pixelRadius);
        canvas.drawOval(oval, this.fillPaint);
        canvas.drawOval(oval, this.strokePaint);
      }
    }
  }
  
  @Override
  public final int size() {
    return this.items.size();
  }
  
}
