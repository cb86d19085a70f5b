/*
 * Custom view drawing a three-ring radar grid with one blip for a target set in microdegrees. Each
 * location fix recomputes the distance and bearing, and each orientation reading updates the
 * azimuth; both trigger a redraw. The distance is also written to an optional TextView. While
 * sweeping, onDraw reposts itself every 50 ms.
 */
package com.GarbeTra.AndLocation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Radar toward one target. Each fix gives the distance (written to the distance view) and the
 * bearing; the orientation sensor's azimuth turns the target's blip.
 */
public class RadarView extends View implements SensorListener, LocationListener {

	private static final long SWEEP_DELAY_MILLIS = 50;
	// Outer ring in metres: the smallest that holds the target.
	private static final int[] RANGES = { 100, 250, 500, 1000, 2500, 5000, 10000, 25000, 50000,
			100000, 250000, 500000, 1000000, 2500000, 5000000, 10000000, 20100000 };

	private int mTargetLat; // microdegrees
	private int mTargetLon;
	private boolean mUseMetric;
	private TextView mDistanceView;
	private boolean mHaveFix = false;
	private int mDistance; // metres
	private float mBearing; // degrees from north
	private float mOrientation; // azimuth from the sensor
	private boolean mSweeping = false;
	private int mSweepAngle = 0;

	private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBlipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGridPaint.setColor(Color.rgb(0, 140, 0));
		mGridPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setStrokeWidth(2);
		mSweepPaint.setColor(Color.GREEN);
		mSweepPaint.setStrokeWidth(3);
		mBlipPaint.setColor(Color.RED);
	}

	/**
	 * Takes microdegrees, so 40.4168° is passed as 40416800. Nothing is recomputed until the next
	 * fix arrives.
	 */
	public void setTarget(int latE6, int lonE6) {
		mTargetLat = latE6;
		mTargetLon = lonE6;
	}

	public void setUseMetric(boolean useMetric) {
		mUseMetric = useMetric;
		// Before any fix mDistance is still 0, so the text is refreshed only once a real distance
		// exists.
		if (mHaveFix) {
			showDistance();
		}
	}

	public void setDistanceView(TextView t) {
		mDistanceView = t;
	}

	public void startSweep() {
		mSweeping = true;
		invalidate();
	}

	public void stopSweep() {
		mSweeping = false;
	}

	public void onLocationChanged(Location loc) {
		// The fix is truncated to microdegrees for Compass.getDistance. The bearing is results[1]
		// of Location.distanceBetween, which is the initial bearing in degrees.
		mDistance = Compass.getDistance((int) (loc.getLatitude() * 1E6),
				(int) (loc.getLongitude() * 1E6), mTargetLat, mTargetLon);
		float[] results = new float[2];
		Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), mTargetLat / 1E6,
				mTargetLon / 1E6, results);
		mBearing = results[1];
		mHaveFix = true;
		showDistance();
		invalidate();
	}

	// Same text as the screens' own Distance / Distance_i.
	private void showDistance() {
		if (mDistanceView != null) {
			mDistanceView.setText(mUseMetric ? Compass.Distance(mDistance)
					: Compass.Distance_i(mDistance));
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ORIENTATION) {
			mOrientation = values[0];
			invalidate();
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - 2;
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, mGridPaint);
		}
		canvas.drawLine(cx - r, cy, cx + r, cy, mGridPaint);
		canvas.drawLine(cx, cy - r, cx, cy + r, mGridPaint);
		if (mSweeping) {
			double a = Math.toRadians(mSweepAngle);
			canvas.drawLine(cx, cy, cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)),
					mSweepPaint);
			// At 6° per frame and one frame every 50 ms, a full turn takes 60 frames, about 3 s.
			// After stopSweep clears the flag, no further frame is posted.
			mSweepAngle = (mSweepAngle + 6) % 360;
			postInvalidateDelayed(SWEEP_DELAY_MILLIS);
		}
		if (mHaveFix) {
			int range = RANGES[RANGES.length - 1];
			// Walks down the table while each ring still holds the target and stops at the
			// smallest ring that does, so 700 m ends at 1000. Past 20100000 m the largest ring is
			// kept.
			for (int i = RANGES.length - 1; i >= 0 && RANGES[i] >= mDistance; i--) {
				range = RANGES[i];
			}
			// Math.min pins a target beyond the largest ring to the edge. For example, 700 m in a
			// 1000 m ring with r = 150 px puts the blip 105 px from the centre.
			float d = r * Math.min(mDistance, range) / range;
			// Subtracting the azimuth makes the angle relative to where the device points. Minus
			// cos puts 0° at the top, because screen y grows downward.
			double a = Math.toRadians(mBearing - mOrientation);
			canvas.drawCircle(cx + (float) (d * Math.sin(a)), cy - (float) (d * Math.cos(a)), 8,
					mBlipPaint);
		}
	}
}
