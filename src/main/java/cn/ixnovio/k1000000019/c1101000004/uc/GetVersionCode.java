/*
 * Prints a fixed version string to standard output when run as a program.
 */
package cn.ixnovio.k1000000019.c1101000004.uc;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("1.0.0");
	}
}
