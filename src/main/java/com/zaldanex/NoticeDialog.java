/*
 * Shows a translucent, untitled notice with a title text and a yes button. onCreate inflates the
 * layout, fills in the title and wires the button, then refresh sizes the window and both views
 * from the display metrics. The yes button, the back key or a touch outside closes it.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class NoticeDialog extends Dialog implements
        android.view.View.OnClickListener {

	Context context;
	String title;

	/**
	 * The context must be an Activity, because refresh casts it to one when the dialog is created.
	 */
	public NoticeDialog(Context context,String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context=context;
        this.title=title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.insufficient_diamonds_dialog);

		findViewById(R.id.bkbk).getBackground().setAlpha(250);
		TextView tv=(TextView)findViewById(R.id.title);
		tv.setTypeface(Constants.typeface);
		tv.setText(title);
		Button yes = (Button) findViewById(R.id.yes);
		yes.setOnClickListener(this);
		// Runs last, since it looks up the views that the layout above has just set.
		refresh((Activity)context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			dismissThisDialog();
			Constants.soundManager.playAcceptSound();
			break;
		}

	}

	public void dismissThisDialog(){
		super.dismiss();
	}

	@Override
	public void onBackPressed(){
		dismissThisDialog();
	}

	/**
	 * Does the rest of the initialization after the dialog is created.
	 */
	@SuppressWarnings("deprecation")
	private void refresh(Activity activity){

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();

		lp.copyFrom(window.getAttributes());
		DisplayMetrics displaymetrics = new DisplayMetrics();

		activity.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displaymetrics);

		lp.width = displaymetrics.widthPixels;
		lp.height = displaymetrics.heightPixels;

		// The window takes 80% of the display width and 50% of its height; on a 1080×1920 display
		// that is 864×960 pixels.
		lp.width =(int)(.8*(lp.width));
		lp.height = (int) (.5*(lp.height));

		window.setAttributes(lp);
		////////////////////////////////////ATTRIBUTES SET
		float scale = (displaymetrics.heightPixels / (displaymetrics.density * 598f));

		Button yesDialogButton = (Button) findViewById(R.id.yes);
		TextView tv = (TextView)findViewById(R.id.title);

		ViewGroup.LayoutParams params = tv.getLayoutParams();
		// scale is the display height in dp over 598, so a 1196-pixel-high screen at density 2
		// gives scale 1 and a title 550 pixels wide; a taller screen widens it in proportion.
		params.width = (int) (displaymetrics.density * 275 * scale);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tv.setLayoutParams(params);

		params = yesDialogButton.getLayoutParams();
		params.width = (int) (displaymetrics.density * 100 * scale);
		params.height = (int) (displaymetrics.density * 100 * scale);
		yesDialogButton.setLayoutParams(params);

		// Integer division: with a 960-pixel window the title sits 192 pixels down, and the next
		// line lifts the button 144 pixels.
		tv.setY(2*lp.height/10);
		yesDialogButton.setY((float) (-lp.height * 0.15));

	}
}
