/*
 * Captures System.out while GetVersionCode.main runs with no arguments, and checks that it prints
 * exactly 1.0.0. The finally restores the stream even if main throws.
 */
package cn.ixnovio.k1000000019.c1101000004.uc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {

	@Test
	public void printsVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.0.0", printed.toString().trim());
	}
}
