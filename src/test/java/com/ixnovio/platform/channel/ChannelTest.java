/*
 * Tests Channel under Robolectric. The first test covers the channel id and the three switches as
 * the shipped resources leave them. The second reads each switch from a context that serves a
 * single string resource, so each switch can be set without touching resource files.
 */
package com.ixnovio.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Test
	public void pidAndShippedSwitches() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1101000004", new Channel().getPid());
		assertFalse(Channel.dashboardIsHide(context));
		assertFalse(Channel.rechargeIsHide(context));
		assertFalse(Channel.showQQLogin(context));
	}

	@Test
	public void onlyExactOneTurnsASwitchOn() {
		assertTrue(Channel.dashboardIsHide(withString("k9_hide_dashboard", "1")));
		// A trailing space keeps the switch off, so the value must be exactly "1" with no
		// trimming.
		assertFalse(Channel.rechargeIsHide(withString("k9_hide_recharge", "1 ")));
		assertTrue(Channel.showQQLogin(withString("k9_show_snsqq", "1")));
		// A "1" stored under another switch's name does not turn showQQLogin on.
		assertFalse(Channel.showQQLogin(withString("k9_hide_dashboard", "1")));
	}

	// A context whose only string resource is name, holding value.
	private static Context withString(final String name, final String value) {
		final Context app = RuntimeEnvironment.getApplication();
		final Resources base = app.getResources();
		final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public int getIdentifier(String asked, String type, String pkg) {
				// Gives 1 for the one name and 0, the value Android uses for a missing resource,
				// for every other name.
				return name.equals(asked) ? 1 : 0;
			}

			@Override
			public String getString(int id) {
				// Every id, which here can only be 1, returns the same value.
				return value;
			}
		};
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
	}
}
