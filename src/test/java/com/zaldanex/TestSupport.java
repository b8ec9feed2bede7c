package com.zaldanex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Host set-up shared by the tests: Robolectric's MediaPlayer needs to be told what the media is,
 * and each test runs as a new device with no online user yet, so it meets no user that another
 * test made.
 */
final class TestSupport {
	private TestSupport() {
	}

	static String newDevice() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String deviceID = UUID.randomUUID().toString();
		Constants.userID = null;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceID);
		return deviceID;
	}

	/** Every text shown under the view, one per line, for asserting what a screen shows. */
	static String allText(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(allText(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	/** Runs the main looper until the condition holds; background threads go on meanwhile. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
