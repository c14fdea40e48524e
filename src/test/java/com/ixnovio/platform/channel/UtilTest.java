/*
 * Checks Util's three helpers: the MD5 hex of a known input, nested maps encoded as nested JSON
 * objects, and doPost's empty answer when nothing listens.
 */
package com.ixnovio.platform.channel;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class UtilTest {

	@Test
	public void signsEncodesAndPosts() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5Str("abc"));

		Map<String, Object> game = new HashMap<String, Object>();
		game.put("gameId", 7);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game", game);
		params.put("sign", "s");
		JSONObject json = new JSONObject(Util.encodeJson(params));
		assertEquals(7, json.getJSONObject("game").getInt("gameId"));
		assertEquals("s", json.getString("sign"));

		// Port 0 picks a free port. Closing it leaves nothing listening, so the post is refused
		// and gives "".
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		assertEquals("", Util.doPost("http://localhost:" + port + "/", "{}"));
	}
}
