package com.zaldanex;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the game's online MariaDB database (settings in db.properties, schema in
 * src/main/sql/schema.sql). A singleton; every call opens its own connection and closes it.
 * Without a user (Constants.userID null) or a reachable database a call fails quietly.
 */
public class DBManager {

	private static DBManager instance;

	/**
	 * Runs the database work of the calls made on the UI thread, one at a time and in call order.
	 * Its thread is a daemon, so it never keeps a JVM alive.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "DBManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	private String url;
	private String user;
	private String password;

	// Only reads the settings; nothing connects here. A failure is printed and leaves url null,
	// so every later call fails quietly.
	private DBManager() {
		try (InputStream in = DBManager.class.getResourceAsStream("db.properties")) {
			if (in == null)
				throw new IOException("db.properties not found");
			Properties settings = new Properties();
			settings.load(in);
			url = settings.getProperty("url");
			user = settings.getProperty("user");
			password = settings.getProperty("password");
			Class.forName("org.mariadb.jdbc.Driver");
		} catch (Exception | LinkageError e) {
			System.out.println("Failed to load the online database settings.");
			e.printStackTrace();
		}
	}

	public static synchronized DBManager getInstance() {
		if (instance == null)
			instance = new DBManager();
		return instance;
	}

	private Connection connect() throws SQLException {
		if (url == null)
			throw new SQLException("No online database settings.");
		return DriverManager.getConnection(url, user, password);
	}

	/**
	 * Runs a name call on the worker thread and waits for its answer. Any failure is false.
	 */
	private static boolean runAndWait(Callable<Boolean> task) {
		try {
			return executor.submit(task).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

//------------------------------------------------------------------------- USER

	/**
	 * Looks up this device's user. When found, sets userID and userName and raises lvl (the stored
	 * level never lowers it). Errors are thrown to the caller.
	 */
	public boolean userExists() throws SQLException {
		if (Constants.deviceID == null)
			return false;
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT id, name, lvl FROM users WHERE device_id = ?")) {
			statement.setString(1, Constants.deviceID);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next())
					return false;
				Constants.userID = rs.getString("id");
				Constants.userName = rs.getString("name");
				int level = rs.getInt("lvl");
				if (level > Constants.lvl)
					Constants.lvl = level;
				return true;
			}
		}
	}

	/**
	 * False when another user already has the name (or on any error). This device's own name
	 * counts as free. Called on the UI thread; waits for the worker.
	 */
	public boolean validateUserName(final String name) {
		if (name == null)
			return false;
		final String deviceID = Constants.deviceID;
		return runAndWait(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				try (Connection connection = connect();
						PreparedStatement statement = connection.prepareStatement(
								"SELECT COUNT(*) FROM users WHERE name = ? AND NOT (device_id <=> ?)")) {
					statement.setString(1, name);
					statement.setString(2, deviceID);
					try (ResultSet rs = statement.executeQuery()) {
						return rs.next() && rs.getInt(1) == 0;
					}
				}
			}
		});
	}

	/**
	 * Creates this device's user with the name and sets userID and userName. If the device already
	 * has a user (a second create in the same session), that user is renamed instead. Called on
	 * the UI thread; waits for the worker.
	 */
	public boolean createUser(final String name) {
		final String deviceID = Constants.deviceID;
		if (deviceID == null || name == null) {
			System.out.println("Cannot create a user without a device ID and a name.");
			return false;
		}
		return runAndWait(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				try (Connection connection = connect()) {
					String id = null;
					try (PreparedStatement statement = connection.prepareStatement(
							"SELECT id FROM users WHERE device_id = ?")) {
						statement.setString(1, deviceID);
						try (ResultSet rs = statement.executeQuery()) {
							if (rs.next())
								id = rs.getString(1);
						}
					}
					if (id != null) {
						try (PreparedStatement statement = connection.prepareStatement(
								"UPDATE users SET name = ? WHERE id = ?")) {
							statement.setString(1, name);
							statement.setInt(2, Integer.parseInt(id));
							statement.executeUpdate();
						}
					} else {
						try (PreparedStatement statement = connection.prepareStatement(
								"INSERT INTO users (device_id, name) VALUES (?, ?)",
								Statement.RETURN_GENERATED_KEYS)) {
							statement.setString(1, deviceID);
							statement.setString(2, name);
							statement.executeUpdate();
							try (ResultSet keys = statement.getGeneratedKeys()) {
								if (!keys.next())
									return false;
								id = keys.getString(1);
							}
						}
					}
					Constants.userID = id;
					Constants.userName = name;
					return true;
				}
			}
		});
	}

	/**
	 * Renames the current user and sets userName. Called on the UI thread; waits for the worker.
	 */
	public boolean changeName(final String name) {
		final String userID = Constants.userID;
		if (userID == null || name == null) {
			System.out.println("Cannot change the name without a user.");
			return false;
		}
		return runAndWait(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				try (Connection connection = connect();
						PreparedStatement statement = connection.prepareStatement(
								"UPDATE users SET name = ? WHERE id = ?")) {
					statement.setString(1, name);
					statement.setInt(2, Integer.parseInt(userID));
					if (statement.executeUpdate() != 1)
						return false;
					Constants.userName = name;
					return true;
				}
			}
		});
	}

