package com.zaldanex;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

public class RunGameActivity extends AppCompatActivity implements IChangeDataActivity{

	// Run game view: the one the latest RunGameActivity created
	static GameView view;
	// This activity's own game view, which its pause and destroy act on
	GameView gameView;
	/**
	 * Records whether the game was already paused before onPause, so the user's own pause is kept.
	 */
	boolean pausedBefore;
	
	/**
	 * Does the initialization for the game.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		System.gc();
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActionBar actionBar = getActionBar();
	    if (actionBar != null) {
	        actionBar.hide();
	    }
		
		setContentView(R.layout.activity_run_game);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pausedBefore = false;
		
		//recycle bitmaps
		if(view!=null && !(view instanceof LevelUpTestGameView) && Constants.gameMode<10)
			view.recycleBitmapsIndeed();
		
		switch(Constants.gameMode){
			case 0:
				view = new EasyGameView(this);
				break;
			case 1:
				view = new MediumGameView(this);
				break;
			case 2:
				view = new HardGameView(this);
				break;
			// Any other mode, such as 10 or above, opens the level-up test. The 10 is then
			// removed, so 11 becomes 1.
			default:
				view = new LevelUpTestGameView(this);
				Constants.gameMode-=10;
				break;
		}
		gameView = view;

		setContentView(view);
		
		// The ad loads on its own thread so onCreate does not wait for it.
		new Thread(new Runnable(){
			@Override
			public void run() {
				gameView.loadAd();
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does the rest of the garbage collection and score updates.
	 */
	@Override
	protected void onDestroy() {
		final GameView view = gameView;
		// Only scores above 1 are sent, and only when a user ID exists. As in GameView.Lost, a
		// level-up test's score is not sent.
		if (view.score > 1 && !(view instanceof LevelUpTestGameView)) {
			int score = view.score;
			if (Constants.userID != null && score > 1)
				DBManager.getInstance().sendScore(this, score);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				view.recycleBitmaps();

			}
		}).start();
		// Recycling runs on a background thread, so the view is flagged as destroyed right away.
		view.destroyed = true;
		super.onDestroy();
	}

	/**
	 * Does the cleanup needed before the activity is paused.
	 */
	@Override
	protected void onPause() {
		GameView view = gameView;
		// keepMusicOn, which the back key sets, leaves music playing across the finish.
		if(Constants.sound && Constants.mediaPlayer!=null)
			if(!Constants.keepMusicOn)
				Constants.mediaPlayer.pause();
		

		view.started = true;
		pausedBefore = view.Paused;
		// Only a running game that has not been lost is paused and silenced here.
		if (!pausedBefore && !view.Lost) {
			view.Paused = true;
			Constants.soundManager.pauseEverything();
		}
		
		// As in GameView.Lost, a level-up test's score is no mode's high score.
		boolean levelUpTest = view instanceof LevelUpTestGameView;
		if(view.score > view.highScore && !levelUpTest)
			view.highScore = view.score;

		view.checkAchievements();
		
		// Per-mode high scores are stored only for modes below 10, and not by a level-up test.
		if(Constants.gameMode < 10 && !levelUpTest)
			Constants.highScores[Constants.gameMode] = view.highScore;
		Constants.oldHighScore = view.highScore;
		System.gc();

		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Constants.keepMusicOn = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when this Activity is recovered from pause
	 */
	@Override
	public void onResume(){
		super.onResume();
		// The flag is cleared so a later pause stops the music again.
		Constants.keepMusicOn = false;
		if(Constants.sound)
			Constants.mediaPlayer.start();
	}

	/**
	 * Executed when the activity is stopped.
	 */
	@Override
	public void onStop(){
		saveStuff();
		super.onStop();
	}

	@Override
	public void saveStuff() {
		// Saving runs off the main thread under Constants.fileLock; a failure is only printed.
		new AsyncTask<String, Void, String>(){

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onProgressUpdate(Void... progress) {

			}
			@Override
			protected void onPostExecute(String result) {

			}

			@Override
			protected String doInBackground(String... params) {
				boolean success;
				synchronized(Constants.fileLock){
					success = MenuActivity.saveManager.saveAllData();
				}
				if (!success)
				System.out.println("Failed to save at RunGame!!!");
				return "Executed";
			}

		}.execute();
	}

}
