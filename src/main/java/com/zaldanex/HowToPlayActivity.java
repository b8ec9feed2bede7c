/*
 * Shows the how-to-play screen. It hides the action bar, completes the XP explanation with
 * Constants.SCORE_FOR_ONE_XP, makes the privacy text a clickable link, gives the layout's direct
 * TextView children the shared typeface and scales one image button to the screen height. The link
 * starts with a built-in address and is replaced when a background lookup through DBManager
 * returns one. Menu music is paused in onPause and resumed in onResume, and leaving through back
 * or finish(View) sets Constants.keepMusicOn first.
 */
package com.zaldanex;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HowToPlayActivity extends AppCompatActivity {

    private static final String PRIVACY_POLICY_URL = "http://game-site.example/index/privacy_policy/0-6";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        Constants.keepMusicOn = false;

        TextView xpTV = (TextView) findViewById(R.id.LevelsExplainTextView);
        // The layout's own text follows "Every " and the score constant, so it must read as the
        // rest of that sentence.
        xpTV.setText("Every " + Constants.SCORE_FOR_ONE_XP + xpTV.getText());

        final TextView privacyPolicyTV = (TextView) findViewById(R.id.privacyPolicy);
        privacyPolicyTV.setClickable(true);
        // LinkMovementMethod lets the anchor built by Html.fromHtml open when tapped.
        privacyPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());

        // The built-in link is shown at once; the lookup below may replace it later.
        setHyperLinkUrl(privacyPolicyTV, PRIVACY_POLICY_URL);

        try {
            getUpToDatePrivacyPolicyLink(privacyPolicyTV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateTypeFont();
        refresh();
    }

    /**
     * Posted to the UI thread because the lookup task also calls this from its background thread.
     */
    private void setHyperLinkUrl(final TextView privacyPolicyTV, final String myUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "<a href='" + myUrl +"'>Privacy Policy</a>";
                privacyPolicyTV.setText(Html.fromHtml(url));

                System.out.println("Privacy policy link changed: " + myUrl);
            }
        });
    }

    private void getUpToDatePrivacyPolicyLink(final TextView privacyPolicyTV) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(String... params) {

                try {
                    // A null result keeps the current link; any exception is only logged.
                    String link = DBManager.getInstance().getGeneralValueByName("PrivacyPolicyURL");
                    if (link != null) {
                        setHyperLinkUrl(privacyPolicyTV, link);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Void... params) {
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute();
    }
	
	private void refresh()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen height in dp divided by 598 scales the 60 dp button. At density 2 and 1196 px
		// high, ratio is 1196/(2*598) = 1.0 and each side is 2*60*1.0 = 120 px; at 1794 px, ratio
		// is 1.5 and each side 180 px.
		float ratio = (float)metrics.heightPixels/(metrics.density*598);
		ImageButton imageButton = (ImageButton) findViewById(R.id.yes);
		ViewGroup.LayoutParams params = imageButton.getLayoutParams();
		params.width = (int)(metrics.density*60*ratio);
		params.height = (int)(metrics.density*60*ratio);
		imageButton.setLayoutParams(params);
	}
	
	private void updateTypeFont() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
		// Only direct children are checked, so TextViews inside nested groups keep their font.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof TextView) {
				((TextView)v).setTypeface(Constants.typeface);
			}
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.how_to_play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed()
    {
    	Constants.keepMusicOn = true;
        super.onBackPressed();
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		Constants.unPauseMainMenuMusic(getBaseContext());
	}
	
	@Override
	public void onPause()
	{
        super.onPause();
		Constants.pauseMainMenuMusic();
	}
	

	/**
	 * Sets keepMusicOn as onBackPressed does, closes the activity, then plays the accept sound.
	 */
	public void finish(View view) {
		Constants.keepMusicOn = true;
		finish();
		Constants.soundManager.playAcceptSound();
	}
}
