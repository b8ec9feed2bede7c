/*
 * Shows the seven achievement categories as ViewPager pages, each paired with an action-bar tab,
 * and keeps the two in step. A swipe selects the matching tab, and a tab selection moves the
 * pager. The framework action bar is used when present; otherwise the support one is. The number
 * of purchased characters is counted from Constants.purchased before the pager adapter is built,
 * because the adapter receives the count as a value. Menu music is paused in onPause and resumed
 * in onResume, and keepMusicOn is cleared on create and set again only on back press.
 */
package com.zaldanex;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Achievement2_Activity extends AppCompatActivity implements ActionBar.TabListener, android.support.v7.app.ActionBar.TabListener {
	int characters;
    ViewPager mViewPager;
    private AchievementTabsPagerAdapter mAdapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement2);
        // Cleared here; only onBackPressed sets it back to true.
        Constants.keepMusicOn=false;
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
        final ActionBar actionBar = getActionBar();
        if (actionBar!=null) {
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    }
        final android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar!=null) {
        	supportActionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
        }
	 
       
        // The count must be ready before the adapter is constructed, since the constructor takes
        // it as a plain int.
        refreshPreferences();
        mAdapter = new AchievementTabsPagerAdapter(getSupportFragmentManager(), Constants.oldCoinsCollected, Constants.oldDiamondsCollected, Constants.oldHighScore, characters, Constants.oldCrazySawDodges, Constants.oldArrowDodges, Constants.oldPowerUpsCollected);
        mViewPager.setAdapter(mAdapter);
        // The order must match the indices in AchievementTabsPagerAdapter.getItem, 0 to 6, or tabs
        // and pages will show different categories.
        final String titles[] = {"Coins" , "Diamonds" , "Score", "Characters", "Crazy Saws", "Arrows", "Powerups"};
  
        // The swipe-to-tab direction of the sync; the tab-to-page direction is in the
        // onTabSelected overrides.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                    if(actionBar!=null) {
                        actionBar.setSelectedNavigationItem(position); 
                    } else {
                        if(supportActionBar!=null) {
                            supportActionBar.setSelectedNavigationItem(position);
                        } 
                    }
                    
            }
        });
         
        // Finds the platform's action-bar title view by resource name. The lookup can yield no
        // view, hence the null check before setting the font.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView abTitle = (TextView)findViewById(titleId);
        if (abTitle!=null) {
             abTitle.setTypeface(Constants.typeface);
        }
        
        // Adds one custom-text tab per title to whichever action bar exists. If neither exists, no
        // tabs are added and only swiping changes pages.
        for(int i=0;i<titles.length;i++) {
        	TextView t = new TextView(this);
        	t.setText(titles[i]);
        	t.setTextColor(Color.WHITE);
        	t.setTypeface(Constants.typeface);
        	if(actionBar!=null) {
        		actionBar.addTab(actionBar.newTab().setCustomView(t).setTabListener(this));
	        } else {
	        	if(supportActionBar!=null) {
	        		supportActionBar.addTab(supportActionBar.newTab().setCustomView(t).setTabListener(this));
	        	} 
	        	       
	      	}
        }
    
      
    
    }
     
	@Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // on tab selected
        // show respected fragment view
        mViewPager.setCurrentItem(tab.getPosition());
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Constants.unPauseMainMenuMusic(this.getBaseContext());
    	refreshPreferences();
    }
    
    /**
     * Counts owned characters as the true entries at indices 1 to 9, skipping index 0. Example:
     * entries 0, 2 and 5 true gives 2. A null array is replaced by ten false entries and the count
     * stays 0. The loop reads indices up to 9, so a non-null array needs at least ten entries.
     */
    private void refreshPreferences() {
    	characters = 0;
    	if(Constants.purchased==null) {
    		Constants.purchased = new boolean[10];
    	} else {
	    	for(int i=1;i<10;i++) {
    			if(Constants.purchased[i])
    				characters++;
    		}
    	}
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Constants.pauseMainMenuMusic();
    }

    @Override
    public void onBackPressed() {
    	Constants.keepMusicOn =true;
    	super.onBackPressed();
    }

	/**
	 * The support-library tab callback mirrors the framework one above, so either action bar
	 * drives the pager.
	 */
	@Override
	public void onTabSelected(android.support.v7.app.ActionBar.Tab tab,
			android.support.v4.app.FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(android.support.v7.app.ActionBar.Tab tab,
			android.support.v4.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab,
			android.support.v4.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(android.app.ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab,
			FragmentTransaction ft) {
	}
}
