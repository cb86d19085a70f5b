/*
 * Robolectric tests for the arrow_mode screen, built mostly from helpers shared with
 * RadarModeTest. They open the screen for a stored target and feed fixes. They check each figure's
 * text and colour, the arrow's rotation after an orientation change, and that the location mode is
 * read again on resume. They also check the static distance formatters in metric and imperial
 * wording.
 */
package com.GarbeTra.AndLocation;

import static com.GarbeTra.AndLocation.RadarModeTest.addSensors;
import static com.GarbeTra.AndLocation.RadarModeTest.assertMapPointIsTheTarget;
import static com.GarbeTra.AndLocation.RadarModeTest.declination;
import static com.GarbeTra.AndLocation.RadarModeTest.faceEast;
import static com.GarbeTra.AndLocation.RadarModeTest.fix;
import static com.GarbeTra.AndLocation.RadarModeTest.networkFix;
import static com.GarbeTra.AndLocation.RadarModeTest.open;
import static com.GarbeTra.AndLocation.RadarModeTest.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ArrowModeTest {

	/**
	 * Returns the current text colour of a label, used to check the accuracy bands.
	 */
	private static int colour(arrow_mode screen, int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void showsFiguresAndTurnsArrowWithTheSensor() throws Exception {
		addSensors();
		arrow_mode screen = open(arrow_mode.class, "1");
		Location at = fix(40.4068, 8, 2.5f, 650);
		Device.feed(screen, at);

		assertEquals("Sol", text(screen, R.id.txt_name));
		assertEquals("40.4068", text(screen, R.id.lblposLat));
		assertEquals("-3.7038", text(screen, R.id.lblposLong));
		assertEquals("40.4168", text(screen, R.id.lblposLat_dest));
		assertEquals("-3.7038", text(screen, R.id.lblposLong_dest));
		// The figures match the fix. The 0.01° of latitude to the target is about 1112 m, shown as
		// 1.1 Km. A speed of 2.5 × 3.6 gives 9.0 Kmh, and 1112 m at 2.5 m/s is about 445 s, or 7.4
		// min.
		assertEquals("1.1 Km", text(screen, R.id.textDist));
		assertEquals("9.0 Kmh", text(screen, R.id.textSpeed));
		assertEquals("7.4 min", text(screen, R.id.textTime));
		assertEquals("650 m", text(screen, R.id.textAlt));
		assertEquals("8 m", text(screen, R.id.textPrecision));
		assertEquals(Color.parseColor("#99CC00"), colour(screen, R.id.textPrecision));

		faceEast(screen);
		Animation turn = screen.findViewById(R.id.imageView1).getAnimation();
		turn.initialize(100, 100, 100, 100);
		Transformation end = new Transformation();
		// The transformation is sampled at 0 and again at 1000 ms, and the later sample is read.
		// atan2 of skew-y over scale-x recovers the rotation angle from that matrix.
		turn.getTransformation(0, end);
		turn.getTransformation(1000, end);
		float[] v = new float[9];
		end.getMatrix().getValues(v);
		// the arrow turns against the true heading: -(90 + declination)
		assertEquals(Math.toRadians(-(90 + declination(at))), Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]), 0.01);
	}

	@Test
	public void mapPointIsTheTarget() throws Exception {
		assertMapPointIsTheTarget(arrow_mode.class);
	}

	@Test
	public void resumeListensWithTheLocationModeChosenWhilePaused() throws Exception {
		// The location mode is changed while the screen is paused. The network fix shown after
		// resume proves that resume reads the setting again.
		ActivityController<arrow_mode> screen = open(arrow_mode.class, "1", "2").pause();
		Device.setting(RuntimeEnvironment.getApplication(), "sh_location_mode_val", "3");
		screen.resume();
		Device.feed(screen.get(), networkFix(screen.get()));
		assertEquals("40.4068", text(screen.get(), R.id.lblposLat));
	}

	@Test
	public void imperialFiguresAccuracyBandsAndHours() throws Exception {
		Device.setting(RuntimeEnvironment.getApplication(), "sh_degrees_val_n", "2");
		arrow_mode screen = open(arrow_mode.class, "2");
		Device.feed(screen, fix(39.4168, 40, 1, 100));
		assertEquals("39º 25' 0\" N", text(screen, R.id.lblposLat));
		assertEquals("69.1 mi", text(screen, R.id.textDist));
		// 1 m/s is 2.2 mph, 100 m is 328 ft, and 40 m is 43.7 yards, shown as 44 yds in the
		// #FFBB33 band. 0.4168° is 25.008', shown as 25' 0".
		assertEquals("2.2 mph", text(screen, R.id.textSpeed));
		assertEquals("30.9 h", text(screen, R.id.textTime));
		assertEquals("328 ft", text(screen, R.id.textAlt));
		assertEquals("44 yds", text(screen, R.id.textPrecision));
		assertEquals(Color.parseColor("#FFBB33"), colour(screen, R.id.textPrecision));

		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		Device.feed(screen, fix(39.4268, 2, 1, 100));
		// 2 m is 6.56 ft, shown as 7 ft. 60 m is 65.6 yards, shown as 66 yds in the #FF4444 band.
		assertEquals("7 ft", text(screen, R.id.textPrecision));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		Device.feed(screen, fix(39.4368, 60, 1, 100));
		assertEquals("66 yds", text(screen, R.id.textPrecision));
		assertEquals(Color.parseColor("#FF4444"), colour(screen, R.id.textPrecision));
	}

	@Test
	public void distanceText() {
		// Below 1000 the word is metro or metros depending on the count. 1050 prints as 1 Km and
		// 2345 as 2.3 Km. In imperial, 1000 m is 1093.6 yds and 2000 m is 1.2 mi.
		assertEquals("1 metro", arrow_mode.Distance(1));
		assertEquals("999 metros", arrow_mode.Distance(999));
		assertEquals("1 Km", arrow_mode.Distance(1050));
		assertEquals("2.3 Km", arrow_mode.Distance(2345));
		assertEquals("1093.6 yds", arrow_mode.Distance_i(1000));
		assertEquals("1.2 mi", arrow_mode.Distance_i(2000));
	}
}
