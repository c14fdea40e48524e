/*
 * Helpers for signing and sending requests: an MD5 hex digest, a map-to-JSON encoder and a
 * blocking JSON POST that reads the whole reply. The three share no state, and doPost turns any
 * exception into an empty string, so a caller cannot tell a failed post from an empty reply.
 */
package com.ixnovio.platform.channel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class Util {

	// MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// Signum 1 makes BigInteger read the digest as positive, and %032x pads with zeros, so
			// a digest that starts with zero bytes still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Nested maps become nested JSON objects.
	public static String encodeJson(Map<String, Object> params) throws Exception {
		return new JSONObject(params).toString();
	}

	// Posts body as JSON and returns the answer's text, or "" when the post fails.
	public static String doPost(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For an HTTP error status such as 404 or 500, getInputStream throws, which lands in
			// the catch and gives "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			// The bytes are collected whole before decoding, so a UTF-8 character split across two
			// reads still decodes correctly.
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
