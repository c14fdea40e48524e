// Stand-in for the UC game SDK, which no registry serves: only what the adapter calls.
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT
}
