// Stand-in for the Google Maps add-on v1 (com.google.android.maps): only what this app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Web Mercator map of 256-pixel tiles whose centre is drawn at the centre of the view. Draws a
 * plain background with the tile grid, then its overlays. A touch up without much movement is a
 * tap: it becomes a GeoPoint through the Projection and goes to the overlays' onTap, last-added
 * first, until one returns true. A drag pans the map.
 */
public class MapView extends android.view.ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint gridPaint = new Paint();
	private final int touchSlop;
	private ZoomControls zoomControls;
	private double centerLat = 0;
	private double centerLon = 0;
	private int zoom = MIN_ZOOM;
	private boolean satellite = false;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double size = worldSize();
			out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6, size)
					- worldX(centerLon, size) + getWidth() / 2.0);
			out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6, size)
					- worldY(centerLat, size) + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double size = worldSize();
			double wx = worldX(centerLon, size) + x - getWidth() / 2.0;
			double wy = worldY(centerLat, size) + y - getHeight() / 2.0;
			double lon = wx / size * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gridPaint.setColor(0x40000000);
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(double lon, double size) {
		return (lon + 180.0) / 360.0 * size;
	}

	private static double worldY(double lat, double size) {
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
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

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint((int) Math.round(centerLat * 1E6), (int) Math.round(centerLon * 1E6));
	}

	void setCenter(GeoPoint point) {
		centerLat = point.getLatitudeE6() / 1E6;
		centerLon = point.getLongitudeE6() / 1E6;
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return zoom;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** Shows or hides the zoom buttons at the bottom centre. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setZoom(zoom - 1);
				}
			});
			addView(zoomControls);
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (zoomControls != null) {
			int w = zoomControls.getMeasuredWidth();
			int h = zoomControls.getMeasuredHeight();
			int left = (r - l - w) / 2;
			zoomControls.layout(left, b - t - h, left + w, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Satellite mode only switches this background colour in this stub, whereas the real
		// MapView shows satellite imagery instead of the street map.
		canvas.drawColor(satellite ? 0xFF3B4A2F : 0xFFF2EFE9);
		double size = worldSize();
		double left = worldX(centerLon, size) - getWidth() / 2.0;
		double top = worldY(centerLat, size) - getHeight() / 2.0;
		for (double x = Math.ceil(left / 256) * 256 - left; x < getWidth(); x += 256) {
			canvas.drawLine((float) x, 0, (float) x, getHeight(), gridPaint);
		}
		for (double y = Math.ceil(top / 256) * 256 - top; y < getHeight(); y += 256) {
			canvas.drawLine(0, (float) y, getWidth(), (float) y, gridPaint);
		}
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		long when = getDrawingTime();
		boolean again = false;
		for (Overlay o : list) {
			again |= o.draw(canvas, this, true, when);
		}
		for (Overlay o : list) {
			again |= o.draw(canvas, this, false, when);
		}
		super.dispatchDraw(canvas);
		if (again) {
			postInvalidate();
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
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				setCenter(projection.fromPixels(Math.round(getWidth() / 2f - (x - lastX)),
						Math.round(getHeight() / 2f - (y - lastY))));
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels(Math.round(x), Math.round(y));
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}
}
