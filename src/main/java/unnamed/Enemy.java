/*
 * Runs one boss enemy: init loads its sprite and stats, update advances an AI state machine once
 * per tick and then resolves hits in both directions, and render draws the sprite, a health bar,
 * the hit effect and rising damage numbers. setState is the one place that changes aiState and
 * picks the matching left or right animation, so every transition from update, keyPressed and
 * keyReleased goes through it. The inherited timer serves as hit points, and the Level given to
 * setTarget is the player whose position, skills and sprite drive each decision. setTarget and
 * init must both run before update, which reads the sprite and target without null checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A boss-style enemy driven by the state machine in update(); aiState holds the AI state and the
 * inherited state field holds facing, negative for left and positive for right.
 */
public final class Enemy extends GameObject {

	private int tintColor = GameUtil.nextInt(0x00FFFFFF);

	/**
	 * Direction flags used only by walk state 1, where a set vertical flag takes priority over the
	 * horizontal ones.
	 */
	private boolean movingUp = false;
	private boolean movingDown = false;
	private boolean movingLeft = false;
	private boolean movingRight = false;
	private Sprite sprite;
	private Level target;
	/**
	 * Knockback distance for the next tick of state 3; it shrinks by one per tick, so a full
	 * knockback moves 10+9+...+1 = 55 pixels before it is reset to 10.
	 */
	private int dashCount = 10;
	/**
	 * Horizontal step per move; approachStep is the vertical one.
	 */
	private int moveStep = 5;
	private int approachStep = 3;
	private byte aiState = 0;
	/**
	 * Loop counter shared by states 16 and 12; each resets it to zero when it hands off, so
	 * neither sees the other's count.
	 */
	private int counter;
	/**
	 * Half-width and half-height of the detection box around the enemy; after init this is 160 by
	 * 100, a box 320 wide and 200 tall.
	 */
	private short rangeX = 140;
	private short rangeY = 80;
	private byte idleTimer = 30;
	/**
	 * Half-extents of the smaller box in which the player counts as close enough to attack.
	 */
	private byte chaseRangeX = 60;
	private byte chaseRangeY = 15;
	/**
	 * Ticks left in the current move before a new direction is rolled; a negative value triggers
	 * the reroll.
	 */
	private int actionTimer = 20;
	private int fleeTimer = 10;
	/**
	 * Width in pixels of the red part of the bar, from 60 down, recomputed from timer after each
	 * hit.
	 */
	private int healthBarWidth = 60;
	/**
	 * timer holds the current hit points; maxHp is their full value and is used here only to scale
	 * the bar.
	 */
	private int maxHp = 0;
	private int attackPower = 0;
	private boolean showHitEffect;
	private boolean hitFlash;
	private int flashTimer = 0;
	/**
	 * Five slots for rising damage numbers: [0] in use, [1] and [2] draw offset, [3] rise speed,
	 * [5] damage shown, [6] and [7] screen x and world y where the hit landed.
	 */
	private int[][] bullets;
	private int rewardScore = 10;
	private int rewardItem = -1;

	/**
	 * Sets aiState to -2 directly, without setState, because no sprite exists yet; update has no
	 * branch for -2, so the AI makes no move until something calls setState.
	 */
	public Enemy(byte enemyId, int unused, int posX, int posY) {
		super(enemyId, -13, posX, posY);
		maxHp = 100;
		timer = 100;
		aiState = -2;
	}

	/** Sets target for this entity. */
	public final void setTarget(Level level) {
		target = level;
	}

	/** Sets reward item. @param itemId item ID, -1 for none */
	public final void setRewardItem(int itemId) {
		rewardItem = itemId;
	}

	/** Loads sprite resources and sets the stats for this enemy. */
	public final void init() {
		sprite = null;
		GameImages.loadImage(14);
		sprite = new Sprite(GameImages.npcSpritePaths[14], GameImages.npcImages[14]);
		sprite.setPosition(posX, posY);
		// Each damage-number slot starts with rise speed 6, the same value render restores when it
		// frees a slot.
		bullets = new int[5][8];
		for (int i = 0; i < bullets.length; i++) {
			bullets[i][3] = 6;
			bullets[i][4] = -1;
		}
		rangeX = 160;
		rangeY = 100;
		idleTimer = 40;
		chaseRangeX = 60;
		chaseRangeY = 15;
		actionTimer = 35;
		fleeTimer = 35;
		// 74000 hit points, and timer starts full.
		maxHp = 74 * 1000;
		timer = maxHp;
		attackPower = 550;
		rewardScore = 800;
	}

