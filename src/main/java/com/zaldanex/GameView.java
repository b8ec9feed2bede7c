package com.zaldanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Debug;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The instanceof LevelUpTestGameView checks spread through the class switch that variant to a zero
 * starting score, a target-score display and its own game-over dialog, and make it skip the high
 * score, the diamond counter, the share button, the score upload and the score list.
 */
public abstract class GameView extends View{
    /**
     * Spans the bottom quarter of the screen, from 75% of its height down; its top edge is the
     * baseline that the player, obstacles and pickups are placed against, and the ground
     * background layer fills it. On a 1920 px tall screen the baseline is at y = 1440.
     */
    Rect shadowZone;
    /**
     * Vy is added to up on each 20 ms physics tick, its sign choosing whether the player rises or
     * sinks; GameVx is the horizontal scroll per tick in pixels, recomputed from the view width
     * and the score by modifyGameVx once the game has started.
     */
    float Vy, GameVx;
    /**
     * The physics task clamps it to plus or minus getPlayerHeight() and zeroes Vy at either bound;
     * a positive value draws the player standing above the baseline, zero or negative hanging
     * below it.
     */
    int up;// signed player height relative to the baseline
    /**
     * Player hitbox, rebuilt by movePlayer from up; it also serves as the lock that keeps the
     * rectangle consistent between the timer thread writing it and onDraw reading it.
     */
    RectF man;
    /**
     * rotated alternates each unpaused frame to swap saw images; started becomes true on the first
     * touch; Lost and Paused gate the timer tasks, input and drawing; bubble, ghost, magnet, small
     * and dark are power-up states read by collision, spawning and drawing; adLoaded is set by the
     * banner listener.
     */
    boolean rotated, started, Lost, checked, accelerated, Paused, isUpsideDown, bubble, ghost, magnet, small, dark, adLoaded;
    ImageButton quit;
    ImageView share, levelUpTest;
    /**
     * x1 holds the x of the last press while a weapon is ready; x2 stays -1 until a swipe throw in
     * the current gesture records its x, which blocks a second throw and the plain-tap path until
     * ACTION_UP or the next ACTION_DOWN resets it.
     */
    private float x1,x2;
    DisplayMetrics metrics;
    /**
     * Overwritten in the constructor with a threshold derived from the screen width, so 38 holds
     * only until construction reaches that step.
     */
    private int MIN_DISTANCE = 38;
    /**
     * Runs the physics, redraw and spawn tasks; the physics task cancels it, and with it both
     * other tasks, once destroyed is set.
     */
    private Timer timer;
    /**
     * coinRotation swings between about minus and plus getCoinSize() and drives the bobbing of
     * pickups and the vertical offset of the play and tap images; coinsCollected and
     * diamondsCollected count pickups in the current run until checkAchievements adds them to the
     * stored totals and zeroes them.
     */
    int playerWidth,playerHeight,obstacleHeight,obstacleWidth,coinRotation, diamondsCollected,coinsCollected;
    /**
     * oddsForObstacle divides the spawn roll in spawnStuff, so a smaller value makes obstacles
     * likelier; it drops by one per spawn down to 20. crazySawDodges, arrowDodges and
     * powerUpsCollected are per-run achievement counters handled like the coin counts.
     */
    int score,highScore,oddsForObstacle,crazySawDodges,arrowDodges,powerUpsCollected;
    /**
     * At most one chain exists; it lives here rather than in obstacles, is updated and drawn under
     * its own lock, and is set back to null by moveStuff once chain.done() reports true.
     */
    Chain chain;
    Context context;
    Rect screen;
    /**
     * sawBM and USDSawBM point at either the original or the rotated saw image, swapped by
     * rotateBitmap; the USD images are the same saws turned 180 degrees for saws below the
     * baseline.
     */
    Bitmap sawBM, chainBM, originalSawBM, rotatedSawBM, tapBM, superDiamondBM, pauseBM, playBM,
            arrowBM, axeBM, swordBM, boulderBM, USDSawBM ,USDOriginalSawBM, USDRotatedSawBM;
    /**
     * coinCollapsing is the direction modifyCoinRotation moves in; destroyed stops the shared
     * timer; spawnedSlow keeps a second SlowPowerUp from spawning and is cleared here when one
     * leaves the left edge and by restartGame.
     */
    boolean coinCollapsing, destroyed = false, spawnedSlow;
    /**
     * Number of fireball throws held; set from the selected bonus by resolveBonus, spent one per
     * swipe in onTouchEvent and drawn as small icons along the bottom.
     */
    public int fireBalls;
    Paint miscPaint, playBMPaint, scoreUpPaint, highScorePaint,tapBMPaint,powerUpProgressBarPaint;
    /**
     * A Stack so that removeObstacle can peek at the most recently spawned obstacle; spawnStuff
     * appends to it and moveStuff removes obstacles that left the screen or were absorbed by a
     * bubble.
     */
    Stack<RectF> obstacles;
    /**
     * Scratch list reused by moveStuff for obstacles, then pickups, then score-ups, cleared
     * between uses so that removal happens after each loop instead of during iteration.
     */
    List<Object> obstaclesToRemove;
    List<Collectable> collectables;
    List<ScoreUp> scoreUps;
    /**
     * Active timed power-ups; onDraw draws each one's small icon with a bar that shrinks as
     * timePassed approaches EffectTime.
     */
    List<PowerUpRunnable> powerUps;
    List<ThrowableWeapon> weapons;
    /**
     * Pickup bursts still animating; each entry remembers its own frame and position so the single
     * explosionAnimation can replay several bursts at once, and moveStuff scrolls them with the
     * world.
     */
    List<ExplosionData> explosionDatas;
    // true to decelerate
    boolean slow,checkedAchievements;
    SpriteAnimation playerAnimation, coinAnimation, diamondAnimation,explosionAnimation;
    ThrowableSpriteAnimation fireballAnimation;
    /**
     * Most recently spawned obstacle of each kind, used to keep the next spawn of that kind at
     * least getMinimumDistanceToSpawn() behind it and to place pickups; removeObstacle falls back
     * to the stack top or null when one is removed.
     */
    GroundObstacle lastGroundObstacle;
    FlyingObstacle lastFlyingObstacle;
    /**
     * screenWidthLayer1 and screenWidthLayer2 are the scroll offsets into the two background
     * bitmaps. regularHeight and regularWidth copy the player frame size at construction; spawn
     * geometry, movement speed and restartGame use these copies instead of getPlayerHeight() and
     * getPlayerWidth().
     */
    int screenWidthLayer1, screenWidthLayer2,regularHeight, regularWidth;
    /**
     * Static, so they are scaled only while null and later instances of the view in the same
     * process reuse them.
     */
    static Bitmap backgroundLayer1, backgroundLayer2;
    RelativeLayout adLayout;
    /**
     * Created on the UI thread during construction and shown by Lost with the final score.
     */
    AbstractGameOverDialog gameOverDialog;

