package com.zaldanex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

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

	/** What a new process starts with, for the values MenuActivity.onCreate does not reset. */
	static void freshProcess() {
		Constants.userID = null;
		Constants.diamonds = Constants.selectedChar = Constants.selectedBonus = 0;
		Constants.purchased = new boolean[] {true, false, false, false, false, false, false, false, false, false};
		Constants.purchasedBonuses = new boolean[] {true, false, false, false, false, false, false, false};
	}

	/** Starts the menu and waits until its data is read and its start-up tasks are done. */
	static ActivityController<MenuActivity> startMenu() throws Exception {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity m = controller.get();
		waitUntil(() -> m.findViewById(R.id.s1).getVisibility() == View.INVISIBLE);
		finishAsyncTasks();
		return controller;
	}

	/** AsyncTask.execute runs tasks one after another: once this one has run, the earlier ones are done. */
	static void finishAsyncTasks() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
