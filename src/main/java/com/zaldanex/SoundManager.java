/*
 * Loads the game's sound effects into one SoundPool once, then plays them on request. Every play
 * method first checks the global Constants.sound flag, so turning that flag off silences all of
 * them without touching the pool. The clip ids from initializeSound are kept in fields and passed
 * to play with a per-clip volume. pauseEverything and resumeEverything wrap the pool's auto pause
 * and resume, so initializeSound must have run before any of these calls while sound is on.
 */
package com.zaldanex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	private static final float ITEM_VOLUME=0.35f;
	private static final float SWOOSH_VOLUME=0.35f;
	private static final float ARROW_VOLUME=0.35f;
	private static final float BUBBLE_VOLUME=0.35f;
	private static final float LVL_UP_VOLUME=0.35f;
	
	
	/**
	 * Volumes are scaled off a 0.35 base; for example coins play at 0.45 × 0.35 = 0.1575.
	 */
	private static final float COIN_VOLUME=0.45f*0.35f;
	private static final float BOULDER_VOLUME=0.75f*0.35f;
	private static final float FIREBALL_VOLUME=0.35f;
	private static final float CHAIN_VOLUME=.5f*0.35f;
	/**
	 * Plays at full volume 1, not scaled by the 0.35 base.
	 */
	private static final float CHAIN_SWOOSH_VOLUME=1f;
	private static final float STARS_VOLUME=0.75f*0.35f;
	/**
	 * This works out to 1.5 × 0.35 = 0.525.
	 */
	private static final float FIREBALL_HIT_VOLUME=1.5f*0.35f;
	private static final float HIT_VOLUME=1f*0.35f;
	private static final float SHADOW_TRANSITION_VOLUME=2f*0.35f;

	

	/**
	 * Set before loading begins, so a second call returns at once even if the first load threw.
	 */
	boolean initialized=false;
	SoundPool soundPool;
    int   coinId;
    int   chainId;
    int   boulderId;
    int   fireballId;
    int   hitId;
    int   accept;
    int   decline;
    int   click;
    int lvlUpId;
    int startGame;
    int rotateObstacleSwooshId;
    int   chainSwooshId;
    int   fireballHitId;
    int itemId;
    int arrowId;
    int bubbleId;
    int shadowZoneTransitionId;

	/**
	 * Stream ids of the latest click and hit plays, kept so pauseEverything can let those two keep
	 * playing; each is null until its sound is played.
	 */
	private Integer clickStreamId=null;
	private Integer hitStreamId=null;
	
	/**
	 * Initializes ,loads the sound into the application and caches it for later use
	 * @param context - the context of the application
	 */
	public void initializeSound(Context context){
		try{
			//if it's already initialized, no need to recall this method
			if (initialized)
				return;

			initialized=true;
	    // Allows up to 50 streams at once on the music stream; the last argument is the
	    // sample-rate converter quality, 0 as the default.
	    soundPool = new SoundPool(50,AudioManager.STREAM_MUSIC, 0);
	   // Each load returns the sample id that play needs later; every clip loads with priority 1.
	   coinId= soundPool.load(context, R.raw.coin_sound, 1);
	   rotateObstacleSwooshId= soundPool.load(context, R.raw.axe_swing_sound, 1);
       fireballId= soundPool.load(context, R.raw.fireball_sound, 1);
       fireballHitId= soundPool.load(context, R.raw.fireball_hit_sound, 1);
       itemId= soundPool.load(context, R.raw.item_sound, 1);
       arrowId= soundPool.load(context, R.raw.arrow_fly_sound, 1);
       bubbleId= soundPool.load(context, R.raw.bubble_sound, 1);
       chainId= soundPool.load(context, R.raw.chain_sound, 1);
       chainSwooshId=soundPool.load(context, R.raw.chain_swoosh_sound, 1);
       boulderId= soundPool.load(context, R.raw.boulder_sound, 1);
	   hitId = soundPool.load(context, R.raw.hit_sound, 1);
	   lvlUpId = soundPool.load(context, R.raw.lvl_up_sound, 1);
	   shadowZoneTransitionId = soundPool.load(context, R.raw.shadow_zone_transition_sound, 1);

       accept= soundPool.load(context, R.raw.accept_sound, 1);
       decline= soundPool.load(context, R.raw.decline_sound, 1);
       click= soundPool.load(context, R.raw.click_sound, 1);
       startGame= soundPool.load(context, R.raw.start_game_sound, 1);
		}catch(Exception e){
			e.printStackTrace();
			Constants.sound=false;
		}
	}
	
    public void playFireBallSound(){
    	play(fireballId,FIREBALL_VOLUME);
    }
    
    public void playFireBallHitSound(){
    	play(fireballHitId,FIREBALL_HIT_VOLUME);
    }
    
    public void playItemSound(){
    	play(itemId,ITEM_VOLUME);
    }
    
    public void playCoinSound(){
    	play(coinId,COIN_VOLUME);
    }
    
    public void playRotateObstacleSwooshSound(){
    	play(rotateObstacleSwooshId,SWOOSH_VOLUME);
    }
    public void playArrowSound(){
    	play(arrowId,ARROW_VOLUME);
    }
    public void playBubbleSound(){
    	play(bubbleId,BUBBLE_VOLUME);
    }
    
    
    public void playChainSwooshSound(){
    	play(chainSwooshId,CHAIN_SWOOSH_VOLUME);
    }
    
    public void playChainSound(){
    	play(chainId,CHAIN_VOLUME);
    }
    
    public void playBoulderSound(){
    	play(boulderId,BOULDER_VOLUME);
    }
    
    public void playFootsteps(){
    }
   
	public void pauseEverything(){
		if (Constants.sound) {
			// autoPause halts every active stream, then the last click and hit streams are resumed
			// so those two finish playing.
			soundPool.autoPause();
			if(clickStreamId!=null)
				soundPool.resume(clickStreamId);
			if(hitStreamId!=null)
				soundPool.resume(hitStreamId);
	
		}
	}
	
	public void resumeEverything(){
		if (Constants.sound)
			soundPool.autoResume();
	}
    
  
	/**
	 * Plays once (loop 0) at normal rate, with the same volume on both channels and priority 1;
	 * returns the stream id, or null when sound is off.
	 */
	private Integer play(int id,float volume){
		if (Constants.sound) {
			return soundPool.play(id, volume, volume, 1, 0, 1f);
		}
		return null;
	}
    
	public void playAcceptSound() {
		// The accept, decline, click and start-game sounds play at full volume 1 and do not go
		// through play.
		if (Constants.sound) {
			soundPool.play(accept, 1, 1, 1, 0, 1f);
		}
	}
	
	public void playDeclineSound() {
		if (Constants.sound) {
			soundPool.play(decline, 1, 1, 1, 0, 1f);
		}
	}
	
	public void playClickSound() {
		if (Constants.sound) {
			clickStreamId=soundPool.play(click, 1, 1, 1, 0, 1f);
		}
	}
	
	public void playStartGameSound(){
		if (Constants.sound) {
			soundPool.play(startGame, 1, 1, 1, 0, 1f);
		}
	}
	public void playStarsSound(){
		play(startGame, STARS_VOLUME);
	}
	
	public void playLvlUpSound(){
		play(lvlUpId, LVL_UP_VOLUME);
	}

	public void playHitSound() {
		// Keeping the stream id lets pauseEverything resume this sound; it is null when sound is
		// off.
		hitStreamId = play(hitId, HIT_VOLUME);
	}

	public void playShadowTransitionSound() {
		play(shadowZoneTransitionId, SHADOW_TRANSITION_VOLUME);
	}
  
	public void playSawSound() {
	}

}
