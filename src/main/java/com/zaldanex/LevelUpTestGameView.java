/*
 * A level-advancement test run. The constructor tunes shared game constants for the current level,
 * and the speed and spawn hooks are overridden so that speed grows with score and level while
 * arrows, axes, swords and ground saws appear at random. Spawning runs under the playBMPaint lock,
 * adds at most one obstacle per call to the shared obstacle list, and remembers the last flying
 * and ground obstacles to keep them spaced apart. Each frame draws the mode label near the bottom
 * or just above the ad. When a run is lost with at least scoreToBeat points, the level is raised
 * and saved, and a button is overlaid that shares the news and closes the activity.
 */
package com.zaldanex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
public class LevelUpTestGameView extends GameView implements IGame {

	/**
	 * Static, so it outlives this view; only Lost sets it, when the score target is met, and
	 * nothing here clears it.
	 */
	public static boolean lvledUp = false;
	int scoreToBeat;
	String mode;

	@SuppressWarnings("ConstantConditions")
	public LevelUpTestGameView(Context context) {
		super(context);

		// These writes go to shared static Constants, so they stay in force for any code that
		// reads them later. With lvl 1 the spawn odds are 50; with lvl 4 they are 25.
		Constants.ADD_TO_SCORE_EVERY_ITERATION = 1;
		Constants.ODDS_TO_SPAWN_OBSTACLE = (int) (50 / Math.sqrt(Constants.lvl));
		oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
		Constants.CRAZY_SAW_VY_RATIO = 4.5f;
		Constants.FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO = 2.55f;

		// Lost compares against this with >=, so a score of exactly 1000 already passes.
		scoreToBeat = 1000;

		// Shows the next level, e.g. lvl 3 gives "Level 4 Advancement Test".
		mode = "Level " + (Constants.lvl + 1) + " Advancement ";

		mode += "Test";
	}

	@Override
	public void modifyGameVx() {

		// Speed is rebuilt from the width on every call, so it grows with score without
		// compounding. E.g. score 1000 gives a ratio of 0.5, and the base speed grows by lvl * 1.2
		// * 0.5 * ADD_TO_VX_RATIO times itself.
		float scoreToGameVxRatio = this.score / 2000f;

		GameVx = getWidth();
		GameVx *= Constants.GAME_VX_RATIO;

		// Overall GameVx = base * (1 + lvl * 1.2 * score / 2000 * ADD_TO_VX_RATIO); e.g. lvl 2,
		// score 1000 and a ratio of 0.1 give base * 1.12.
		GameVx += Constants.lvl * 1.2f * (scoreToGameVxRatio * (Constants.ADD_TO_VX_RATIO * this.GameVx));

	}

	@Override
	public void spawnStuff(int minimumScoreNeededToSpawnCrazySaw, int minimumScoreNeededToSpawnFlyingObject) {

		spawnObstacles();
	}

