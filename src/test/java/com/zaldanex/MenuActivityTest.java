/*
 * Robolectric tests that drive MenuActivity through its ActivityController and check what it shows
 * and starts: the level label, the font and music left on Constants, the mode buttons, statistics,
 * the user-data refresh, the diamonds dialog and the achievements pager. Each test gets a started
 * menu from TestSupport.startMenu(), and any child activity is built from the intent the menu's
 * shadow recorded as started. Tests write static fields on Constants before acting, so results
 * rest on that shared state. Every controller a test builds is paused, stopped and destroyed
 * before it ends.
 */
package com.zaldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each starts from whatever state TestSupport.newDevice() sets
		// up.
		TestSupport.newDevice();
	}

	@Test
	public void startsWithFontMusicAndMenu() throws Exception {
		ActivityController<MenuActivity> controller = TestSupport.startMenu();
		MenuActivity menu = controller.get();
		assertEquals("Lvl 1", ((TextView) menu.findViewById(R.id.levelTV)).getText().toString());
		assertNotNull(Constants.typeface);
		assertNotNull(Constants.mediaPlayer);
		// Only the form of the diamonds count is checked, digits with surrounding space trimmed,
		// since this test sets no starting value.
		assertTrue(((TextView) menu.findViewById(R.id.diamondsNumTextView)).getText().toString().trim().matches("\\d+"));
		assertNotNull(((ImageView) menu.findViewById(R.id.CharacterImage)).getDrawable());
		RadioGroup modes = menu.findViewById(R.id.radioGroup1);
		// Three mode buttons, of which the middle one, "Normal", is checked from the start.
		assertEquals(3, modes.getChildCount());
		assertEquals("Normal", ((RadioButton) modes.getChildAt(1)).getText().toString());
		assertTrue(((RadioButton) modes.getChildAt(1)).isChecked());
		controller.pause().stop().destroy();
	}

	@Test
	public void musicFollowsTheSoundButtonFromMenuToGameAndBack() throws Exception {
		ActivityController<MenuActivity> controller = TestSupport.startMenu();
		MenuActivity menu = controller.get();
		// The sound button switches the music on; the player is kept so later checks can compare
		// it by identity with the game's player.
		menu.findViewById(R.id.soundButton).performClick();
		MediaPlayer menuMusic = Constants.mediaPlayer;
		assertTrue(menuMusic.isPlaying());

		menu.findViewById(R.id.startGameButton).performClick();
		// Pausing the menu alone leaves its music playing; it only stops once the game activity is
		// set up.
		controller.pause();
		assertTrue(menuMusic.isPlaying());
		// The game is built from the intent the menu recorded, which stands in for the real
		// launch.
		ActivityController<RunGameActivity> game = Robolectric.buildActivity(RunGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		MediaPlayer gameMusic = Constants.mediaPlayer;
		// The game puts its own player on Constants.mediaPlayer and stops the menu's.
		assertNotSame(menuMusic, gameMusic);
		assertFalse(menuMusic.isPlaying());
		assertTrue(gameMusic.isPlaying());
		game.pause();
		assertFalse(gameMusic.isPlaying());
		game.resume();
		assertTrue(gameMusic.isPlaying());

		// Back keeps the game's track on until the menu takes over with its own.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.pause().stop().destroy();
		// Resuming the menu replaces the game's stopped player with a new one of its own.
		controller.resume();
		assertFalse(gameMusic.isPlaying());
		assertNotSame(gameMusic, Constants.mediaPlayer);
		assertTrue(Constants.mediaPlayer.isPlaying());

		// With sound switched off, the next game also starts silent.
		menu.findViewById(R.id.soundButton).performClick();
		assertFalse(Constants.mediaPlayer.isPlaying());
		menu.findViewById(R.id.startGameButton).performClick();
		controller.pause();
		game = Robolectric.buildActivity(RunGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		assertFalse(Constants.mediaPlayer.isPlaying());
		game.pause().stop().destroy();
		controller.resume().pause().stop().destroy();
	}

	@Test
	public void statisticsOpenFromTheMenu() throws Exception {
		ActivityController<MenuActivity> controller = TestSupport.startMenu();
		MenuActivity menu = controller.get();
		Constants.userName = "Runner";
		// Expected values: highest 900 is the largest of {300, 900, 500}; games 3 is the 2 old
		// games plus the one new score; average 200 is (2 × 100 + 400) / 3.
		Constants.highScores = new int[] {300, 900, 500};
		Constants.numOfGames = 2;
		Constants.averageScore = 100;
		Constants.newScores.add(400);
		// Called directly with a null view instead of through a click.
		menu.openStatistics(null);
		ActivityController<StatisticsActivity> statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		int[] views = {R.id.UserName, R.id.HighestScore, R.id.AverageScore, R.id.numOfGames};
		String[] shown = {"Runner", "900", "200", "3"};
		for (int i = 0; i < views.length; i++)
			assertEquals(shown[i], ((TextView) statistics.get().findViewById(views[i])).getText().toString());
		statistics.pause().stop().destroy();
		controller.pause().stop().destroy();
	}

	@Test
	public void refreshingTheUserDataLeavesTheMenuFreeWhileItReads() throws Exception {
		ActivityController<MenuActivity> controller = TestSupport.startMenu();
		MenuActivity menu = controller.get();
		Constants.diamonds = 77;
		menu.refreshUserData();
		// refreshUserData asks first, so the confirmation dialog is the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The background tasks are busy for a while, so the read waits its turn.
		CountDownLatch busy = new CountDownLatch(1);
		// Blocks AsyncTask.SERIAL_EXECUTOR for up to 3 seconds, so any read the refresh queues
		// there must wait behind this task.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				busy.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		long before = System.currentTimeMillis();
		dialog.findViewById(R.id.yes).performClick();
		// The click returning in under a second shows the UI thread does not wait for the blocked
		// read.
		assertTrue(System.currentTimeMillis() - before < 1000);
		// Releases the blocker so the queued read can run and update the label.
		busy.countDown();
		TextView diamonds = menu.findViewById(R.id.diamondsNumTextView);
		TestSupport.waitUntil(() -> diamonds.getText().toString().trim().equals("77"));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.CharacterImage).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void theDiamondsButtonOffersAnAdForThirtyOrFifteenDiamonds() throws Exception {
		ActivityController<MenuActivity> controller = TestSupport.startMenu();
		MenuActivity menu = controller.get();
		Constants.diamonds = 10;
		// Each pair is a dialog button and the expected total, carried over between passes: 10 +
		// 30 = 40 after the video, then 40 + 15 = 55 after the ad.
		for (int[] choice : new int[][] {{R.id.video, 40}, {R.id.ad, 55}}) {
			menu.findViewById(R.id.giveMeDiamonds).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ChooseAdDialog);
			dialog.findViewById(choice[0]).performClick();
			// Runs the work the click posted to the main looper before checking the total.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(choice[1], Constants.diamonds);
			assertFalse(dialog.isShowing());
		}
		controller.pause().stop().destroy();
	}

	@Test
	public void achievementsShowTheDiamondAndCrazySawTiers() throws Exception {
		ActivityController<MenuActivity> controller = TestSupport.startMenu();
		MenuActivity menu = controller.get();
		Constants.oldDiamondsCollected = 300;
		Constants.oldCrazySawDodges = 120;
		menu.findViewById(R.id.achievementsButton).performClick();
		ActivityController<Achievement2_Activity> achievements = Robolectric.buildActivity(Achievement2_Activity.class, shadowOf(menu).getNextStartedActivity()).setup();
		ViewPager pager = achievements.get().findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		String[][] expected = {
				{"Collect 100 diamonds", "300 / 100", "Collect 250 diamonds", "300 / 250", "Collect 1000 diamonds", "300 / 1000"},
				{"Dodge 50 crazy saws", "120 / 50", "Dodge 100 crazy saws", "120 / 100", "Dodge 1000 crazy saws", "120 / 1000"}};
		int[] pages = {1, 4};
		for (int p = 0; p < pages.length; p++) {
			pager.setCurrentItem(pages[p]);
			shadowOf(Looper.getMainLooper()).idle();
			// Fetches the fragment shown at that position so its grid can be inspected.
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pages[p]);
			GridView grid = page.getView().findViewById(R.id.AchivgridView);
			for (int tier = 0; tier < 5; tier++) {
				View cell = grid.getAdapter().getView(tier, null, grid);
				String shown = TestSupport.allText(cell);
				// Tiers 0 and 1 map to rows 0 and 1 and every later tier to row 2, so tier 4 must
				// show the 1000 goal, e.g. "Collect 1000 diamonds" and "300 / 1000".
				int row = tier < 2 ? tier : 2;
				if (tier == 0 || tier == 1 || tier == 4) {
					assertTrue(shown, shown.contains(expected[p][row * 2] + "\n") && shown.contains(expected[p][row * 2 + 1] + "\n"));
					// Each checked cell also shows "+" and Constants.resolveReward for its tier on
					// its own line.
					assertTrue(shown, shown.contains("+" + Constants.resolveReward(tier) + "\n"));
				}
				// The mark shows only for tiers 0 and 1, because 300 reaches 100 and 250, and 120
				// reaches 50 and 100.
				assertEquals(tier < 2 ? View.VISIBLE : View.INVISIBLE, cell.findViewById(R.id.achieve_grid_single_V).getVisibility());
			}
			// a cell scrolled off from an unreached tier and reused for a reached one shows the mark
			View reused = grid.getAdapter().getView(0, grid.getAdapter().getView(4, null, grid), grid);
			assertEquals(View.VISIBLE, reused.findViewById(R.id.achieve_grid_single_V).getVisibility());
		}
		achievements.pause().stop().destroy();
		controller.pause().stop().destroy();
	}
}
