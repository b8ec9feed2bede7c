/*
 * Shows the options menu of a MenuActivity as a near full-screen dialog of five image buttons plus
 * a yes button. onCreate inflates the layout and calls refresh, which sizes and stacks the views
 * from the display metrics and wires each button to onClick. onClick plays a click sound, hands
 * the choice to the activity and then closes the dialog; the vibrate button instead flips a shared
 * setting and leaves the dialog open.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class OptionsDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Cast once in the constructor, so any context other than a MenuActivity fails with
	 * ClassCastException when the dialog is built.
	 */
	MenuActivity context;

	public OptionsDialog(Context context) {
		super(context);
		this.context=(MenuActivity)context;
		// Neither back-cancel nor a touch outside closes it; closing goes through the yes button,
		// an action button or onKeyDown.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public OptionsDialog(Context context, int theme) {
		super(context, theme);
		this.context=(MenuActivity)context;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_dialog);
		
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		refresh(context);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still closes the dialog, by dismissing it directly, because cancelling is turned
		// off.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		    this.dismiss();
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.changeName:
			Constants.soundManager.playClickSound();
			// The name change and the dismiss run as one task on the activity's UI thread, so the
			// dialog closes only after manageNameChange returns.
			context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					context.manageNameChange();
					dismiss();
				}
			});
			break;
		case R.id.howToPlay:
			Constants.soundManager.playClickSound();
			context.openHowToPlay();
			dismiss();
			break;
		case R.id.levelUpTestOptions:
			Constants.soundManager.playClickSound();
			context.startLevelUpTest();
			dismiss();
			break;
		case R.id.resetSession:
			Constants.soundManager.playClickSound();
			context.refreshUserData();
			dismiss();
			break;
		case R.id.yes:
			this.dismiss();
			Constants.soundManager.playAcceptSound();
			break;
		case R.id.vibrate:
			Constants.soundManager.playClickSound();
			// Flips the shared flag and swaps the icon to match it.
			Constants.vibrate = !Constants.vibrate;
			ImageButton vibrate = (ImageButton) this.findViewById(R.id.vibrate);
			if (!Constants.vibrate)
				vibrate.setImageResource(R.drawable.no_vibrate_selector);
			else
				vibrate.setImageResource(R.drawable.vibrate_selector);
		     break;
		}
	}

	/**
	 * Does the rest of the initialization after the dialog is created.
	 */
	@SuppressWarnings("deprecation")
	private void refresh(Activity activity){
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();

		lp.copyFrom(window.getAttributes());
		DisplayMetrics displaymetrics = new DisplayMetrics();

		activity.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displaymetrics);

		lp.width = displaymetrics.widthPixels;
		lp.height = displaymetrics.heightPixels;

		// The window takes 99% of the display width and 95% of its height.
		lp.width =(int)(.99*(lp.width));
		lp.height = (int) (.95*(lp.height));

		lp.alpha = 1;

		window.setAttributes(lp);
		////////////////////////////////////ATTRIBUTES SET
		float scale = (displaymetrics.heightPixels / (displaymetrics.density * 598f));

		findViewById(R.id.bkbk).getBackground().setAlpha(255);

		TextView title = (TextView)findViewById(R.id.title);
		title.setTypeface(Constants.typeface);
		 
		ImageButton changeName = (ImageButton) findViewById(R.id.changeName);
		ImageButton howToPlay = (ImageButton) findViewById(R.id.howToPlay);
		ImageButton levelUpTestOptions = (ImageButton) findViewById(R.id.levelUpTestOptions);
		ImageButton resetSession = (ImageButton) findViewById(R.id.resetSession);
		ImageButton vibrate = (ImageButton) findViewById(R.id.vibrate);

		// 80 dp scaled by the display height over 598 dp; at density 2 and 1196 pixels high, scale
		// is 1 and each row is 160 pixels tall.
		final int commonHeight = (int) (80 * displaymetrics.density * scale);

		ViewGroup.LayoutParams params=title.getLayoutParams();
		params.width = (int) (displaymetrics.density * 180 * scale);
		params.height = commonHeight;
		title.setLayoutParams(params);
		
		params = changeName.getLayoutParams();
		params.width = (int) (displaymetrics.density * 180 * scale);
		params.height = commonHeight;
		changeName.setLayoutParams(params);
		
		params = howToPlay.getLayoutParams();
		params.width = (int) (displaymetrics.density * 180 * scale);
		params.height = commonHeight;
		howToPlay.setLayoutParams(params);
		
		params = levelUpTestOptions.getLayoutParams();
		params.width = (int) (displaymetrics.density * 180 * scale);
		params.height = commonHeight;
		levelUpTestOptions.setLayoutParams(params);
		
		params = resetSession.getLayoutParams();
		params.width = (int) (displaymetrics.density * 180 * scale);
		params.height = commonHeight;
		resetSession.setLayoutParams(params);

		params = vibrate.getLayoutParams();
		// Two thirds of the row width and half its height: 240×80 pixels in the example above.
		params.width = (int) (180 * (2 / 3f) * displaymetrics.density * scale);
		params.height = (int) (commonHeight * 0.5f);
		vibrate.setLayoutParams(params);

		Button yesDialogButton = (Button) findViewById(R.id.yes);
		params = yesDialogButton.getLayoutParams();
		params.width = (int) (displaymetrics.density * 60 * scale);
		params.height = (int) (displaymetrics.density * 60 * scale);
		yesDialogButton.setLayoutParams(params);
		
		title.setY(lp.height * 0.025f);
		// Rows stack one commonHeight apart, at 160, 320, 480, 640 and 800 pixels in the example,
		// below the title at 2.5% of the window height.
		changeName.setY(commonHeight);
		howToPlay.setY(commonHeight * 2);
		levelUpTestOptions.setY(commonHeight * 3);
		resetSession.setY(commonHeight * 4);
		vibrate.setY(commonHeight * 5);
		yesDialogButton.setY(-lp.height * 0.1f);

		changeName.setOnClickListener(this);
		howToPlay.setOnClickListener(this);
		levelUpTestOptions.setOnClickListener(this);
		resetSession.setOnClickListener(this);
		vibrate.setOnClickListener(this);
		yesDialogButton.setOnClickListener(this);

		// Only the off state swaps the icon here; when vibrate is on, the icon set in the layout
		// is kept.
		if (!Constants.vibrate)
			vibrate.setImageResource(R.drawable.no_vibrate_selector);
	}

}
