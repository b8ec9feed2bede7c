package com.zaldanex;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * This is the Shop section of the game.
 * Here, you may spend your diamonds on unlocking characters and bonuses.
 */
public class ShopMainActivity extends AppCompatActivity implements
        ActionBar.TabListener, IChangeDataActivity, android.support.v7.app.ActionBar.TabListener {
//------------------------------------------------------------------------- DATA
    private ShopTabsPagerAdapter mAdapter;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    TextView diamondsTV;
    // Volatile, since the shop's background watcher reads it in showViews.
    volatile boolean showingViews = true;

//------------------------------------------------------------------------- INITIALIZATION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android.app
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setTitle("Shop");
        // android.support.v7.app
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle("Shop");


        // The layout must be set before any findViewById below, or they return null.
        setContentView(R.layout.activity_shop_main);
        mViewPager = (ViewPager)findViewById(R.id.pager);
        // Set up the action bar to show tabs.
        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Cleared on entering the shop; within this class only onBackPressed sets it back to true.
        Constants.keepMusicOn = false;

        diamondsTV = (TextView)findViewById(R.id.diamondsNumTextViewForShop);
        diamondsTV.setTypeface(Constants.typeface);
        // The text view's background must be an AnimationDrawable in the layout, or this cast
        // throws.
        AnimationDrawable diamondNumAnimation = (AnimationDrawable) diamondsTV.getBackground();
        diamondNumAnimation.start();

        mAdapter = new ShopTabsPagerAdapter(this, getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        // Adding Tabs
        String tabs[] = {"Characters", "Bonuses"};
        // Looks up the platform's action bar title id by name. 0 means not found, findViewById
        // then gives null, hence the check.
        int actionTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitle = (TextView) findViewById(actionTitleId);
        if (actionBarTitle != null)
            actionBarTitle.setTypeface(Constants.typeface);
        for(int i = 0; i < tabs.length; i++){
            TextView customTabView = new TextView(this);
            customTabView.setText(tabs[i]);
            customTabView.setTextColor(Color.WHITE);
            customTabView.setTypeface(Constants.typeface);

            // Tabs go to the platform action bar when there is one, else to the support bar. This
            // class implements both listener types, so both paths reach onTabSelected.
            if (actionBar != null)
                actionBar.addTab(actionBar.newTab().setCustomView(customTabView)
                        .setTabListener(this)); // android.app
            else
                supportActionBar.addTab(supportActionBar.newTab().setCustomView(customTabView)
                        .setTabListener(this)); // android.support.v7.app
        }

        // on swiping the viewpager make respective tab selected
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Swiping keeps the support action bar's tab selection in step with the page.
            @Override
            public void onPageSelected(int position) {
                // on changing the page make respected tab selected
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        refresh();

        refreshDiamondsTV();
    }

    /**
     * only updates the diamonds TextView with correct information
     */
    public void refreshDiamondsTV() {
        diamondsTV.setText(Constants.PREFIX_FOR_DIAMOND_TEXT_VIEW_MAIN + String.valueOf(Constants.diamonds));
    }

    /**
     * Size and position text views and buttons correctly, using the constants given and screen features.
     */
    public void refresh(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Scales sizes to the screen height. Example: 1196 px high at density 2.0 gives 1196 /
        // (598*2) = 1.0, so the view is 320 x 120 px at y = 4. At 1920 px and density 3.0 the
        // factor is about 1.07, giving a width of about 513 px.
        float proportionFix = (float) metrics.heightPixels / (598 * metrics.density);
        ViewGroup.LayoutParams params = diamondsTV.getLayoutParams();
        params.width = (int)(160 * metrics.density * proportionFix);
        params.height = (int)(60 * metrics.density * proportionFix);
        diamondsTV.setLayoutParams(params);
        float y = 2 * metrics.density * proportionFix;
        diamondsTV.setY(y);
    }


//------------------------------------------------------------------------- (CHANGING TABS)
@Override
public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    // on tab selected
    // show respected fragment view
    mViewPager.setCurrentItem(tab.getPosition());
}

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // do nothing
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // do nothing
    }

    // android.support.v7.app
    @Override
    public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
        // on tab selected
        // show respected fragment view
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
        // do nothing
    }

    @Override
    public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
        // do nothing
    }