	/** Renders the enemy sprite, HP bar, effects, and damage numbers. */
	public final void render(Graphics g, int offsetX, int offsetY) {
		if (sprite == null) {
			return;
		}

		// The bar is a black outline, a dark backing 60 wide and the red remainder on top; its x
		// follows the camera, but its y ignores offsetY, unlike the sprite.
		g.setColor(0);
		g.drawRect(posX - 35 - GameConfig.cameraX, posY - 95 - 1, 61, 10);
		g.setColor(6, 86, 111);
		g.fillRect(posX - 34 - GameConfig.cameraX, posY - 95, 60, 9);
		g.setColor(221, 36, 36);
		g.fillRect(posX - 34 - GameConfig.cameraX, posY - 95, healthBarWidth, 9);
		sprite.setPosition(posX, posY);
		sprite.paint(g, posX + offsetX - GameConfig.cameraX, posY + offsetY);

		// The hit sprite plays until its last frame; paintDaji stops advancing there, and each new
		// hit rewinds it through stopDaji.
		if (showHitEffect) {
			EffectManager.paintDaji(g, posX - GameConfig.cameraX, posY);
			if (EffectManager.getDaji().getFrame() == EffectManager.getDaji().getFrameCount() - 1)
				showHitEffect = false;
		}

		// hitFlash only counts 20 render calls here and then clears itself.
		if (hitFlash) {
			flashTimer++;
			if (flashTimer > 19) {
				hitFlash = false;
				flashTimer = 0;
			}
		}
		if (Game.hud != null && bullets != null) {
			for (int i = 0; i < bullets.length; i++) {
				if (bullets[i][0] == 1) {
					// Moves the number up by the current speed, then slows it by one: the offset
					// goes -6, -11, -15, -18, -20, -21, -21 over seven frames, after which the
					// speed is -1 and the slot is freed.
					bullets[i][2] -= bullets[i][3]--;
					Game.hud.drawScoreNumber(g, bullets[i][6] + bullets[i][1], bullets[i][7] + bullets[i][2] - 80,
							bullets[i][5], 2);
					if (bullets[i][3] < 0) {
						bullets[i][0] = 0;
						bullets[i][1] = 0;
						bullets[i][2] = 0;
						bullets[i][3] = 6;
					}
				}
			}
		}
	}

