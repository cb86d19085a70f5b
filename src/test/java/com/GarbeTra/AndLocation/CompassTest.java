/*
 * Runs the shared RadarModeTest checks against the Compass screen, then checks Compass's own
 * static distance texts.
 */
package com.GarbeTra.AndLocation;

import static com.GarbeTra.AndLocation.RadarModeTest.assertImperialFiguresAndHours;
import static com.GarbeTra.AndLocation.RadarModeTest.assertMapPointIsTheTarget;
import static com.GarbeTra.AndLocation.RadarModeTest.assertNetworkFixShowsFigures;
import static com.GarbeTra.AndLocation.RadarModeTest.assertPauseRemovesWhatResumeRegisters;
import static com.GarbeTra.AndLocation.RadarModeTest.assertShowsFiguresTurnsAndGoesRed;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	/**
	 * Each test hands the screen class to one shared helper, so a change to a helper affects every
	 * screen that uses it.
	 */
	@Test
	public void showsFiguresTurnsArrowAndGoesRedWhenGpsIsOff() throws Exception {
		assertShowsFiguresTurnsAndGoesRed(Compass.class);
	}

	@Test
	public void mapPointIsTheTarget() throws Exception {
		assertMapPointIsTheTarget(Compass.class);
	}

	@Test
	public void networkFixShowsFigures() throws Exception {
		assertNetworkFixShowsFigures(Compass.class);
	}

	@Test
	public void pauseRemovesWhatResumeRegisters() throws Exception {
		assertPauseRemovesWhatResumeRegisters(Compass.class);
	}

	@Test
	public void imperialFiguresAndHoursWhenFarAndSlow() throws Exception {
		assertImperialFiguresAndHours(Compass.class);
	}

	@Test
	public void distanceText() {
		// Compass's wording differs from arrow_mode's: it prints meters rather than metros, and
		// 2345 prints as 2.3 Kms while 1050 prints as 1 Km. In imperial, 500 m is 546.8 yds and
		// 2000 m is 1.2 mi.
		assertEquals("999 meters", Compass.Distance(999));
		assertEquals("1 Km", Compass.Distance(1050));
		assertEquals("2.3 Kms", Compass.Distance(2345));
		assertEquals("546.8 yds", Compass.Distance_i(500));
		assertEquals("1.2 mi", Compass.Distance_i(2000));
	}
}
