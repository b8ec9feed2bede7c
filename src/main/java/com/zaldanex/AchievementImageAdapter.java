/*
 * Base grid adapter with one cell per milestone. Subclasses fill web with labels and values with
 * thresholds at matching indices, and the single progress count is compared against each
 * threshold. A cell shows the label, "progress / target", a reward line with an animated
 * background, a tick when the milestone is reached, and a progress bar tinted from red to green.
 * refresh then sizes each cell to the screen.
 */
package com.zaldanex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AchievementImageAdapter extends BaseAdapter {
	public Context mContext;
	public String[] web;
	int progress;
	public int[] values;
	public AchievementImageAdapter(Context c, int progress){ 
		mContext = c;
		this.progress = progress;
	}

	@Override
	public int getCount() {
		// The count comes from web, so values needs at least as many entries.
		return web.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		LayoutInflater inflater = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses a recycled cell when the grid offers one and rebinds every field below, so no
		// stale data survives.
		if (convertView == null) {

			grid = inflater.inflate(R.layout.achievements_cell, parent, false);
		} else {
			grid = convertView;
		}
		grid.setClickable(false);
		TextView textView = (TextView) grid.findViewById(R.id.achiv_grid_single_text);
		textView.setText( web[position] );
		TextView progressTextView = (TextView) grid.findViewById(R.id.progressTextView);
		progressTextView.setText(progress + " / " + values[position]);
		TextView rewardTextView = (TextView) grid.findViewById(R.id.rewardTextView);
		rewardTextView.setText(Constants.PREFIX_FOR_DIAMOND_TEXT_VIEW + "+" + Constants.resolveReward(position));
		((AnimationDrawable)rewardTextView.getBackground()).start();
		textView.setTypeface(Constants.typeface);
		progressTextView.setTypeface(Constants.typeface);
		rewardTextView.setTypeface(Constants.typeface);
		ImageView imageView = (ImageView)grid.findViewById(R.id.achieve_grid_single_V);
		if(!this.getAchievement(position)) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		ProgressBar pbar = (ProgressBar) grid.findViewById(R.id.seekBar1);
		pbar.setEnabled(false);
		pbar.setMax(values[position]);
		pbar.setProgress(progress);
		// Scales progress to 0–255 for a red-to-green tint. Example: 30 of 50 gives 153, which is
		// argb(255, 102, 153, 0). A count past the target, such as 120 of 50, gives 612, which is
		// capped to 255 for pure green.
		int grb =  (255 *  progress )  /pbar.getMax();
		if(grb > 255) {
			grb = 255;
		}
		pbar.getProgressDrawable().setColorFilter(Color.argb(255, 255 - grb, grb, 0), PorterDuff.Mode.SRC_IN);

		refresh(grid);
		return grid;
	}
	/**
	 * Cell height is 100 × heightPixels / 598, with no density factor. Example: 1920 px gives a
	 * ratio of about 3.21, so cells are 321 px tall. The reward box is 30% of the screen width and
	 * 40% of the cell height, and the bar is 80% of the screen width. mContext must be an
	 * Activity.
	 */
	private void refresh(View gridView) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    
	    float ratio = ((float) displaymetrics.heightPixels) / 598f;


		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int) (100 * ratio));
		gridView.setLayoutParams(lp);

		View rewardTextView = gridView.findViewById(R.id.rewardTextView);
		View progressBar = gridView.findViewById(R.id.seekBar1);

		ViewGroup.LayoutParams lp2 = rewardTextView.getLayoutParams();

		lp2.width = (int) (displaymetrics.widthPixels * 0.3f);
		lp2.height = (int) (lp.height * 0.4f);
		rewardTextView.setLayoutParams(lp2);

		lp2 = progressBar.getLayoutParams();

		lp2.width = (int) (displaymetrics.widthPixels * 0.8f);
		progressBar.setLayoutParams(lp2);

		gridView.findViewById(R.id.achiv_grid_single_text).setY(lp.height*0.05f);

	}
	/**
	 * A milestone counts as reached once progress equals or exceeds its threshold, so 100 of 100
	 * shows the tick.
	 */
	public boolean getAchievement(int position) {
		return progress>=values[position];
	}
}
