package com.zaldanex;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Shows the high-score tables as one swipeable page per game mode, kept in step with action bar
 * tabs when the framework action bar is present.
 */
public class HighScoreActivity extends AppCompatActivity implements ActionBar.TabListener{

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
    private HighScoreTabsPagerAdapter mAdapter;
    /**
     * True until the first tab selection after creation or a pause. That selection then jumps to
     * the current game mode instead of the tab's own page.
     */
    boolean showMyMode;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // getActionBar() is the framework action bar and can be null under an AppCompat theme, so
        // every use is null-checked.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
		setContentView(R.layout.activity_high_score2);
        showMyMode = true;
        // Cleared here and set again only on back navigation, so the flag shows whether the screen
        // was left that way.
        Constants.keepMusicOn = false;

		// Set up the action bar.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		final ActionBar tabsActionBar = getActionBar();
        if (tabsActionBar != null) {
            tabsActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
		
		mAdapter = new HighScoreTabsPagerAdapter(
	    		getSupportFragmentManager());
		
		mViewPager.setAdapter(mAdapter);
	    
		//add tabs
        if (tabsActionBar != null) {
            // One tab per game mode, in enum order. The pager's page count is
            // GameModeEnum.values().length, so these three tabs assume exactly three modes.
            tabsActionBar.addTab(tabsActionBar.newTab()
                    .setText(String.valueOf(GameModeEnum.values()[0]))
                    .setTabListener(this));
            tabsActionBar.addTab(tabsActionBar.newTab()
                    .setText(String.valueOf(GameModeEnum.values()[1]))
                    .setTabListener(this));
            tabsActionBar.addTab(tabsActionBar.newTab()
                    .setText(String.valueOf(GameModeEnum.values()[2]))
                    .setTabListener(this));
        }
	    

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Swiping the pager selects the matching tab, so tab index and page index must stay equal.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (actionBar != null) {
					actionBar.setSelectedNavigationItem(position);
				} else if (tabsActionBar != null) {
					tabsActionBar.setSelectedNavigationItem(position);
				}
			}
		});
		// The first tab selection moved the pager before this listener was set, so the tab of
		// the page shown is selected here.
		if (tabsActionBar != null) {
			tabsActionBar.setSelectedNavigationItem(mViewPager.getCurrentItem());
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
        showMyMode = true;
		Constants.pauseMainMenuMusic();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Constants.unPauseMainMenuMusic(getBaseContext());
	}
	
	@Override
    public void onBackPressed()
    {
    	// Set before super so the flag is already true when finishing triggers onPause.
    	Constants.keepMusicOn = true;
        super.onBackPressed();
    }
	
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		PlaceholderFragment fragments[];

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a PlaceholderFragment (defined as a static inner class
			// below).
			return PlaceholderFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			// One page per game mode.
			return GameModeEnum.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section1).toUpperCase(l);
			case 1:
				return getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return getString(R.string.title_section3).toUpperCase(l);
			case 3:
				return getString(R.string.title_section4).toUpperCase(l);
			}
			// Positions above 3 have no title.
			return null;
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		public PlaceholderFragment() {
		}

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.activity_high_score, container,
					false);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction ft) {
		// The first selection shows the current game mode, later ones the
		// page of the selected tab.
        mViewPager.setCurrentItem(showMyMode ? Constants.gameMode : tab.getPosition());
        showMyMode = false;
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

}
