/*
 * Checks that a player's progress and the vibrate option come back after the menu is torn down and
 * restarted, on a phone, on a tablet, and on a phone whose local database was deleted. Each test
 * starts as a new device, writes known values into the static Constants fields with setProgress,
 * destroys the MenuActivity so its exit save runs, then clears the statics with
 * TestSupport.freshProcess and starts the menu again. assertProgress then reads the same values
 * back from the statics and from the menu's text views.
 */
package com.zaldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Before
	public void setUp() {
		// Runs before each test so the device ID is new and no userID is left from an earlier
		// test; the online fallback test relies on this to be asked for a name.
		TestSupport.newDevice();
	}

	/**
	 * Called after the menu has started, so these values are what the exit save writes rather than
	 * what start-up read.
	 */
	private static void setProgress() {
		Constants.diamonds = 1234;
		Constants.lvl = 3;
		Constants.xp = 250;
		// Index 5 is bought as well as index 0, so selecting 5 below points at an owned character.
		Constants.purchased = new boolean[] {true, false, false, false, false, true, false, false, false, false};
		Constants.purchasedBonuses = new boolean[] {true, false, false, false, true, false, false, false};
		Constants.selectedChar = 5;
		Constants.selectedBonus = 4;
		Constants.highScores = new int[] {111, 2222, 33};
	}

	private static void assertProgress(MenuActivity m) throws Exception {
		assertEquals(3, Constants.lvl);
		assertEquals(250, Constants.xp);
		assertTrue(Constants.purchased[5] && Constants.purchasedBonuses[4]);
		assertEquals(5, Constants.selectedChar);
		assertEquals(4, Constants.selectedBonus);
		assertEquals("[111, 2222, 33]", Arrays.toString(Constants.highScores));
		assertEquals("Lvl 3", ((TextView) m.findViewById(R.id.levelTV)).getText().toString());
		TextView diamonds = m.findViewById(R.id.diamondsNumTextView);
		// The diamond TextView is polled through waitUntil, which idles the main looper for up to
		// 15 seconds, rather than read once; trim ignores spaces around the number.
		TestSupport.waitUntil(() -> diamonds.getText().toString().trim().equals("1234"));
	}

	/**
	 * Returns the resource id the vibrate button's drawable was inflated from, which is how the
	 * tests tell the on and off icons apart.
	 */
	private static int iconOf(Dialog options) {
		ImageButton vibrate = options.findViewById(R.id.vibrate);
		return shadowOf(vibrate.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void vibrateToggleIsShownAndSaved() throws Exception {
		// Turns vibrate off in the options dialog, restarts the menu and checks that the off icon
		// is shown, then clicks again to check the button flips back on.
		ActivityController<MenuActivity> menu = TestSupport.startMenu();
		// Passing null as the view opens the options dialog just as a click would.
		menu.get().Options(null);
		Dialog options = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.vibrate_selector, iconOf(options));
		options.findViewById(R.id.vibrate).performClick();
		assertFalse(Constants.vibrate);
		assertEquals(R.drawable.no_vibrate_selector, iconOf(options));
		options.findViewById(R.id.yes).performClick();
		assertFalse(options.isShowing());
		menu.pause().stop().destroy();
		// The reopened dialog's icon is what shows that the off setting reaches the new menu.
		menu = TestSupport.startMenu();
		assertFalse(Constants.vibrate);
		menu.get().Options(null);
		options = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.no_vibrate_selector, iconOf(options));
		options.findViewById(R.id.vibrate).performClick();
		assertTrue(Constants.vibrate);
		assertEquals(R.drawable.vibrate_selector, iconOf(options));
		menu.pause().stop().destroy();
	}

	@Test
	public void phoneRestartBringsBackProgress() throws Exception {
		ActivityController<MenuActivity> menu = TestSupport.startMenu();
		// A phone-sized screen saves through the local database manager; the tablet test checks
		// the other manager.
		assertTrue(MenuActivity.saveManager instanceof LocalDataBaseManager);
		setProgress();
		// Destroying the menu is the step that saves, so setProgress must come before it.
		menu.pause().stop().destroy();
		// Wipes diamonds, selection and purchases, so the values asserted next can only come back
		// from storage, not from the last run's memory.
		TestSupport.freshProcess();
		menu = TestSupport.startMenu();
		assertProgress(menu.get());
		menu.pause().stop().destroy();
	}

	/**
	 * The xlarge qualifier gives a tablet screen, on which the menu uses SharedPreferencesManager;
	 * this test also checks the statistics derived from newScores.
	 */
	@Test
	@Config(qualifiers = "xlarge")
	public void tabletRestartBringsBackProgressAndStatistics() throws Exception {
		ActivityController<MenuActivity> menu = TestSupport.startMenu();
		assertTrue(MenuActivity.saveManager instanceof SharedPreferencesManager);
		setProgress();
		// Two finished games scoring 100 and 50 are queued; after the restart they must count as
		// numOfGames 2 and averageScore (100 + 50) / 2 = 75.
		Constants.newScores.addAll(Arrays.asList(100, 50));
		menu.pause().stop().destroy();
		TestSupport.freshProcess();
		menu = TestSupport.startMenu();
		assertProgress(menu.get());
		assertEquals(2, Constants.numOfGames);
		assertEquals(75, Constants.averageScore);
		menu.get().openStatistics(null);
		// openStatistics only records an intent on the shadow; building StatisticsActivity from
		// that intent is what shows its screen.
		ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class,
				shadowOf(menu.get()).getNextStartedActivity()).setup();
		assertEquals("2", ((TextView) stats.get().findViewById(R.id.numOfGames)).getText().toString());
		assertEquals("75", ((TextView) stats.get().findViewById(R.id.AverageScore)).getText().toString());
		// The highest score comes from the highScores set in setProgress, where 2222 is the
		// largest of 111, 2222 and 33, not from the two new scores.
		assertEquals("2222", ((TextView) stats.get().findViewById(R.id.HighestScore)).getText().toString());
		stats.pause().stop().destroy();
		menu.pause().stop().destroy();
	}

	@Test
	public void phoneWithoutLocalDataFallsBackToOnlineCopy() throws Exception {
		// Needs the online server: with the local database gone, the menu must find the user's
		// copy online.
		ActivityController<MenuActivity> menu = TestSupport.startMenu();
		// A new device online is asked for a name; the name makes the online user.
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.NewName)).setText("t" + UUID.randomUUID().toString().substring(0, 12));
		nameDialog.findViewById(R.id.yes).performClick();
		// Lets the name check and the user creation finish before the test asserts that the dialog
		// closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("no online user made (is MariaDB running?)", nameDialog.isShowing());
		assertNotNull(Constants.userID);
		setProgress();
		menu.pause().stop().destroy();
		// The local data is lost (e.g. the app was reinstalled).
		RuntimeEnvironment.getApplication().deleteDatabase(Constants.localDbFileName);
		// DBManager runs its calls one at a time: when this one answers, the exit's write is done.
		DBManager.getInstance().validateUserName("x");
		TestSupport.freshProcess();
		// freshProcess cleared userID, so finding it set again shows that the menu recovered the
		// online user.
		menu = TestSupport.startMenu();
		assertNotNull(Constants.userID);
		assertProgress(menu.get());
		menu.pause().stop().destroy();
	}
}
