package com.zaldanex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Collections;
import java.util.List;

/**
 * The game's shared state and settings, held in static members only. The per-mode values start at
 * Normal's and are set by each game view's constructor.
 */
public class Constants {

	// Per-mode gameplay tuning
	static int ADD_TO_SCORE_EVERY_ITERATION = 2;
	static int ODDS_TO_SPAWN_OBSTACLE = 50;
	static float FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO = 2.55f;
	static float CRAZY_SAW_VY_RATIO = 4.5f;

	// Motion tuning. GameVx = width * GAME_VX_RATIO, about 20 px a tick on a 1920 px wide screen.
	static float GAME_VX_RATIO = 0.0104f;
	/** The extra share of the base speed per 2000 points (4000 in Normal, 8000 in Easy). */
	static float ADD_TO_VX_RATIO = 0.1f;
	/** SlowPowerUpRunnable halves these two to 1 and restores 2. */
	static int VX_TO_MOVE_BACKGROUND = 2;
	static int ADD_TO_COIN_ROTATION = 2;
	/** Radians a boulder or the chain turns per tick at the base speed. */
	static float ADD_TO_DEGREES = 0.1f;
	static float BOULDER_VX_TO_GAME_VX_RATIO = 1.5f;
	static float FIREBALL_VX_TO_GAME_VX_RATIO = 2f;
	static float SMALL_POWER_UP_RATIO = 0.6f;
	/** An undecided touch held longer than this many ms counts as a tap. */
	static long TIME_TO_ESTABLISH_TOUCH_TYPE = 100;

	// Pickup values, as text for the score-ups. GameView resets them on every start.
	static String COIN_SCORE_UP_TEXT = "100";
	static String DIAMOND_SCORE_UP_TEXT = "1";
	static String SUPER_DIAMOND_SCORE_UP_TEXT = "10";
	static int SCORE_FOR_ONE_XP = 300;

	// Player state, saved locally and online
	static String userID;
	static String userName;
	static String deviceID;
	static int lvl = 1;
	static int xp;
	static int diamonds;
	static int oldCoinsCollected;
	static int oldDiamondsCollected;
	static int oldCrazySawDodges;
	static int oldArrowDodges;
	static int oldPowerUpsCollected;
	static int oldHighScore;
	static int[] highScores;
	static int selectedChar;
	static int selectedBG;
	static int selectedBonus;
	/** Slot 0, the free character and "No Bonus", is always owned. */
	static boolean[] purchased = {true, false, false, false, false, false, false, false, false, false};
	static boolean[] purchasedBonuses = {true, false, false, false, false, false, false, false};
	static int numOfGames;
	static int averageScore;
	static boolean vibrate = true;
	static boolean sound;

	// Session state
	static int gameMode = GameModeEnum.Normal.ordinal();
	static List<Score> scores;
	static List<Integer> newScores;
	static final Object fileLock = new Object();
	static String localDbFileName = "zaldanex.db";
	static SoundManager soundManager = new SoundManager();
	static MediaPlayer mediaPlayer;
	static Typeface typeface;
	static boolean keepMusicOn;

	// Looks
	static int cantAffordColor = Color.RED;
	/** Spaces that keep a number clear of the diamond drawn behind its text. */
	static String PREFIX_FOR_DIAMOND_TEXT_VIEW = "    ";
	static String PREFIX_FOR_DIAMOND_TEXT_VIEW_MAIN = "     ";

	/** Diamonds paid for achievement tiers 0 to 4, in every category. */
	private static final int[] REWARDS = {10, 25, 50, 100, 200};

	/** The player startGameSoundtrack made, told apart from the menu's. */
	private static MediaPlayer gameSoundtrack;
	/** The menu player pauseMainMenuMusic paused; another silent player was stopped. */
	private static MediaPlayer pausedMenuMusic;

	static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A tier outside 0 to 4 still pays, the nearest tier's reward.
	 */
	static int resolveReward(int tier) {
		return REWARDS[Math.max(0, Math.min(tier, REWARDS.length - 1))];
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the bitmap at least
	 * reqWidth by reqHeight.
	 */
	static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight)
			sampleSize *= 2;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	@SuppressWarnings("unchecked")
	static void sortScores() {
		synchronized (scores) {
			Collections.sort((List) scores);
		}
	}

	static void putInt(Fragment fragment, String key, int value) {
		if (fragment.getArguments() == null)
			fragment.setArguments(new Bundle());
		fragment.getArguments().putInt(key, value);
	}

	/**
	 * Leaves the music on when keepMusicOn says the next screen is one of the game's own.
	 */
	static void pauseMainMenuMusic() {
		if (keepMusicOn || mediaPlayer == null || !mediaPlayer.isPlaying())
			return;
		mediaPlayer.pause();
		pausedMenuMusic = mediaPlayer;
	}

	/**
	 * Plays the menu soundtrack when sound is on. A paused menu player goes on; the game's track or
	 * a stopped player gives way to a new looping one.
	 */
	static void unPauseMainMenuMusic(Context context) {
		if (!sound)
			return;
		if (mediaPlayer != null && mediaPlayer != gameSoundtrack) {
			if (mediaPlayer.isPlaying())
				return;
			if (mediaPlayer == pausedMenuMusic) {
				mediaPlayer.start();
				return;
			}
		}
		if (mediaPlayer != null)
			mediaPlayer.stop();
		mediaPlayer = MediaPlayer.create(context, R.raw.menu_soundtrack);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

	/**
	 * Leaves the game's own looping track in mediaPlayer, where RunGameActivity pauses and starts
	 * it, and starts it when sound is on.
	 */
	static void startGameSoundtrack(Context context) {
		gameSoundtrack = MediaPlayer.create(context, R.raw.game_soundtrack);
		gameSoundtrack.setLooping(true);
		mediaPlayer = gameSoundtrack;
		if (sound)
			mediaPlayer.start();
	}
}
