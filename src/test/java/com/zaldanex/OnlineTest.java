/*
 * Robolectric tests that run the menu and the game against a live database and then read rows back
 * over JDBC to check what the app wrote. setUp takes a device id from TestSupport.newDevice().
 * Tests that need an existing user insert a users row for that id before starting the menu, and
 * newName gives random names so runs do not clash. Writes made in the background are awaited with
 * TestSupport.waitUntil polling query instead of being checked at once. The menu controller is
 * kept in a field so tearDown can destroy it.
 */
package com.zaldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.UUID;

/**
 * The online jobs against the running MariaDB: the name dialog, scores, reset session, the privacy
 * link and a passed level-up test.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * The id stored as device_id in the users rows these tests insert and check.
	 */
	private String device;
	/**
	 * Null until startMenu runs; a test that destroys it itself sets it back to null so tearDown
	 * skips it.
	 */
	private ActivityController<MenuActivity> menuController;
	private MenuActivity menu;

	@Before
	public void setUp() {
		device = TestSupport.newDevice();
	}

	@After
	public void tearDown() {
		if (menuController != null)
			menuController.pause().stop().destroy();
	}

	private static String newName() {
		// "u" followed by the first 8 characters of a random UUID, 9 characters in all.
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** The first value the query finds, as text, or null. */
	static String query(String sql, Object... values) throws Exception {
		Properties settings = new Properties();
		// Connection url, user and password come from db.properties, loaded next to DBManager's
		// class.
		settings.load(DBManager.class.getResourceAsStream("db.properties"));
		try (Connection connection = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
				PreparedStatement statement = connection.prepareStatement(sql)) {
			// Binds the values in order to the parameters numbered from 1.
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			// execute gives false for statements that return only an update count, such as INSERT
			// or DELETE, so those yield null.
			if (!statement.execute())
				return null;
			try (ResultSet rs = statement.getResultSet()) {
				// Only the first column of the first row is read.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private void startMenu() throws Exception {
		menuController = TestSupport.startMenu();
		menu = menuController.get();
	}

	private String registeredUser() throws Exception {
		String name = newName();
		query("INSERT INTO users (device_id, name) VALUES (?, ?)", device, name);
		return name;
	}

	/** Starts the run the menu asked for, with the score at the given value and a saw on the player. */
	private ActivityController<RunGameActivity> runIntoASaw(int score) throws Exception {
		// Uses the intent the menu last started, so a game must have been started just before.
		ActivityController<RunGameActivity> game = Robolectric.buildActivity(RunGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		GameView view = RunGameActivity.view;
		// Waits for layout and for the man's bounds, because the saw is placed on them.
		TestSupport.waitUntil(() -> view.getWidth() > 0 && !view.man.isEmpty());
		// Sets the score and adds the saw while holding the view's monitor.
		synchronized (view) {
			view.score = score;
			// A saw with exactly the man's bounds, so the run hits it.
			view.obstacles.add(new Saw((int) view.man.left, (int) view.man.top, (int) view.man.right, (int) view.man.bottom));
		}
		return game;
	}

	private ChangeNameDialog nameDialog() throws Exception {
		// The dialog may come up only after background work, so this polls until it is showing.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNameDialog && ShadowDialog.getLatestDialog().isShowing());
		return (ChangeNameDialog) ShadowDialog.getLatestDialog();
	}

	private static void enter(ChangeNameDialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.NewName)).setText(name);
		dialog.findViewById(R.id.yes).performClick();
		// Runs what the click posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartAsksForANameRefusesATakenOneAndCreatesTheUser() throws Exception {
		String taken = newName();
		// The name is taken under another device id, so it exists while this device still has no
		// user, and the menu treats this as a first start.
		query("INSERT INTO users (device_id, name) VALUES (?, ?)", "other-" + device, taken);
		startMenu();
		ChangeNameDialog dialog = nameDialog();
		assertEquals("Choose your username", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

		enter(dialog, taken);
		TextView error = dialog.findViewById(R.id.Error);
		// A taken name keeps the dialog open and shows the error.
		assertTrue(dialog.isShowing());
		assertEquals("Username already exists!", error.getText().toString());

		String name = newName();
		enter(dialog, name);
		assertFalse(dialog.isShowing());
		assertEquals(name, query("SELECT name FROM users WHERE device_id = ?", device));
		// Constants.userID must equal the id column read as text.
		assertEquals(query("SELECT id FROM users WHERE device_id = ?", device), Constants.userID);
		// Dismissing the first-run dialog opens How to play.
		assertEquals(HowToPlayActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsChangeTheNameOfAnExistingUser() throws Exception {
		String old = registeredUser();
		startMenu();
		assertEquals(old, Constants.userName);
		// Opens the options dialog, whose changeName button brings up the name dialog.
		menu.Options(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.changeName).performClick();
		ChangeNameDialog dialog = nameDialog();
		assertEquals("Change your username", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		String name = newName();
		enter(dialog, name);
		assertFalse(dialog.isShowing());
		assertEquals(name, query("SELECT name FROM users WHERE device_id = ?", device));
	}

	@Test
	public void aLostGameScoreReachesTheHighScorePageOfItsMode() throws Exception {
		String name = registeredUser();
		startMenu();
		// Hard mode, stored as mode 2 in the scores table.
		menu.findViewById(R.id.radioHard).performClick();
		menu.findViewById(R.id.startGameButton).performClick();
		ActivityController<RunGameActivity> game = runIntoASaw(4321);
		TestSupport.waitUntil(() -> RunGameActivity.view.Lost);
		game.pause().stop().destroy();
		// The score is written in the background, so this polls the table.
		TestSupport.waitUntil(() -> query("SELECT MAX(score) FROM scores WHERE user_id = ? AND mode = 2", Constants.userID) != null);

		menu.findViewById(R.id.highScoresButton).performClick();
		// peekNextStartedActivity waits for the start without taking the intent.
		TestSupport.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(HighScoreActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<HighScoreActivity> scores = Robolectric.buildActivity(HighScoreActivity.class, intent).setup();
		android.app.ActionBar tabs = scores.get().getActionBar();
		assertEquals(3, tabs.getTabCount());
		assertEquals("Hard", tabs.getTabAt(2).getText());
		android.support.v4.view.ViewPager pager = scores.get().findViewById(R.id.pager);
		// Both the pager and the selected tab open on the page of the mode just played.
		assertEquals(GameModeEnum.Hard.ordinal(), pager.getCurrentItem());
		assertEquals(GameModeEnum.Hard.ordinal(), tabs.getSelectedNavigationIndex());
		shadowOf(Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : scores.get().getSupportFragmentManager().getFragments()) {
			String shown = TestSupport.allText(f.getView());
			// Only the Hard page lists the name, a blank line and 4321.
			assertEquals(((HighScoreFragment) f).mode == GameModeEnum.Hard.ordinal(), shown.contains(name + "\n\n4321\n"));
		}
		// Selecting a tab moves the pager to that page.
		tabs.getTabAt(GameModeEnum.Easy.ordinal()).select();
		assertEquals(GameModeEnum.Easy.ordinal(), pager.getCurrentItem());
		scores.pause().stop().destroy();
	}

	@Test
	public void resetSessionBringsBackTheDataLastWritten() throws Exception {
		registeredUser();
		startMenu();
		Constants.diamonds = 77;
		// Destroying the menu writes its data, so 77 reaches the users row.
		menuController.pause().stop().destroy();
		TestSupport.waitUntil(() -> "77".equals(query("SELECT diamonds FROM users WHERE device_id = ?", device)));

		startMenu();
		// The local value 5 is only overwritten if the reset reloads the stored 77.
		Constants.diamonds = 5;
		menu.Options(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.resetSession).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The read runs in the background.
		TestSupport.waitUntil(() -> Constants.diamonds == 77);
	}

	@Test
	public void howToPlayShowsThePrivacyLinkFromTheDatabase() throws Exception {
		// The link stored in the general table, read first to compare with what the page shows.
		String url = query("SELECT value FROM general WHERE name = 'PrivacyPolicyURL'");
		registeredUser();
		startMenu();
		menu.openHowToPlay();
		ActivityController<HowToPlayActivity> howTo = Robolectric.buildActivity(HowToPlayActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		TextView link = howTo.get().findViewById(R.id.privacyPolicy);
		// Turning the spanned text back into HTML exposes the link target.
		TestSupport.waitUntil(() -> android.text.Html.toHtml((android.text.Spanned) link.getText()).contains(url));
		howTo.pause().stop().destroy();
	}

	@Test
	public void aPassedLevelUpTestStoresTheNewLevel() throws Exception {
		registeredUser();
		startMenu();
		// At level 1, this is 2^(lvl − 1) × 100, the amount the other level-up test sets.
		Constants.xp = 100;
		menu.startLevelUpTest();
		// A run ending at 1000 makes the users row show level 2.
		ActivityController<RunGameActivity> game = runIntoASaw(1000);
		assertTrue(RunGameActivity.view instanceof LevelUpTestGameView);
		TestSupport.waitUntil(() -> "2".equals(query("SELECT lvl FROM users WHERE device_id = ?", device)));
		game.pause().stop().destroy();
		// The name check waits for the database worker, so any score the test sent is stored by now.
		DBManager.getInstance().validateUserName(newName());
		// A level-up run adds no row to scores.
		assertEquals("0", query("SELECT COUNT(*) FROM scores WHERE user_id = ?", Constants.userID));
	}

	@Test
	public void passedAndFailedLevelUpTestsLeaveTheModesBestAlone() throws Exception {
		registeredUser();
		startMenu();
		// Both the mode's best and oldHighScore start at 100.
		Constants.highScores[GameModeEnum.Normal.ordinal()] = Constants.oldHighScore = 100;
		// The first run raises the level to 2 and the second leaves it there; xp is recomputed
		// each pass, 100 at level 1 and 200 at level 2.
		for (int score : new int[] {1250, 500}) {
			Constants.xp = (int) Math.pow(2, Constants.lvl - 1) * 100;
			menu.startLevelUpTest();
			ActivityController<RunGameActivity> game = runIntoASaw(score);
			TestSupport.waitUntil(() -> RunGameActivity.view.Lost);
			game.pause().stop().destroy();
		}
		assertEquals(2, Constants.lvl);
		// Neither 1250 nor 500 replaces the best of 100, though both are higher.
		assertEquals(100, Constants.highScores[GameModeEnum.Normal.ordinal()]);
		assertEquals(100, Constants.oldHighScore);
		Constants.diamonds = 77;
		menuController.pause().stop().destroy();
		// Already destroyed here, so tearDown must skip it.
		menuController = null;
		TestSupport.waitUntil(() -> "77".equals(query("SELECT diamonds FROM users WHERE device_id = ?", device)));
		// The stored Normal best is read only once the 77 write shows the menu's data has been
		// saved.
		assertEquals("100", query("SELECT high_score_normal FROM users WHERE device_id = ?", device));
	}

	@Test
	public void pullToRefreshLetsEachHighScorePageShowItsOwnNoScoresLabel() throws Exception {
		registeredUser();
		// With no Normal scores, the Normal page must show its NoScores label.
		query("DELETE FROM scores WHERE mode = ?", GameModeEnum.Normal.ordinal());
		startMenu();
		menu.findViewById(R.id.highScoresButton).performClick();
		TestSupport.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		ActivityController<HighScoreActivity> scores = Robolectric.buildActivity(HighScoreActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		Constants.gameMode = GameModeEnum.Easy.ordinal();
		// Sends a score of 555 as an Easy score straight through DBManager.
		DBManager.getInstance().sendScore(menu, 555);
		TestSupport.waitUntil(() -> query("SELECT score FROM scores WHERE user_id = ? AND score = 555", Constants.userID) != null);

		HighScoreFragment easy = null, normal = null;
		for (android.support.v4.app.Fragment f : scores.get().getSupportFragmentManager().getFragments()) {
			if (((HighScoreFragment) f).mode == GameModeEnum.Easy.ordinal())
				easy = (HighScoreFragment) f;
			else if (((HighScoreFragment) f).mode == GameModeEnum.Normal.ordinal())
				normal = (HighScoreFragment) f;
		}
		android.view.View easyView = easy.getView(), easyLabel = easyView.findViewById(R.id.NoScores);
		android.view.View normalLabel = normal.getView().findViewById(R.id.NoScores);
		// Reads the layout's private mListener and calls onRefresh on the Normal page, as a pull
		// down would.
		java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(normal.getView().findViewById(R.id.refreshLayout))).onRefresh();
		// Refreshing the Normal page also updates the Easy page, which hides its label and shows
		// 555, while Normal keeps its own label.
		TestSupport.waitUntil(() -> easyLabel.getVisibility() == android.view.View.INVISIBLE && TestSupport.allText(easyView).contains("555"));
		assertEquals(android.view.View.VISIBLE, normalLabel.getVisibility());
		scores.pause().stop().destroy();
	}
}
