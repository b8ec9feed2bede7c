// Stand-in for the mobile ads SDK's AdSize (ads are not rebuilt here): a banner's height in dp, the
// one measure the game reads.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	/** Height chosen by the screen: -2 as the SDK marks it. */
	public static final AdSize SMART_BANNER = new AdSize(-2);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
