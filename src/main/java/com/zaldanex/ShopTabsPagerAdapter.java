package com.zaldanex;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment Pager Adapter for The Characters and Bonuses tabs in the Shop
 */
public class ShopTabsPagerAdapter extends FragmentPagerAdapter {
    Activity context;
//------------------------------------------------------------------------- CONSTRUCTOR
    public ShopTabsPagerAdapter(Activity context, FragmentManager fm) {
        super(fm);
        // Kept only to pass to the character fragment, which needs it through setContext.
        this.context = context;
    }

//------------------------------------------------------------------------- METHODS
    @Override
    public Fragment getItem(int index) {
        // returns fragment by its location (changes tabs)
        switch (index) {
            // Index order must match the tab order in ShopMainActivity: 0 is Characters, 1 is
            // Bonuses.
            case 0:
                // Character shop fragment activity
                CharacterShopFragment2 characterShopFragment = new CharacterShopFragment2();
                characterShopFragment.setContext(context);
                return characterShopFragment;
            case 1:
                // Bonus shop activity
                return new BonusShopFragment();
        }
        // Any index outside 0 and 1 yields null. getCount returns 2, so the pager never asks for
        // one.
        return null;
    }

    @Override
    public int getCount() {
        // get number of tabs
        return 2;
    }
}
