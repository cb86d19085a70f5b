/*
 * Follows a share from the position screen. A fix is fed to AndLocationActivity, its share button
 * starts share_location with that position, and accepting with a description sends a chooser
 * wrapped around a plain-text send intent.
 */
package com.GarbeTra.AndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

	@Test
	public void sharesMapLinkOfCurrentPositionWithDescription() {
		AndLocationActivity position = Robolectric.buildActivity(AndLocationActivity.class).setup().get();
		// The fix has seven decimals, but the link is expected with six and no trailing zero:
		// 40.4167754 gives 40.416775 and -3.7037902 gives -3.70379.
		Device.feed(position, Device.fix(40.4167754, -3.7037902, 8));
		position.findViewById(R.id.btnshare).performClick();
		share_location screen = Robolectric.buildActivity(share_location.class, shadowOf(position).getNextStartedActivity()).setup().get();

		((EditText) screen.findViewById(R.id.editText1)).setText("Meeting point");
		screen.findViewById(R.id.btn_accept).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(screen.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("maps.google.com/?q=40.416775,-3.70379\n"));
		assertEquals("Meeting point", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyDescriptionSendsNothing() {
		// share_location reads the position from the latitud and longitud extras, so the screen
		// can be built without the position screen.
		Intent intent = new Intent().putExtra("latitud", "40.416775").putExtra("longitud", "-3.70379");
		share_location screen = Robolectric.buildActivity(share_location.class, intent).setup().get();
		// With the description left empty, accepting starts nothing and keeps the screen open.
		screen.findViewById(R.id.btn_accept).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
