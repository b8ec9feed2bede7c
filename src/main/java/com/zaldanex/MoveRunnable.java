package com.zaldanex;

import java.util.Timer;
import java.util.TimerTask;

public class MoveRunnable  implements Runnable{
	GameView game;
	Timer timer;
	TimerTask task;
	
	public MoveRunnable(GameView game)      
    {
          this.game = game;
          timer = new Timer(); 
          task = new TimerTask(){ @Override
    		public void run() 
    		{
    			// The timer keeps firing while the game is lost or paused, but no movement
    			// happens.
    			if(!game.Lost && !game.Paused)
    			{
    				game.moveStuff();    
    			}    
    			// As the game's own timer does, this one ends once the game is destroyed.
    			if (game.destroyed)
    				timer.cancel();
    		}}; 
    }

	@Override
	public void run() {   
        // Initial delay is set to 10 mSeconds, then all Timer Tasks are done every 20 mSeconds
        timer.schedule(task, 10, 20);   
	}
	
}
