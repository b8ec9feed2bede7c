/*
 * Main menu screen of the game: on creation it loads the shared font and looping menu music,
 * resets the static game state held in Constants, and starts a background user lookup that may
 * open the name dialog and then the tutorial. It picks a save manager by screen size and reads the
 * saved data at once under Constants.fileLock, handing the views that updateScreenAfterReadingData
 * later fills. Button handlers launch the other activities, most of them showing the static
 * loading dialog that onResume hides again. Sound toggles rebuild the shared MediaPlayer, and
 * onDestroy saves locally and then to the remote database.
 */
package com.zaldanex;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This is a main activity of this app.
 */
public class MenuActivity extends Activity implements IChangeDataActivity {
	/**
	 * Static, so the same dialog is reached from every launcher; onDestroy cancels it and sets it
	 * to null, which is why show and hide check for null first.
	 */
	static LoadingDialog loading;
	/**
	 * Label of the chosen save system, used only in the log lines printed by saveStuff.
	 */
	String DataStorageSystem;
	/**
	 * Written by the background lookup in onCreate and passed to ChangeNameDialog, so it must be
	 * set before manageNameChange runs.
	 */
	Boolean userExists = false;
	/**
	 * Set true only when an online lookup finds no user; the name dialog's dismiss listener then
	 * opens the tutorial, and openHowToPlay clears it so that happens once.
	 */
	boolean doesntKnowHowToPlay;
	static ISaveManager saveManager;
	/**
	 * Stays true until updateScreenAfterReadingData has run, so onResume skips the diamond
	 * animation that the first data read already plays.
	 */
	boolean initializing = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets font to all groups and buttons
		Constants.typeface = Typeface.createFromAsset(getAssets(),
				"fonts/GROBOLD.ttf");
		Constants.mediaPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.menu_soundtrack);
		// Looping lets the menu track repeat with no completion listener.
		Constants.mediaPlayer.setLooping(true);
		Constants.keepMusicOn = false;

		// Hide Action Bar
		if (this.getActionBar() != null) {
			this.getActionBar().hide();
		}

		setContentView(R.layout.activity_main2);

		// The typeface is applied to each child, so every child of this group must be a
		// RadioButton or the cast throws.
		RadioGroup g = (RadioGroup) findViewById(R.id.radioGroup1);
		for (int i = 0; i < g.getChildCount(); i++) {
			((RadioButton) g.getChildAt(i)).setTypeface(Constants.typeface);
		}
		// Resize all the UI elements to fit the screen
		refresh();

		TextView diamondsNum = (TextView) findViewById(R.id.diamondsNumTextView);
		diamondsNum.setTypeface(Constants.typeface);
		// The cast requires the text view's background to be an animation list; it is started here
		// so the gem twinkles from the first frame.
		AnimationDrawable gemTwinkle = (AnimationDrawable) diamondsNum
				.getBackground();
		gemTwinkle.start();
		// Runs after refresh() and overrides the shop and high-score widths that refresh() set.
		refresh(diamondsNum);

		doesntKnowHowToPlay = false;

		// Initializing the static vars
		Constants.vibrate = true;
		Constants.sound = false;
		Constants.lvl = 1;
		Constants.xp = 0;
		Constants.numOfGames = 0;
		Constants.averageScore = 0;
		Constants.userName = getString(R.string.no_name);

		// Called before any background work so the DBManager singleton already exists when the
		// lookup thread uses it.
		DBManager.getInstance();
		try {
			// If this throws, Constants.deviceID keeps whatever value it had and start-up
			// continues.
			Constants.deviceID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.d("Device ID", "Failed to obtain device ID.");
		}

		createLoading();
		showLoading();

		// The user lookup runs off the UI thread, so every view change inside it is posted with
		// runOnUiThread. If the lookup throws, userExists keeps its previous value,
		// Constants.userID is cleared and, since it is unknown whether the user exists, no
		// name dialog is shown.
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... arg0) {
				// Checked once here, so a connection lost during the lookup is only seen as an
				// exception.
				boolean online = Constants.isOnline(MenuActivity.this);
				// If online, check whether the user already exists in the DB,
				// then show the level in the lvl TV.
				if (online) {
					try {
						userExists = DBManager.getInstance().userExists();
					} catch (Exception e) {
						e.printStackTrace();
						Constants.userID = null;
						online = false;
					}
				}

				// Views may only be changed on the UI thread, so the level text is posted instead
				// of set from this worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((TextView) findViewById(R.id.levelTV)).setText("Lvl "
								+ Constants.lvl);
					}
				});

				if (online) {
					if (!userExists) {
						// Set before the dialog is posted so its dismiss listener sees it and
						// opens the tutorial after the name is chosen.
						doesntKnowHowToPlay = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								manageNameChange();
							}
						});
					}
				}

				return "Executed";
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(String result) {
			}
		}.execute();

		// Initialize array of scores
		Constants.scores = new ArrayList<>();
		// One slot per game mode, indexed by the ordinal that switchGameMode receives; with four
		// modes, valid positions are 0 to 3.
		Constants.highScores = new int[GameModeEnum.values().length];
		Constants.newScores = new ArrayList<>();

		final TextView diamondsNumTV = (TextView) findViewById(R.id.diamondsNumTextView);
		final ImageView charImage = (ImageView) findViewById(R.id.CharacterImage);
		final ProgressBar s1 = (ProgressBar) findViewById(R.id.s1);
		final ProgressBar s2 = (ProgressBar) findViewById(R.id.s2);
		TextView lvlTV = (TextView) (findViewById(R.id.levelTV));
		lvlTV.setTypeface(Constants.typeface);
		diamondsNumTV.setTypeface(Constants.typeface);

		//Choose the save system based on device.
		if (isTabletDevice(this)) {
			// Screens in the large or x-large size class store data in SharedPreferences; all
			// others use the local database manager.
			saveManager = new SharedPreferencesManager(this);
			DataStorageSystem = "SharedPreferences";
		} else {
			saveManager = new LocalDataBaseManager(this);
			DataStorageSystem = "Local DB";
		}

		// Read all data from data storage system
		(new Runnable() {
			public void run() {
				// The runnable runs at once on the current thread, and holding Constants.fileLock
				// keeps this read from overlapping saveStuff, which takes the same lock.
				synchronized (Constants.fileLock) {
					saveManager.readAllDataAndUpdateScreen(MenuActivity.this,
							s1, s2, diamondsNumTV, charImage);
				}
			};
		}).run();

		RadioGroup modes = (RadioGroup) findViewById(R.id.radioGroup1);

		// The click listener for the game mode RadioGroup
		modes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Constants.soundManager.playClickSound();
				// Turns the checked button's id into its position in the group, so the first
				// button gives game mode 0, the second 1, and so on.
				int index = group.indexOfChild(findViewById(group
						.getCheckedRadioButtonId()));
				switchGameMode(index);
			}
		});

		// default game mode
		Constants.gameMode = GameModeEnum.Normal.ordinal();
		// bring start game button to front
		ImageButton startGame = (ImageButton) findViewById(R.id.startGameButton);
		// Raises the start button above overlapping siblings so it stays visible and receives
		// touches.
		startGame.bringToFront();

		if (Constants.sound && Constants.keepMusicOn == true) {
			// Start the menu music
			if (Constants.keepMusicOn == true) {
				Constants.mediaPlayer.start();
			}

			// Initialize the sound effects
			Constants.soundManager.initializeSound(this);
		}

		// Pairs with showLoading above.
		hideLoading();

	}

	// Resize all the UI elements to fit the screen. Using both the screen
	// density
	// and the screen height to create a scaling factor for each UI element.
	@SuppressWarnings("deprecation")
	private void refresh() {
		// Sizes are given in design units for a 598-unit-tall screen. Because heightFactor divides
		// by density, density cancels and each size becomes units × heightPixels / 598. For
		// example, on a 1920 px screen with density 3, heightFactor = 1920 / 1794 ≈ 1.07, and a
		// 75-unit button becomes 75 × 3 × 1.07 ≈ 240 px, about an eighth of the screen height.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float heightFactor;
		final int originalScreenHeight = 598;

		heightFactor = metrics.heightPixels / (metrics.density * originalScreenHeight);
		
		ImageView title = (ImageView) findViewById(R.id.title);
		ViewGroup.LayoutParams p = title.getLayoutParams();
		// The title keeps a 3.7 : 2.8 width-to-height ratio of the 75-unit base size.
		p.width = (int) (3.7f * 75 * metrics.density * heightFactor);
		p.height = (int) (2.8f * 75 * metrics.density * heightFactor);

		title.setLayoutParams(p);

		ImageButton shopButton = (ImageButton) findViewById(R.id.shopButton);
		p = shopButton.getLayoutParams();
		p.width = (int) (75 * metrics.density * heightFactor);
		p.height = (int) (75 * metrics.density * heightFactor);

		shopButton.setLayoutParams(p);

		ImageButton highScoresButton = (ImageButton) findViewById(R.id.highScoresButton);
		p = highScoresButton.getLayoutParams();
		p.width = (int) (75 * metrics.density * heightFactor);
		p.height = (int) (75 * metrics.density * heightFactor);

		highScoresButton.setLayoutParams(p);

		ImageButton giveMeDiamondsButton = (ImageButton) findViewById(R.id.giveMeDiamonds);
		p = giveMeDiamondsButton.getLayoutParams();
		p.width = (int) (75 * metrics.density * heightFactor);
		p.height = (int) (75 * metrics.density * heightFactor);

		giveMeDiamondsButton.setLayoutParams(p);

		ImageButton achievementsButton = (ImageButton) findViewById(R.id.achievementsButton);
		p = achievementsButton.getLayoutParams();
		p.width = (int) (75 * metrics.density * heightFactor);
		p.height = (int) (75 * metrics.density * heightFactor);
		achievementsButton.setLayoutParams(p);

		ImageButton soundButton = (ImageButton) findViewById(R.id.soundButton);
		p = soundButton.getLayoutParams();
		p.width = (int) (45 * metrics.density * heightFactor);
		p.height = (int) (45 * metrics.density * heightFactor);
		soundButton.setLayoutParams(p);
		
		ImageButton startGameButton = (ImageButton) findViewById(R.id.startGameButton);
		p = startGameButton.getLayoutParams();
		p.width = (int) (100 * metrics.density * heightFactor);
		p.height = (int) (100 * metrics.density * heightFactor);
		startGameButton.setLayoutParams(p);
		
		// Moves the title up by about 22 percent of its own height.
		title.setY(-(title.getLayoutParams().height / 4.5f));
		// Places the shop and high-score buttons one twelfth of the screen width to either side of
		// the achievements button, for example 90 px on a 1080 px wide screen; the integer
		// division drops any remainder.
		shopButton.setX(achievementsButton.getX() + metrics.widthPixels / 12);
		highScoresButton.setX(achievementsButton.getX() - metrics.widthPixels / 12);
	}

	/**
	 * Masks out the size class of the screen layout and returns true for LARGE or XLARGE; NORMAL
	 * and SMALL give false.
	 */
	private boolean isTabletDevice(Context activityContext) {
		// Verifies if the Generalized Size of the device is XLARGE to be
		// considered a Tablet
		boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

		// Otherwise checks if the Generalized Size is Large
		return xlarge
				|| ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	// Create loading dialog
	public void createLoading() {
		// A translucent, title-less theme makes the loading dialog overlay the menu instead of
		// hiding it.
		loading = new LoadingDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	// show loading dialog
	public void showLoading() {
		if (loading != null) {
			loading.show();
		}
	}

	// hide loading dialog
	public void hideLoading() {
		if (loading != null) {
			// hide keeps the dialog for the next showLoading; only onDestroy cancels it.
			loading.hide();
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.action_how_to_play:
				openHowToPlay();
				break;
	
			// Both vibrate items flip their own checked mark each time, and each sets
			// Constants.vibrate to its fixed value.
			case R.id.vibrate:
				setVibrate(true);
	
				if (item.isChecked() == true) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
				}
				break;
	
			case R.id.dont_vibrate:
				setVibrate(false);
	
				if (item.isChecked() == true) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
				}
				break;
	
			case R.id.action_refresh_user_data:
				refreshUserData();
				break;
	
			case R.id.action_change_name:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						manageNameChange();
					}
				});
				break;
	
			case R.id.level_up_test:
				startLevelUpTest();
				break;
		}
	
		return super.onOptionsItemSelected(item);
	}

	//Refresh the user data that was saved in the last session. 
	public void refreshUserData() {
		// When offline, only a notice is shown. When online, a yes/no dialog asks for
		// confirmation, and on "yes" the saved user data is read on a background thread before the
		// screen is rebuilt.
		Dialog refreshDialog;
		if (!Constants.isOnline(MenuActivity.this)) {
			refreshDialog = new NoticeDialog(MenuActivity.this,
					"Oops!\nPlease check your internet connection.");
		} else {
			refreshDialog = new YesNoDialog(MenuActivity.this,
					"Progress will revert to last saved session.\nAre you sure?",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The screen is updated in onPostExecute, on the UI thread, once
							// readUserData has returned, so it shows the refreshed values.
							new AsyncTask<String, Void, String>() {

								@Override
								protected void onPreExecute() {
								}

								@Override
								protected String doInBackground(String... arg0) {
									// Connectivity is checked again because it may have dropped
									// while the dialog was open; if offline, nothing is read, but
									// onPostExecute still rebuilds the screen from the current
									// values.
									if (Constants.isOnline(MenuActivity.this))
										DBManager.getInstance()
												.readUserData();
									return "Executed";
								}

								@Override
								protected void onProgressUpdate(
										Void... values) {
								}

								@Override
								protected void onPostExecute(String result) {
									TextView diamondsNum = (TextView) findViewById(R.id.diamondsNumTextView);
									ImageView charImage = (ImageView) findViewById(R.id.CharacterImage);
									ProgressBar s1 = (ProgressBar) findViewById(R.id.s1);
									ProgressBar s2 = (ProgressBar) findViewById(R.id.s2);

									diamondsNum.setText("");
									charImage.setVisibility(View.INVISIBLE);
									s1.setVisibility(View.VISIBLE);
									s2.setVisibility(View.VISIBLE);

									// Image resources are named "character" plus the index, so a
									// selected character of 3 loads "character3".
									String character = "character"
											+ Constants.selectedChar;
									int imageResourceId = getResources()
											.getIdentifier(character, "drawable",
													getPackageName());
									// An index with no matching drawable gives resource id 0, and
									// getDrawable then throws; the catch falls back to character
									// 0.
									try {
										charImage.setImageDrawable((BitmapDrawable) getResources()
												.getDrawable(imageResourceId));
									} catch (Exception e) {
										Constants.selectedChar = 0;
										character = "character"
												+ Constants.selectedChar;
										imageResourceId = getResources().getIdentifier(
												character, "drawable",
												getPackageName());
										charImage.setImageDrawable((BitmapDrawable) getResources()
												.getDrawable(imageResourceId));
									}
									try {
										// Any index of 8 or more, or a bonus not bought, resets
										// the choice to 0; the catch also covers a negative index
										// or a missing purchase array. For example, a selected
										// bonus of 5 with purchasedBonuses[5] false becomes 0.
										if (Constants.selectedBonus >= 8
												|| !Constants.purchasedBonuses[Constants.selectedBonus])
											Constants.selectedBonus = 0;
									} catch (Exception e) {
										Constants.selectedBonus = 0;
									}

									animateDiamondsText(diamondsNum);
									s1.setVisibility(View.INVISIBLE);
									s2.setVisibility(View.INVISIBLE);
									charImage.setVisibility(View.VISIBLE);

									if (Constants.mediaPlayer != null) {
										boolean playing = Constants.mediaPlayer
												.isPlaying();
										if (Constants.sound) {
											// A stopped MediaPlayer must be prepared again before
											// it can start, so a fresh looping player is created
											// instead of restarting the old one.
											if (!playing) {
												Constants.mediaPlayer.release();
												Constants.mediaPlayer = MediaPlayer
														.create(getBaseContext(),
																R.raw.menu_soundtrack);
												Constants.mediaPlayer.setLooping(true);
												Constants.mediaPlayer.start();
											}
											Constants.soundManager
													.initializeSound(MenuActivity.this);
										} else {
											if (playing) {
												Constants.mediaPlayer.pause();
											}
										}

									}

									manageSoundImage();
								}
							}.execute();
						}
					});
		}
		refreshDialog.show();
	}

	// Manages the dialog for changing/initial username
	public void manageNameChange() {
		Dialog changeNameDialog;
		// When offline, a notice replaces the name dialog, but the same dismiss listener is still
		// attached to it.
		if (!Constants.isOnline(MenuActivity.this)) {
			changeNameDialog = new NoticeDialog(MenuActivity.this,
					"Oops!\nPlease check your internet connection.");
		} else {
			changeNameDialog = (new ChangeNameDialog(MenuActivity.this,
					userExists));
		}

		changeNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (doesntKnowHowToPlay) {
					openHowToPlay();
				}
			}
		});

		changeNameDialog.show();
	}

	private void setVibrate(boolean vibrate) {
		Constants.vibrate = vibrate;
	}

	// when returning to menu resume music and update the character image and
	// diamond text
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// Launchers show the loading dialog before starting another activity, so it is hidden here
		// when the menu comes back.
		super.onResume();
		hideLoading();

		ImageView charImage = (ImageView) findViewById(R.id.CharacterImage);
		String character = "character" + Constants.selectedChar;
		int imageResourceId = getResources().getIdentifier(character,
				"drawable", getPackageName());
		// Unlike the data-read path, this has no fallback, so the selected character must name an
		// existing drawable here.
		charImage.setImageDrawable((BitmapDrawable) getResources()
				.getDrawable(imageResourceId));

		TextView diamondsNum = (TextView) findViewById(R.id.diamondsNumTextView);
		if (!initializing) {
			animateDiamondsText(diamondsNum);
		}

		// Change level text view
		((TextView) findViewById(R.id.levelTV)).setText("Lvl " + Constants.lvl);

		Constants.unPauseMainMenuMusic(getBaseContext());
	}

	// save user data to local storage and DB on exit
	@Override
	public void onDestroy() {
		// The local save runs first and under the file lock; the database write follows after the
		// loading dialog is released.
		saveStuff();
		if (loading != null) {
			loading.cancel();
			loading = null;
		}
		DBManager.getInstance().writeUserDataToDB(this, true);
		super.onDestroy();
	}

	// Starts normal game
	public void startGame(View button) {
		Constants.soundManager.playStartGameSound();
		System.gc();
		button.clearAnimation();

		// The dialog stays up until onResume hides it on return.
		showLoading();

		// Go to activity RunGame
		(new Thread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(MenuActivity.this,
						RunGameActivity.class);
				startActivity(intent);
			}
		})).run();

		Constants.keepMusicOn = true;
	}

	// opens shop
	public void openShop(View button) {
		Constants.soundManager.playClickSound();
		System.gc();
		Constants.keepMusicOn = true;
		Intent intent = new Intent(MenuActivity.this, ShopMainActivity.class);

		// Hack for removing animation while transferring from one activity to
		// another
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);

		overridePendingTransition(0, 0);
	}

	// opens achievements
	public void openAchievements(View button) {
		Constants.soundManager.playClickSound();
		System.gc();
		Intent intent = new Intent(MenuActivity.this, Achievement2_Activity.class);

		showLoading();

		startActivity(intent);

		Constants.keepMusicOn = true;
	}

	// Show high scores
	public void showHighScores(View view) {
		// The database read runs on a separate thread so the UI thread stays free while the
		// loading dialog shows.
		Constants.soundManager.playClickSound();
		showLoading();
		System.gc();

		final Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// read the current high scores from DB and show the high
					// scores
					if (Constants.isOnline(MenuActivity.this)
							&& Constants.scores.isEmpty()) {
						DBManager.getInstance().readHighScores();
					}
					Intent intent = new Intent(MenuActivity.this,
							HighScoreActivity.class);

					startActivity(intent);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});

		t.start();

		// Cancelling the loading dialog interrupts the worker thread started above.
		loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				t.interrupt();
			}
		});

		Constants.keepMusicOn = true;
	}

	// opens statistics
	public void openStatistics(View button) {
		Constants.soundManager.playClickSound();
		Intent intent = new Intent(MenuActivity.this, StatisticsActivity.class);
		startActivity(intent);
		Constants.keepMusicOn = true;
	}

	// offers diamonds for watching an ad
	public void giveMeDiamonds(View button) {
		Constants.soundManager.playClickSound();
		new ChooseAdDialog(this).show();
	}

	// opens how to play
	void openHowToPlay() {
		System.gc();
		// Cleared first so the name dialog's dismiss listener opens the tutorial only once.
		doesntKnowHowToPlay = false;
		Intent intent = new Intent(MenuActivity.this, HowToPlayActivity.class);

		showLoading();

		startActivity(intent);

		Constants.keepMusicOn = true;
	}

	// manages sound on button click (on or off)
	public void manageSound(View button) {
		// Turning the sound off stops the player. Turning it on releases any old player and builds
		// a new looping one, because a stopped player cannot be restarted with start alone.
		Constants.sound = !Constants.sound;

		if (Constants.sound == false) {
			if (Constants.mediaPlayer != null) {
				Constants.mediaPlayer.stop();
			}
		} else {
			if (Constants.mediaPlayer != null)
				Constants.mediaPlayer.release();
			Constants.mediaPlayer = MediaPlayer.create(getBaseContext(),
					R.raw.menu_soundtrack);
			Constants.mediaPlayer.setLooping(true);
			Constants.mediaPlayer.start();
			Constants.soundManager.initializeSound(this);
		}
		manageSoundImage();
	}

	// applies the current sound setting after the saved data was read
	private void manageSound() {
		// Flips the flag so that manageSound(View), which flips it back, ends on the stored value
		// and applies it. If the saved sound setting is true, it becomes false here and true again
		// inside the call, which rebuilds and starts the music.
		Constants.sound = !Constants.sound;
		manageSound(null);
	}

	// sets sound image (ON or OFF)
	void manageSoundImage() {
		ImageButton soundButton = (ImageButton) findViewById(R.id.soundButton);
		if (Constants.sound) {
			soundButton.setImageResource(R.drawable.sound_on_selector);
		} else {
			soundButton.setImageResource(R.drawable.sound_off_selector);
		}
		// Requests a redraw so the new on or off icon appears at once.
		soundButton.invalidate();
	}

	// opens options
	public void Options(View button) {
		Constants.soundManager.playClickSound();
		new OptionsDialog(this, android.R.style.Theme_Translucent_NoTitleBar)
				.show();
	}

	/**
	 * The position must lie inside highScores, whose length is the number of game modes; the old
	 * high score is kept for later comparison.
	 */
	public void switchGameMode(int position) {
		Constants.gameMode = position;
		Constants.oldHighScore = Constants.highScores[position];
	}

	// Saves the user data using the chosen save system.
	public void saveStuff() {
		boolean writeResult;
		// Shares Constants.fileLock with the read in onCreate, so a save never interleaves with
		// loading.
		synchronized (Constants.fileLock) {
			writeResult = saveManager.saveAllData();
		}
		if (writeResult) {
			System.out.println("Write to " + DataStorageSystem + " successful");
		} else {
			System.out.println("Write to " + DataStorageSystem + " failed");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Constants.pauseMainMenuMusic();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	//After all files have been read. Update Screen with data from files if needed.
	public void updateScreenAfterReadingData(ProgressBar s1, ProgressBar s2, 
			TextView diamondsNum, ImageView charImage) {
		// Receives the same four views that onCreate hands to the save manager. It swaps the
		// spinners for the character image, applies the loaded character, bonus and sound
		// settings, and finally clears initializing.
		s1.setVisibility(View.INVISIBLE);
		s2.setVisibility(View.INVISIBLE);
		charImage.setVisibility(View.VISIBLE);
		animateDiamondsText(diamondsNum);

		String character = "character" + Constants.selectedChar;
		int imageResourceId = getResources().getIdentifier(character,
				"drawable", getPackageName());
		try{
			charImage.setImageDrawable((BitmapDrawable) getResources().getDrawable(
					imageResourceId));
		}
		catch(Exception e){
			Constants.selectedChar = 0;
			character = "character"
					+ Constants.selectedChar;
			imageResourceId = getResources().getIdentifier(
					character, "drawable",
					getPackageName());
			charImage.setImageDrawable((BitmapDrawable) getResources()
					.getDrawable(imageResourceId));
		}
		try{
			if (Constants.selectedBonus >= 8
			|| !Constants.purchasedBonuses[Constants.selectedBonus])
			Constants.selectedBonus = 0;
		}
		catch(Exception e){
			Constants.selectedBonus = 0;
		}
		
		// Must run after the data is read so the music matches the stored sound flag and not the
		// default set in onCreate.
		manageSound();
		manageSoundImage();
		initializing = false;
	}

	// Diamond number on main screen increasing animation
	private void animateDiamondsText(final TextView diamondsNum) {
		// Counts from 0 up to the current diamond total over one second; with 250 diamonds the
		// final frame shows the prefix followed by 250, and with 0 the text stays at 0.
		ValueAnimator va = ValueAnimator.ofInt(0,
				Constants.diamonds);
		int mDuration = 1000; // in millis
		va.setDuration(mDuration);

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				int currV = (Integer) arg0.getAnimatedValue();
				setDiamondsText(diamondsNum, currV);
			}
		});

		va.start();

	}

	// set diamond text on diamond text view
	private void setDiamondsText(TextView diamondsNum, int diamondsNumToSet) {
		diamondsNum.setText(Constants.PREFIX_FOR_DIAMOND_TEXT_VIEW_MAIN
				+ String.valueOf(diamondsNumToSet));

	}

	// resize on load
	@SuppressWarnings("deprecation")
	private void refresh(TextView diamondsNum) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float heightFactor;
		final int originalScreenHeight = 598;

		heightFactor = metrics.heightPixels / (metrics.density * originalScreenHeight);

		ViewGroup.LayoutParams p = diamondsNum.getLayoutParams();

		// Sizes use the same height scaling as refresh(); for example, a 160 × 60 unit box is
		// 160/598 and 60/598 of the screen height.
		p.width = (int) (160 * metrics.density * heightFactor);
		p.height = (int) (60 * metrics.density * heightFactor);
		diamondsNum.setLayoutParams(p);
		ProgressBar s1 = (ProgressBar) findViewById(R.id.s1);
		p = s1.getLayoutParams();
		p.width = (int) (220 * metrics.density * heightFactor);
		p.height = (int) (60 * metrics.density * heightFactor);
		s1.setLayoutParams(p);

		ImageView charImage = (ImageView) findViewById(R.id.CharacterImage);
		p = charImage.getLayoutParams();
		p.width = (int) (100 * metrics.density * heightFactor);
		p.height = (int) (100 * metrics.density * heightFactor);
		charImage.setLayoutParams(p);

		View shopButton = findViewById(R.id.shopButton);
		p = shopButton.getLayoutParams();
		// Only the width is changed, so the shop and high-score buttons end up 80 units wide but
		// keep the 75-unit height from refresh().
		p.width = (int) (80 * metrics.density * heightFactor);
		shopButton.setLayoutParams(p);

		View highScoresButton = findViewById(R.id.highScoresButton);
		p = highScoresButton.getLayoutParams();
		p.width = (int) (80 * metrics.density * heightFactor);
		highScoresButton.setLayoutParams(p);
	}
	
	//Starts a test for leveling up.
	public void startLevelUpTest(){
		// The XP needed doubles each level: 100 at level 1, 200 at level 2, 400 at level 3. Only
		// an exact match starts the test; any other value, above or below, shows the notice.
		int xpNeeded =  (int)(Math.pow(2, (Constants.lvl-1))*100);
		if(Constants.xp == xpNeeded){
			showLoading();
			// Shifts the game mode 10 past the regular mode index before starting RunGameActivity.
			Constants.gameMode+=10;
			Intent Start = new Intent(MenuActivity.this, RunGameActivity.class);
			startActivity(Start);
		}
		else{
			new NoticeDialog(this,"Not enough xp..\nYou have " + Constants.xp + "/" + xpNeeded + ".\nKeep playing! :)").show();
		}
		
	}
}
