// Stand-in for the mobile ads SDK's AdSize (ads are not rebuilt here): a banner's size in dp.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	/** Full width, height chosen by the screen: -1 and -2 as the SDK marks them. */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
