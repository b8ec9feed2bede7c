/*
 * Shows the player's name, best score, average score and games played. It combines the stored
 * totals in Constants with the scores in Constants.newScores. Its resume and pause hooks resume
 * and pause the main menu music.
 */
package com.zaldanex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StatisticsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   	 	setContentView(R.layout.activity_statistics);
   	 	this.getActionBar().hide();
   	 	Constants.keepMusicOn = false;
   	 	
   	 	// Games counted are the stored count plus each new score from this session.
   	 	int numOfGames =Constants.numOfGames +  Constants.newScores.size();
        int averageScore = calculateAverageScore(numOfGames);
        	
    	TextView userName = (TextView) findViewById(R.id.UserName);
    	TextView highestScore = (TextView) findViewById(R.id.HighestScore);
    	TextView avgScore = (TextView) findViewById(R.id.AverageScore);
    	TextView games = (TextView) findViewById(R.id.numOfGames);
    	
    	int highest=0;
    	// Starts at 0, so if no high score is above 0 the screen shows 0.
    	for(int i=0;i<Constants.highScores.length;i++){
    		if(Constants.highScores[i]>highest)
    			highest=Constants.highScores[i];
    	}
    	
    	userName.setText(Constants.userName);
    	highestScore.setText(String.valueOf(highest));
    	avgScore.setText(String.valueOf(averageScore));
    	games.setText(String.valueOf(numOfGames));
    }

	/**
	 * Weights the stored average by its game count and adds the new scores, e.g. average 100 over
	 * 4 games plus 200 and 300 gives (400 + 500) / 6 = 150; integer division truncates, and zero
	 * games gives 0.
	 */
	private int calculateAverageScore(int numOfGames) {
		int oldAverage = Constants.averageScore;
        int oldNumberOfGames = Constants.numOfGames;
        int sum=0;
        for(Integer score :Constants.newScores){
        	sum+=score;
        }
        int newAverage=0;
        if(numOfGames!=0)	
        	newAverage = (oldAverage*oldNumberOfGames + sum)/numOfGames;
    	return newAverage;
	}
	
	@Override
	public void onBackPressed(){
		// Set before leaving so the flag is true on the way back; onCreate cleared it.
		Constants.keepMusicOn = true;
		super.onBackPressed();
	}

	@Override
	public void onResume(){
		super.onResume();
		Constants.unPauseMainMenuMusic(getBaseContext());
	}
	
	@Override
	public void onPause(){
		super.onPause();
		Constants.pauseMainMenuMusic();
	}
	
}
