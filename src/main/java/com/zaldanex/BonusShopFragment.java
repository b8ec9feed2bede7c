/*
 * Builds the bonus shop page: it inflates a grid layout, fills it from a BonusShopImageAdapter,
 * scrolls to the currently selected bonus and sends item taps to the hosting ShopMainActivity's
 * purchaseBonus with the item's price and prerequisite state. The grid is held in a static field,
 * so refreshImages acts on the grid of the most recently created view.
 */
package com.zaldanex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class BonusShopFragment extends ShopFragment {
	static GridView gridView;
	public BonusShopFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initializeStuff(inflater, container);
	}
	
	public View initializeStuff(LayoutInflater inflater, ViewGroup container){
		View myFragmentView = inflater.inflate(R.layout.activity_shop_bonus, container, false);
        gridView = (GridView) myFragmentView.findViewById(R.id.gridView);
        final BonusShopImageAdapter adapter = new BonusShopImageAdapter(container.getContext()); 
        gridView.setAdapter(adapter); //Adapter that defines TextView + ImageView;
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        gridView.smoothScrollToPosition(Constants.selectedBonus);
        
        super.createHideViewsWhenScroll(gridView);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
         		Constants.soundManager.playClickSound();
         		ShopMainActivity shopActivity = (ShopMainActivity)v.getContext();
         		// The price is the adapter's string for that position parsed as an int, e.g.
         		// position 2 passes 2000; the cast needs the tapped view's context to be a
         		// ShopMainActivity.
         		shopActivity.purchaseBonus(position, Integer.parseInt(adapter.web[position]), adapter.meetsPrerequisite(position));
            }
        });
        return myFragmentView;
	}
	
	/**
	 * Needs initializeStuff to have run first, since it reads the static grid.
	 */
	@Override
	public void refreshImages() {
		((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		gridView.invalidate();
	}


	
}
