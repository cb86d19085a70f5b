package com.GarbeTra.AndLocation;

import static com.GarbeTra.AndLocation.RadarModeTest.addSensors;
import static com.GarbeTra.AndLocation.RadarModeTest.assertRedWhenGpsIsOff;
import static com.GarbeTra.AndLocation.RadarModeTest.assertTurnsToTarget;
import static com.GarbeTra.AndLocation.RadarModeTest.fix;
import static com.GarbeTra.AndLocation.RadarModeTest.open;
import static com.GarbeTra.AndLocation.RadarModeTest.text;
import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	@Test
	public void showsFiguresTurnsArrowAndGoesRedWhenGpsIsOff() throws Exception {
		addSensors();
		Compass screen = open(Compass.class, "1");
		Location at = fix(40.4068, 8, 2.5f, 650);
		Device.feed(screen, at);

		assertEquals("Sol", text(screen, R.id.txtname));
		assertEquals("40.4068", text(screen, R.id.txtlat));
		assertEquals("-3.7038", text(screen, R.id.txtlong));
		assertEquals("40.4168", text(screen, R.id.txtlat_dest));
		assertEquals("-3.7038", text(screen, R.id.txtlong_dest));
		assertEquals("1.1 Km", text(screen, R.id.txtdist));
		assertEquals("9.0 Kmh", text(screen, R.id.txtvel));
		assertEquals("7.4 min", text(screen, R.id.txttime));
		assertEquals("650 meters", text(screen, R.id.txtalt));

		assertTurnsToTarget(screen, at);
		assertRedWhenGpsIsOff(screen);
	}

	@Test
	public void imperialFiguresAndHoursWhenFarAndSlow() throws Exception {
		Compass screen = open(Compass.class, "2");
		Device.feed(screen, fix(39.4168, 8, 1, 100));

		assertEquals("69.1 mi", text(screen, R.id.txtdist));
		assertEquals("2.2 mph", text(screen, R.id.txtvel));
		assertEquals("30.9 h", text(screen, R.id.txttime));
		assertEquals("328 feet", text(screen, R.id.txtalt));
	}

	@Test
	public void distanceText() {
		assertEquals("999 meters", Compass.Distance(999));
		assertEquals("1 Km", Compass.Distance(1050));
		assertEquals("2.3 Kms", Compass.Distance(2345));
		assertEquals("546.8 yds", Compass.Distance_i(500));
		assertEquals("1.2 mi", Compass.Distance_i(2000));
	}
}