//------------------------------------------------------------------------- STOP, PAUSE, RESUME, BACK

    @Override
    public void onStop() {
        // Saving runs on a background thread so the commit does not hold up onStop; super.onStop
        // does not wait for it.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute(); // not used
            }

            @Override
            protected String doInBackground(String... strings) {
                // save data
                saveStuff();
                return "Executed";
            }

            @Override
            protected void onProgressUpdate(Void... v) {
            }

            @Override
            protected void onPostExecute(String result) {
            }
        }.execute();
        super.onStop();
    }

    @Override
    public void saveStuff() {
        boolean saved = false;
        // Holds the same lock as the MenuActivity save, so the two saves never write preferences
        // at the same time.
        synchronized (Constants.fileLock) { // sync the save part with MenuActivity save method
            saved = MenuActivity.saveManager.saveAllData();
        }
        if (!saved)
            System.out.println("Failed to save at Shop!!!");
    }

    @Override
    public void onPause() {
        super.onPause();
        Constants.pauseMainMenuMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.unPauseMainMenuMusic(getBaseContext());
    }

    @Override
    public void onBackPressed() { // going back to the main menu, so the music keeps playing
        Constants.keepMusicOn = true; // keep the menu music on
        super.onBackPressed(); // super back
    }

//------------------------------------------------------------------------- PURCHASES
    /**
     * Purchase the character if needed, and selects it.
     * After these actions are complete, refresh images in both fragments
     * @param selectedChar -- the character number to purchase
     * @param price -- the character's price
     */
    public void purchase(int selectedChar, int price){
        // Already owned: only selects it, no diamonds are taken.
        if (Constants.purchased[selectedChar]) { // if already owns this character
            Constants.selectedChar = selectedChar; // choose selected Character
            // refresh images
            for (int i = 0; i < mAdapter.getCount(); i++)
                ((ShopFragment) mAdapter.getItem(i)).refreshImages(); // for all fragments
        } else {
            // purchase new character!
            Constants.purchased[selectedChar] = true; // adds character to purchased characters
            // The flag is set and the price taken before checkAchievements, so the count there
            // includes this character.
            Constants.diamonds -= price; // loss of diamonds
            checkAchievements(); // see if any achievements were completed now
            refreshDiamondsTV(); // shows the diamond amount after the purchase

            // Both tabs are refreshed after the selection changes so their images show the new
            // choice.
            Constants.selectedChar = selectedChar; // chooses selected Character
            // refresh images
            for (int i = 0; i < mAdapter.getCount(); i++)
                ((ShopFragment) mAdapter.getItem(i)).refreshImages(); // for all fragments
        }
    }

    /**
     * Purchase the bonus if needed, and selects it or no bonus.
     * After these actions are complete, refresh images in both fragments
     * @param selectedBonus -- the number of bonus to purchase
     * @param price -- the bonus's price
     * @param purchased -- whether we purchased the bonus or not (not used)
     */
    public void purchaseBonus(int selectedBonus, int price, boolean purchased) {
        // Bonus 0 means no bonus; selecting it or an owned bonus costs nothing.
        if (selectedBonus == 0 || Constants.purchasedBonuses[selectedBonus]) { // if wants to select an owned bonus or no bonus
            Constants.selectedBonus = selectedBonus; // change bonus
            // refresh images
            for (int i = 0; i < mAdapter.getCount(); i++)
                ((ShopFragment) mAdapter.getItem(i)).refreshImages(); // for all fragments
        } else {
            // purchase new Bonus!
            Constants.purchasedBonuses[selectedBonus] = true; // adds bonus to purchased bonuses
            // Bonus purchases take diamonds but trigger no achievement check.
            Constants.diamonds -= price; // loss of diamonds
            refreshDiamondsTV(); // shows the diamond amount after the purchase

            Constants.selectedBonus = selectedBonus; // chooses selected bonus
            // refresh images
            for (int i = 0; i < mAdapter.getCount(); i++)
                ((ShopFragment) mAdapter.getItem(i)).refreshImages(); // for all fragments
        }
    }

    /**
     * This method used to check if new achievements were completed.
     * If so, then give reward and show the user
     */
    private void checkAchievements() {
        // Starts at 1, so the always-owned character 0 is not counted. Rewards fire when the count
        // reaches 1, 2, 4, 6 or 9 characters.
        int counter = 0; // the counter of purchased characters
        // iterating through purchased characters
        for (int i = 1; i < 10; i++)
            if (Constants.purchased[i])
                counter++;
        // checking if achievement completed
        if (counter == 1) { // first character bought achievement
            resolveReward(0);
        } else if (counter == 2) { // second characters bought achievement
            resolveReward(1);
        } else if (counter == 4) { // forth characters bought achievement
            resolveReward(2);
        } else if (counter == 6) { // sixth characters bought achievement
            resolveReward(3);
        } else if (counter == 9) { // 9 characters bought! achievement (almost all bought)
            resolveReward(4);
        }

        // Easter Egg: the devil in the game
        if (Constants.diamonds == 665 || Constants.diamonds == 666) {
            // Checked after any achievement reward and the price were applied, so the balance
            // tested is the final one.
            Toast.makeText(this, "Devil wears diamonds.. +2 Diamonds", Toast.LENGTH_LONG).show();
            Constants.diamonds += 2; // reward
        }
    }

    /**
     * Rewarding the player and alerting it, given in an achievement number
     * @param achievementNum -- the number of achievement completed (0 to ...)
     */
    private void resolveReward(int achievementNum) {
        // Diamond amount for this achievement comes from Constants; this method only adds the
        // label and the toast.
        int reward = Constants.resolveReward(achievementNum); // gives number of rewarding diamonds
        String friendlyNumber;
        // getting the friendly number of the character bought achievement
        switch (achievementNum) {
            case 0:
                friendlyNumber = "1st ";
                break;
            case 1:
                friendlyNumber = "2nd ";
                break;
            case 2:
                friendlyNumber = "3rd ";
                break;
            case 3:
                friendlyNumber = "4th ";
                break;
            case 4:
                friendlyNumber = "5th ";
                break;
            default:
                // Any number outside 0 to 4 still gets the reward, only with this label.
                friendlyNumber = "Error. No ";
                break;
        }
        // output with Toast
        Toast.makeText(this, friendlyNumber + "Character Achievement completed! +" + reward + " diamonds", Toast.LENGTH_LONG).show();
        Constants.diamonds += reward; // reward
    }

    /**
     * this method makes the main menu views (TVs, ImageViews, etc.) appear back again
     */
    @SuppressLint("NewApi")
    public void showViews() {
        // The flag is read on the caller's thread, which may be the background watcher. It only
        // changes inside the UI-thread runnable.
        if (!showingViews)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Translation 0 returns the view to its laid-out position.
                    diamondsTV.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1)).start();
                    showingViews = true;
                }
            });
    }

    /**
     * this method hides the main menu views (TVs, ImageViews, etc.)
     */
    @SuppressLint("NewApi")
    public void hideViews() {
        // Called from the grid's touch listener on every touch; the flag keeps repeated touches
        // from posting more hide runnables once hidden.
        if (showingViews)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    diamondsTV.animate().translationY(-diamondsTV.getHeight()).setInterpolator(new AccelerateInterpolator(2));
                    diamondsTV.animate().translationY(-diamondsTV.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
                    showingViews = false;
                }
            });
    }


//------------------------------------------------------------------------- PlaceholderFragment
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
//------------------------------------------------------------------------- DATA
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

//------------------------------------------------------------------------- METHODS
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments bundle so it is kept when the fragment is
            // recreated.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_shop_main, container, false);
        }
    }

//------------------------------------------------------------------------- SectionsPagerAdapter
    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        /**
         * This adapter hands out PlaceholderFragment pages, while onCreate sets
         * ShopTabsPagerAdapter on the pager.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class above).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
            }
            // Positions beyond 1 have no title.
            return null;
        }
    }
}
