/*
 * Game-over dialog for a level-up test. show turns the score into zero to three stars measured
 * against the game view's scoreToBeat, disables retry at three stars, resets the star image to
 * zero stars, hides the XP bar and text, and runs the star animation on a new thread. reset
 * restores that look on the UI thread.
 */
package com.zaldanex;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class LevelUpTestGameOverDialog extends AbstractGameOverDialog{

	public LevelUpTestGameOverDialog(Context context, GameView gameView, String text){
		super(context,gameView,text);
	}
	
	@Override
	public void show(int score)
    {
		super.show();
		showing = true;
		
    	// gameView must be a LevelUpTestGameView, or this cast throws ClassCastException.
    	int scoreToBeat = ((LevelUpTestGameView)gameView).scoreToBeat;
    	
    	// Integer division: with scoreToBeat 300, score 250 gives 750/300 = 2 stars; score 400
    	// gives 4, clamped to 3 below. A zero target gives 0.
    	int starCounter = scoreToBeat != 0 ? (score * 3) / scoreToBeat : 0;
    	
    	if (starCounter >= 3)
		{
			View retry = findViewById(R.id.retry);
			retry.setBackgroundResource(R.drawable.retry_disabled);
			retry.setEnabled(false);
			starCounter = 3;
		}
    	
    	int resID = context.getResources().getIdentifier("stars0" , "drawable", context.getPackageName());
		stars.setImageDrawable(context.getResources().getDrawable(resID));
		xpBar.setVisibility(View.INVISIBLE);
		xpText.setVisibility(View.INVISIBLE);
		
		manageXPAndStars(score, starCounter);
    }
    
	@Override
    protected void manageXPAndStars(int score, int starCounter) 
	{
		starsAnimation = new LevelUpTestStarsAnimation(0,starCounter,starCounter*500L,stars,(Activity)context,this);
		new Thread(starsAnimation).start();
	}
	
	@Override
	protected void reset()
	{
		((Activity)context).runOnUiThread(new Runnable() {
	        public void run() {
	    		xpBar.setVisibility(View.INVISIBLE);
	    		xpText.setVisibility(View.INVISIBLE);
	    		
	    		int resID = context.getResources().getIdentifier("stars0" , "drawable", context.getPackageName());
	    		stars.setImageDrawable(context.getResources().getDrawable(resID));
	        }
	    });
	}
}
