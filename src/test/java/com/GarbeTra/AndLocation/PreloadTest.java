/*
 * Checks that the preload screen finishes itself during create alone, since only create() is run
 * before the assertion.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloadTest {

	@Test
	public void opensAndFinishesAtOnce() {
		assertTrue(Robolectric.buildActivity(preload.class).create().get().isFinishing());
	}
}
