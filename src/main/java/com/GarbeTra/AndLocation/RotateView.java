package com.GarbeTra.AndLocation;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

/**
 * Holds its children turned against the heading it receives from the orientation sensor, so
 * that north stays up.
 */
public class RotateView extends FrameLayout implements SensorListener {

	private float mHeading = 0;

	public RotateView(Context context) {
		super(context);
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ORIENTATION) {
			mHeading = values[0];
			invalidate();
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(-mHeading, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
