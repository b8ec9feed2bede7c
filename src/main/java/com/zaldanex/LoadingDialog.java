/*
 * A title-less translucent dialog that shows the loading layout, can be cancelled by back or an
 * outside touch, and sizes itself as a square from its activity's display metrics.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {

	Activity context;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// The cast throws unless the context is an Activity; onCreate needs it for the window
		// manager.
		this.context = (Activity) context;

		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.context = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());

		DisplayMetrics metrics = new DisplayMetrics();

		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		lp.width = metrics.widthPixels;
		lp.height = metrics.heightPixels;

		// The side is the larger of 80% of the width and 50% of the height; e.g. 1080x1920 gives
		// max(864, 960) = 960 for both.
		lp.width = lp.height = (int) Math.max(lp.width * 0.8d, lp.height * 0.5d);

		getWindow().setAttributes(lp);
	}
}
