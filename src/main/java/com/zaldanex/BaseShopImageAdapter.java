/*
 * Base for shop grid adapters; refresh records screen ratios against a 360×598 dp reference and
 * sizes a cell's buy button and text from the height ratio.
 */
package com.zaldanex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseShopImageAdapter  extends BaseAdapter {
	float heightRatio;//from standard height
	float widthRatio;
	float density;
	
	protected void refresh(Activity context, View view) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    
	    // widthRatio and density are stored for subclasses; only heightRatio sizes the views here.
	    this.widthRatio = ((float) displaymetrics.widthPixels) / (360f * displaymetrics.density);
	    this.heightRatio = ((float) displaymetrics.heightPixels) / (598f * displaymetrics.density);
	    this.density = displaymetrics.density;
	    
	    View buy = view.findViewById(R.id.buy);
	    ViewGroup.LayoutParams vgp = buy.getLayoutParams();
	    vgp.width = (int) (75f * displaymetrics.density * heightRatio);
		vgp.height = (int) (75f * displaymetrics.density * heightRatio);
	    buy.setLayoutParams(vgp);
	    
	    View gridText = view.findViewById(R.id.grid_text);
	    vgp = gridText.getLayoutParams();
	    vgp.width = (int) (140f * displaymetrics.density * heightRatio);
		vgp.height = (int) (50f * displaymetrics.density * heightRatio);
		gridText.setLayoutParams(vgp);
		
	    // Moves the buy button left by 1/40 of the screen width, using integer division: 1080 / 40
	    // = 27 px.
	    buy.setX(buy.getX()-displaymetrics.widthPixels/40);
	}
	
}
