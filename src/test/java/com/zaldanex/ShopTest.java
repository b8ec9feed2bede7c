/*
 * Drives the shop through its real screens: the menu opens ShopMainActivity, whose character and
 * bonus grids are reached through their fragments' static gridView fields. Tests click Buy, answer
 * the dialog, and check diamonds, ownership and selection in Constants. setUp calls freshProcess
 * after the menu has read its data, so each test starts with zero diamonds and only the first
 * character and bonus owned, and sets its own diamonds before opening the shop. finish tears down
 * the shop and then the menu; tests that need a step in between do the teardown by hand.
 */
package com.zaldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Kept as fields so finish can tear both down; shop is set by openShop.
	 */
	private ActivityController<MenuActivity> menu;
	private ActivityController<ShopMainActivity> shop;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDevice();
		menu = TestSupport.startMenu();
		TestSupport.freshProcess();
	}

	private ShopMainActivity openShop() {
		menu.get().openShop(null);
		// The shop is started for a result, so its intent comes from
		// getNextStartedActivityForResult; idling afterwards lets the fragments fill their grids.
		shop = Robolectric.buildActivity(ShopMainActivity.class,
				shadowOf(menu.get()).getNextStartedActivityForResult().intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return shop.get();
	}

	/** Clicks Buy in a grid cell and returns the dialog it opened, with its title. */
	private static Dialog buy(GridView grid, int position, String title) {
		Dialog before = ShadowDialog.getLatestDialog();
		// Child views are indexed from the first visible cell, so the position is shifted by
		// getFirstVisiblePosition to reach the right cell when the grid is scrolled.
		grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Comparing with the dialog that was latest before the click makes sure the click opened a
		// new one, not an older dialog still showing.
		assertTrue(dialog != before && dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		return dialog;
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both yes and no must close the dialog.
		assertFalse(dialog.isShowing());
	}

	private void finish() {
		shop.pause().stop().destroy();
		menu.pause().stop().destroy();
	}

	@Test
	public void buysCharacterWhenConfirmedAndSelectsOwnedOne() {
		Constants.diamonds = 600;
		ShopMainActivity s = openShop();
		GridView grid = CharacterShopFragment2.gridView;
		// Answering no must leave both the ownership and the 600 diamonds unchanged.
		click(buy(grid, 2, "This character costs 500 diamonds.\nAre you sure?"), R.id.no);
		assertFalse(Constants.purchased[2]);
		assertEquals(600, Constants.diamonds);
		click(buy(grid, 2, "This character costs 500 diamonds.\nAre you sure?"), R.id.yes);
		// 500 paid, 10 back for the first character bought
		assertEquals(110, Constants.diamonds);
		assertTrue(Constants.purchased[2]);
		assertEquals(2, Constants.selectedChar);
		// The shop's own counter must show the new total without being reopened.
		assertEquals("110", ((TextView) s.findViewById(R.id.diamondsNumTextViewForShop)).getText().toString().trim());
		// the grid shows it owned (no Buy) and selected
		assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.buy).getVisibility());
		assertEquals(R.drawable.cell_selected, shadowOf(grid.getChildAt(2).getBackground()).getCreatedFromResId());
		// With 110 diamonds left the dialog asks for 640 more, so character 3 costs 110 + 640 =
		// 750.
		click(buy(grid, 3, "Insufficient diamonds.\nYou need 640 more."), R.id.yes);
		assertFalse(Constants.purchased[3]);
		// Clicking an owned cell selects it without spending diamonds.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(0, Constants.selectedChar);
		assertEquals(110, Constants.diamonds);
		finish();
	}

	@Test
	public void touchingTheGridSlidesTheDiamondCounterUpOutOfSight() {
		ShopMainActivity s = openShop();
		View counter = s.findViewById(R.id.diamondsNumTextViewForShop);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is enough to start the counter's slide.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
		CharacterShopFragment2.gridView.dispatchTouchEvent(down);
		down.recycle();
		// Advances the main looper's clock by 500 ms so the slide animation runs to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(counter.getHeight() > 0);
		// Out of sight means moved up by exactly its own height, within half a pixel; the height
		// check above keeps this from passing at zero.
		assertEquals(-counter.getHeight(), counter.getTranslationY(), 0.5f);
		finish();
	}

	@Test
	public void bonusUnlocksAfterPrerequisiteAndIsAppliedInNextRun() {
		Constants.diamonds = 1500;
		openShop();
		GridView grid = BonusShopFragment.gridView;
		// Bonus 2 stays locked until bonus 1 is owned, so this first try only shows the locked
		// notice.
		click(buy(grid, 2, "This bonus is still locked."), R.id.yes);
		click(buy(grid, 1, "This bonus costs 1000 diamonds.\nAre you sure?"), R.id.yes);
		// 1500 - 1000 = 500, with no diamonds given back, unlike the first character bought.
		assertEquals(500, Constants.diamonds);
		assertTrue(Constants.purchasedBonuses[1]);
		assertEquals(1, Constants.selectedBonus);
		// Once unlocked, bonus 2 asks for 1500 more than the 500 left, so it costs 2000.
		click(buy(grid, 2, "Insufficient diamonds.\nYou need 1500 more."), R.id.yes);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(0, Constants.selectedBonus);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(1, Constants.selectedBonus);
		assertEquals(500, Constants.diamonds);
		// Only the shop is closed so that the menu stays alive to start a game.
		shop.pause().stop().destroy();
		MenuActivity m = menu.get();
		m.startGame(m.findViewById(R.id.startGameButton));
		ActivityController<RunGameActivity> run = Robolectric.buildActivity(RunGameActivity.class,
				shadowOf(m).getNextStartedActivity()).setup();
		// With bonus 1 selected, the new run's game view starts with one fireball.
		assertEquals(1, RunGameActivity.view.fireBalls);
		run.pause().stop().destroy();
		menu.pause().stop().destroy();
	}

	@Test
	public void purchaseIsSavedOnLeavingShop() throws Exception {
		Constants.diamonds = 200;
		openShop();
		click(buy(CharacterShopFragment2.gridView, 1, "This character costs 100 diamonds.\nAre you sure?"), R.id.yes);
		// The shop is paused and stopped but not destroyed, so the purchase must already be
		// written at this point.
		shop.pause().stop();
		// Waits for the save queued on AsyncTask's serial executor before the statics are wiped.
		TestSupport.finishAsyncTasks();
		// The process is killed now, before the menu's own save on exit; the next one starts.
		TestSupport.freshProcess();
		ActivityController<MenuActivity> next = TestSupport.startMenu();
		assertTrue(Constants.purchased[1]);
		assertEquals(1, Constants.selectedChar);
		// 200 - 100 + 10 back for the first character bought = 110, read back from storage.
		assertEquals(110, Constants.diamonds);
		next.pause().stop().destroy();
		// The shop is destroyed only after the restart, so its destroy path plays no part in the
		// save being checked.
		shop.destroy();
		menu.pause().stop().destroy();
	}
}
