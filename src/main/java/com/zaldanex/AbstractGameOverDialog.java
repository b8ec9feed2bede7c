/*
 * Builds the end-of-run dialog with a title, a retry button, an XP bar with text and a stars
 * image, over a translucent theme. onCreate inflates and wires the layout only on its first call.
 * It then sizes the window and its children to the screen in refresh, and after that hands control
 * to the subclass's reset. Subclasses supply show(score), reset and manageXPAndStars to fill in
 * the XP and stars. Retry and back both close the dialog through onBackPressed, which clears
 * showing, tells any starsAnimation it was dismissed, and restarts the game only when
 * gameView.Lost is set.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbstractGameOverDialog extends Dialog implements android.view.View.OnClickListener  {
	/**
	 * Makes onCreate's inflation and listener wiring run once, even if onCreate is called again on
	 * the same dialog instance.
	 */
	private boolean alreadyCreated = false;
	private String title;
	protected GameView gameView;
	protected TextView xpText;
	protected ProgressBar xpBar;
	protected boolean showing = false;
	protected StarsAnimation starsAnimation;
	protected ImageView stars;
	protected Context context;
	
	public AbstractGameOverDialog(Context context, GameView gameView, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.title = title;
		this.gameView = gameView;
		this.context = context;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(!alreadyCreated) {
			alreadyCreated = true;
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			this.setContentView(R.layout.retry_dialog);
			// Alpha 230 of 255 leaves the background about 90% opaque, so the game stays faintly
			// visible behind it.
			this.findViewById(R.id.bkbk).getBackground().setAlpha(230);
			
			TextView tv = (TextView)this.findViewById(R.id.title);
			tv.setTypeface(Constants.typeface);
			tv.setText(this.title);
			
			Button retryButton = (Button)this.findViewById(R.id.retry);
			retryButton.setOnClickListener(this);
			xpBar = (ProgressBar)this.findViewById(R.id.xpBar);
	    	xpText = (TextView)this.findViewById(R.id.xpText);
	    	stars = (ImageView)this.findViewById(R.id.stars);
	    	
	    	// The XP bar only displays progress; disabling it and making it unclickable keeps
	    	// touches from changing it.
	    	xpBar.setEnabled(false);
			xpBar.setClickable(false);
			xpBar.setIndeterminate(false);
			xpText.setSingleLine(true);
			xpText.setGravity(Gravity.CENTER);
			xpText.setTextColor(Color.WHITE);
			xpText.setTypeface(Constants.typeface);
			
			// refresh must come after setContentView because it looks the views up by id. The cast
			// requires the dialog to be built with an Activity context, or it throws
			// ClassCastException. reset runs last so the subclass sees views that are already
			// sized.
			this.refresh((Activity)this.context);
			reset();
		}
	}
	
	protected abstract void reset();
	
	protected abstract void manageXPAndStars(int score, int numOfStars);

	public abstract void show(int score);
	
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
			case R.id.retry:
				Constants.soundManager.playClickSound();
				// Retry goes through the same path as the back key, so both close the dialog and
				// restart in the same way.
				this.onBackPressed();
		}
	}
	
	public void onBackPressed() {
		super.dismiss();
		showing = false;
		if(starsAnimation!=null) {
			starsAnimation.dismissed();
		}
		// The game restarts only when the view reports a loss; otherwise closing just dismisses.
		if(this.gameView.Lost) {
			this.gameView.restartGame();
		}
	}
	
	/**
	 * Makes the dialog non-cancelable and sizes it to 80% × 60% of the screen. Children are scaled
	 * by heightRatio, the screen height over a 598 dp reference. Example: a 1080×1920 screen at
	 * density 3 gives a 864×1152 window and heightRatio = 1920 / 1794 ≈ 1.07, so the retry button
	 * becomes about 100·3·1.07 ≈ 321 px square.
	 */
	private void refresh(Activity context) {
		this.setCancelable(false);
	    this.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(this.getWindow().getAttributes());
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    lp.width = displaymetrics.widthPixels;
	    lp.height = displaymetrics.heightPixels;
	    
	    // The compound multiply truncates back to int, so 1080·0.8 becomes 864.
	    lp.width*=0.8;
	    lp.height*=0.6;
	    this.getWindow().setAttributes(lp);
	    
	    
	    float heightRatio = ((float) displaymetrics.heightPixels) / (598f * displaymetrics.density);
	    
	    Button retry = (Button)this.findViewById(R.id.retry);
		TextView textView = (TextView)this.findViewById(R.id.title);
		ImageView stars = (ImageView)this.findViewById(R.id.stars);
		
		ViewGroup.LayoutParams textViewParams = textView.getLayoutParams();
		textViewParams.width = (int) (275f * displaymetrics.density * heightRatio);
		textViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		textView.setLayoutParams(textViewParams);
		
		ViewGroup.LayoutParams viewGroupParams = retry.getLayoutParams();
		viewGroupParams.width = (int) (100f * displaymetrics.density * heightRatio);
		viewGroupParams.height = (int) (100f * displaymetrics.density * heightRatio);
		retry.setLayoutParams(viewGroupParams);
		
		viewGroupParams = stars.getLayoutParams();
		viewGroupParams.width = lp.width;
		stars.setLayoutParams(viewGroupParams);
		
		viewGroupParams = this.xpBar.getLayoutParams();
		viewGroupParams.width = (int) (80  * displaymetrics.density * heightRatio);
		viewGroupParams.height = (int) (5  * displaymetrics.density * heightRatio);
		this.xpBar.setLayoutParams(viewGroupParams);
		
		// Offsets are fractions of the dialog height; here viewGroupParams is the XP bar's, so the
		// text sits one bar-height above the bar. lp.height*1/6 is integer math: 1152 / 6 = 192.
		textView.setY(lp.height * 0.1f);
		retry.setY((float) (-lp.height * 0.1));
		xpBar.setY(lp.height*1/6);
		xpText.setY(xpBar.getY()-viewGroupParams.height);
		// Scaling stretches the bar visually without changing its layout size, so neighbouring
		// views don't move.
		xpBar.setScaleY(4f);
		xpBar.setScaleX(2f);
	}
}