    /**
     * Needs an Activity as context, since it reads display metrics, posts to the UI thread and
     * later adds content views through it. The physics task is scheduled with no delay partway
     * through, so it can run while the rest of the constructor is still loading bitmaps.
     */
    public GameView(Context context) {
        super(context);
        this.context = context;
        rand = new Random();
        obstacles = new Stack<>();
        obstaclesToRemove = new ArrayList<>();
        collectables = new ArrayList<>();
        scoreUps = new ArrayList<>();
        powerUps = new ArrayList<>();
        weapons = new ArrayList<>();
        explosionDatas = new ArrayList<>();
        // Clears the state and power-up flags before any timer task is scheduled.
        started = slow = ghost = bubble = magnet = small = dark = checkedAchievements = Lost = false;
        fireBalls = 0;
        x2 = -1;
        // Runs after fireBalls is zeroed because a fireball bonus overwrites it; it also resets
        // the score-up texts and the XP rate held in Constants.
        resolveBonus();
        metrics = new DisplayMetrics();
        // Throws ClassCastException if the view is built with a context that is not an Activity.
        Activity parent = (Activity) context;
        parent.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // minimum horizontal swipe distance
        MIN_DISTANCE = (int) (metrics.widthPixels*0.10416667f) / 4;
        // On a 1080 × 1920 screen this is the rectangle from y = 1440 down to 1920.
        shadowZone = new Rect(0,(int)(metrics.heightPixels*0.75f),metrics.widthPixels,metrics.heightPixels);
        man = new RectF();
        // create the game over dialog
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable so the dialog is created once; the level-up
                // test view gets its own dialog class.
                if(gameOverDialog == null) {
                    if(!(GameView.this instanceof LevelUpTestGameView)) {
                        gameOverDialog = new GameOverDialog(context,GameView.this,"Game Over");
                    }
                    else {
                        gameOverDialog = new LevelUpTestGameOverDialog(context,GameView.this,"Game Over");
                    }
                    Window window = gameOverDialog.getWindow();
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind
                    // it, and clearing FLAG_DIM_BEHIND keeps the game at full brightness under the
                    // dialog.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        timer = new Timer();
        // Physics step, run every 20 ms from time 0; while lost or paused it only checks
        // destroyed.
        TimerTask playerMovementRunnable = new TimerTask() {
            @Override
            public void run() {
                if (!Lost && !Paused) {
                    if (started) {
                        // Score and speed advance only after the first touch, while the vertical
                        // movement below runs even before the start.
                        score += Constants.ADD_TO_SCORE_EVERY_ITERATION;
                        modifyGameVx();
                    }
                    // up is an int, so the compound assignment truncates the float sum: up 300
                    // with Vy -12.4 gives 287.6 and stores 287.
                    up += Vy;
                    // With playerHeight 196, up 250 becomes 196 and Vy 0, so the player rests at
                    // the bound until a touch sets Vy again.
                    if(up >= getPlayerHeight()) {
                        Vy = 0;
                        up = getPlayerHeight();
                    }
                    else if (up <= -getPlayerHeight()) {
                        Vy = 0;
                        up = -getPlayerHeight();
                    }
                    // The player rectangle is rebuilt before moveStuff so this tick's collisions
                    // test the new position.
                    movePlayer();
                    moveStuff();
                }
                // Cancelling the timer also stops the redraw and spawn tasks that share it.
                if (destroyed) {
                    timer.cancel();
                }
            }
        };
        timer.schedule(playerMovementRunnable, 0, 20);
        Paused = false;
        // The displayed high score starts from the stored one and is raised by Lost when a run
        // beats it.
        highScore = Constants.oldHighScore;
        Matrix matrix = new Matrix();
        Vy = 0;
        miscPaint = new Paint();
        if(!(this instanceof LevelUpTestGameView)) {
            // Normal runs start with 300 points per level above one, e.g. level 3 starts at 600;
            // the colour set here is replaced a few steps later by the background's foreground
            // colour.
            score = (Constants.lvl-1)*300;
            miscPaint.setColor(Color.parseColor("#1C86EE"));
        }
        else {
            score = 0;
            miscPaint.setColor(Color.BLACK);
        }
        highScorePaint = new Paint();
        highScorePaint.setColor(Color.BLACK);
        scoreUpPaint = new Paint();
        // 10% of the screen width, e.g. 108 px on a 1080 px screen; it sizes the six-frame coin
        // sheet (6 × 108 = 648 px wide) and is the first coinRotation value.
        int temp = (int) (metrics.widthPixels*0.1f);
        coinRotation = temp;
        Bitmap spriteSheet = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.coin_spritesheet)).getBitmap(), temp*6, temp * 1, false);
        coinAnimation = new SpriteAnimation(spriteSheet, (int) (6*1.4f), 6, 6, 1);
        // Looks the character sheet up by a name ending in the selected character index;
        // getIdentifier returns 0 when no such drawable exists.
        int resID = context.getResources().getIdentifier("character_spritesheet" + Constants.selectedChar, "drawable",
                context.getPackageName());
        // Initial size is 14% of the width and 1.3 times that in height, e.g. 151 × 196 px on a
        // 1080 px screen, and the sheet holds twelve such frames side by side.
        playerWidth = (int) (metrics.widthPixels*0.14f);
        playerHeight = (int) (playerWidth*1.3f);
        spriteSheet = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resID), playerWidth*12,
                playerHeight*1, false);
        playerAnimation = new SpriteAnimation(spriteSheet,30,12,12,1,true);
        // The final player size is read back from the animation's frame size so hitboxes match
        // what is drawn.
        playerWidth = playerAnimation.getFrameWidth();
        playerHeight = playerAnimation.getFrameHeight();
        // up is still 0 here, so this builds a zero-height rectangle at the baseline; up is set to
        // the full height further down.
        movePlayer();
        // Obstacle size scales from the player: with a 151 × 196 player, saws are 266 × 133 px.
        obstacleWidth = (int) (playerWidth*1.767f);
        obstacleHeight = (int) (playerHeight*0.68f);
        BitmapDrawable bmDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.saw1);
        BitmapDrawable bmDraw2 = (BitmapDrawable) getResources().getDrawable(R.drawable.saw2);
        originalSawBM = bmDraw.getBitmap();
        rotatedSawBM = bmDraw2.getBitmap();
        originalSawBM = Bitmap.createScaledBitmap(originalSawBM, obstacleWidth, obstacleHeight, false);
        rotatedSawBM = Bitmap.createScaledBitmap(rotatedSawBM, obstacleWidth, obstacleHeight, false);
        // sawBM starts as the unscaled resource image; rotateBitmap, which onDraw runs on unpaused
        // frames before drawing obstacles, replaces it with one of the scaled saws.
        sawBM = bmDraw.getBitmap();
        // A 180-degree rotation; Bitmap.createBitmap maps the rotated pixels back into a bitmap of
        // the same size, giving upside-down saws for below the baseline.
        matrix.setRotate(180,0,0);
        USDOriginalSawBM = Bitmap.createBitmap(originalSawBM, 0, 0, originalSawBM.getWidth(), originalSawBM.getHeight(), matrix, true);
        USDRotatedSawBM = Bitmap.createBitmap(rotatedSawBM,0,0,rotatedSawBM.getWidth(),rotatedSawBM.getHeight(),matrix,true);
        System.gc();

        arrowBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.arrow)).getBitmap();
        // Arrows are 65% of the obstacle width and 26% of its height, e.g. 172 × 34 px for a 266 ×
        // 133 saw.
        int arrowWidth = (int) (getObstacleWidth()*0.65f), arrowHeight = (int) (getObstacleHeight()*0.26f);
        arrowBM = Bitmap.createScaledBitmap(arrowBM, arrowWidth, arrowHeight, false);

        axeBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.axe)).getBitmap();
        axeBM = Bitmap.createScaledBitmap(axeBM, getObstacleWidth(), getObstacleHeight(), false);

        swordBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.sword)).getBitmap();
        swordBM = Bitmap.createScaledBitmap(swordBM,getObstacleWidth(),getObstacleHeight(),false);

        boulderBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.boulder)).getBitmap();
        // The boulder is square, using the obstacle width for both sides.
        boulderBM = Bitmap.createScaledBitmap(boulderBM,getObstacleWidth(),getObstacleWidth(),false);

        // Ten times the FireBallPowerUp width (playerHeight × 1.3) by twice its height
        // ((playerHeight − obstacleHeight) × 2), both enlarged by 5/4: a 196 px player and 133 px
        // obstacle give 3175 × 315 px.
        spriteSheet = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fireball_spritesheet),
                (int) (getPlayerHeight()*1.3f)*10*5/4,(int)((getPlayerHeight()-getObstacleHeight())*2*2f*5/4), false);
        fireballAnimation = new ThrowableSpriteAnimation(spriteSheet,20,20,10,2);

        // Square sheet eight times the 10% width value, e.g. 864 px on a 1080 px screen.
        spriteSheet = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.explosion_spritesheet),
                (int) (temp*2f*4),(int) (temp*2f*4), false);
        explosionAnimation = new SpriteAnimation(spriteSheet,25,16,4,4);

        // Five diamond frames in a row, each the coin size square.
        spriteSheet = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.diamond_spritesheet)).getBitmap(),getCoinSize()*5, getCoinSize()*1, false);
        diamondAnimation = new SpriteAnimation(spriteSheet,10,5,5,1);
        tapBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.tap)).getBitmap();
        // Decoded with sampling near the coin size, then scaled exactly to it.
        superDiamondBM = Constants.decodeSampledBitmapFromResource(context.getResources(), R.drawable.super_diamond,getCoinSize(),getCoinSize());
        superDiamondBM = Bitmap.createScaledBitmap(superDiamondBM,getCoinSize()*1,getCoinSize(),false);
        pauseBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.pause)).getBitmap();
        playBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.start)).getBitmap();

        playBMPaint = new Paint();
        tapBMPaint = new Paint();
        System.gc();

        // Copies of the first player frame size, kept for spawn spacing, movement speed and
        // restarting.
        regularHeight = playerHeight;
        regularWidth = playerWidth;

        // The power-up bitmaps are static and loaded only while DarkPowerUp.smallBitmap, the last
        // one loaded, is still null; icons are 1.5 coin sizes square, while the fireball pickup
        // uses the same player-based size as the fireball sheet.
        if(DarkPowerUp.smallBitmap == null) {
            temp = (int) (getCoinSize()*1.5);
            SlowPowerUp.initializeBitmap(context,temp,temp);
            GhostPowerUp.initializeBitmap(context,temp,temp);
            BubblePowerUp.initializeBitmap(context,temp,temp);
            RandomPowerUp.initializeBitmap(context,temp,temp);
            FireBallPowerUp.initializeBitmap(context,(int)(getPlayerHeight()*1.3f),(int)((getPlayerHeight()-getObstacleHeight())*2f));
            MagnetPowerUp.initializeBitmap(context,temp,temp);
            DoublePowerUp.initializeBitmap(context,temp,temp);
            SmallPowerUp.initializeBitmap(context,temp,temp);
            DarkPowerUp.initializeBitmap(context,temp,temp);
        }
        powerUpProgressBarPaint = new Paint();
        powerUpProgressBarPaint.setColor(Color.CYAN);
        screenWidthLayer1 = screenWidthLayer2 = 0;

        // Square pause icon a tenth of the screen height, e.g. 192 px on a 1920 px screen;
        // managePointTouch derives its hit radius from this width.
        pauseBM = Bitmap.createScaledBitmap(pauseBM,metrics.heightPixels/10,metrics.heightPixels/10,false);
        // Chain width is 1.5 obstacle widths; its height runs from the top of the screen to four
        // fifths of an obstacle height above the baseline, e.g. 1440 − 106 + 1 = 1335 px.
        temp = getObstacleWidth()*3/2;
        // +1 to make sure the chain is displayed correctly
        int temp2 = shadowZone.top-getObstacleHeight()*4/5+1;
        chainBM = ((BitmapDrawable) getResources().getDrawable(R.drawable.chain)).getBitmap();
        chainBM = Bitmap.createScaledBitmap(chainBM,temp,temp2,false);
        scoreUpPaint.setTypeface(Constants.typeface);
        miscPaint.setTypeface(Constants.typeface);
        highScorePaint.setTypeface(Constants.typeface);
        playBMPaint.setTypeface(Constants.typeface);
        tapBMPaint.setTypeface(Constants.typeface);
        // One foreground colour per background is applied to the score, high-score, score-up and
        // tap texts.
        temp = Background.getForegroundColorForBackground(Constants.selectedBG);
        scoreUpPaint.setColor(temp);
        miscPaint.setColor(temp);
        highScorePaint.setColor(temp);
        tapBMPaint.setColor(temp);
        powerUpProgressBarPaint.setColor(Color.WHITE);
        playBMPaint.setColor(Color.WHITE);
        // Alpha out of 255: the play button and diamond count are drawn at 170, the tap hint at
        // 140.
        playBMPaint.setAlpha(170);
        tapBMPaint.setAlpha(140);
        // keep Constants.selectedBG in range
        if(Constants.selectedBG >= 10) {
            Constants.selectedBG = 0;
        }
        // The far layer is four screen widths wide and ends at the baseline; the ground tiles are
        // two widths wide and fill shadowZone; drawBackground cuts both into screen-wide strips at
        // matching heights.
        if(backgroundLayer1 == null) {
            backgroundLayer1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.background), metrics.widthPixels*4, shadowZone.top, false);
        }
        if(backgroundLayer2 == null) {
            // Ground tiles follow the selected background through Background.getTilesIndex.
            resID = context.getResources().getIdentifier("tiles" + Background.getTilesIndex(Constants.selectedBG),
                    "drawable", context.getPackageName());
            backgroundLayer2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    resID), metrics.widthPixels*2, shadowZone.bottom-shadowZone.top, false);
        }
        // The tap hint covers the full width and half the height; onTouchEvent recycles it on the
        // first touch.
        tapBM = Bitmap.createScaledBitmap(tapBM,metrics.widthPixels,metrics.heightPixels/2,false);
        screen = new Rect(0,0,metrics.widthPixels, metrics.heightPixels);
        System.out.println("Free heap memory: " + Debug.getNativeHeapFreeSize());//Free heap memory after loading bitmaps
        // Requests a full-screen redraw every 20 ms; postInvalidate is used because this runs on
        // the timer thread and invalidate may only be called on the UI thread.
        TimerTask invalidator = new TimerTask() {
            @Override
            public void run() {
                postInvalidate(0, 0, metrics.widthPixels, metrics.heightPixels);
            }
        };
        // Spawning starts 50 ms after the other tasks and runs only once the game has started; 50
        // is passed as the minimum score for both crazy saws and flying obstacles.
        final TimerTask spawnRunnable = new TimerTask() {
            @Override
            public void run() {
                if(!Lost && !Paused && started) {
                    spawnStuff(50,50);
                }
            }
        };
        // The player begins standing on top of the baseline at full height.
        up = getPlayerHeight();
        isUpsideDown = false;
        timer.schedule(invalidator, 0, 20);
        timer.schedule(spawnRunnable, 50, 20);
        // Switches from the menu music to the game soundtrack; keepMusicOn is set back to true by
        // the quit button.
        Constants.keepMusicOn = false;
        Constants.pauseMainMenuMusic();
        Constants.startGameSoundtrack(context);
    }

    /**
     * Keeps the player's x at a seventh of the width and grows the rectangle upward from the
     * baseline for positive up or downward for zero or negative up; e.g. width 1080, a 151 px
     * player and up −120 give (154, 1440, 305, 1560).
     */
    private void movePlayer(){
        synchronized (man) {
            if (up > 0) {
                man.set(metrics.widthPixels / 7, shadowZone.top - up, metrics.widthPixels / 7 + getPlayerWidth(), shadowZone.top);
            }
            else if (up <= 0) {
                man.set(metrics.widthPixels / 7,shadowZone.top,metrics.widthPixels/7+getPlayerWidth(),shadowZone.top+Math.abs(up));
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas){
        super.onDraw(canvas);
        drawBackground(canvas);
        // Text sizes follow the view height, e.g. 192 px for the score and 128 px for the high
        // score on a 1920 px tall view.
        miscPaint.setTextSize(getHeight() / 10);
        highScorePaint.setTextSize(getHeight() / 15);
        synchronized (weapons) {
            // All fireballs share one animation, so it is advanced once per fireball per frame; a
            // dead fireball borrows it to show the explosion row frame for its time since death,
            // and the saved flying frame is put back afterwards.
            for (ThrowableWeapon weapon : weapons) {
                if (weapon instanceof FireBall && !(weapon instanceof Bubble)) {
                    if (!Lost && !Paused) {
                        this.fireballAnimation.update(System.currentTimeMillis());
                    }
                    if (weapon.isDead()) {
                        int rememberX = this.fireballAnimation.getCurrentFrameX();
                        long dieTime = weapon.dieTime;
                        // draw the explosion row frame matching the time since death
                        this.fireballAnimation.update((int) ((System.currentTimeMillis() - dieTime) / this.fireballAnimation.getFramePeriod()), 1);
                        this.fireballAnimation.draw(canvas, (int) weapon.left, (int) weapon.top);
                        // return to the flying row
                        this.fireballAnimation.update(rememberX, 0);
                    } else {
                        this.fireballAnimation.draw(canvas, (int) weapon.left, (int) weapon.top);
                    }
                } else if (!weapon.dead) {
                    canvas.drawBitmap(weapon.bitmap, weapon.left, weapon.top, miscPaint);
                }
            }
        }
        if(!Lost && !Paused) {
            // Alternates the two saw images on each unpaused frame.
            rotateBitmap();
        }
        // With coinRotation 108 the offset is 108/2/4 = 13 px; it turns negative while
        // coinRotation is negative.
        int temp = coinRotation/2/4;// vertical bobbing offset derived from the coin rotation
        // Advanced after the offset was taken, so this frame draws with the value from before the
        // step.
        modifyCoinRotation();
        synchronized (explosionDatas) {
            // Created only when a burst expires, and the removal runs after the loop so the list
            // is not changed while iterated.
            List<ExplosionData> remove = null;
            for(ExplosionData explosionData : explosionDatas){
                long currentTime = System.currentTimeMillis();
                // return to the frame we left off
                if(currentTime - explosionData.startTime < explosionAnimation.getFrameCount()*explosionAnimation.getFramePeriod()) {
                    explosionAnimation.update(explosionData.currentFrameX, explosionData.currentFrameY);
                    // Returns true when the animation advanced, and only then are the new frame
                    // and time stored back into this burst.
                    boolean updated = explosionAnimation.update(currentTime, explosionData.lastUpdateTime);
                    if(updated) {
                        explosionData.rememberCurrentFrame(explosionAnimation.getCurrentFrameX(),
                                        explosionAnimation.getCurrentFrameY(), currentTime);
                    }
                    explosionAnimation.draw(canvas, explosionData.x, explosionData.y);
                }
                else {
                    if(remove == null) {
                        remove = new ArrayList<>();
                    }
                    remove.add(explosionData);
                }
            }
            if(remove != null) {
                explosionDatas.removeAll(remove);
            }
        }
        // Held while iterating pickups because moveStuff on the timer thread moves and removes
        // them and spawnStuff adds them under the same monitor.
        synchronized (this) {
            for(Collectable collectable : collectables) {
                if(collectable instanceof Coin) {
                    coinAnimation.update(System.currentTimeMillis());
                    // Choosing -temp or temp by the sign of coinRotation makes the coin offset
                    // −|temp|, so coins only rise above their rect, while the other pickups, drawn
                    // at −temp, move both above and below it.
                    coinAnimation.draw(canvas, (int) collectable.getRect().left, (int) collectable.getRect().top + (coinRotation>0? -temp : temp));
                } else if(collectable instanceof Diamond) {
                    diamondAnimation.update(System.currentTimeMillis());
                    diamondAnimation.draw(canvas, (int) collectable.getRect().left, (int) collectable.getRect().top - temp);
                } else if(collectable instanceof SuperDiamond) {
                    canvas.drawBitmap(superDiamondBM,collectable.getRect().left,collectable.getRect().top - temp, miscPaint);
                } else if(collectable instanceof IPowerUp) {
                    SpriteAnimation animation = ((IPowerUp) collectable).getAnimation();
                    // The fireball pickup uses its static bitmap, animated power-ups their own
                    // animation, and a BubblePowerUp without animation its bitmap; other power-ups
                    // without animation are not drawn.
                    if(collectable instanceof FireBallPowerUp) {
                        canvas.drawBitmap(FireBallPowerUp.bitmap, collectable.getRect().left, collectable.getRect().top - temp, miscPaint);
                    } else if(animation != null) {
                        animation.update(System.currentTimeMillis());
                        animation.draw(canvas, (int) (collectable.getRect().left), (int) collectable.getRect().top - temp);
                    }
                    else if (collectable instanceof BubblePowerUp) {
                        canvas.drawBitmap(((BubblePowerUp)collectable).getBitmap(), collectable.getRect().left, collectable.getRect().top - temp, miscPaint);
                    }
                }
            }
        }
        // Drawn under the man lock so the position read here matches a single movePlayer update.
        synchronized (man){
            //Update sprite only when not lost, not paused and not slowed or while running or flying
            if(!Lost && !Paused && (!slow || rotated)) {
                playerAnimation.update(System.currentTimeMillis());
                //Play footsteps every 30 score points
                if(started && score % 30 == 0){
                    Constants.soundManager.playFootsteps();
                }
            }
            playerAnimation.drawScaledBitmap(canvas, (int) man.left, (int) man.top, getPlayerWidth(), up);
        }
        // Skipped at up 0 because Bitmap.createScaledBitmap throws IllegalArgumentException for a
        // zero height; the shield is 1.15 × |up| tall and 1.5 player widths wide, centred on the
        // player, e.g. up 196 gives a 225 px tall shield, scaled anew each frame.
        if(bubble && up != 0) {
            canvas.drawBitmap(getScaledYImage(BubblePowerUp.bitmap,(int) (up*1.15f),(int) (getPlayerWidth()*1.5f)),
                    man.centerX() - getPlayerWidth()*1.5f/2f ,
                    man.centerY() - Math.abs(up)*1.15f/2,playBMPaint);
        }
        scoreUpPaint.setTextSize(getHeight() / 10);
        synchronized (this) {
            for (RectF object : obstacles) {
                // Crazy saws have their rectangle rebuilt from their current up before drawing,
                // which also sets the hitbox that moveStuff tests; between up −2 and 1 neither the
                // rectangle nor the image changes, which keeps the scaled height above zero.
                if (object instanceof CrazySaw) {
                    CrazySaw crazySaw = (CrazySaw) object;
                    if (crazySaw.up > 1) {
                        object.set(object.left, shadowZone.top - crazySaw.up, object.right, shadowZone.top);
                        canvas.drawBitmap(getScaledYUSDImage(sawBM, crazySaw.up, getObstacleWidth()), object.left, object.top, miscPaint);
                    } else if (crazySaw.up < -2) {
                        object.set(object.left, shadowZone.top, object.right, shadowZone.top + Math.abs(crazySaw.up));
                        canvas.drawBitmap(getScaledYUSDImage(sawBM, crazySaw.up, getObstacleWidth()), object.left, object.top, miscPaint);
                    }
                } else if(object instanceof Arrow) {
                    // An arrow above the baseline is drawn one arrow height below its rect's top,
                    // and one below the baseline one arrow height above it.
                    if(object.top <= shadowZone.top) {
                        canvas.drawBitmap(arrowBM, object.left, object.top+arrowBM.getHeight(), miscPaint);
                    } else {
                        canvas.drawBitmap(arrowBM, object.left, object.top-arrowBM.getHeight(), miscPaint);
                    }
                } else if(object instanceof RotatingFlyingObstacle) {
                    RotatingFlyingObstacle flyingObstacle = (RotatingFlyingObstacle) object;
                    // Axes and swords advance their motion here on the UI thread, given the player
                    // rectangle and the screen width, then draw rotated with their own bitmap.
                    if(!Paused && !Lost) {
                        flyingObstacle.update(man,metrics.widthPixels);
                    }
                    Bitmap bitmap = this.axeBM;
                    if(flyingObstacle instanceof Sword) {
                        bitmap = this.swordBM;
                    }
                    flyingObstacle.rotateAndDraw(canvas,miscPaint,bitmap);
                } else if(object instanceof Boulder) {
                    Boulder boulder = (Boulder) object;
                    if(!Paused && !Lost) {
                        // Boulders move from the current and base scroll speed and the slow state,
                        // then draw rotated.
                        boulder.update(GameVx,getWidth()* Constants.GAME_VX_RATIO,slow);
                    }
                    boulder.rotateAndDraw(canvas,miscPaint,boulderBM);
                }
                else if (object instanceof Saw){
                    //Choose view between upside down saw and upright saw
                    if(object.top < shadowZone.top) {
                        canvas.drawBitmap(sawBM, object.left, object.top, miscPaint);
                    }
                    else {
                        canvas.drawBitmap(USDSawBM, object.left,object.top,miscPaint);
                    }

                }
            }
            // Taken inside the view monitor, the same order moveStuff uses for these two locks, so
            // both threads acquire them consistently.
            if(chain != null) {
                synchronized (chain) {
                    if(!Lost && !Paused) {
                        chain.update(GameVx,getWidth()* Constants.GAME_VX_RATIO,slow);
                        // swoosh while the swing angle is at least -PI/3
                        if(chain.degrees() >= -Math.PI/3) {
                            chain.playSwooshSound(Constants.soundManager);
                        }
                    }
                    chain.rotateAndDraw(canvas,miscPaint,chainBM);
                }
            }
            if(Lost || Paused) {;}
            else {
                // draw scoreups
                for (ScoreUp scoreUp : scoreUps) {
                    // Alpha is 250 minus the red component, e.g. r 50 gives alpha 200.
                    scoreUpPaint.setColor(Color.argb(250 - scoreUp.r, scoreUp.r, scoreUp.g, scoreUp.b));
                    canvas.drawText("+" + scoreUp.text, scoreUp.x, scoreUp.y, scoreUpPaint);
                }
            }
        }
        synchronized (this) {
            // fireball and power-up indicators
            float bgHeight = getHeight()*0.9f;
            temp = 0;
            if(!Lost) {
                // One small fireball icon per remaining throw, hidden after a loss.
                for (int i = 0; i < fireBalls; i++) {
                    Bitmap smallFireBall = FireBallPowerUp.smallBitmap;
                    canvas.drawBitmap(smallFireBall, temp + 1, bgHeight, miscPaint);
                    temp += smallFireBall.getWidth() + 1;
                }
            }
            for(PowerUpRunnable powerUp : powerUps) {
                Bitmap smallBitmap = powerUp.smallBitmap;
                canvas.drawBitmap(smallBitmap, temp + 1, bgHeight - smallBitmap.getHeight()/3, powerUp.paint);
                float timePassedRatio = (float) powerUp.timePassed / powerUp.EffectTime * smallBitmap.getWidth();
                // powerUp progress bar
                float lineY = bgHeight + smallBitmap.getHeight()*7/10;
                canvas.drawLine(temp,lineY,temp+smallBitmap.getWidth()-timePassedRatio,lineY,powerUpProgressBarPaint);
                lineY += 2;
                canvas.drawLine(temp,lineY,temp+smallBitmap.getWidth()-timePassedRatio, lineY,powerUpProgressBarPaint);
                lineY += 2;
                canvas.drawLine(temp,lineY,temp+smallBitmap.getWidth()-timePassedRatio, lineY,powerUpProgressBarPaint);
                temp += smallBitmap.getWidth() + 1;
            }
        }
        // Paused shows the play button and the diamond count; lost shows the diamond count and
        // runs checkAchievements once per loss, since restartGame clears checkedAchievements, on
        // the UI thread that its toasts need.
        if(Lost || Paused) {
            if(!Lost) {
                canvas.drawBitmap(playBM,(getWidth()-playBM.getWidth())/2,(getHeight()-playBM.getHeight()-coinRotation)/2, playBMPaint);
                if(!(this instanceof LevelUpTestGameView)) {
                    drawDiamondsNum(canvas);
                }
            }
            else {
                if(!(this instanceof LevelUpTestGameView)) {
                    drawDiamondsNum(canvas);
                }
                if(!checkedAchievements) {
                    checkAchievements();
                    checkedAchievements = true;
                }
            }
        }
        else {
            // Pause icon in the top-right corner while running; managePointTouch tests a circle
            // near that corner.
            canvas.drawBitmap(pauseBM,getWidth()-pauseBM.getWidth(),0,miscPaint);
        }
        // The dark power-up paints the canvas black over everything drawn so far, though the tap
        // hint and score texts drawn after it still show; it is lifted while paused.
        if(dark) {
            if (!Paused) {
                canvas.drawColor(Color.BLACK);
            }
        }
        // tapBM is recycled and nulled by the first touch, which is also what sets started, so it
        // is drawn only before that.
        if(!started) {
            canvas.drawBitmap(tapBM,(getWidth()-tapBM.getWidth())/2,
                    (getHeight()*0.5f-(tapBM.getHeight()/2)-coinRotation/2),tapBMPaint);
        }
        if(!(this instanceof LevelUpTestGameView)) {
            // Before the first touch the starting score is shown with a plus sign, e.g. +600 on
            // level 3.
            canvas.drawText(started ? String.valueOf(score) : "+" + score, getWidth() / 100, getHeight() / 12, miscPaint);
            canvas.drawText(String.valueOf(highScore), getWidth() / 100, getHeight() / 6, highScorePaint);
        }
        else {
            canvas.drawText(String.valueOf(score), getWidth() / 100, getHeight() / 12, miscPaint);
            // The level-up test shows its target score in place of the high score.
            canvas.drawText("Reach " + String.valueOf(((LevelUpTestGameView)this).scoreToBeat), getWidth() / 100, getHeight() / 6, highScorePaint);
        }
    }

    /**
     * Scrolls two parallax layers and draws each as one or two strips so the bitmap wraps around.
     * The far layer moves VX_TO_MOVE_BACKGROUND scaled to a 1440 px wide screen and by GameVx
     * relative to the base speed, the ground GameVx/1.3, both per drawn frame while running.
     */
    private void drawBackground(Canvas canvas) {
        int left, right, width;
        if(!Paused && !Lost && started) {
            left = (int) (Constants.VX_TO_MOVE_BACKGROUND*(metrics.widthPixels/1440f)*(GameVx/(metrics.widthPixels* Constants.GAME_VX_RATIO)));
            screenWidthLayer1 += left;
            left = (int) (GameVx/ 1.3f);
            screenWidthLayer2 += left;
        }
        // draw first layer
        right = screenWidthLayer1+metrics.widthPixels >= backgroundLayer1.getWidth() ? backgroundLayer1.getWidth() : screenWidthLayer1+metrics.widthPixels;
        width = right - screenWidthLayer1;
        Rect srcRect = new Rect(screenWidthLayer1,0,right,backgroundLayer1.getHeight());
        Rect destRect = new Rect(0,0,width,shadowZone.top);
        canvas.drawBitmap(backgroundLayer1, srcRect, destRect,miscPaint);
        // Wrap example: a 4320 px layer with offset 3800 on a 1080 px screen draws source
        // 3800–4320 to x 0–520, then source 0–560 to x 520–1080.
        if(screenWidthLayer1+metrics.widthPixels >= backgroundLayer1.getWidth()) {
            //Screen width bigger than remaining width of layer
            width = screenWidthLayer1 + metrics.widthPixels- backgroundLayer1.getWidth();
            Rect srcRect2 = new Rect(0, 0, width, backgroundLayer1.getHeight());
            Rect destRect2 = new Rect(metrics.widthPixels-width, 0, metrics.widthPixels, shadowZone.top);
            canvas.drawBitmap(backgroundLayer1, srcRect2, destRect2,miscPaint);
        }
        //Reset screenWidthLayer1 if the player is on the end of the collage (no width remaining) and reacquire value within acceptable range
        screenWidthLayer1 = screenWidthLayer1 >= backgroundLayer1.getWidth() ? screenWidthLayer1-backgroundLayer1.getWidth() : screenWidthLayer1;

        // draw second layer
        right = screenWidthLayer2+metrics.widthPixels >= backgroundLayer2.getWidth() ? backgroundLayer2.getWidth() : screenWidthLayer2+metrics.widthPixels;
        left = screenWidthLayer2;
        srcRect = new Rect(left, 0,right,backgroundLayer2.getHeight());
        width = right - left;
        destRect = new Rect(0,shadowZone.top,width,metrics.heightPixels);
        canvas.drawBitmap(backgroundLayer2, srcRect, destRect,miscPaint);
        if(screenWidthLayer2+metrics.widthPixels >= backgroundLayer2.getWidth()) {
            //Screen width bigger than remaining width of layer
            width = screenWidthLayer2 + metrics.widthPixels- backgroundLayer2.getWidth();
            Rect srcRect2 = new Rect(0, 0, width, backgroundLayer2.getHeight());
            Rect destRect2 = new Rect(metrics.widthPixels-width, shadowZone.top, metrics.widthPixels, metrics.heightPixels);
            canvas.drawBitmap(backgroundLayer2, srcRect2, destRect2,miscPaint);
        }
        // Same wrap as the far layer, e.g. offset 2170 on a 2160 px ground layer becomes 10; a
        // single subtraction is enough while each step is shorter than the bitmap.
        screenWidthLayer2 = screenWidthLayer2 >= backgroundLayer2.getWidth() ? screenWidthLayer2-backgroundLayer2.getWidth() : screenWidthLayer2;
    }

    /**
     * Moves coinRotation back and forth between about −getCoinSize() and getCoinSize(), reversing
     * once it passes either end; the step is ADD_TO_COIN_ROTATION × density/1.5, truncated by the
     * int compound assignment, so density 3 doubles it.
     */
    private void modifyCoinRotation() {
        if (coinRotation < -getCoinSize()) {
            coinCollapsing = false;
        } else if (coinRotation > getCoinSize()) {
            coinCollapsing = true;
        }
        if (coinCollapsing) {
            coinRotation -= Constants.ADD_TO_COIN_ROTATION*(metrics.density/1.5);
            // Skips 0 so the value stays signed for the bobbing offsets and the coins' direction
            // choice.
            if(coinRotation == 0) {
                coinRotation = -1;
            }
        } else {
            coinRotation += Constants.ADD_TO_COIN_ROTATION*(metrics.density/1.5);
            if(coinRotation == 0) {
                coinRotation = 1;
            }
        }
    }

    /**
     * The diamond count sits at the bottom centre, or just above the banner while the ad is
     * showing so the two do not overlap.
     */
    private void drawDiamondsNum(Canvas canvas) {
        int diamondHeight = diamondAnimation.getFrameHeight();
        int diamondWidth = diamondAnimation.getFrameWidth();
        diamondAnimation.update(System.currentTimeMillis());
        if(!isAdShowing()) {
            diamondAnimation.draw(canvas, getWidth() / 2 - diamondWidth, getHeight() - diamondHeight);
            canvas.drawText(String.valueOf(Constants.diamonds), getWidth() / 2 + diamondWidth / 5, getHeight() - diamondHeight / 6, playBMPaint);
        }
        else {
            diamondAnimation.draw(canvas, getWidth() / 2 - diamondWidth, (int) (adLayout.getY()-diamondHeight));
            canvas.drawText(String.valueOf(Constants.diamonds), getWidth() / 2 + diamondWidth / 5, adLayout.getY()-diamondHeight / 5, playBMPaint);
        }
    }

    /**
     * For each category, awards every tier whose threshold lies between the stored total and the
     * stored total plus this run's count, then adds the run count to the stored total and zeroes
     * it. Coins 240 stored plus 270 this run cross 250 and 500, paying tiers 0 and 1.
     */
    public void checkAchievements() {
        if(coinsCollected + Constants.oldCoinsCollected >= 250 && Constants.oldCoinsCollected < 250) {
            resolveReward(0, "Coin");
        }
        if(coinsCollected + Constants.oldCoinsCollected >= 500 && Constants.oldCoinsCollected < 500) {
            resolveReward(1, "Coin");
        }
        if(coinsCollected + Constants.oldCoinsCollected >= 1000 && Constants.oldCoinsCollected < 1000) {
            resolveReward(2, "Coin");
        }
        if(coinsCollected + Constants.oldCoinsCollected >= 2500 && Constants.oldCoinsCollected < 2500) {
            resolveReward(3, "Coin");
        }
        if(coinsCollected + Constants.oldCoinsCollected >= 5000 && Constants.oldCoinsCollected < 5000) {
            resolveReward(4, "Coin");
        }
        // Folded in only after the tier checks, since they need the old total; zeroing makes a
        // repeated call add nothing.
        Constants.oldCoinsCollected += coinsCollected;
        coinsCollected = 0;
        if(diamondsCollected + Constants.oldDiamondsCollected >= 100 && Constants.oldDiamondsCollected < 100) {
            resolveReward(0, "Diamond");
        }
        if(diamondsCollected + Constants.oldDiamondsCollected >= 250 && Constants.oldDiamondsCollected < 250) {
            resolveReward(1, "Diamond");
        }
        if(diamondsCollected + Constants.oldDiamondsCollected >= 500 && Constants.oldDiamondsCollected < 500) {
            resolveReward(2, "Diamond");
        }
        if(diamondsCollected + Constants.oldDiamondsCollected >= 750 && Constants.oldDiamondsCollected < 750) {
            resolveReward(3, "Diamond");
        }
        if(diamondsCollected + Constants.oldDiamondsCollected >= 1000 && Constants.oldDiamondsCollected < 1000) {
            resolveReward(4, "Diamond");
        }
        Constants.oldDiamondsCollected += diamondsCollected;
        diamondsCollected = 0;
        // Score tiers compare highScore, which Lost has already raised when this run beat it, with
        // the stored high score instead of summing.
        if(highScore >= 5000 && Constants.oldHighScore < 5000) {
            resolveReward(0, "Score");
        }
        if(highScore >= 7500 && Constants.oldHighScore < 7500) {
            resolveReward(1, "Score");
        }
        if(highScore >= 10000 && Constants.oldHighScore < 10000) {
            resolveReward(2, "Score");
        }
        if(highScore >= 15000 && Constants.oldHighScore < 15000) {
            resolveReward(3, "Score");
        }
        if(highScore >= 20000 && Constants.oldHighScore < 20000) {
            resolveReward(4, "Score");
        }
        Constants.oldHighScore = highScore;
        if(crazySawDodges + Constants.oldCrazySawDodges >= 50 && Constants.oldCrazySawDodges < 50) {
            resolveReward(0, "Crazy Saw");
        }
        if(crazySawDodges + Constants.oldCrazySawDodges >= 100 && Constants.oldCrazySawDodges < 100) {
            resolveReward(1, "Crazy Saw");
        }
        if(crazySawDodges + Constants.oldCrazySawDodges >= 200 && Constants.oldCrazySawDodges < 200) {
            resolveReward(2, "Crazy Saw");
        }
        if(crazySawDodges + Constants.oldCrazySawDodges >= 500 && Constants.oldCrazySawDodges < 500) {
            resolveReward(3, "Crazy Saw");
        }
        if(crazySawDodges + Constants.oldCrazySawDodges >= 1000 && Constants.oldCrazySawDodges < 1000) {
            resolveReward(4, "Crazy Saw");
        }
        Constants.oldCrazySawDodges += crazySawDodges;
        crazySawDodges = 0;
        if(arrowDodges + Constants.oldArrowDodges >= 50 && Constants.oldArrowDodges < 50) {
            resolveReward(0, "Arrow");
        }
        if(arrowDodges + Constants.oldArrowDodges >= 100 && Constants.oldArrowDodges < 100) {
            resolveReward(1, "Arrow");
        }
        if(arrowDodges + Constants.oldArrowDodges >= 200 && Constants.oldArrowDodges < 200) {
            resolveReward(2, "Arrow");
        }
        if(arrowDodges + Constants.oldArrowDodges >= 500 && Constants.oldArrowDodges < 500) {
            resolveReward(3, "Arrow");
        }
        if(arrowDodges + Constants.oldArrowDodges >= 1000 && Constants.oldArrowDodges < 1000) {
            resolveReward(4, "Arrow");
        }
        Constants.oldArrowDodges += arrowDodges;
        arrowDodges = 0;
        if(powerUpsCollected + Constants.oldPowerUpsCollected >= 50 && Constants.oldPowerUpsCollected < 50) {
            resolveReward(0, "PowerUp");
        }
        if(powerUpsCollected + Constants.oldPowerUpsCollected >= 100 && Constants.oldPowerUpsCollected < 100) {
            resolveReward(1, "PowerUp");
        }
        if(powerUpsCollected + Constants.oldPowerUpsCollected >= 200 && Constants.oldPowerUpsCollected < 200) {
            resolveReward(2, "PowerUp");
        }
        if(powerUpsCollected + Constants.oldPowerUpsCollected >= 500 && Constants.oldPowerUpsCollected < 500) {
            resolveReward(3, "PowerUp");
        }
        if(powerUpsCollected + Constants.oldPowerUpsCollected >= 1000 && Constants.oldPowerUpsCollected < 1000) {
            resolveReward(4, "PowerUp");
        }
        Constants.oldPowerUpsCollected += powerUpsCollected;
        powerUpsCollected = 0;
        // Checked on the diamond total after the rewards above, adding 2 when it is 665 or 666.
        if(Constants.diamonds == 665 || Constants.diamonds == 666) {
            Toast.makeText(getContext(), "Devil wears diamonds.. +2 Diamonds", Toast.LENGTH_LONG).show();
            Constants.diamonds += 2;
        }
    }

    /**
     * Maps tiers 0 to 4 to an ordinal label, asks Constants for that tier's diamond reward, toasts
     * it and adds it to the diamond total; any other category gets the error label.
     */
    private void resolveReward(int category, String objectiveText) {
        int reward = Constants.resolveReward(category);
        String accountedCategory;
        switch (category) {
            case 0:
                accountedCategory = "1st ";
                break;
            case 1:
                accountedCategory = "2nd ";
                break;
            case 2:
                accountedCategory = "3rd ";
                break;
            case 3:
                accountedCategory = "4th ";
                break;
            case 4:
                accountedCategory = "5th ";
                break;
            default:
                accountedCategory = "Error. No ";
                break;
        }
        Toast.makeText(getContext(), accountedCategory + objectiveText + " Achievement completed! +" + reward + " diamonds", Toast.LENGTH_LONG).show();
        Constants.diamonds += reward;
    }

    /**
     * Resets the XP rate and pickup values to defaults, then applies the selected bonus: values
     * below 4 give that many fireballs, 4 to 6 lower the score per XP to 1200/(bonus+2), i.e. 200,
     * 171 or 150, and 7 or more double the coin, diamond and super-diamond values.
     */
    private void resolveBonus() {
        Constants.SCORE_FOR_ONE_XP = 300;
        Constants.COIN_SCORE_UP_TEXT = "100";
        Constants.DIAMOND_SCORE_UP_TEXT = "1";
        Constants.SUPER_DIAMOND_SCORE_UP_TEXT = "10";
        if(Constants.selectedBonus != 0) {{
            if(Constants.selectedBonus < 4) {
                fireBalls = Constants.selectedBonus;
            }
            // xp boost
            else if(Constants.selectedBonus < 7) {
                Constants.SCORE_FOR_ONE_XP = 1200/(Constants.selectedBonus+2);
            }
            // coin and diamond boost
            else {
                Constants.COIN_SCORE_UP_TEXT = String.valueOf(200);
                Constants.DIAMOND_SCORE_UP_TEXT = String.valueOf(2);
                Constants.SUPER_DIAMOND_SCORE_UP_TEXT = String.valueOf(20);
            }
        }}
    }

    /**
     * One world step on the timer thread: scroll explosion bursts, move obstacles and test them
     * and the chain against the player, move and collect pickups, then raise score-ups, removing
     * whatever expired after each loop.
     */
    public void moveStuff() {
        obstaclesToRemove.clear();
        synchronized (explosionDatas) {
            for(ExplosionData explosionData: explosionDatas) {
                explosionData.x -= GameVx;
            }
        }
        synchronized (this) {
            for (RectF rect : obstacles) {
                try {
                    if (rect instanceof CrazySaw) {
                        CrazySaw crazySaw = (CrazySaw) rect;
                        // reverse the vertical direction at the upper limit
                        if(crazySaw.up >= getObstacleHeight()) {
                            crazySaw.Vy = -Constants.CRAZY_SAW_VY_RATIO * GameVx * crazySaw.up / getWidth();
                        }
                        // reverse the vertical direction at the lower limit
                        else if(crazySaw.up <= -getObstacleHeight()) {
                            crazySaw.Vy = -Constants.CRAZY_SAW_VY_RATIO * GameVx * crazySaw.up / getWidth();
                        }
                        crazySaw.move();
                    }
                    // Flying obstacles scroll at a fixed multiple of GameVx and ground obstacles
                    // at their own getVx() multiple, so saws and boulders can travel at different
                    // speeds.
                    if (rect instanceof FlyingObstacle) {
                        float differenceX = Constants.FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO * GameVx;
                        rect.set(rect.left - differenceX, rect.top, rect.right - differenceX, rect.bottom);
                    }
                    else if(rect instanceof GroundObstacle) {
                        GroundObstacle groundObstacle = (GroundObstacle) rect;
                        float differenceX = groundObstacle.getVx()*GameVx;
                        rect.set(rect.left - differenceX, rect.top, rect.right - differenceX, rect.bottom);
                    }
                    // Off the left edge: queued for removal and counted as dodged for the
                    // crazy-saw and arrow achievements.
                    if (rect.right <= 0) {
                        obstaclesToRemove.add(rect);
                        if(rect instanceof CrazySaw) {
                            crazySawDodges++;
                        }
                        else if (rect instanceof Arrow) {
                            arrowDodges++;
                        }
                    }
                    // Ghost ignores every obstacle hit; a bubble absorbs one flying obstacle and
                    // is spent; any other hit ends the run.
                    if (!ghost && RectF.intersects(man, rect)) {
                        if(bubble && rect instanceof FlyingObstacle) {
                            bubble = false;
                            obstaclesToRemove.add(rect);
                        }
                        else {
                            Lost();
                        }
                    }
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // The chain is tested with its actual swung rectangle and dropped once done.
            if(chain != null) {
                synchronized(chain) {
                    RectF chainActualRect = chain.getActualRect();
                    //check collision with player
                    if (!ghost && RectF.intersects(man, chainActualRect)) {
                        Lost();
                    }
                    if (chain != null && chain.done()) {
                        chain = null;
                    }
                }
            }
            // Removal happens after the loop so the stack is not changed while it is iterated.
            obstacles.removeAll(obstaclesToRemove);
            obstaclesToRemove.clear();
            // Pickups scroll by exactly GameVx per tick.
            for(Collectable collectable : collectables) {
                RectF rect = collectable.getRect();
                collectable.setRect(rect.left-GameVx,rect.top,rect.right-GameVx,rect.bottom);
                // Magnet pulls coins and diamonds but not power-ups: a pickup left of the player
                // shifts right by 2 × GameVx, otherwise an extra GameVx left, and it closes 3 px
                // vertically when its centre is more than 3 px off the player's.
                if(magnet && !(collectable instanceof IPowerUp)) {
                    // pull the collectable toward the player
                    float XAxisShift = 0;
                    float YAxisShift = Math.abs(rect.centerY()-man.centerY()) > 3 ? 3 : 0;
                    XAxisShift = rect.centerX() < man.centerX() ? -2 : 1;
                    YAxisShift = rect.centerY() > man.centerY() ? -YAxisShift : YAxisShift;
                    collectable.setRect(rect.left-GameVx*XAxisShift,rect.top+YAxisShift,rect.right-XAxisShift*GameVx,
                            rect.bottom+YAxisShift);
                }
                // A SlowPowerUp leaving the screen frees the slot so another may spawn.
                if(rect.right < 0) {
                    obstaclesToRemove.add(collectable);
                    if(collectable instanceof SlowPowerUp) {
                        spawnedSlow = false;
                    }
                }
                // On pickup a burst is placed a quarter frame up and left of the item, and the
                // reward is parsed from the same text the score-up shows, e.g. "100", or "200"
                // with the coin bonus.
                if(man.intersects(rect.left,rect.top,rect.right,rect.bottom)) {
                    synchronized (explosionDatas) {
                        explosionDatas.add(new ExplosionData((int) (collectable.rect.left-explosionAnimation.getFrameWidth()/4),
                                (int) (collectable.rect.top-explosionAnimation.getFrameHeight()/4), System.currentTimeMillis()));
                    }
                    if (collectable instanceof Coin) {
                        score += Integer.parseInt(Constants.COIN_SCORE_UP_TEXT);
                        scoreUps.add(new ScoreUp(rect.centerX(), rect.centerY(), Constants.COIN_SCORE_UP_TEXT));
                        coinsCollected++;
                        Constants.soundManager.playCoinSound();
                    } else if (collectable instanceof Diamond) {
                        Constants.diamonds += Integer.parseInt(Constants.DIAMOND_SCORE_UP_TEXT);
                        scoreUps.add(new ScoreUp(rect.centerX(), rect.centerY(), Constants.DIAMOND_SCORE_UP_TEXT));
                        diamondsCollected++;
                        Constants.soundManager.playCoinSound();
                    } else if (collectable instanceof SuperDiamond) {
                        Constants.diamonds += Integer.parseInt(Constants.SUPER_DIAMOND_SCORE_UP_TEXT);
                        scoreUps.add(new ScoreUp(rect.centerX(), rect.centerY(), Constants.SUPER_DIAMOND_SCORE_UP_TEXT));
                        diamondsCollected++;
                        Constants.soundManager.playCoinSound();
                    } else if(collectable instanceof IPowerUp) {
                        ((IPowerUp) collectable).run(this);
                        powerUpsCollected++;
                        Constants.soundManager.playItemSound();
                    }
                    obstaclesToRemove.add(collectable);
                }
            }
            collectables.removeAll(obstaclesToRemove);
            obstaclesToRemove.clear();
            // Score-ups drift through Move() and are dropped once 200 px above where they started.
            for (ScoreUp scoreUp : scoreUps) {
                scoreUp.Move();
                if (scoreUp.startY - scoreUp.y >= 200) {
                    obstaclesToRemove.add(scoreUp);
                }
            }
            scoreUps.removeAll(obstaclesToRemove);
        }
    }

    /**
     * Ends the run: sets Lost first so the physics and spawn tasks stop stepping, plays the hit
     * sound, vibrates for 250 ms when enabled and the view is shown, silences audio and shows the
     * game-over dialog on the UI thread.
     */
    protected void Lost(){
        Lost =true;
        Constants.soundManager.playHitSound();
        if(Constants.vibrate && (getVisibility() == View.VISIBLE) && isShown()) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(250);
        }
        Constants.soundManager.pauseEverything();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    gameOverDialog.show(score);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A level-up test's score is no mode's high score.
        if(score > highScore && !(this instanceof LevelUpTestGameView)){
            highScore = score;
        }
        // don't send scores from leveuptestgameview
        if(Constants.userID != null && !(this instanceof LevelUpTestGameView)) {
            DBManager.getInstance().sendScore(context,score);
        }
        // The banner, share button and level-up button are posted to the UI thread and appear only
        // if the game is still lost when the post runs.
        showAd();
        boolean isLevelUpTestGameView = this instanceof LevelUpTestGameView;
        if(!isLevelUpTestGameView) {
            showShare();
            // The level-up test is offered when XP equals 100 × 2^(lvl−1), e.g. 400 on level 3.
            int minXpPointForLevelUpTest = (int) (100 * Math.pow(2, Constants.lvl-1));
            if (Constants.xp == minXpPointForLevelUpTest) {
                showLevelUpTest();
            }
        }
        // nextFloat() × 9999 truncates to 0 only when the float is below 1/9999, about one loss in
        // ten thousand.
        int penny = (int) (rand.nextFloat() * 9999);
        // rare chance to offer a rewarded ad while online
        if (!isLevelUpTestGameView && (penny == 0) && Constants.isOnline(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WatchAdDialog watchAdDialog = new WatchAdDialog(((Activity) context), "Watch an ad for 30 diamonds?");
                    watchAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (Lost) {
                                Paused = false;
                            }
                        }
                    });
                    // Marks the game paused and silences it while the dialog is open; the dismiss
                    // listener clears Paused again if the run is still lost.
                    if(!Paused || !Lost) {
                        Paused = true;
                        Constants.soundManager.pauseEverything();
                    }
                    try {
                        watchAdDialog.show();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        if(!isLevelUpTestGameView) {
            // Normal runs append their score to Constants.newScores.
            Constants.newScores.add(score);
        }
    }

    /**
     * Creates the level-up button once and adds it to the activity on the UI thread; tapping it
     * adds 10 to the game mode and starts RunGameActivity. Each call then posts a visibility
     * change that applies only while still lost.
     */
    private void showLevelUpTest() {
        if(levelUpTest == null) {
            levelUpTest = new LevelUpTestImageButton(context,getWidth()-pauseBM.getWidth());
            levelUpTest.setEnabled(true);
            levelUpTest.setActivated(true);
            levelUpTest.setClickable(true);
            levelUpTest.setImageResource(R.drawable.level_up_test_selector);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.heightPixels/10,metrics.heightPixels/10);
            levelUpTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.soundManager.playClickSound();
                    Constants.gameMode +=10;
                    Intent intent = new Intent(context,RunGameActivity.class);
                    context.startActivity(intent);
                }
            });
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity)context).addContentView(levelUpTest,layoutParams);
                }
            });
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Lost) {
                    synchronized (levelUpTest) {
                        levelUpTest.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as showLevelUpTest for the share button, positioned from the view width; its
     * message carries the score and the name of the GameModeEnum value at the current game mode
     * index.
     */
    private void showShare() {
        if(share == null) {
            share = new ShareImageButton(context,getWidth());
            share.setEnabled(true);
            share.setActivated(true);
            share.setClickable(true);
            share.setImageResource(R.drawable.share_selector);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.heightPixels/10,metrics.heightPixels/10);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.soundManager.playClickSound();
                    share("Share your score!", "I scored " + score + " on Shadow Run in " + GameModeEnum.values()[Constants.gameMode].toString() +
                            " mode!\n" +
                            "Think you can beat me? :)\n" +
                            "https://play.google.com/store/apps/details?id=com.zaldanex");
                }
            });
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity)context).addContentView(share,layoutParams);
                }
            });
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Lost) {
                    synchronized (share) {
                        share.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sends the message as plain text through the system chooser titled with the given string.
     */
    protected void share(String title, String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,message);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent,title));
    }

    /**
     * Shared random source for spawning and the rewarded-ad roll; restartGame replaces it.
     */
    Random rand;
    /**
     * Called every 20 ms by the spawn task. One roll, rate, decides each obstacle kind through a
     * different window: with oddsForObstacle 100 the chain needs rate in [0.0025, 0.005), the
     * crazy saw [0.0033, 0.0067), arrow, axe or sword [0.0083, 0.0167) and boulder or saw [0.01,
     * 0.02). Each kind also checks score, spacing and the chain, and a pickup may follow on its
     * own roll.
     */
    public void spawnStuff(int minimumScoreNeededToSpawnCrazySaw, int minimumScoreNeededToSpawnFlyingObject){
        float rate = rand.nextFloat();
        int minimumScoreNeededToSpawnGroundObject = (Constants.lvl-1)*300;
        // playBMPaint serves as the spawn lock, shared with removeObstacle, so both update
        // lastGroundObstacle and lastFlyingObstacle under one monitor.
        synchronized (playBMPaint) {
            Obstacle spawnedObstacle = null;
            boolean spawned = false;
            // chain
            if ((int)(oddsForObstacle*rate*4f)==1 && chain == null && score >= minimumScoreNeededToSpawnFlyingObject && !dark
                    && validateLastObject(lastFlyingObstacle) && validateChain()) {
                int width2 = chainBM.getWidth();
                int height = chainBM.getHeight();
                // Centred horizontally and hanging from the top of the screen at the chain
                // bitmap's size.
                chain = new Chain((getWidth()-width2)/2,0,(getWidth()+width2)/2,height);
                spawnedObstacle = chain;
                spawned = true;
            }
            // arrow, axe or sword
            if ((int)(oddsForObstacle*1.2f*rate)==1 && validateLastObject(lastFlyingObstacle) && score >= minimumScoreNeededToSpawnFlyingObject && !dark) {
                float width2 = arrowBM.getWidth();
                // condition picks the kind and aboveBaseline the side; the axe or sword box starts
                // a quarter axe width past the right edge.
                float condition = rand.nextFloat()*100;
                boolean aboveBaseline = rand.nextBoolean();
                float left = getWidth() + axeBM.getWidth() / 4;
                float right = getWidth() + axeBM.getWidth() * 3 / 4;
                float top, bottom;
                // up
                if(aboveBaseline) {
                    // Above the baseline the box ends a full player height up plus 1 px; below it
                    // starts nine tenths of a player height down.
                    top = shadowZone.top - axeBM.getHeight() - regularHeight + 1;
                    bottom = shadowZone.top - regularHeight + 1;
                }
                // down
                else {
                    top = shadowZone.top + regularHeight * 9 / 10 - 1;
                    bottom = shadowZone.top + axeBM.getHeight() + regularHeight * 9 / 10 - 1;
                }
                // Below 33 gives an arrow, 33 to 66 an axe, 66 to 99 a sword; an arrow below the
                // baseline also needs no chain.
                if(condition > 0 * 33f && condition < 1 * 33f) {
                    if(validateSpawnFlyingObject(width2)) {
                        // up
                        if(aboveBaseline) {
                            spawnedObstacle = new Arrow(getWidth(), shadowZone.top - regularHeight - arrowBM.getHeight()+1, (int) (getWidth() + width2), shadowZone.top - regularHeight+1);
                        }
                        // down
                        else if(chain == null){
                            spawnedObstacle = new Arrow(getWidth(), shadowZone.top + regularHeight-1, (int) (getWidth() + width2), shadowZone.top + regularHeight +
                                    arrowBM.getHeight()-1);
                        }
                        spawned = true;
                    }
                }
                else if(validateSpawnFlyingObject(axeBM.getWidth())){
                    if(condition < 2*33f) {
                        spawnedObstacle = new Axe(!aboveBaseline,left,top,right,bottom);
                    }
                    else if(condition < 3*33f) {
                        spawnedObstacle = new Sword(!aboveBaseline,left,top,right,bottom);
                    }
                    spawned = true;
                }
            }

            // crazy saw
            if((int)(oddsForObstacle*3*rate)==1 && score>=minimumScoreNeededToSpawnCrazySaw && !slow && !spawnedSlow &&
                    ((lastGroundObstacle !=null && lastGroundObstacle.right<getWidth()
                            -getMinimumDistanceToSpawn()) || lastGroundObstacle ==null)  && (chain == null || chain.degrees() > -Math.PI/2)) {
                // Starts at the full obstacle height above or below the baseline, with a vertical
                // speed of 2 × GameVx × |temp|/width, e.g. GameVx 10, temp 133 and width 1080 give
                // about 2.46.
                int temp = rand.nextBoolean() ? getObstacleHeight() : -getObstacleHeight();
                spawnedObstacle = new CrazySaw(getWidth(), shadowZone.top - temp, getWidth() + getObstacleWidth(), shadowZone.top, temp, GameVx * 2 * Math.abs(temp)/getWidth());
                spawned = true;
            }

            // boulder or saw
            if(!spawned && (int)(rate*oddsForObstacle)==1) {
                minimumScoreNeededToSpawnGroundObject += 75;
                if(score >= minimumScoreNeededToSpawnGroundObject && ((lastGroundObstacle !=null && lastGroundObstacle.right<getWidth()-getMinimumDistanceToSpawn()) ||
                        lastGroundObstacle ==null)) {
                    // Below the baseline is chosen only while no chain hangs at an angle of −π/2
                    // or lower.
                    boolean belowBaseline = rand.nextBoolean() && (chain == null || chain.degrees() > -Math.PI/2);
                    // About 27% of ground spawns are boulders: (int)(nextFloat × odds) < odds/3.75
                    // holds for 27 of the 100 values 0 to 99 when odds is 100.
                    if((int) (rand.nextFloat() * oddsForObstacle) < oddsForObstacle/3.75f) {
                        // validateSpawnGroundObject takes "up" meaning above the baseline.
                        if (validateSpawnGroundObject(boulderBM.getWidth(), Constants.BOULDER_VX_TO_GAME_VX_RATIO, !belowBaseline)) {
                            if (belowBaseline) {
                                spawnedObstacle = new Boulder(true, getWidth(), shadowZone.top, getWidth() + boulderBM.getWidth(),
                                        shadowZone.top + boulderBM.getHeight());
                            } else {
                                spawnedObstacle = new Boulder(false, getWidth(), shadowZone.top - boulderBM.getHeight(),
                                        getWidth() + boulderBM.getWidth(), shadowZone.top);
                            }
                        }
                    }
                    else {
                        // Saws are placed without the lane check that boulders go through.
                        spawnedObstacle = belowBaseline ? new Saw(getWidth(), shadowZone.top, getWidth() + getObstacleWidth(), shadowZone.top + getObstacleHeight())
                                : new Saw(getWidth(), shadowZone.top - getObstacleHeight(), getWidth() + getObstacleWidth(), shadowZone.top);
                    }
                    spawned = true;
                }
            }

            if(spawned){
                // the chain is kept in its own field, not in the obstacle stack
                if(spawnedObstacle != null && !(spawnedObstacle instanceof Chain)) {
                    synchronized (this) {
                        obstacles.add(spawnedObstacle);
                    }
                }
                if(spawnedObstacle != null) {
                    // Each new obstacle plays its spawn sound, the chain included.
                    spawnedObstacle.playSound(Constants.soundManager);
                }
                // Remembers the newest obstacle of its kind for the spacing checks.
                if(spawnedObstacle instanceof FlyingObstacle) {
                    lastFlyingObstacle = (FlyingObstacle) spawnedObstacle;
                }
                else if(spawnedObstacle instanceof GroundObstacle) {
                    lastGroundObstacle = (GroundObstacle) spawnedObstacle;
                }
                // Odds tighten by one per spawn until 20; at 20, an empty screen resets them and
                // adds one to GameVx.
                if (oddsForObstacle > 20) {
                    oddsForObstacle--;
                }
                else if(obstacles.empty()){
                    oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
                    GameVx +=1;
                }
            }

            int coinY;
            // A pickup sits either above or below the baseline, two fifths of a player height away
            // from it.
            if(rand.nextBoolean()){
                coinY = shadowZone.top - regularHeight*2/5-getCoinSize();
            }
            else{
                coinY = shadowZone.top + regularHeight*2/5;
            }
            float rate2 = rand.nextFloat();
            Collectable collectable = null;
            // Pickups are considered only while lastGroundObstacle is set.
            if(lastGroundObstacle != null) {
                float x = lastGroundObstacle.right, y = lastGroundObstacle.centerY();
                // The last ground obstacle's right edge is at least 0.65 player widths left of the
                // screen edge.
                boolean farEnoughFromLastGround = x < getWidth() - regularWidth * 0.65;
                // on the same side of the baseline as the last ground obstacle
                boolean sameSideAsLastGround = (y > shadowZone.top && coinY > shadowZone.top) || (y < shadowZone.top && coinY < shadowZone.top);
                // on the opposite side of the baseline
                boolean oppositeSideOfLastGround = (y > shadowZone.top && coinY < shadowZone.top) || (y < shadowZone.top && coinY > shadowZone.top);
                // Besides the side rules, pickups need a 1 in 48 roll: rate2 in [1/48, 2/48).
                if (((farEnoughFromLastGround && sameSideAsLastGround) || oppositeSideOfLastGround) && (int)(rate2*48) == 1) {
                    float condition = rand.nextFloat()*100;
                    // diamond or super diamond
                    if (condition <= 10) {
                        int temp = (int) (rand.nextFloat()*100*0.2f);
                        // super diamond
                        if(temp == 1) {
                            collectable = new SuperDiamond(getWidth(), coinY, getWidth() + getCoinSize(), coinY + getCoinSize());
                        }
                        // diamond
                        else {
                            collectable = new Diamond(getWidth(), coinY, getWidth() + getCoinSize(), coinY + getCoinSize());
                        }

                    }
                    // power-up
                    else if(condition <= 31) {
                        // Redraws until some kind passes its guard; ghost has none, so about one
                        // draw in four ends the loop at once.
                        while(collectable == null) {
                            float condition2 = rand.nextFloat() * 100;
                            boolean slow = condition2 > 19 && condition2 < 30;
                            boolean bubble = condition2 > 29 && condition2 < 40;
                            // also double chance of fireball
                            boolean fireBall = condition2 > 39 && condition2 < 60;
                            boolean magnet = condition2 > 59 && condition2 < 70;
                            boolean doubleBonus = condition2 > 69 && condition2 < 80;
                            boolean small = condition2 > 79 && condition2 < 90;
                            boolean dark = condition2 > 89 && condition2 < 95;
                            // ghost is the most frequent
                            if (condition2 < 20 || condition2 > 94) {
                                collectable = new GhostPowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                            } else if(slow && !spawnedSlow && !(lastGroundObstacle instanceof CrazySaw)) {
                                collectable = new SlowPowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                                spawnedSlow = true;
                            }
                            else if(bubble && score > minimumScoreNeededToSpawnFlyingObject && !this.bubble) {
                                collectable = new BubblePowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                            }
                            else if(fireBall) {
                                collectable = new FireBallPowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize()+coinY);
                            }
                            else if(magnet && !this.magnet) {
                                collectable = new MagnetPowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                            }
                            else if(doubleBonus) {
                                collectable = new DoublePowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                            }
                            else if(small && !this.small && score > minimumScoreNeededToSpawnFlyingObject && !this.spawnedPowerUpThatChangesPlayerSize()) {
                                collectable = new SmallPowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                            }
                            else if(dark && !this.dark) {
                                collectable = new DarkPowerUp(getWidth(), coinY, getWidth() + getCoinSize(), getCoinSize() + coinY);
                            }
                        }
                        // One in twelve power-ups is wrapped in a RandomPowerUp holding the chosen
                        // one.
                        int temp = (int) (rand.nextFloat() * 12);
                        // random
                        if(temp == 1) {
                            collectable = new RandomPowerUp((IPowerUp) collectable,getWidth(),coinY,getWidth() + getCoinSize(), coinY + getCoinSize());
                        }
                    }
                    else {
                        collectable = new Coin(getWidth(), coinY, getWidth() + getCoinSize(), coinY + getCoinSize());
                    }
                    synchronized (this) {
                        collectables.add(collectable);
                    }
                }
            }
        }
    }

    /**
     * Refuses a chain while any crazy saw exists or while an obstacle below the baseline has its
     * right edge more than the spawn distance ahead of the player's left edge.
     */
    private boolean validateChain() {
        synchronized (obstacles) {
            for(RectF obstacle : obstacles) {
                if(obstacle instanceof CrazySaw
                        || (obstacle.centerY() > shadowZone.top && obstacle.right - man.left > getMinimumDistanceToSpawn())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when nothing of that kind exists or its right edge is at least the spawn distance in
     * from the screen's right edge.
     */
    private boolean validateLastObject(RectF lastObject) {
        return lastObject == null || getWidth() - lastObject.right >= getMinimumDistanceToSpawn();
    }

    /**
     * Predicts whether a new ground obstacle moving at ratio × GameVx would reach the player close
     * to an existing ground obstacle. For each one it computes where the new one will be when the
     * old one reaches the player, and where the old one will be when the new one does, and needs
     * both gaps above 1.3 × the spawn distance unless the old one is on the requested side; a
     * close crazy saw refuses at once.
     */
    protected boolean validateSpawnGroundObject(float spawnWidth, float ratio, boolean up) {
        // no ground obstacle below the baseline while a chain is swinging
        boolean canSpawn = true;
        if(chain != null && !up) {
            return false;
        }
        synchronized (obstacles) {
            for (RectF object : obstacles) {
                int condition = 1;
                // if it is ground
                if (object instanceof GroundObstacle) {
                    // moving obstacle
                    float diff = object.right - man.left;
                    float vxRatio = ratio / ((GroundObstacle)object).getVx();
                    // Example: screen 1080, spawnWidth 266, an old obstacle 446 px past the
                    // player's left, equal speeds: the new one will be at 1080 + 266 − 446 = 900,
                    // which is 595 px from a player right edge at 305.
                    float x = metrics.widthPixels + spawnWidth - diff * vxRatio;
                    // if the danger comes from above
                    condition = up && object.centerY() < shadowZone.top ||
                            !up && object.centerY() > shadowZone.top ||
                            Math.abs(man.right - x) > getMinimumDistanceToSpawn()*1.3F ? 1 : 0;
                    if(object instanceof CrazySaw && Math.abs(man.right - x) < getMinimumDistanceToSpawn()*1.3F) {
                        return false;
                    }
                    float width2 = metrics.widthPixels + spawnWidth - man.left;
                    x = width2/vxRatio;
                    x = object.right - x;
                    condition = condition == 1 && (up && object.centerY() < shadowZone.top ||
                            !up && object.centerY() > shadowZone.top ||
                            Math.abs(man.right - x) > getMinimumDistanceToSpawn()*1.3F) ? 1 : 0;
                    if(object instanceof CrazySaw && Math.abs(man.right - x) < getMinimumDistanceToSpawn()*1.3F) {
                        return false;
                    }
                }
                // Obstacles that are not ground obstacles keep condition 1 and never block here.
                canSpawn = canSpawn && condition == 1;
            }
        }
        return canSpawn;
    }

    /**
     * Like validateSpawnGroundObject with a 1.25 factor and no side exemption, except that any
     * obstacle that is not a ground obstacle, such as a flying one on screen, blocks the spawn.
     */
    protected boolean validateSpawnFlyingObject(float spawnWidth) {
        // no flying obstacle while a chain is swinging
        if(chain != null) {
            return false;
        }
        boolean canSpawn = true;
        synchronized (obstacles) {
            for (RectF object : obstacles) {
                int condition;
                // if it is ground
                if (object instanceof GroundObstacle) {
                    // moving obstacle
                    float diff = object.right - man.left;
                    float ratio = Constants.FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO / ((GroundObstacle)object).getVx();
                    float x = metrics.widthPixels + spawnWidth - diff * ratio;
                    condition = Math.abs(man.right - x) > getMinimumDistanceToSpawn()*1.25F ? 1 : 0;

                    float width2 = metrics.widthPixels + spawnWidth - man.left;
                    x = width2/ratio;
                    x = object.right - x;
                    condition = condition == 1 && Math.abs(man.right - x) > getMinimumDistanceToSpawn()*1.25F ? 1 : 0;
                }
                else {
                    condition = 0;
                }
                canSpawn = canSpawn && condition == 1;
            }
        }
        return canSpawn;
    }

    /**
     * Reports whether a SmallPowerUp is already on screen, alone or wrapped in a RandomPowerUp, so
     * a second one is not spawned.
     */
    private boolean spawnedPowerUpThatChangesPlayerSize() {
        synchronized (this) {
            for(Collectable collectable : collectables) {
                if(collectable instanceof SmallPowerUp) {
                    return true;
                }
                else if (collectable instanceof RandomPowerUp && ((RandomPowerUp)collectable).powerUp instanceof SmallPowerUp) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Spacing grows with speed: 1.4 player widths plus GameVx/2 times the player height in
     * hundredths of the screen height, 30% more when slowed. With a 151 × 196 player, a 1920 px
     * screen and GameVx 10: 211.4 + 5 × 10.2 ≈ 262, or 341 when slow.
     */
    protected int getMinimumDistanceToSpawn() {
        float temp = regularWidth*1.4f +(GameVx/2*(regularHeight/(metrics.heightPixels*0.01f)));
        return (int) (slow ? temp*1.3f : temp);
    }

    /**
     * The coin frame height, which the coin sheet sets to 10% of the screen width.
     */
    public int getCoinSize(){
        return coinAnimation.getFrameHeight();
    }

    public int getPlayerHeight() {
        return playerHeight;
    }
    public int getPlayerWidth() {
        return playerWidth;
    }
    protected int getObstacleHeight() {
        return  obstacleHeight;
    }
    public int getObstacleWidth(){
        return obstacleWidth;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!started) {
            started = true;
            // Recycled once the hint is no longer needed; onDraw checks started before using it.
            tapBM.recycle();
            tapBM = null;
        }
        // Each new press clears the per-gesture state.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            checked = false;
            x2 = -1;
            accelerated = false;
        }
        Point point = new Point((int) event.getX(), (int) event.getY());
        if(!Lost && !Paused) {
            // fireball or bubble
            if(bubble || fireBalls > 0) {
                int eventAction = event.getAction();
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    managePointTouch(point);
                    x1 = event.getX();
                    return true;
                } else if (eventAction == MotionEvent.ACTION_MOVE) {
                    final long deltaTime = event.getEventTime() - event.getDownTime();
                    float deltaX = event.getX() - x1;
                    // a fast swipe to the right throws the weapon
                    if (x2 == -1 && deltaX > MIN_DISTANCE && deltaTime < Constants.TIME_TO_ESTABLISH_TOUCH_TYPE) {
                        // Do the same as simple touch
                        Vy = -Vy;
                        // Negates Vy and toggles isUpsideDown once more, undoing the flip that the
                        // press made when Vy was already non-zero.
                        isUpsideDown = !isUpsideDown;
                        x2 = event.getX();
                        // don't throw a bubble if you have a fireball yet
                        if(fireBalls > 0 || bubble) {
                            // activate a bubble if you don't have fireball
                            FireBall areaWeapon;
                            // A fireball takes priority; the bubble is thrown only when no
                            // fireballs remain.
                            if (fireBalls > 0) {
                                Constants.soundManager.playFireBallSound();
                                fireBalls--;
                                float fireBallWidth = fireballAnimation.getFrameWidth();
                                float fireBallHeight = fireballAnimation.getFrameHeight();
                                // Spawns at the player's front edge, centred on its top edge above
                                // the baseline, or three quarters above its bottom edge below it.
                                if (up >= 0) {
                                    areaWeapon = new FireBall(man.right + 1 - fireBallWidth / 2, man.top - fireBallHeight * 2 / 4,
                                            man.right + 1 + fireBallWidth / 2, man.top + fireBallHeight * 2 / 4);
                                } else {
                                    areaWeapon = new FireBall(man.right + 1 - fireBallWidth / 2, man.bottom - 3 * fireBallHeight / 4,
                                            man.right + 1 + fireBallWidth / 2, man.bottom + fireBallHeight / 4);
                                }
                                // Trims 12.5% from each side, e.g. an 80 × 40 box becomes 60 × 30.
                                float subtractedWidth = areaWeapon.width() * 0.25f / 2f;
                                float subtractedHeight = areaWeapon.height() * 0.25f / 2f;
                                // shrink the fireball hitbox
                                areaWeapon.set(areaWeapon.left + subtractedWidth, areaWeapon.top + subtractedHeight,
                                        areaWeapon.right - subtractedWidth, areaWeapon.bottom - subtractedHeight);
                            } else {
                                Constants.soundManager.playBubbleSound();
                                bubble = false;
                                Bitmap bubbleBitmap = BubblePowerUp.bitmap;
                                // Throwing the bubble spends the shield.
                                areaWeapon = new Bubble(man.right, shadowZone.top - up - bubbleBitmap.getHeight() / 2, bubbleBitmap);
                            }
                            synchronized (weapons) {
                                weapons.add(areaWeapon);
                            }
                            // The weapon is handed to a FireBallRunnable on Collectable.executor.
                            Collectable.executor.execute(new FireBallRunnable(this, areaWeapon));
                        }
                    } else {
                        //If still haven't decided what's the touch type, assume it's just normal tap
                        if (!accelerated) {
                            // treat a long enough touch as a normal tap
                            if(deltaTime > Constants.TIME_TO_ESTABLISH_TOUCH_TYPE) {
                                accelerateVy();
                            }
                        }
                    }
                }
            }
            // just simple tap
            else if(x2 == -1){
                managePointTouch(point);
                if (!Paused && !Lost) {
                    if (!accelerated) {
                        accelerateVy();
                    }
                }
            }
            // On release, a flip not yet accelerated is accelerated now and the swipe marker is
            // reset.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                x2 = -1;
                if (!accelerated && !Paused && !Lost) {
                    accelerateVy();
                }
                accelerated = false;
            }
        }
        // a tap resumes a paused game
        else if(!Lost && Paused && event.getAction() == MotionEvent.ACTION_DOWN) {
            Constants.soundManager.playClickSound();
            Paused = false;
            Constants.soundManager.resumeEverything();
            // Hides the quit button shown by showQuit.
            if(quit != null) {
                synchronized (quit) {
                    quit.setVisibility(View.INVISIBLE);
                }
            }
        }
        return super.onTouchEvent(event);
    }
    // Vy accelerated
    private void accelerateVy() {
        // Multiplies the speed twentyfold, e.g. 14.4 to 288 px per tick, so moving up from 196 to
        // −196 takes two physics ticks.
        Vy *= 20;
        accelerated = true;
        Constants.soundManager.playShadowTransitionSound();
    }

    /**
     * The pause test is a circle around (width − 25, 25) with radius 1.5 × pause width / √2, e.g.
     * 204 px for a 192 px icon. If not paused, it reverses a moving player or starts a resting one
     * toward the other side at 1% of the screen height × regularHeight/261 per tick, e.g. 14.4
     * with 1920 px and 196.
     */
    private void managePointTouch(Point touch) {
        Point center = new Point(getWidth()-25,25);
        double dist = Math.sqrt(Math.pow(touch.x - center.x,2) + Math.pow(touch.y-center.y,2));
        if(dist <= pauseBM.getWidth()*1.5f / Math.sqrt(2)) {
            Constants.soundManager.playClickSound();
            Paused = true;
            Constants.soundManager.pauseEverything();
            showQuit();
        }
        if(!Paused) {
            if (Vy != 0) {
                Vy = -Vy;
            } else if (up > 0) {
                Vy = -0.01f * metrics.heightPixels * regularHeight/261;
            } else if (up < 0 ){
                Vy = 0.01f * metrics.heightPixels * regularHeight/261;
            }
            isUpsideDown = !isUpsideDown;
        }
    }

    /**
     * Creates the quit button once, half the screen wide and a 6.5th of its height, centred at
     * three quarters down; tapping it finishes the activity and keeps the music on. Visibility is
     * applied only while still paused when the post runs.
     */
    private void showQuit() {
        if(quit == null) {
            quit = new ImageButton(context);
            quit.setEnabled(true);
            quit.setActivated(true);
            quit.setClickable(true);
            quit.setImageResource(R.drawable.quit_selector);
            quit.setBackgroundResource(0);
            quit.setScaleType(ImageView.ScaleType.FIT_XY);
            quit.setAlpha(0.8235294f);
            int width = metrics.widthPixels/2;
            int height = (int) (metrics.heightPixels/6.5f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.soundManager.playClickSound();
                    ((Activity)(context)).finish();
                    Constants.keepMusicOn = true;
                }
            });
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).addContentView(quit, layoutParams);
                    quit.setX((metrics.widthPixels-width)/2);
                    quit.setY(metrics.heightPixels*6/8);
                }
            });
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Paused) {
                    synchronized (quit) {
                        quit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Scales to the given width and |up| height, making a new bitmap on each call.
     */
    private Bitmap getScaledYImage(Bitmap bitmap,int up,int width) {
        return Bitmap.createScaledBitmap(bitmap,width,Math.abs(up),false);
    }

    /**
     * As in getScaledYImage, a negative up, below the baseline, gives its absolute height.
     */
    public Bitmap getScaledYUSDImage(Bitmap bitmap,float up,int width) {
        // The cast truncates toward zero, e.g. up −2.7 gives height 2.
        return Bitmap.createScaledBitmap(bitmap,width,(int)Math.abs(up),false);
    }

    /**
     * Alternates sawBM and USDSawBM between the rotated and original images on each call.
     */
    private void rotateBitmap() {
        if(rotated) {
            sawBM = rotatedSawBM;
            USDSawBM = USDRotatedSawBM;
        }
        else {
            sawBM = originalSawBM;
            USDSawBM = USDOriginalSawBM;
        }
        rotated = !rotated;
    }

    /**
     * GameVx = width × GAME_VX_RATIO × (1 + score/2000 × ADD_TO_VX_RATIO); score 4000 adds twice
     * ADD_TO_VX_RATIO of the base speed.
     */
    public void modifyGameVx() {
        float scoreToGameVxRatio = (float) score/2000;
        GameVx = getWidth();
        GameVx *=Constants.GAME_VX_RATIO;
        GameVx += scoreToGameVxRatio * (GameVx*Constants.ADD_TO_VX_RATIO);
    }

    /**
     * Resets a lost run in place: score, player, odds, spawn history, power-ups, lists and
     * buttons; Lost is cleared last so the timer tasks resume only after the rest is reset.
     * adLayout must already exist, so loadAd has to have run.
     */
    public void restartGame() {
        if(!(this instanceof LevelUpTestGameView)) {
            score = (Constants.lvl-1)*300;
        }
        else {
            score = 0;
        }
        up = getPlayerHeight();
        // Sets the rectangle directly at the regular width, standing at full height.
        man.set(metrics.widthPixels/7,shadowZone.top-up,metrics.widthPixels/7+regularWidth,shadowZone.top);
        Vy = 0;
        checkedAchievements = false;
        oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
        lastGroundObstacle = null;
        lastFlyingObstacle = null;
        chain = null;
        rand = new Random();
        slow = spawnedSlow = bubble = ghost = magnet = small = dark =  false;
        coinsCollected = diamondsCollected = 0;
        fireBalls = 0;
        x2 = -1;
        resolveBonus();
        obstacles.clear();
        collectables.clear();
        scoreUps.clear();
        powerUps.clear();
        weapons.clear();
        isUpsideDown = false;
        accelerated = false;
        adLayout.setVisibility(INVISIBLE);
        if(share != null) {
            synchronized (share) {
                share.setVisibility(View.INVISIBLE);
            }
        }
        if(quit != null) {
            synchronized (quit) {
                quit.setVisibility(View.INVISIBLE);
            }
        }
        if(levelUpTest != null) {
            synchronized (levelUpTest) {
                levelUpTest.setVisibility(View.INVISIBLE);
            }
        }
        Lost = false;
    }

    /**
     * Removes the obstacle; if it was the last one of its kind, the stack top takes its place when
     * it is of the same kind, otherwise that slot is cleared.
     */
    public void removeObstacle(RectF rect) {
        synchronized (obstacles) {
            obstacles.remove(rect);
        }
        try {
            synchronized (playBMPaint) {
                if (lastGroundObstacle != null && lastGroundObstacle.equals(rect)) {
                    RectF rectF = obstacles.peek();
                    if (rectF instanceof GroundObstacle) {
                        lastGroundObstacle = (GroundObstacle) rectF;
                    } else {
                        lastGroundObstacle = null;
                    }
                } else if (lastFlyingObstacle != null && lastFlyingObstacle.equals(rect)) {
                    RectF rectF = obstacles.peek();
                    if (rectF instanceof FlyingObstacle) {
                        lastFlyingObstacle = (FlyingObstacle) rectF;
                    } else {
                        lastFlyingObstacle = null;
                    }
                }
            }
        }
        catch (EmptyStackException emptyStackEx) {
            // peek() on an empty stack throws EmptyStackException, which lands here and clears
            // both slots.
            lastFlyingObstacle = null;
            lastGroundObstacle = null;
        }
    }

    /**
     * Builds the smart banner and its layout, marks adLoaded when the ad arrives, and attaches it
     * hidden at the bottom on the UI thread; showAd reveals it after a loss.
     */
    void loadAd() {
        adLoaded = false;
        adLayout = new RelativeLayout(context);
        final AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }
        });
        final AdRequest adRequest = new AdRequest.Builder().build();
        adLayout.addView(mAdView);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                mAdView.loadAd(adRequest);
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((Activity)context).addContentView(adLayout,lParams);
                // One standard banner height above the bottom, converted from dp to px: 50 dp at
                // density 3 gives y = 1920 − 150 = 1770.
                adLayout.setY(metrics.heightPixels-(AdSize.BANNER.getHeight()*metrics.density));
                adLayout.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Shows the banner only if the game is still lost when the UI thread runs this.
     */
    private void showAd() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Lost) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Needs loadAd first, since adLayout is created there.
     */
    protected boolean isAdShowing(){
        return adLoaded && adLayout.getVisibility() == VISIBLE;
    }

    /**
     * Frees the bitmaps only while lost or paused.
     */
    public void recycleBitmaps() {
        if(Lost || Paused) {
            recycleBitmapsIndeed();
        }
    }

    /**
     * Recycles the animation sheets and per-instance bitmaps; the static backgrounds and power-up
     * bitmaps are left in place for later views.
     */
    public void recycleBitmapsIndeed() {
        playerAnimation.recycleBitmap();
        fireballAnimation.recycleBitmap();
        coinAnimation.recycleBitmap();
        diamondAnimation.recycleBitmap();
        explosionAnimation.recycleBitmap();
        recycleBitmap(sawBM);
        recycleBitmap(originalSawBM);
        recycleBitmap(boulderBM);
        recycleBitmap(tapBM);
        recycleBitmap(axeBM);
        recycleBitmap(swordBM);
        recycleBitmap(chainBM);
        recycleBitmap(superDiamondBM);
        recycleBitmap(pauseBM);
        recycleBitmap(playBM);
        recycleBitmap(arrowBM);
        // sawBM and USDSawBM alias other fields, so recycleBitmap's isRecycled check turns the
        // second release into a no-op.
        recycleBitmap(USDSawBM);
        recycleBitmap(USDOriginalSawBM);
        recycleBitmap(USDRotatedSawBM);
        recycleBitmap(rotatedSawBM);
        System.gc();
    }

    /**
     * Ignores null and already recycled bitmaps, so repeated calls are harmless.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
