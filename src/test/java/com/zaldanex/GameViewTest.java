/*
 * Robolectric tests that play real runs from a fresh device and a started menu, through either a
 * mode's start button or the level-up test. Each run is launched from the intent the menu started,
 * and the view's random source is then replaced by a script. Obstacles and pickups go straight
 * into the view's lists under the view's monitor, and TestSupport.waitUntil polls until the game
 * has moved, collided with or collected them. Touches are sent to the activity, and draw() renders
 * a frame so that work done at draw time runs too.
 */
package com.zaldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The game jobs, each driven from the menu through RunGameActivity and the game's own timer. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	/** Spawns nothing: every draw is 0.99 unless a test queues its own; every coin falls false. */
	static final class Script extends Random {
		/**
		 * A concurrent queue, so a test can add draws while a run is already taking them.
		 */
		final Queue<Float> floats = new ConcurrentLinkedQueue<>();

		@Override
		public float nextFloat() {
			// poll returns null on an empty queue rather than blocking, so the default draw
			// applies.
			Float f = floats.poll();
			return f == null ? 0.99f : f;
		}

		@Override
		public boolean nextBoolean() {
			return false;
		}
	}

	ActivityController<MenuActivity> menuController;
	/**
	 * Null between runs; finishGame relies on this to skip a second teardown.
	 */
	ActivityController<RunGameActivity> gameController;
	MenuActivity menu;
	/**
	 * The view that RunGameActivity published in its static field, read right after setup.
	 */
	GameView view;
	/**
	 * The same object as view.rand once launch has run.
	 */
	Script script;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDevice();
		menuController = TestSupport.startMenu();
		menu = menuController.get();
		// Slot 0 is the always-owned "No Bonus", so no run starts with fireballs unless a test
		// selects a bonus itself.
		Constants.selectedBonus = 0;
	}

	@After
	public void tearDown() throws Exception {
		// The game activity goes before the menu; finishGame does nothing if the test already
		// ended the run.
		finishGame();
		menuController.pause().stop().destroy();
	}

	/** Chooses the mode on the menu and starts the run as its start button does. */
	GameView play(int mode) throws Exception {
		((RadioGroup) menu.findViewById(R.id.radioGroup1)).getChildAt(mode).performClick();
		// The radio button at index mode (0 Easy, 1 Normal, 2 Hard) is clicked first, because the
		// start button takes the mode already chosen.
		menu.findViewById(R.id.startGameButton).performClick();
		return launch();
	}

	GameView launch() throws Exception {
		// The intent the menu last started, so this also launches the level-up test started by
		// menu.startLevelUpTest.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		gameController = Robolectric.buildActivity(RunGameActivity.class, intent).setup();
		view = RunGameActivity.view;
		// The script replaces rand only after setup has run.
		view.rand = script = new Script();
		// Tests touch the ad layout, the dialog and a player rect that has a size, so all of them
		// must exist first.
		TestSupport.waitUntil(() -> view.adLayout != null && view.gameOverDialog != null && !view.man.isEmpty());
		return view;
	}

	void finishGame() {
		if (gameController == null)
			return;
		// The controller is cleared after pause, stop and destroy, so a second call does nothing.
		gameController.pause().stop().destroy();
		gameController = null;
	}

	void touch(int action, float x, float y, long down, long at) {
		// down is the gesture's down time and at is this event's time, with meta state 0.
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		// Sent through the activity rather than the view, so the activity's own dispatch takes
		// part.
		gameController.get().dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, with no move between them.
		touch(MotionEvent.ACTION_DOWN, x, y, t, t);
		touch(MotionEvent.ACTION_UP, x, y, t, t + 50);
	}

	void swipe() {
		long t = SystemClock.uptimeMillis();
		// A quarter of the width to the right within 30 ms, well under
		// TIME_TO_ESTABLISH_TOUCH_TYPE's 100 ms, so the gesture is judged a swipe.
		touch(MotionEvent.ACTION_DOWN, 20, 100, t, t);
		touch(MotionEvent.ACTION_MOVE, 20 + view.getWidth() / 4f, 100, t, t + 30);
		touch(MotionEvent.ACTION_UP, 20 + view.getWidth() / 4f, 100, t, t + 40);
	}

	/** The first tap starts the run; the player ends up under the baseline. */
	void startRun() throws Exception {
		tap(10, 100);
		// Exact float equality, so this waits until the flip has ended with the whole player below
		// the baseline.
		TestSupport.waitUntil(() -> view.up == -view.getPlayerHeight());
	}

	<T extends RectF> T put(T obstacle) {
		// Taken under the view's monitor, the same lock the power-up runnables hold when they
		// change the view's lists.
		synchronized (view) {
			view.obstacles.add(obstacle);
		}
		return obstacle;
	}

	<T extends Collectable> T put(T collectable) {
		synchronized (view) {
			view.collectables.add(collectable);
		}
		return collectable;
	}

	/** A rect on the player, where the next tick collides with it or collects it. */
	RectF atPlayer() {
		// Read under man's own monitor and copied, so later moves of the player do not shift the
		// rect handed back.
		synchronized (view.man) {
			return new RectF(view.man);
		}
	}

	Saw sawAtPlayer() {
		RectF m = atPlayer();
		// Saw takes int bounds, so the player's rect is truncated; it still overlaps the player.
		return put(new Saw((int) m.left, (int) m.top, (int) m.right, (int) m.bottom));
	}

	Bitmap draw() {
		// ARGB_8888 at the view's full size, so tests can read real pixels from the frame.
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Also runs the game's draw-time work, such as resizing a crazy saw from its up or
		// dropping a finished score-up.
		view.draw(new Canvas(frame));
		return frame;
	}

	static int brightness(int pixel) {
		// The mean of the three channels from 0 to 255, with alpha ignored; pure red gives 255 / 3
		// = 85.
		return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
	}

	void lose() throws Exception {
		// A saw on the player collides on the next tick, whether or not the run has started.
		sawAtPlayer();
		TestSupport.waitUntil(() -> view.Lost && view.gameOverDialog.isShowing());
	}

	int top() {
		// The baseline's y. Ground obstacles stand between top() - h and top(), and after the flip
		// the player runs below it.
		return view.shadowZone.top;
	}

	/** The resource of the image the game last added over the run. */
	int lastAddedImage() {
		ViewGroup content = gameController.get().findViewById(android.R.id.content);
		// The newest child of the content frame. The result is 0 when that child is not an
		// ImageView.
		View last = content.getChildAt(content.getChildCount() - 1);
		// Robolectric's drawable shadow reports the resource the image was created from.
		return last instanceof ImageView ? shadowOf(((ImageView) last).getDrawable()).getCreatedFromResId() : 0;
	}

	// ---------------------------------------------------------------- obstacles and power-ups

	@Test
	public void arrowThatLeavesTheScreenCountsAsDodged() throws Exception {
		play(0);
		startRun();
		int h = view.arrowBM.getHeight(), w = view.getWidth();
		// It starts just past the right edge, and its bottom lies one pixel below regularHeight
		// over the baseline. The player has flipped under the baseline, so the arrow flies over
		// it.
		Arrow arrow = put(new Arrow(w, top() - view.regularHeight - h + 1, w + view.arrowBM.getWidth(), top() - view.regularHeight + 1));
		draw();
		// Counting the dodge happens only when the arrow leaves the screen on the left, which also
		// removes it.
		TestSupport.waitUntil(() -> view.arrowDodges == 1);
		assertFalse(view.obstacles.contains(arrow));
		assertFalse(view.Lost);
	}

	@Test
	public void crazySawThatLeavesTheScreenCountsAsDodged() throws Exception {
		play(0);
		startRun();
		int h = view.getObstacleHeight(), w = view.getWidth();
		// Vy = GameVx * 2h / w moves the saw 2h in height while it crosses the screen. For
		// example, w = 1920, GameVx ≈ 20 and h = 100 give Vy ≈ 2.08 over 96 ticks, which is 200
		// px: up from h down to -h.
		CrazySaw saw = put(new CrazySaw(w, top() - h, w + view.getObstacleWidth(), top(), h, view.GameVx * 2 * h / w));
		draw();
		TestSupport.waitUntil(() -> view.crazySawDodges == 1);
		// Starting at h and still leaving the screen lower shows that GameView turned Vy round at
		// the obstacle height.
		assertTrue(saw.up < h);
		assertFalse(view.obstacles.contains(saw));
		assertFalse(view.Lost);
	}

	@Test
	public void crazySawUnderTheBaselineIsDrawnAtItsDepth() throws Exception {
		play(0);
		int h = view.getObstacleHeight(), w = view.getWidth();
		// An up of -h with Vy 0 holds the saw a full obstacle height under the baseline, in the
		// middle of the screen.
		CrazySaw saw = put(new CrazySaw(w / 2, top(), w / 2 + view.getObstacleWidth(), top() + h, -h, 0));
		draw();
		// The draw rebuilt the rect from up, which puts its bottom h below top().
		assertEquals(top() + h, saw.bottom, 0);
	}

	@Test
	public void diamondRaisesDiamonds() throws Exception {
		play(0);
		startRun();
		int before = Constants.diamonds, size = view.getCoinSize();
		// Just ahead of the player and below the baseline, in the lane the flipped player runs in.
		float x = view.man.right + 20, y = top() + view.regularHeight * 2 / 5;
		put(new Diamond(x, y, x + size, y + size));
		draw();
		TestSupport.waitUntil(() -> view.diamondsCollected == 1);
		assertEquals(before + 1, Constants.diamonds);
		// A diamond's score-up shows DIAMOND_SCORE_UP_TEXT, which GameView resets to "1" on every
		// start.
		assertEquals("1", view.scoreUps.get(0).text);
	}

	@Test
	public void scoreUpRisesAndGoes() throws Exception {
		play(0);
		// No startRun: a coin on the player is collected even before the first tap.
		RectF m = atPlayer();
		put(new Coin(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> !view.scoreUps.isEmpty());
		ScoreUp scoreUp;
		synchronized (view) {
			// Kept so the object can still be checked after the game has dropped it from the list.
			scoreUp = view.scoreUps.get(0);
		}
		draw();
		TestSupport.waitUntil(view.scoreUps::isEmpty);
		// Removal comes exactly at the 200 px mark, with r at its cap.
		assertEquals(200, scoreUp.startY - scoreUp.y, 0);
		assertEquals(250, scoreUp.r);
	}

	/**
	 * NATIVE graphics mode makes Robolectric render real pixels, which the brightness checks need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void darkPowerUpDarkensForFiveSecondsAndTheScoreShowsOnIt() throws Exception {
		play(0);
		RectF m = atPlayer();
		// Taken before the pickup, so the 5000 ms of DarkPowerUpRunnable is a lower bound on the
		// measured time.
		long from = System.currentTimeMillis();
		put(new DarkPowerUp(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.dark && !view.powerUps.isEmpty());
		assertTrue(view.powerUps.get(0) instanceof DarkPowerUpRunnable);
		Bitmap frame = draw();
		// A point near the bottom middle must be nearly black under the darkness.
		assertTrue(brightness(frame.getPixel(view.getWidth() / 2, view.getHeight() * 9 / 10)) < 40);
		// Somewhere in the top-left strip (a quarter of the width by a twelfth of the height) a
		// pixel must stay bright, where the score shows over the dark.
		int brightest = 0;
		for (int x = 0; x < view.getWidth() / 4; x++)
			for (int y = 0; y < view.getHeight() / 12; y++)
				brightest = Math.max(brightest, brightness(frame.getPixel(x, y)));
		assertTrue(brightest > 200);
		TestSupport.waitUntil(() -> !view.dark);
		assertTrue(System.currentTimeMillis() - from >= 5000);
		// The dark runnable removed itself, and with no other dark runnable it cleared dark.
		assertTrue(view.powerUps.isEmpty());
	}

	// ---------------------------------------------------------------- modes and runs

	@Test
	public void modeChosenOnTheMenuSetsTheRunAndItsHighScore() throws Exception {
		int[] best = {300, 500, 700};
		// highScores is indexed by mode: 0 Easy, 1 Normal, 2 Hard.
		System.arraycopy(best, 0, Constants.highScores, 0, 3);
		Class<?>[] views = {EasyGameView.class, MediumGameView.class, HardGameView.class};
		// The ADD_TO_SCORE_EVERY_ITERATION each mode's view constructor sets: 3 in Easy, 2 in
		// Normal and in Hard.
		int[] step = {3, 2, 2};
		for (int mode = 0; mode < 3; mode++) {
			play(mode);
			assertEquals(mode, Constants.gameMode);
			assertEquals(best[mode], Constants.oldHighScore);
			assertEquals(views[mode], view.getClass());
			assertEquals(best[mode], view.highScore);
			assertEquals(step[mode], Constants.ADD_TO_SCORE_EVERY_ITERATION);
			// Each run is finished before the next play, so each mode gets a fresh activity and
			// view.
			finishGame();
		}
	}

	@Test
	public void runStartsFlipsEndsRetriesAndLeaves() throws Exception {
		play(1);
		// Set before the first tap, so the xp shown later comes from a score above 6300.
		view.score = 6300;
		assertFalse(view.started);
		startRun();
		assertTrue(view.started && view.isUpsideDown);
		// The tap prompt's bitmap is released once the run has started.
		assertNull(view.tapBM);
		TestSupport.waitUntil(() -> view.score > 6300);
		lose();
		AbstractGameOverDialog dialog = view.gameOverDialog;
		// SCORE_FOR_ONE_XP is 300. For example, a score of 6450 gives 6450 / 300 = 21, shown as
		// "21 / 100 XP".
		int xp = view.score / 300;
		TextView xpText = dialog.findViewById(R.id.xpText);
		TestSupport.waitUntil(() -> xpText.getText().toString().equals(xp + " / 100 XP"));
		ImageView stars = dialog.findViewById(R.id.stars);
		TestSupport.waitUntil(() -> shadowOf(stars.getDrawable()).getCreatedFromResId() == R.drawable.stars2);
		dialog.findViewById(R.id.retry).performClick();
		// Retry hides the dialog, clears Lost and empties the obstacles at once, without waiting.
		assertFalse(view.Lost || dialog.isShowing());
		assertTrue(view.obstacles.isEmpty());
		TestSupport.waitUntil(() -> view.score > 0);
		gameController.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gameController.get().isFinishing());
		// The back key leaves keepMusicOn set, so pauseMainMenuMusic leaves the menu music
		// playing.
		assertTrue(Constants.keepMusicOn);
	}

	@Test
	public void pauseIconPausesTapResumesQuitLeaves() throws Exception {
		play(1);
		// The top-right corner, where the pause icon is.
		tap(view.getWidth() - 5, 5);
		TestSupport.waitUntil(() -> view.quit != null && view.quit.getVisibility() == View.VISIBLE);
		assertTrue(view.Paused);
		draw();
		// Any tap on the field resumes the run and hides the quit button again.
		tap(10, 100);
		assertFalse(view.Paused);
		assertEquals(View.INVISIBLE, view.quit.getVisibility());
		tap(view.getWidth() - 5, 5);
		TestSupport.waitUntil(() -> view.quit.getVisibility() == View.VISIBLE);
		view.quit.performClick();
		// Quit finishes the activity and keeps the music on, like the back key.
		assertTrue(gameController.get().isFinishing());
		assertTrue(Constants.keepMusicOn);
	}

	@Test
	public void swipeThrowsABonusFireballThatDestroysTheObstacle() throws Exception {
		// Bonus slot 2 must be owned as well as selected; the run then opens with two fireballs.
		Constants.purchasedBonuses[2] = true;
		Constants.selectedBonus = 2;
		play(0);
		assertEquals(2, view.fireBalls);
		startRun();
		// A ground saw 120 px ahead of the player, close enough for the thrown fireball to reach
		// it.
		int x = (int) view.man.right + 120;
		Saw saw = put(new Saw(x, top(), x + view.getObstacleWidth(), top() + view.getObstacleHeight()));
		swipe();
		// The swipe uses up one fireball and puts a FireBall in weapons at once.
		assertEquals(1, view.fireBalls);
		assertTrue(view.weapons.get(0) instanceof FireBall);
		draw();
		TestSupport.waitUntil(() -> !view.obstacles.contains(saw));
		assertFalse(view.Lost);
	}

	@Test
	public void coinAndSuperDiamondPayTheirValues() throws Exception {
		play(0);
		int diamonds = Constants.diamonds;
		RectF m = atPlayer();
		put(new Coin(m.left, m.top, m.right, m.bottom));
		put(new SuperDiamond(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.collectables.isEmpty());
		// COIN_SCORE_UP_TEXT is "100", and the run had not started, so the coin alone gives the
		// score.
		assertEquals(100, view.score);
		// The super diamond adds 10 diamonds and counts as one diamond collected.
		assertEquals(diamonds + 10, Constants.diamonds);
		assertEquals(1, view.coinsCollected);
		assertEquals(1, view.diamondsCollected);
	}

	@Test
	public void eachPowerUpTakesEffect() throws Exception {
		play(0);
		int height = view.getPlayerHeight();
		RectF m = atPlayer();
		float l = m.left, t = m.top, r = m.right, b = m.bottom;
		put(new GhostPowerUp(l, t, r, b));
		put(new SlowPowerUp(l, t, r, b));
		put(new BubblePowerUp(l, t, r, b));
		put(new FireBallPowerUp(l, t, r, b));
		put(new MagnetPowerUp(l, t, r, b));
		put(new DoublePowerUp(l, t, r, b));
		put(new SmallPowerUp(l, t, r, b));
		// A RandomPowerUp wrapping a fireball pickup; with the plain one it brings fireBalls to 2.
		put(new RandomPowerUp(new FireBallPowerUp(l, t, r, b), l, t, r, b));
		// Five of the eight pickups leave an effect running in powerUps. The double pickup shows
		// as a coin text of "200".
		TestSupport.waitUntil(() -> view.powerUps.size() == 5 && view.magnet && view.slow
				&& view.getPlayerHeight() < height && "200".equals(Constants.COIN_SCORE_UP_TEXT));
		assertTrue(view.ghost && view.bubble && view.small);
		assertEquals(2, view.fireBalls);
		assertEquals(8, view.powerUpsCollected);
		// The shrunk player height is truncated to an int: height * 0.6.
		assertEquals((int) (height * Constants.SMALL_POWER_UP_RATIO), view.getPlayerHeight());
		// The slow pickup halves GAME_VX_RATIO from 0.0104 to 0.0052.
		assertEquals(0.0052f, Constants.GAME_VX_RATIO, 1e-6);
		draw();
		// Both puts happen under one hold of the reentrant monitor, so the same tick meets the saw
		// and the coin. The ghost lets the saw pass, and the coin is doubled to 200.
		synchronized (view) {
			sawAtPlayer();
			put(new Coin(l, t, r, b));
		}
		TestSupport.waitUntil(() -> view.coinsCollected == 1);
		assertFalse(view.Lost);
		assertEquals(200, view.score);
	}

	@Test
	public void achievementTierReachedOnALossPaysOnce() throws Exception {
		play(0);
		// 249 old coins plus this run's one coin make 250, which pays resolveReward(0), 10
		// diamonds. The other counts and diamonds are zeroed, so the balance shows only that
		// reward.
		Constants.oldCoinsCollected = 249;
		Constants.oldDiamondsCollected = Constants.oldCrazySawDodges = Constants.oldArrowDodges = Constants.oldPowerUpsCollected = 0;
		Constants.diamonds = 0;
		RectF m = atPlayer();
		put(new Coin(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.coinsCollected == 1);
		lose();
		draw();
		assertEquals(Constants.resolveReward(0), Constants.diamonds);
		draw();
		// A second draw and a direct call pay nothing more, because the run's coin was folded into
		// oldCoinsCollected.
		view.checkAchievements();
		assertEquals(Constants.resolveReward(0), Constants.diamonds);
		assertEquals(250, Constants.oldCoinsCollected);
	}

	@Test
	public void levelUpTestRefusedBelowTheCapRunsAtItAndRaisesTheLevel() throws Exception {
		// With xp below the level's cap, the menu shows a "Not enough xp" dialog and starts
		// nothing.
		menu.startLevelUpTest();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().startsWith("Not enough xp"));
		assertNull(shadowOf(menu).getNextStartedActivity());
		// 100 xp fills the cap at level 1, so the test is allowed this time.
		Constants.xp = 100;
		menu.startLevelUpTest();
		launch();
		assertTrue(view instanceof LevelUpTestGameView);
		// The test runs on the Normal mode underneath it.
		assertEquals(1, Constants.gameMode);
		// 998 passes, where the failed-test case's 500 does not.
		view.score = 998;
		startRun();
		lose();
		assertEquals(2, Constants.lvl);
		assertEquals(0, Constants.xp);
		assertTrue(LevelUpTestGameView.lvledUp);
		// After a level-up the retry button is disabled, and the lvl_up image replaces the hidden
		// dialog.
		assertFalse(view.gameOverDialog.findViewById(R.id.retry).isEnabled());
		TestSupport.waitUntil(() -> lastAddedImage() == R.drawable.lvl_up && !view.gameOverDialog.isShowing());
	}

	@Test
	public void rareAdOfferCreditsThirtyDiamondsWhenTheAdCloses() throws Exception {
		play(0);
		// The one steered draw, a 0 (the lowest a float can be), which brings the rare ad offer on
		// the loss.
		script.floats.add(0f);
		int diamonds = Constants.diamonds;
		lose();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WatchAdDialog);
		WatchAdDialog offer = (WatchAdDialog) ShadowDialog.getLatestDialog();
		// The offer pauses the game while it is shown.
		assertTrue(offer.isShowing() && view.Paused);
		offer.findViewById(R.id.yes).performClick();
		TestSupport.waitUntil(() -> !offer.isShowing());
		assertEquals(diamonds + 30, Constants.diamonds);
		// Closing the ad credits 30 diamonds and resumes the game.
		assertFalse(view.Paused);
	}

	@Test
	public void shareAfterALossSendsTheScore() throws Exception {
		play(0);
		view.score = 1234;
		lose();
		TestSupport.waitUntil(() -> view.share != null && view.share.getVisibility() == View.VISIBLE);
		view.share.performClick();
		Intent chooser = shadowOf(gameController.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The chooser wraps an ACTION_SEND whose text opens with the score and the mode's name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I scored 1234 on Shadow Run in Easy mode!"));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void achievementsAreCheckedOnALossAfterTheGameWasPausedByTheSystem() throws Exception {
		play(0);
		Constants.oldCoinsCollected = 249;
		Constants.oldDiamondsCollected = Constants.oldCrazySawDodges = Constants.oldArrowDodges = Constants.oldPowerUpsCollected = 0;
		Constants.diamonds = 0;
		// A system pause and resume leave the run paused, so a tap must resume it before the loss.
		gameController.pause().resume();
		tap(10, 100);
		assertFalse(view.Paused);
		RectF m = atPlayer();
		put(new Coin(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.coinsCollected == 1);
		lose();
		draw();
		// The achievement is still paid on the loss, as in a run that never paused.
		assertEquals(Constants.resolveReward(0), Constants.diamonds);
	}

	@Test
	public void bubbleAbsorbsOneFlyingObstacleButNotAGroundOne() throws Exception {
		play(0);
		RectF m = atPlayer();
		put(new BubblePowerUp(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.bubble);
		Arrow arrow;
		// The arrow and the coin are added in one locked block, so collecting the coin shows the
		// tick that met the arrow has run.
		synchronized (view) {
			arrow = put(new Arrow(m.left, m.top, m.right, m.bottom));
			put(new Coin(m.left, m.top, m.right, m.bottom));
		}
		TestSupport.waitUntil(() -> view.coinsCollected == 1);
		// The bubble was used up on the flying arrow, which is gone, and the run goes on.
		assertFalse(view.bubble || view.Lost || view.obstacles.contains(arrow));
		put(new BubblePowerUp(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.bubble);
		// A ground saw is not absorbed: the run is lost and the bubble is left as it was.
		lose();
		assertTrue(view.bubble);
	}

	@Test
	public void fireballGoesBeforeTheBubbleAndAHitArrowCountsAsDodged() throws Exception {
		// Bonus slot 1 gives a single fireball, as the swipe below leaving 0 shows.
		Constants.purchasedBonuses[1] = true;
		Constants.selectedBonus = 1;
		play(0);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 20, 100, t, t);
		// The move comes 150 ms after down, past TIME_TO_ESTABLISH_TOUCH_TYPE, so the gesture
		// counts as a tap. It starts the run and throws nothing.
		touch(MotionEvent.ACTION_MOVE, 20 + view.getWidth() / 4f, 100, t, t + 150);
		touch(MotionEvent.ACTION_UP, 20 + view.getWidth() / 4f, 100, t, t + 160);
		TestSupport.waitUntil(() -> view.up == -view.getPlayerHeight());
		assertTrue(view.weapons.isEmpty());
		RectF m = atPlayer();
		put(new BubblePowerUp(m.left, m.top, m.right, m.bottom));
		TestSupport.waitUntil(() -> view.bubble);
		swipe();
		assertEquals(0, view.fireBalls);
		// With a fireball in hand, the swipe throws it and keeps the bubble.
		assertTrue(view.bubble && !(view.weapons.get(0) instanceof Bubble));
		TestSupport.waitUntil(view.weapons::isEmpty);
		// y is one pixel above regularHeight under the baseline, in the flipped player's lane.
		int w = view.getWidth(), y = top() + view.regularHeight - 1;
		Arrow arrow = put(new Arrow(w, y, w + view.arrowBM.getWidth(), y + view.arrowBM.getHeight()));
		// With no fireballs left, the swipe throws the bubble itself.
		swipe();
		assertFalse(view.bubble);
		assertTrue(view.weapons.get(0) instanceof Bubble);
		TestSupport.waitUntil(() -> !view.obstacles.contains(arrow));
		// An arrow destroyed by the bubble still counts as dodged.
		assertEquals(1, view.arrowDodges);
		assertFalse(view.Lost);
	}

	@Test
	public void xpLeavesTheHeadStartOutAndFillingTheCapOffersTheLevelUpTest() throws Exception {
		Constants.lvl = 2;
		Constants.xp = 100;
		play(1);
		// At level 2 the run opens with a score of 300.
		assertEquals(300, view.score);
		view.score = 15300;
		lose();
		AbstractGameOverDialog dialog = view.gameOverDialog;
		TextView xpText = dialog.findViewById(R.id.xpText);
		// The opening 300 earns no xp: (15300 - 300) / 300 = 50, added to 100, gives 150 of the
		// 200 cap.
		TestSupport.waitUntil(() -> xpText.getText().toString().equals("150 / 200 XP"));
		dialog.findViewById(R.id.retry).performClick();
		view.score = 15600;
		sawAtPlayer();
		// The second loss pushes xp past the cap. The dialog's window is hidden while the
		// full-screen offer shows.
		TestSupport.waitUntil(() -> view.Lost && dialog.getWindow().getDecorView().getVisibility() == View.GONE);
		// Held at the cap of 200 rather than going above it.
		assertEquals(200, Constants.xp);
		assertEquals(R.drawable.level_up_test_full_screen, lastAddedImage());
		ViewGroup content = gameController.get().findViewById(android.R.id.content);
		content.getChildAt(content.getChildCount() - 1).performClick();
		// Taking the offer adds 10 to gameMode (1 + 10) and starts a new RunGameActivity for the
		// test.
		assertEquals(11, Constants.gameMode);
		assertEquals(RunGameActivity.class.getName(), shadowOf(gameController.get()).getNextStartedActivity().getComponent().getClassName());
		// The game-over dialog of the run behind the offer shows again.
		TestSupport.waitUntil(() -> dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE);
	}

	@Test
	public void leavingARetriedRunAfterALevelUpTestFromTheGameOverScreenPausesAndStopsIt() throws Exception {
		// 50 xp plus 30000 / 300 = 100 more fills the level-1 cap of 100, so the offer appears.
		Constants.xp = 50;
		GameView first = play(1);
		first.score = 30000;
		sawAtPlayer();
		TestSupport.waitUntil(() -> first.Lost && first.gameOverDialog.getWindow().getDecorView().getVisibility() == View.GONE);
		ViewGroup content = gameController.get().findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ImageView && shadowOf(((ImageView) content.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.level_up_test_full_screen)
				content.getChildAt(i).performClick();
		gameController.pause();
		// The test activity is built from the intent that taking the offer started, while the
		// first run sits paused.
		ActivityController<RunGameActivity> test = Robolectric.buildActivity(RunGameActivity.class, shadowOf(gameController.get()).getNextStartedActivity()).setup();
		assertTrue(RunGameActivity.view instanceof LevelUpTestGameView);
		test.pause().stop().destroy();
		gameController.resume();
		// Back on the first run, retry must clear Lost and Paused together.
		first.gameOverDialog.findViewById(R.id.retry).performClick();
		assertFalse(first.Lost || first.Paused);
		finishGame();
		// Finishing the activity pauses the retried run and marks it destroyed.
		assertTrue(first.Paused && first.destroyed);
	}

	@Test
	public void failedLevelUpTestKeepsLevelAndXpAndRetries() throws Exception {
		Constants.xp = 100;
		menu.startLevelUpTest();
		launch();
		view.score = 500;
		lose();
		ImageView stars = view.gameOverDialog.findViewById(R.id.stars);
		TestSupport.waitUntil(() -> shadowOf(stars.getDrawable()).getCreatedFromResId() == R.drawable.stars1);
		assertEquals(1, Constants.lvl);
		assertEquals(100, Constants.xp);
		// A failed test keeps its score out of newScores.
		assertFalse(Constants.newScores.contains(500));
		// No share button is made for a failed test.
		assertNull(view.share);
		View retry = view.gameOverDialog.findViewById(R.id.retry);
		assertTrue(retry.isEnabled());
		retry.performClick();
		assertFalse(view.Lost);
		// Retry resets the score to 0 and restarts the test.
		assertEquals(0, view.score);
	}

	@Test
	public void levelUpTestKeepsSendingFlyingObstacles() throws Exception {
		Constants.xp = 100;
		menu.startLevelUpTest();
		launch();
		// the first flying spawn falls on the last channel, which brings a sword
		script.floats.addAll(Arrays.asList(0.99f, 0.99f));
		startRun();
		// Passes once a Sword has been spawned after the run started.
		TestSupport.waitUntil(() -> view.obstacles.stream().anyMatch(o -> o instanceof Sword));
	}

	@Test
	public void crazySawsSpawnAgainAfterASlowPowerUpHasRunOut() throws Exception {
		play(1);
		startRun();
		TestSupport.waitUntil(() -> view.score >= 80);
		// the spawner's draws: a saw over the baseline, then a slow power-up in the player's lane
		script.floats.addAll(Arrays.asList(0.03f, 0.99f, 0.99f, 0.99f, 1.5f / 48, 0.2f, 0.25f));
		TestSupport.waitUntil(() -> view.slow);
		TestSupport.waitUntil(() -> !view.slow);
		// A further low draw for the spawner, after which a crazy saw must appear while the run
		// goes on.
		script.floats.add(0.01f);
		TestSupport.waitUntil(() -> view.obstacles.stream().anyMatch(o -> o instanceof CrazySaw));
		assertFalse(view.Lost);
	}
}