//------------------------------------------------------------------------- USER DATA

	/**
	 * Loads the user's saved data into Constants, the same set the local save managers keep. Like
	 * them it only raises lvl, and ends with oldHighScore = the Normal high score. Runs on the
	 * calling (background) thread.
	 */
	public void readUserData() {
		String userID = Constants.userID;
		if (userID == null) {
			System.out.println("No user to read online data for.");
			return;
		}
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT * FROM users WHERE id = ?")) {
			statement.setInt(1, Integer.parseInt(userID));
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					System.out.println("User not found in online DB.");
					return;
				}
				String name = rs.getString("name");
				if (name != null)
					Constants.userName = name;
				int level = rs.getInt("lvl");
				if (level > Constants.lvl)
					Constants.lvl = level;
				Constants.xp = rs.getInt("xp");
				Constants.diamonds = rs.getInt("diamonds");
				Constants.oldCoinsCollected = rs.getInt("old_coins_collected");
				Constants.oldDiamondsCollected = rs.getInt("old_diamonds_collected");
				Constants.oldCrazySawDodges = rs.getInt("old_crazy_saw_dodges");
				Constants.oldArrowDodges = rs.getInt("old_arrow_dodges");
				Constants.oldPowerUpsCollected = rs.getInt("old_power_ups_collected");
				Constants.selectedChar = rs.getInt("selected_char");
				Constants.selectedBG = rs.getInt("selected_bg");
				Constants.selectedBonus = rs.getInt("selected_bonus");
				if (Constants.highScores == null)
					Constants.highScores = new int[GameModeEnum.values().length];
				Constants.highScores[GameModeEnum.Easy.ordinal()] = rs.getInt("high_score_easy");
				Constants.highScores[GameModeEnum.Normal.ordinal()] = rs.getInt("high_score_normal");
				Constants.highScores[GameModeEnum.Hard.ordinal()] = rs.getInt("high_score_hard");
				Constants.oldHighScore = Constants.highScores[GameModeEnum.Normal.ordinal()];
				Constants.vibrate = rs.getBoolean("vibrate");
				Constants.sound = rs.getBoolean("sound");
				if (Constants.purchased == null)
					Constants.purchased = new boolean[10];
				readPurchases(rs.getString("purchased"), Constants.purchased);
				if (Constants.purchasedBonuses == null)
					Constants.purchasedBonuses = new boolean[8];
				readPurchases(rs.getString("purchased_bonuses"), Constants.purchasedBonuses);
				Constants.numOfGames = rs.getInt("num_of_games");
				Constants.averageScore = rs.getInt("average_score");
			}
		} catch (Exception e) {
			System.out.println("Read from online DB FAILED.");
			e.printStackTrace();
		}
	}

	// '1' at position i means slot i is owned. Slot 0 is always owned.
	private static void readPurchases(String bits, boolean[] purchased) {
		for (int i = 0; i < purchased.length; i++)
			purchased[i] = bits != null && i < bits.length() && bits.charAt(i) == '1';
		purchased[0] = true;
	}

	private static String writePurchases(boolean[] purchased, int slots) {
		StringBuilder bits = new StringBuilder();
		for (int i = 0; i < slots; i++)
			bits.append(i == 0 || (i < purchased.length && purchased[i]) ? '1' : '0');
		return bits.toString();
	}

	/**
	 * Writes the user's saved data (the set readUserData loads). The values are taken at the call
	 * and written on the worker thread without waiting. Neither parameter is used.
	 */
	public void writeUserDataToDB(Context context, boolean b) {
		final String userID = Constants.userID;
		if (userID == null) {
			System.out.println("No user to write online data for.");
			return;
		}
		// Arrays that were never loaded would overwrite the stored purchases and high scores.
		if (Constants.highScores == null || Constants.purchased == null || Constants.purchasedBonuses == null) {
			System.out.println("User data not loaded, nothing written online.");
			return;
		}
		final int[] values = {
				Constants.lvl,
				Constants.xp,
				Constants.diamonds,
				Constants.oldCoinsCollected,
				Constants.oldDiamondsCollected,
				Constants.oldCrazySawDodges,
				Constants.oldArrowDodges,
				Constants.oldPowerUpsCollected,
				Constants.selectedChar,
				Constants.selectedBG,
				Constants.selectedBonus,
				Constants.highScores[GameModeEnum.Easy.ordinal()],
				Constants.highScores[GameModeEnum.Normal.ordinal()],
				Constants.highScores[GameModeEnum.Hard.ordinal()],
				Constants.numOfGames,
				Constants.averageScore
		};
		final boolean vibrate = Constants.vibrate;
		final boolean sound = Constants.sound;
		final String purchased = writePurchases(Constants.purchased, 10);
		final String purchasedBonuses = writePurchases(Constants.purchasedBonuses, 8);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (Connection connection = connect();
						PreparedStatement statement = connection.prepareStatement(
								"UPDATE users SET lvl = ?, xp = ?, diamonds = ?, old_coins_collected = ?, "
								+ "old_diamonds_collected = ?, old_crazy_saw_dodges = ?, old_arrow_dodges = ?, "
								+ "old_power_ups_collected = ?, selected_char = ?, selected_bg = ?, selected_bonus = ?, "
								+ "high_score_easy = ?, high_score_normal = ?, high_score_hard = ?, "
								+ "num_of_games = ?, average_score = ?, vibrate = ?, sound = ?, "
								+ "purchased = ?, purchased_bonuses = ? WHERE id = ?")) {
					int i = 0;
					for (int value : values)
						statement.setInt(++i, value);
					statement.setBoolean(++i, vibrate);
					statement.setBoolean(++i, sound);
					statement.setString(++i, purchased);
					statement.setString(++i, purchasedBonuses);
					statement.setInt(++i, Integer.parseInt(userID));
					statement.executeUpdate();
				} catch (Exception e) {
					System.out.println("Write to online DB FAILED.");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stores the new level and xp of the user. Runs on the calling thread (the game timer).
	 */
	public void updateLevel() {
		String userID = Constants.userID;
		if (userID == null)
			return;
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(
						"UPDATE users SET lvl = ?, xp = ? WHERE id = ?")) {
			statement.setInt(1, Constants.lvl);
			statement.setInt(2, Constants.xp);
			statement.setInt(3, Integer.parseInt(userID));
			statement.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

//------------------------------------------------------------------------- SCORES

	/**
	 * Stores a score of the user in the current mode, with the user's name and level. The values
	 * are taken at the call and written on the worker thread without waiting. The Context is not
	 * used.
	 */
	public void sendScore(Context context, final int score) {
		final String userID = Constants.userID;
		if (userID == null)
			return;
		// A pending level-up test adds 10 to gameMode; the score belongs to the mode underneath.
		final int mode = Constants.gameMode % 10;
		final String name = Constants.userName;
		final int level = Constants.lvl;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (Connection connection = connect();
						PreparedStatement statement = connection.prepareStatement(
								"INSERT INTO scores (user_id, mode, name, level, score) VALUES (?, ?, ?, ?, ?)")) {
					statement.setInt(1, Integer.parseInt(userID));
					statement.setInt(2, mode);
					statement.setString(3, name);
					statement.setInt(4, level);
					statement.setInt(5, score);
					statement.executeUpdate();
				} catch (Exception e) {
					System.out.println("Sending the score FAILED.");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces the contents of Constants.scores with the best score of every user in every mode,
	 * named with the user's current name. The list is changed in place under its own lock. Runs
	 * on the calling (background) thread; on failure the list is left as it was.
	 */
	public void readHighScores() {
		List<Score> read = new ArrayList<>();
		// The same run can be sent twice, so only the best score per user and mode is kept, with
		// the level it was made at.
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT b.mode, u.name, MAX(s.level), b.best FROM "
						+ "(SELECT user_id, mode, MAX(score) AS best FROM scores GROUP BY user_id, mode) b "
						+ "JOIN scores s ON s.user_id = b.user_id AND s.mode = b.mode AND s.score = b.best "
						+ "JOIN users u ON u.id = b.user_id "
						+ "GROUP BY b.user_id, b.mode, u.name, b.best");
				ResultSet rs = statement.executeQuery()) {
			while (rs.next())
				read.add(new Score(rs.getInt(4), rs.getInt(1), rs.getString(2), rs.getInt(3)));
		} catch (Exception e) {
			System.out.println("Reading the high scores FAILED.");
			e.printStackTrace();
			return;
		}
		if (Constants.scores == null)
			Constants.scores = new ArrayList<>();
		synchronized (Constants.scores) {
			Constants.scores.clear();
			Constants.scores.addAll(read);
		}
	}

//------------------------------------------------------------------------- GENERAL

	/**
	 * The value stored under the name in the general table, or null when absent or on failure.
	 */
	public String getGeneralValueByName(String name) {
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT value FROM general WHERE name = ?")) {
			statement.setString(1, name);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
