/*
 * A translucent dialog that lets the player choose or change a username. onCreate fills the field
 * with the current name; once the dialog shows, the confirm button checks the connection and
 * DBManager's name validation, then calls changeName or createUser depending on userExists,
 * closing on success and showing an alert on failure, and otherwise shows an inline error. refresh
 * sizes the window to 80% by 50% of the screen and scales the controls to the screen height.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeNameDialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	boolean confirm;
	boolean userExists;
	
	public ChangeNameDialog(Context context, boolean userExists) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		confirm = false;
		this.userExists = userExists;
	}
	
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_name_dialog2);
		// Alpha 250 of 255 leaves the background almost opaque.
		findViewById(R.id.bkbk).getBackground().setAlpha(250);
		final TextView title = (TextView) findViewById(R.id.title);
		final TextView errorTV = (TextView) findViewById(R.id.Error);
		final EditText nameField = (EditText) findViewById(R.id.NewName);
		final Button yes = (Button) findViewById(R.id.yes);
		Button no = (Button) findViewById(R.id.no);
		no.setOnClickListener(this);

		errorTV.setTypeface(Constants.typeface);
		title.setTypeface(Constants.typeface);
		nameField.setTypeface(Constants.typeface);
		errorTV.setVisibility(View.INVISIBLE);
		errorTV.setTextColor(Color.parseColor("#FF0000"));
		nameField.setText(Constants.userName);
		// Selecting the whole name means typing replaces it.
		nameField.setSelection(0, nameField.getText().length());
		if (!userExists)
			title.setText("Choose your username");
		else
			title.setText("Change your username");
        // The keyboard request and the confirm handler are set in the show callback, so the yes
        // button has no handler before the dialog is showing.
        setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nameField,InputMethodManager.SHOW_IMPLICIT);
				yes.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						Constants.soundManager.playAcceptSound();
			        	if (Constants.isOnline(context))
			        	{
							// A failed validation is reported to the player as a name already
							// taken.
							if (DBManager.getInstance().validateUserName(nameField.getText().toString()))
							{
								Boolean didCompleteSuccessfully = false;
								String userName = nameField.getText().toString();
								if (userExists)
									didCompleteSuccessfully = DBManager.getInstance().changeName(userName);
								else
									didCompleteSuccessfully = DBManager.getInstance().createUser(userName);
								// On failure the dialog stays open so the player can try again.
								if (didCompleteSuccessfully)
									dismissThisDialog();
								else
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
					   				builder.setTitle("Oops!");
					   				builder.setMessage("Failed to update user, please try again later.");
					   				builder.show();
								}
							}
							else
							{
								errorTV.setText("Username already exists!");
								errorTV.setVisibility(View.VISIBLE);
							}
			        	}
			        	else
			        	{
			        		errorTV.setText("No internet connection.");
							errorTV.setVisibility(View.VISIBLE);
			        	}
					}
				});
			}
		});
		// refresh reads display metrics through the Activity, so the context has to be one.
		refresh((Activity) context);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		    case R.id.yes:
		    	Constants.soundManager.playAcceptSound();
		    	break;
		    case R.id.no:
		    	Constants.soundManager.playDeclineSound();
		    	break;
		  }
		// Each click that reaches this method closes the dialog after its sound.
		dismissThisDialog();
	}
	
	public void dismissThisDialog()
	{
		super.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		dismissThisDialog();
	}
	
	private void refresh(Activity context)
	{
		setCancelable(true);
    	setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		params.width = metrics.widthPixels;
		params.height = metrics.heightPixels;
		// E.g. a 1080 by 1920 screen gives a window of 864 by 960 pixels.
		params.width *= 0.8;
		params.height *= 0.5;
		getWindow().setAttributes(params);
		
		float originalHeight = 598f;
		
		// Compares the screen height in dp with a 598 dp reference: a 1196 px screen at density 2
		// gives 1.0, so controls keep their dp sizes.
		float heightScaleFactor = metrics.heightPixels / (metrics.density * originalHeight);
		
		Button yes = ((Button)findViewById(R.id.yes));
		Button no = ((Button)findViewById(R.id.no));
		TextView title = ((TextView)findViewById(R.id.title));

		ViewGroup.LayoutParams lp = title.getLayoutParams();
		lp.width = (int) (275 * metrics.density * heightScaleFactor);
		lp.height = (int) (60 * metrics.density * heightScaleFactor);
		title.setLayoutParams(lp);

		lp = yes.getLayoutParams();
		lp.width = (int) (60 * metrics.density * heightScaleFactor);
		lp.height = (int) (60 * metrics.density * heightScaleFactor);
		yes.setLayoutParams(lp);

		lp = no.getLayoutParams();
		lp.width = (int) (60 * metrics.density * heightScaleFactor);
		lp.height = (int) (60 * metrics.density * heightScaleFactor);
		no.setLayoutParams(lp);
		
		TextView errorTV = ((TextView)findViewById(R.id.Error));
		lp = errorTV.getLayoutParams();
		lp.width = (int) (200 * metrics.density * heightScaleFactor);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		errorTV.setLayoutParams(lp);
		
		EditText nameField = ((EditText)findViewById(R.id.NewName));
		lp = nameField.getLayoutParams();
		lp.width = (int) (200 * metrics.density * heightScaleFactor);
		nameField.setLayoutParams(lp);
		
		// Positions are fractions of the window height: at 960 px the title and field sit at 96,
		// the error at -336 and both buttons at -144.
		title.setY(1*params.height/10);
		nameField.setY(1*params.height/10);
		errorTV.setY((float) (-params.height * 0.35));
		no.setY((float) (-params.height * 0.15));
		yes.setY((float) (-params.height * 0.15));
	}

}
