// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// only the members the app calls. It renders no tiles: a plain grey map on which the overlays
// and child views are placed by a Mercator projection around the centre at the zoom level.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view. It keeps a live list of overlays, draws them, and hands every touch to them (top
 * overlay first) until one consumes it. Child views added with MapView.LayoutParams are placed
 * at their point.
 */
public class MapView extends ViewGroup {
	private static final double EARTH_CIRCUMFERENCE = 40075016.686;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.LTGRAY);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/** The stand-in draws no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(1, Math.min(21, level));
		requestLayout();
		invalidate();
		return zoomLevel;
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				projection.toPixels(((LayoutParams) params).point, p);
				// bottom centre of the child on the point
				child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private double worldSize() {
		return 256.0 * (1 << zoomLevel);
	}

	private double worldX(double lon) {
		return (lon + 180.0) / 360.0 * worldSize();
	}

	private double worldY(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	private final class MercatorProjection implements Projection {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6)
					- worldX(center.getLongitudeE6() / 1E6) + getWidth() / 2.0);
			out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6)
					- worldY(center.getLatitudeE6() / 1E6) + getHeight() / 2.0);
			return out;
		}

		@Override
		public float metersToEquatorPixels(float meters) {
			return (float) (meters / EARTH_CIRCUMFERENCE * worldSize());
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double wx = worldX(center.getLongitudeE6() / 1E6) + x - getWidth() / 2.0;
			double wy = worldY(center.getLatitudeE6() / 1E6) + y - getHeight() / 2.0;
			double lon = wx / worldSize() * 360.0 - 180.0;
			double n = Math.PI - 2 * Math.PI * wy / worldSize();
			double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	}

	/**
	 * Places a child view at a map point; with BOTTOM_CENTER its bottom centre is on the point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
