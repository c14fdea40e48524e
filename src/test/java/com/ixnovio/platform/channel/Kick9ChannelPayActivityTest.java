/*
 * Checks the result Kick9ChannelPayActivity hands back for each answer of the SDK stub's pay call:
 * unpaid, paid and failed. The activity is only created, because the stub answers pay at once and
 * the result is read right after creation.
 */
package com.ixnovio.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.uc.gamesdk.UCGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Kick9ChannelPayActivityTest {

	@Test
	public void unpaidPayIsCancelled() {
		ShadowActivity pay = pay();
		// Even an unpaid order gets this result code, so the outcome must be read from the error
		// extra.
		assertEquals(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_ONLINE_GAME, pay.getResultCode());
		Intent result = pay.getResultIntent();
		// The stub's unpaid answer, -500, comes back as error "-1", with the game's 3rd_orderid
		// echoed and no orderid.
		assertEquals("-1", result.getStringExtra("error"));
		assertEquals("T-9", result.getStringExtra("3rd_orderid"));
		assertNull(result.getStringExtra("orderid"));
	}

	@Test
	public void successAndFailureSetByTheTest() {
		// The stub answers 0 with an order and then -500. The result still shows error "0" with
		// the game's orderid.
		UCGameSDK.defaultSDK().setNextCode("pay", 0);
		Intent paid = pay().getResultIntent();
		assertEquals("0", paid.getStringExtra("error"));
		assertEquals("O-1", paid.getStringExtra("orderid"));

		// A -2 answer passes through as the error, and the game's order id returns as 3rd_orderid.
		UCGameSDK.defaultSDK().setNextCode("pay", -2);
		Intent failed = pay().getResultIntent();
		assertEquals("-2", failed.getStringExtra("error"));
		assertEquals("T-9", failed.getStringExtra("3rd_orderid"));
	}

	// Starts the pay activity as the game does.
	private static ShadowActivity pay() {
		// The extras the game passes, with price as a string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kick9ChannelPayActivity.class)
				.putExtra("orderid", "O-1").putExtra("uid", "u1").putExtra("3rd_orderid", "T-9")
				.putExtra("price", "6.0").putExtra("notify_url", "http://localhost/notify");
		Kick9ChannelPayActivity activity = Robolectric.buildActivity(Kick9ChannelPayActivity.class, intent).create().get();
		return shadowOf(activity);
	}
}
