/*
 * Shows the character shop as a grid inside a ShopMainActivity. setContext must be called with
 * that activity before the view is built, because building refreshes the diamond count, clears the
 * window background and hands the activity to the adapter. A tap on a cell plays the click sound
 * and passes the cell's position and parsed price to the activity's purchase.
 */
package com.zaldanex;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class CharacterShopFragment2 extends ShopFragment  {
	Activity context;
	/**
	 * Static, so refreshImages acts on the grid most recently built by any instance.
	 */
	static GridView gridView;

	public void setContext (Activity context) {
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initializeStuff(inflater, container);
	}

	public View initializeStuff(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.shop_dialog2,
				container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		refreshDiamondsTV();
		refresh();
		final CharacterShopImageAdapter2 adapter = new CharacterShopImageAdapter2(
				context);
		gridView.setAdapter(adapter);
		gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		// Scrolls so the currently selected character is in view.
		gridView.smoothScrollToPosition(Constants.selectedChar);
		super.createHideViewsWhenScroll(gridView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View itemView,
					int position, long id) {
				Constants.soundManager.playClickSound();
				// web holds the prices as text; the free first entry is "0", so it parses to a
				// cost of 0.
				int cost = Integer.parseInt(adapter.web[position]);
				((ShopMainActivity) context).purchase(position, cost);
			};
		});
		return rootView;
	}
	
	private void refreshDiamondsTV() {
		((ShopMainActivity) context).refreshDiamondsTV();
	}
	
	@Override
	public void refreshImages() {
		((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		gridView.invalidate();
	}
	
	private void refresh() {
		context.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}

}