	/**
	 * Makes two independent checks per call, one for a flying obstacle and one for a ground saw,
	 * and keeps at most one result.
	 */
	private void spawnObstacles() {

		boolean spawnedSomething = false;
		Obstacle obstacle = null;

		float n = rand.nextFloat();

		// This method takes the playBMPaint lock first and the view's own monitor at the add
		// below, always in that order.
		synchronized (playBMPaint) {

			// A flying obstacle may spawn only when none exists yet, or when the last one's right
			// edge is at least getMinimumDistanceToSpawn() left of the screen's right edge.
			if ((this.lastFlyingObstacle != null && (this.getWidth() - this.lastFlyingObstacle.right >= this
					.getMinimumDistanceToSpawn()))
					|| this.lastFlyingObstacle == null) {

				if (validateSpawnFlyingObject(arrowBM.getWidth())) {

					float arrowWidth = arrowBM.getWidth();
					float randChannel = rand.nextFloat() * 100f;
					boolean randUpDown = this.rand.nextBoolean();

					boolean canSpawnArrow = validateSpawnFlyingObject(arrowWidth);
					boolean canSpawnAxeOrSword = validateSpawnFlyingObject(axeBM
							.getWidth());

					if (canSpawnArrow || canSpawnAxeOrSword) {

						// Axe and sword boxes start off-screen on the right and span the middle
						// half of the axe bitmap's width. E.g. an 80 px axe gives left = width +
						// 20 and right = width + 60.
						int left = getWidth() + axeBM.getWidth() / 4;
						float right = getWidth()
								+ axeBM.getWidth() * 3 / 4, top, bottom;

						// Up places a box one axe-height tall whose bottom is regularHeight - 1
						// above shadowZone.top. Down starts just under 9/10 of regularHeight below
						// shadowZone.top.
						if (randUpDown) {

							top = shadowZone.top - axeBM.getHeight()
									- this.regularHeight + 1;
							bottom = shadowZone.top - this.regularHeight + 1;
						} else {

							top = shadowZone.top + this.regularHeight * 9 / 10
									- 1;
							bottom = shadowZone.top + axeBM.getHeight()
									+ this.regularHeight * 9 / 10 - 1;
						}

						// With both kinds allowed, there is a 50% chance of an arrow; otherwise an
						// axe about 33% of the time and a sword about 67%, so about 16.5% and
						// 33.5% overall.
						if (canSpawnArrow && canSpawnAxeOrSword) {

							if (rand.nextBoolean()) {
								// arrow

								if (randUpDown) {
									// spawn up
									obstacle = new Arrow(
											LevelUpTestGameView.this.getWidth(),
											shadowZone.top - this.regularHeight
													- arrowBM.getHeight() + 1,
											(int) (getWidth() + arrowWidth),
											shadowZone.top - this.regularHeight
													+ 1);

								} else {

									// A lower arrow needs chain to be null; otherwise nothing is
									// chosen on this path and obstacle stays null.
									if (chain == null) {

										obstacle = new Arrow(
												LevelUpTestGameView.this
														.getWidth(),
												shadowZone.top
														+ this.regularHeight
														- 1,
												(int) (getWidth() + arrowWidth),
												shadowZone.top
														+ this.regularHeight
														+ arrowBM
																.getHeight()
														- 1);
									}
								}

							} else {

								// axe or sword, by channel

								if (randChannel >= 0 * 33f
										&& randChannel < 1 * 33f) {
									// spawn axe

									obstacle = new Axe(!randUpDown,
											left, top, right, bottom);

								}
								// randChannel lies in [0, 100); every value from 33 up is a sword.
								if (randChannel >= 1 * 33f) {
									// spawn sword

									obstacle = new Sword(
											!randUpDown, left, top, right,
											bottom);
								}

							}
						} else {
							// can not spawn both

							if (canSpawnArrow) {

								if (randUpDown) {
									// spawn up
									obstacle = new Arrow(
											LevelUpTestGameView.this.getWidth(),
											shadowZone.top - this.regularHeight
													- arrowBM.getHeight() + 1,
											(int) (getWidth() + arrowWidth),
											shadowZone.top - this.regularHeight
													+ 1);

								} else {

									if (chain == null) {

										obstacle = new Arrow(
												LevelUpTestGameView.this
														.getWidth(),
												shadowZone.top
														+ this.regularHeight
														- 1,
												(int) (getWidth() + arrowWidth),
												shadowZone.top
														+ this.regularHeight
														+ arrowBM
																.getHeight()
														- 1);

									}

								}

							} else if (canSpawnAxeOrSword) {

								// With only axe or sword allowed, the two are an even split.
								if (rand.nextBoolean()) {
									// spawn axe

									obstacle = new Axe(

									!randUpDown, left, top, right, bottom);
								} else {
									// spawn sword

									obstacle = new Sword(
											!randUpDown, left, top, right,
											bottom);
								}

							}

						}

						// counts as a spawn even when no obstacle was chosen
						spawnedSomething = true;
					}
				}
			}

			// n lies in [0, 1), so this holds only for n in [1/odds, 2/odds), a chance of 1/odds;
			// at odds 50 that is n in [0.02, 0.04), i.e. 2%.
			if ((int) (n * oddsForObstacle) == 1
					&& ((this.lastGroundObstacle != null && lastGroundObstacle.right < getWidth()
							- getMinimumDistanceToSpawn()) || this.lastGroundObstacle == null)) {

				// A positive up puts the saw above shadowZone.top and a negative one below it. Its
				// vertical speed scales with |up| and the game speed.
				int up = this.rand.nextBoolean() ? getObstacleHeight()
						: -getObstacleHeight();

				// If the flying branch also chose something in this call, the saw replaces it.
				// Speed example: GameVx 10, |up| 100 and width 1000 give 10 * 2 * 100 / 1000 = 2.
				obstacle = new CrazySaw(getWidth(), shadowZone.top - up,
						getWidth() + getObstacleWidth(), shadowZone.top,
						up,
						this.GameVx * 2.0f * Math.abs(up)
								/ getWidth());

				spawnedSomething = true;

			}

			if (spawnedSomething) {

				// A spawn that chose nothing adds nothing and plays no sound.
				if (obstacle != null) {
					synchronized (this) {
						this.obstacles.add(obstacle);
					}
					obstacle.playSound(Constants.soundManager);
				}

				// instanceof is false for null, so an empty spawn leaves both spacing trackers as
				// they were.
				if (obstacle instanceof GroundObstacle) {
					this.lastGroundObstacle = (GroundObstacle) obstacle;
				} else if (obstacle instanceof FlyingObstacle) {
					this.lastFlyingObstacle = (FlyingObstacle) obstacle;
				}

				// Each spawn makes saws likelier until the odds reach 20; from then on, whenever
				// the obstacle list is empty, the odds reset to the level's base and GameVx gets a
				// bump of 1.0.
				if (oddsForObstacle > 20) {
					oddsForObstacle--;
				} else if (obstacles.empty()) {

					oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
					GameVx += 1.0f;

				}

			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Integer division, e.g. a height of 1080 gives 40.
		playBMPaint.setTextSize(this.getHeight() / 27);

		// The baseline sits at 98% of the height, or 1% of the height above the top of the ad
		// layout while an ad shows.
		if (!isAdShowing()) {
			canvas.drawText(mode, 0, this.getHeight() * 0.98f, playBMPaint);
		} else {
			canvas.drawText(mode, 0, adLayout.getY() - this.getHeight() * 0.01f,
					playBMPaint);
		}

	}

	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	protected void Lost() {

		super.Lost();

		// xp is reset before lvl is raised, and the DB update follows the increment, so the new
		// level is what gets stored.
		if (this.score >= scoreToBeat) {

			Constants.xp = 0;
			Constants.lvl++;

			DBManager.getInstance().updateLevel();
			lvledUp = true;

			ImageView lvlUp = new ImageButton(context);
			lvlUp.setImageResource(R.drawable.lvl_up);

			lvlUp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Constants.lvl is read at click time, after the increment, so the message
					// shows the new level; finish needs the context to be a RunGameActivity.
					share("Share your new level!",
							"I just leveled up to level "
									+ Constants.lvl
									+ " on Shadow Run!\n"
									+ "Think you can beat me? :)\n"
									+ "https://play.google.com/store/apps/details?"
									+ "id=com.zaldanex");

					((RunGameActivity) context).finish();
				}
			});

			// Full-size parameters, centered horizontally and aligned to the parent's bottom.
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					((Activity) context).addContentView(lvlUp,
							layoutParams);

					// Either way Paused ends up true, which stops play behind the overlay.
					if (!(Paused && Lost)) {
						Paused = true;
					}

				}
			});

		}
	}

}