	/** Updates enemy AI state machine, movement, and collision detection. */
	public final void update() {
		// The animation advances before the state logic, so the frame checks below see this tick's
		// frame.
		if (sprite != null)
			sprite.nextFrame();
		switch (aiState) {
			case -1: {
				// Wait until the player comes within range, then go idle
				if (GameUtil.rectInside(target.posX, target.posY, posX - rangeX, posY - rangeY,
						rangeX << 1, rangeY << 1)) {
					setState((byte) 0);
				}
				break;
			}
			// At the end of the idle loop, a player inside the detection box makes the enemy turn
			// and walk toward them (9 left, 10 right); otherwise it rolls a random move or a wait.
			case 0: {
				// Idle - wait for animation, decide next action
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					if (GameUtil.rectInside(target.posX, target.posY, posX - rangeX, posY - rangeY,
							rangeX << 1, rangeY << 1)) {
						faceTarget();
						if (state < 0) {
							setState((byte) 9);
						} else {
							setState((byte) 10);
						}
					} else {
						int rand = GameUtil.nextIntInRange(0, 5);
						switch (rand) {
							case 0:
								setState((byte) 7);
								break;
							case 1:
								setState((byte) 8);
								break;
							case 2:
								setState((byte) 9);
								break;
							case 3:
								setState((byte) 10);
								break;
							case 4:
								setState((byte) 6);
								break;
						}
					}
				}
				break;
			}
			case 1:
				// Walking toward player
				if (GameUtil.rectInside(target.posX, target.posY, posX - chaseRangeX,
						posY - chaseRangeY, chaseRangeX << 1, chaseRangeY << 1)) {
					// Inside the close box: 80% attack, choosing 5 or 16 at even odds, and 20%
					// wait.
					if (GameUtil.nextInt(100) < 80) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 6);
					}
				} else if (actionTimer < 0) {
					actionTimer = GameUtil.nextIntInRange(10, 25);
					setState((byte) 6);
				} else {
					actionTimer--;
					if (state < 0) {
						movingLeft = true;
						movingRight = false;
					} else {
						movingLeft = false;
						movingRight = true;
					}
					if (posY > target.posY) {
						movingUp = true;
						movingDown = false;
					} else if (posY < target.posY) {
						movingUp = false;
						movingDown = true;
					}
					// Only one axis moves per tick: closing the vertical gap by approachStep comes
					// first, and the horizontal step by moveStep happens only when neither
					// vertical flag is set.
					if (movingUp)
						posY -= approachStep;
					else if (movingDown)
						posY += approachStep;
					else if (movingLeft)
						posX -= moveStep;
					else if (movingRight)
						posX += moveStep;
				}
				break;
			case 2: {
				// Hurt animation finished: attack or wait
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					if (GameUtil.nextInt(100) < 30) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 6);
					}
				}
				break;
			}
			case 3: {
				// Knockback / hit reaction
				if (dashCount > 0) {
					// Pushed away from the facing direction: facing left (-1) moves right.
					if (state == -1)
						posX += dashCount--;
					else if (state == 1)
						posX -= dashCount--;
				}
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					dashCount = 10;
					// When the reaction ends, zero or fewer hit points start the death animation.
					if (timer <= 0) {
						setState((byte) 4);
					} else {
						setState((byte) 0);
					}
				}
				break;
			}
			case 4: {
				// Death animation
				if (sprite.getFrame() == 0) {
					// Plays on each tick that frame 0 is showing, before the last-frame check.
					SoundManager.instance.play(1);
				}
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					// Deactivates, removes itself by id, drops the reward item if one was set,
					// then credits the HUD counter, the target's score and the stage's defeat
					// flag.
					active = false;
					StageManager.removeById(id);
					if (rewardItem != -1) {
						Game.stageManager.spawnBullet((byte) -20, posX, posY, attackPower, 3, state, (byte) rewardItem);
					}
					Game.hud.incrementCounter();
					target.addScore(rewardScore);
					Game.stageManager.enemyDefeated = true;
				}
				break;
			}
			case 5: {
				// After an attack: flee, wait or attack again
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					// 20% flee, 50% wait, 30% attack again.
					int rand = GameUtil.nextInt(100);
					if (rand < 20)
						setState((byte) 11);
					else if (rand < 70)
						setState((byte) 6);
					else
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
				}
				break;
			}
			case 6:
				// random idle wait
				idleTimer--;
				if (idleTimer < 0) {
					// The next wait is rerolled from 30 to 50 ticks, which fits the byte field.
					idleTimer = (byte) GameUtil.nextIntInRange(30, 50);
					if (GameUtil.rectInside(target.posX, target.posY, posX - chaseRangeX,
							posY - chaseRangeY, chaseRangeX << 1, chaseRangeY << 1)) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 0);
					}
				}
				break;
			case 7: {
				// Moving up
				if (GameUtil.rectInside(target.posX, target.posY, posX - chaseRangeX,
						posY - chaseRangeY, chaseRangeX << 1, chaseRangeY << 1)) {
					if (GameUtil.nextInt(100) < 70) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 6);
					}
				} else if (actionTimer < 0) {
					actionTimer = GameUtil.nextIntInRange(10, 20);
					int rand = GameUtil.nextInt(100);
					faceTarget();
					// Facing left: under 30 moves left, then 15% up, 15% down, 15% keeps the
					// current state, and 25% waits.
					if (state < 0) {
						if (rand < 30) setState((byte) 9);
						else if (rand < 45) setState((byte) 7);
						else if (rand < 60) setState((byte) 8);
						else if (rand >= 75) setState((byte) 6);
					} else {
						// Facing right: under 30 keeps the current state, then 15% up, 15% down,
						// 15% left and 25% wait.
						if (rand >= 30) {
							if (rand < 45) setState((byte) 7);
							else if (rand < 60) setState((byte) 8);
							else if (rand < 75) setState((byte) 9);
							else setState((byte) 6);
						}
					}
				} else {
					actionTimer--;
					// Moves only on frame 0, so one step per animation loop rather than one per
					// tick.
					if (sprite.getFrame() == 0)
						posY -= approachStep;
					// Stops at the top of the walk area and switches to waiting.
					if (posY < GameConfig.walkTopY) {
						posY = GameConfig.walkTopY;
						setState((byte) 6);
					}
				}
				break;
			}
			case 8: {
				// Moving down
				if (GameUtil.rectInside(target.posX, target.posY, posX - chaseRangeX,
						posY - chaseRangeY, chaseRangeX << 1, chaseRangeY << 1)) {
					if (GameUtil.nextInt(100) < 70) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 6);
					}
				} else if (actionTimer < 0) {
					actionTimer = GameUtil.nextIntInRange(10, 20);
					int rand = GameUtil.nextInt(100);
					faceTarget();
					if (state < 0) {
						if (rand < 30) setState((byte) 9);
						else if (rand < 45) setState((byte) 7);
						else if (rand < 60) setState((byte) 8);
						else if (rand >= 75) setState((byte) 6);
					} else {
						if (rand >= 30) {
							if (rand < 45) setState((byte) 7);
							else if (rand < 60) setState((byte) 8);
							else if (rand < 75) setState((byte) 9);
							else setState((byte) 6);
						}
					}
				} else {
					actionTimer--;
					if (sprite.getFrame() == 0)
						posY += approachStep;
					// posY is clamped against walkBottomY as the lower bound of the move.
					if (posY > GameConfig.walkBottomY) {
						posY = GameConfig.walkBottomY;
						setState((byte) 6);
					}
				}
				break;
			}
			case 9: {
				// Moving left
				if (GameUtil.rectInside(target.posX, target.posY, posX - chaseRangeX,
						posY - chaseRangeY, chaseRangeX << 1, chaseRangeY << 1)) {
					if (GameUtil.nextInt(100) < 70) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 6);
					}
				} else if (actionTimer < 0) {
					actionTimer = GameUtil.nextIntInRange(10, 20);
					int rand = GameUtil.nextInt(100);
					faceTarget();
					if (state < 0) {
						// Facing left: under 30 keeps moving left, then up, down and right at 15%
						// each, and 25% waits.
						if (rand >= 30) {
							if (rand < 45) setState((byte) 7);
							else if (rand < 60) setState((byte) 8);
							else if (rand < 75) setState((byte) 10);
							else setState((byte) 6);
						}
					} else {
						// Facing right: 40% right, 25% up, 25% down, and the top 10% keeps moving
						// left.
						if (rand < 40) setState((byte) 10);
						else if (rand < 65) setState((byte) 7);
						else if (rand < 90) setState((byte) 8);
					}
				} else {
					actionTimer--;
					if (sprite.getFrame() == 0)
						posX -= moveStep;
					// More than 30 pixels past the left edge it turns to move right.
					if (posX < -30)
						setState((byte) 10);
				}
				break;
			}
			case 10: {
				// Moving right
				if (GameUtil.rectInside(target.posX, target.posY, posX - chaseRangeX,
						posY - chaseRangeY, chaseRangeX << 1, chaseRangeY << 1)) {
					if (GameUtil.nextInt(100) < 70) {
						setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					} else {
						setState((byte) 6);
					}
				} else if (actionTimer < 0) {
					actionTimer = GameUtil.nextIntInRange(10, 20);
					int rand = GameUtil.nextInt(100);
					faceTarget();
					if (state < 0) {
						// Facing left: 40% left, 25% up, 25% down, and the top 10% keeps moving
						// right.
						if (rand < 40) setState((byte) 9);
						else if (rand < 65) setState((byte) 7);
						else if (rand < 90) setState((byte) 8);
					} else {
						// Facing right: under 40 keeps moving right, then 25% up, 25% down and 10%
						// left.
						if (rand >= 40) {
							if (rand < 65) setState((byte) 7);
							else if (rand < 90) setState((byte) 8);
							else setState((byte) 9);
						}
					}
				} else {
					actionTimer--;
					if (sprite.getFrame() == 0)
						posX += moveStep;
				}
				break;
			}
			case 11: {
				// Fleeing
				if (fleeTimer < 0) {
					fleeTimer = GameUtil.nextIntInRange(10, 15);
					setState((byte) 6);
				} else {
					// Steps away from the facing direction, once per animation loop.
					if (sprite.getFrame() == 0) {
						if (state < 0)
							posX += moveStep;
						else
							posX -= moveStep;
					}
					fleeTimer--;
					// More than 30 pixels past the world's right edge it turns to move left.
					if (posX > GameConfig.worldWidth + 30)
						setState((byte) 9);
				}
				break;
			}
			case 12: {
				// Pause after an attack, then flee, wait or attack again
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					// Waits through more than ten ticks on the last frame, then 20% flee, 50%
					// wait, 30% attack.
					counter++;
					if (counter > 10) {
						counter = 0;
						int rand = GameUtil.nextInt(100);
						if (rand < 20)
							setState((byte) 11);
						else if (rand < 70)
							setState((byte) 6);
						else
							setState((byte) (GameUtil.nextInt(2) == 0 ? 5 : 16));
					}
				}
				break;
			}
			case 14: {
				// Return to idle after animation
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					setState((byte) 0);
				}
				break;
			}
			case 16: {
				// Attacking; pause in state 12 after a few loops
				if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
					// Counts ticks on the last frame and moves to state 12 on the sixth.
					counter++;
					if (counter > 5) {
						counter = 0;
						setState((byte) 12);
					}
				}
				break;
			}
			// States 17 to 20 are forced moves started by keyPressed, one step per animation loop;
			// they end only through keyReleased.
			case 17:
				if (sprite.getFrame() == 0)
					posX -= moveStep;
				break;
			case 18:
				if (sprite.getFrame() == 0)
					posX += moveStep;
				break;
			case 19:
				if (sprite.getFrame() == 0)
					posY -= approachStep;
				break;
			case 20:
				if (sprite.getFrame() == 0)
					posY += approachStep;
				break;
			default:
				break;
		}

		// Check player attacks against this enemy
		if (target.skill.active && aiState != 4) {
			// Skill states 2 and 4 deal double attackPower, 8 deals 2.5 times and 10 deals 1.5
			// times; with attackPower 100 that is 200, 250 and 150.
			switch (target.skill.state) {
				case 2:
					if (collides(target.skill.firstItem, sprite)) {
						takeDamage(target.attackPower << 1);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				case 4:
					if (collides(target.skill.secondItem, sprite)) {
						takeDamage(target.attackPower << 1);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				case 8:
					if (collides(target.skill.thirdItem, sprite)) {
						takeDamage((target.attackPower << 1) + target.attackPower / 2);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				case 10:
					if (collides(target.skill.fourthItem, sprite)) {
						takeDamage(target.attackPower + target.attackPower / 2);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
			}
		}

		// Player basic attack hits this enemy
		if (aiState != 4 && collides(target.sprite, sprite)) {
			takeDamage(target.attackPower);
			EffectManager.stopDaji();
			if (timer > 0 && GameUtil.nextInt(100) < 80) {
				setState((byte) 2);
			} else {
				setState((byte) 3);
			}
		}

		// Attack animations hurt the player on contact
		switch (sprite.getAnimation()) {
			case 12:
				if (collides(sprite, target.sprite))
					target.takeHit(posX, attackPower);
				break;
			case 13:
				if (collides(sprite, target.sprite))
					target.takeHit(posX, attackPower);
				break;
			case 16:
				if (collides(sprite, target.sprite))
					target.takeHit(posX, attackPower);
				break;
			case 17:
				if (collides(sprite, target.sprite))
					target.takeHit(posX, attackPower);
				break;
		}
	}

	/** Applies damage to this enemy with level-scaled variance and triggers hit effects and damage numbers. */
	private void takeDamage(int baseDamage) {
		// Variance runs from -100 to +10 times the target's level; at level 3, a base of 200 with
		// a roll of -120 deals 80.
		int variance = GameUtil.nextIntInRange(-100 * target.level, 10 * target.level);
		int damage = baseDamage + variance;
		target.onHitEnemy();
		showHitEffect = true;
		hitFlash = true;
		timer -= damage;
		// Scales the remaining HP to 60 pixels: 37000 of 74000 gives 30.
		healthBarWidth = timer * 60 / maxHp;
		Game.hud.addKill();
		// Takes the first free slot; with all five in use, the number is not shown.
		if (bullets != null) {
			for (int i = 0; i < bullets.length; i++) {
				if (bullets[i][0] == 0) {
					bullets[i][0] = 1;
					bullets[i][5] = damage;
					bullets[i][6] = posX - GameConfig.cameraX;
					bullets[i][7] = posY;
					break;
				}
			}
		}
		Game.screen.shake();
	}

	/** Turns this object to face the target (left/right). */
	private void faceTarget() {
		// Only a living enemy turns, so at zero HP the facing stays fixed for the death animation.
		if (timer > 0) {
			if (posX >= target.posX)
				state = -1;
			else
				state = 1;
		}
	}

	/** Sets the enemy state and triggers the corresponding sprite animation direction. */
	public final void setState(byte stateId) {
		// Outside game mode 2, every transition first turns toward the target, so the chosen
		// animation matches the new facing.
		if (Game.mode != 2) {
			faceTarget();
		}
		aiState = stateId;
		// Even animation ids are left-facing and odd ones right-facing; states 13, 14, 21 and 22
		// use one animation whatever the facing.
		switch (aiState) {
			case -2:
				if (state < 0)
					sprite.setAnimation(0);
				else
					sprite.setAnimation(1);
				break;
			case -1:
				if (state < 0)
					sprite.setAnimation(0);
				else
					sprite.setAnimation(1);
				break;
			case 0:
				if (state < 0)
					sprite.setAnimation(0);
				else
					sprite.setAnimation(1);
				break;
			case 1:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(3);
				break;
			case 2:
				if (state < 0)
					sprite.setAnimation(6);
				else
					sprite.setAnimation(7);
				break;
			case 3:
				if (state < 0)
					sprite.setAnimation(8);
				else
					sprite.setAnimation(9);
				break;
			case 4:
				if (state < 0)
					sprite.setAnimation(10);
				else
					sprite.setAnimation(11);
				break;
			case 5:
				if (state < 0)
					sprite.setAnimation(12);
				else
					sprite.setAnimation(13);
				break;
			case 6:
				if (state < 0)
					sprite.setAnimation(0);
				else
					sprite.setAnimation(1);
				break;
			case 7:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(3);
				break;
			case 8:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(3);
				break;
			case 9:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(5);
				break;
			case 10:
				if (state < 0)
					sprite.setAnimation(4);
				else
					sprite.setAnimation(3);
				break;
			case 11:
				if (state < 0)
					sprite.setAnimation(4);
				else
					sprite.setAnimation(5);
				break;
			case 12:
				if (state < 0)
					sprite.setAnimation(16);
				else
					sprite.setAnimation(17);
				break;
			case 13:
				sprite.setAnimation(18);
				break;
			case 14:
				sprite.setAnimation(19);
				break;
			case 15:
				if (state < 0)
					sprite.setAnimation(4);
				else
					sprite.setAnimation(5);
				break;
			case 16:
				if (state < 0)
					sprite.setAnimation(14);
				else
					sprite.setAnimation(15);
				break;
			case 17:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(5);
				break;
			case 18:
				if (state < 0)
					sprite.setAnimation(4);
				else
					sprite.setAnimation(3);
				break;
			case 19:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(3);
				break;
			case 20:
				if (state < 0)
					sprite.setAnimation(2);
				else
					sprite.setAnimation(3);
				break;
			case 21:
				sprite.setAnimation(18);
				break;
			case 22:
				sprite.setAnimation(19);
				break;
		}
	}

	/** Collision test between two sprites. */
	private static boolean collides(Sprite a, Sprite b) {
		// Fixed arguments 0, 1, 1 to collidesWith; update passes the attacking sprite first.
		return a.collidesWith(b, 0, 1, 1);
	}

	/** Starts a forced move in the given direction code unless one is already running. */
	public final void keyPressed(int directionMask) {
		// Forced moves 17-20 do not stack or change direction until keyReleased ends them.
		switch (aiState) {
			case 17:
			case 18:
			case 19:
			case 20:
				break;
			default:
				// -4 moves right, -3 left, -2 down and -1 up, through the forced states; any other
				// code does nothing.
				switch (directionMask) {
					case -4:
						setState((byte) 18);
						break;
					case -3:
						setState((byte) 17);
						break;
					case -2:
						setState((byte) 20);
						break;
					case -1:
						setState((byte) 19);
						break;
				}
				break;
		}
	}

	/** Ends a running forced move and returns to idle. */
	public final void keyReleased(int keyCode) {
		// Other states ignore the release, so it never interrupts an AI state.
		switch (aiState) {
			case 17:
			case 18:
			case 19:
			case 20:
				setState((byte) 0);
				break;
			default:
				break;
		}
	}
}
