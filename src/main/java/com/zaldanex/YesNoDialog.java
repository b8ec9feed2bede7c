/*
 * A translucent, untitled confirmation dialog that shows a title with yes and no buttons. onCreate
 * inflates the layout, sends both button clicks to onClick, and calls refresh to size the window
 * and its controls to the display. onClick plays a sound, runs the stored action only for yes, and
 * dismisses in either case. onCreateForChild repeats the same wiring without setting a content
 * view, so views with these ids must already be present.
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

public class YesNoDialog extends Dialog implements View.OnClickListener{
    private String title;
    protected View.OnClickListener action;

    protected Context context;
    boolean confirmed=false;

    /**
     * This constructor leaves action null, so setAction must be called before yes can be clicked,
     * because onClick calls the action directly.
     */
    protected YesNoDialog(Context context, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;

    }

    public YesNoDialog(Context context, String title, View.OnClickListener action){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.action = action;
    }



    protected void setAction(View.OnClickListener action){
        this.action = action;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Include yes_no_dialog.xml file
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.yes_no_dialog);


        findViewById(R.id.bkbk).getBackground().setAlpha(250);


        TextView t = (TextView) findViewById(R.id.title);
        t.setText(title);
        t.setTypeface(Constants.typeface);

        Button yes  = (Button) findViewById(R.id.yes);
        Button no  = (Button) findViewById(R.id.no);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // refresh casts the context to Activity, so the dialog must be built with an Activity.
        refresh((Activity) context);

    }

    protected void onCreateForChild(){
        findViewById(R.id.bkbk).getBackground().setAlpha(250);

        TextView t = (TextView) findViewById(R.id.title);
        t.setText(title);
        t.setTypeface(Constants.typeface);

        Button yes  = (Button) findViewById(R.id.yes);
        Button no  = (Button) findViewById(R.id.no);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        refresh((Activity) context);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no:
                // Cancel clicked
                Constants.soundManager.playDeclineSound();
                break;
            case R.id.yes:
                // confirmed is set before the action runs and stays true after dismissal.
                confirmed = true;
                action.onClick(v);
                Constants.soundManager.playAcceptSound();
                break;
        }

        // Every click reaching this listener dismisses the dialog, whichever branch ran.
        dismissThisDialog();
    }


    public void dismissThisDialog(){
        super.dismiss();
    }


    /**
     * Back dismisses without a sound and without running the action.
     */
    public void onBackPressed(){
        dismissThisDialog();
    }

    protected void refresh(Activity activity){
        // When touch outside yourdialog or back button press will
        // dismiss dialog
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        // The compound assignments truncate to int. For example, a 1080 by 1920 display gives a
        // window of 864 by 768.
        lp.width *= 0.8;
        lp.height *= 0.4;

        getWindow().setAttributes(lp);

        // Sizes scale with screen height in dp against 598. For 1920 pixels at density 3, scale is
        // about 1.07, so the title is 802 pixels wide and each button is 192 pixels square.
        final float scale = metrics.heightPixels / (metrics.density * 598f);

        Button yes  = (Button) findViewById(R.id.yes);
        Button no  = (Button) findViewById(R.id.no);
        TextView t = (TextView) findViewById(R.id.title);

        ViewGroup.LayoutParams layoutParams = t.getLayoutParams();
        layoutParams.width = (int) (250 * metrics.density * scale);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        t.setLayoutParams(layoutParams);

        layoutParams = yes.getLayoutParams();
        layoutParams.width = (int) (60 * metrics.density * scale);
        layoutParams.height = (int) (60 * metrics.density * scale);
        yes.setLayoutParams(layoutParams);

        layoutParams = no.getLayoutParams();
        layoutParams.width = (int) (60 * metrics.density * scale);
        layoutParams.height  = (int) (60 * metrics.density * scale);
        no.setLayoutParams(layoutParams);

        // The title moves down 2/10 of the window height using integer division, so 768 gives 153.
        // The buttons move up 15 percent, which is -115.2.
        t.setY(2 * lp.height /10);
        no.setY((float) (-lp.height * .15));
        yes.setY((float) (-lp.height * .15));
    }
}
