/*
 * Game-over dialog that, on show, resets the XP bar to the stored XP, then animates the XP gained
 * from the score and up to three stars, each on its own thread. XP lives in the static
 * Constants.xp and is capped at the level's maximum. When this game's XP first reaches that
 * maximum, the dialog is hidden and a full-screen level-up button is shown. Clicking it adds 10 to
 * Constants.gameMode, starts RunGameActivity and shows the dialog again.
 */
package com.zaldanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class GameOverDialog extends AbstractGameOverDialog{

    public GameOverDialog(Context context, GameView gameView, String modeText) {
        super(context, gameView, modeText);
    }

    @Override
    public void show(final int score) {
        super.show();
        showing = true;

        reset();

        // One star per 3000 points, capped at 3: 7500 gives 2 stars and 12000 gives 3.
        int numOfStars = score / 3000;
        manageXPAndStars(score, Math.min(numOfStars, 3));
    }

    @Override
    protected void manageXPAndStars(final int currentScore, int numOfStars) {
        // The level cap doubles with each level: lvl 1 gives 100 and lvl 3 gives 400.
        int max = (int) (Math.pow(2, Constants.lvl-1) * 100);
        int from = Constants.xp;
        int durationMS = Constants.xp == max ? 750 : 1000;
        // The gain uses integer division after removing 300 points per level above the first; a
        // negative result is undone by the next line, and the total is then capped at max.
        Constants.xp += (currentScore - (Constants.lvl-1) * 300) / Constants.SCORE_FOR_ONE_XP;
        if(Constants.xp < from) Constants.xp = from;
        if(Constants.xp > max) Constants.xp = max;
        xpBar.setMax(max + 1);
        new Thread(new XpBarAnimation(from, Constants.xp, durationMS, max, xpBar, xpText, (Activity) context)).start();

        starsAnimation = new StarsAnimation(0, numOfStars, numOfStars * 500, stars, ((Activity)context));
        new Thread(starsAnimation).start();

        // This is only true when this call raised xp to max. Showing the dialog again after the
        // click, where from already equals max, adds no second button.
        if(Constants.xp == max && Constants.xp > from){
            final ImageButton ok = new ImageButton(context);
            ok.setImageResource(R.drawable.level_up_test_full_screen);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // run() is invoked directly on the Thread object, so this body executes
                    // synchronously on the click thread.
                    new Thread(new Runnable() { //onClick runs on the UI thread
                        @Override
                        public void run() {
                            ok.setVisibility(View.INVISIBLE);
                            ok.setActivated(false);
                            ok.setEnabled(false);
                            Constants.gameMode += 10;
                            Intent i = new Intent(context, RunGameActivity.class);
                            context.startActivity(i);
                            //run different UI code
                            ((Activity)(GameOverDialog.this.context)).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show(currentScore);
                                }
                            });
                        }
                    }).run();
                }
            });
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xpBar.setVisibility(View.INVISIBLE);
                    xpText.setVisibility(View.INVISIBLE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                    ((Activity)(gameView.context)).addContentView(ok, params);

                    hide();
                    showing = false;
                    if(starsAnimation != null)
                        starsAnimation.dismissed();
                    ok.bringToFront();
                }
            });
        }
    }

    @Override
    protected void reset(){
        int max = (int) (Math.pow(2, Constants.lvl-1) * 100);
        int from = Constants.xp;

        if(Constants.xp > max) Constants.xp = max;

        xpBar.setMax(max + 1);
        xpBar.setVisibility(View.VISIBLE);
        xpText.setVisibility(View.VISIBLE);

        // The progress colour moves from red to green: with from 50 and max 100, percentage is
        // 50*255/101 = 126, giving red 129 and green 189.
        int percentage = from * 255 / xpBar.getMax();
        xpBar.setProgress(from);
        xpBar.getProgressDrawable().setColorFilter(Color.argb(200, 255 - percentage, (int)Math.min(percentage * 1.5, 255), 0), PorterDuff.Mode.DARKEN); //make green progress

        xpText.setText(from + " / " + max + " XP");

        xpBar.invalidate();
        xpText.invalidate();

        // Resolves the drawable named stars0 by name, which resets the display to no stars before
        // the animation.
        int starsImageId = context.getResources().getIdentifier("stars" + 0, "drawable", context.getPackageName());
        stars.setImageDrawable(context.getResources().getDrawable(starsImageId));
    }
}
