/*
 * A boss enemy run as a per-tick state machine: update advances the sprite, runs the handler for
 * aiState, then applies damage from the target's skills and body and lets its own attack
 * animations hit the target. setState switches aiState and picks the left or right animation from
 * the facing kept in state. takeDamage lowers timer, resizes the health bar and fills a
 * damage-number slot that render draws and animates. setTarget and init must both run before
 * update or setState, which use target and sprite without null checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Boss actor driven by the state code in aiState. The inherited timer field is its hit points, and
 * the inherited state field holds its facing, -1 for left and 1 for right.
 */
public final class Boss extends GameObject
{
	/** 色彩 */
	private int color = GameUtil.nextInt(0xFFFFFF);
	/** 上移动状态 */
	private boolean movingUp = false;
	/** 下移动状态 */
	private boolean movingDown = false;
	/** 左移动状态 */
	private boolean movingLeft = false;
	/** 右移动状态 */
	private boolean movingRight = false;
	/** 动画精灵 */
	private Sprite sprite;
	/** 目标角色 */
	private Level target;
	/** 击退位移 */
	private int dashTimer = 10;
	/** 行为状态 */
	private byte aiState = 0;
	/** 视野范围宽度 */
	private short rangeX = 120;
	/** 视野范围高度 */
	private short rangeY = 80;
	/** 停留时间 */
	private byte idleTimer = 30;
	/** 攻击范围宽度 */
	private byte attackRangeX = 80;
	/** 攻击范围高度 */
	private byte attackRangeY = 20;
	/** 行动时间 */
	private int actionTimer = 30;
	/** 后退时间 */
	private int cooldownTimer = 30;
	/** 血条宽度 */
	private int healthBarWidth = 60;
	/** 最大血量 */
	private int maxHealth = 100;
	/** 攻击伤害 */
	private int attackPower = 0;
	/** 是否显示受击效果 */
	private boolean hitFlash;
	/** 受击计时中 */
	private boolean showHitEffect;
	/** 受击帧计数 */
	private int hitFrames = 0;
	/** 伤害数字显示 */
	private int[][] effects;
	/** 击杀得分 */
	private int score = 10;
	/** 剩余回血阶段 */
	private int phasesLeft = 3;
	/** 阶段触发 */
	private boolean phaseTriggered;
	/** 掉落物ID */
	private int itemId = -1;


	/**
	 * Stats set here are replaced by init. aiState -2 has no handler in update, so the boss does
	 * not act until damage, a key press or an outside setState call gives it another state.
	 */
	public Boss(byte kind, int id, int x, int y)
	{
		// The id argument is not used; the superclass always receives -15.
		super(kind, -15, x, y);
		this.maxHealth = 100;
		this.timer = 100;
		this.aiState = -2;
	}

	public final void setTarget(Level target)
	{
		this.target = target;
	}

	public final void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

	/**
	 * Builds the sprite from image slot 16 and the damage-number slots, then sets the real boss
	 * stats; hit points start full at 39000, and the untouched healthBarWidth of 60 already
	 * matches a full bar.
	 */
	public final void init()
	{
		sprite = null;
		GameImages.loadImage(16);
		sprite = new Sprite(GameImages.npcSpritePaths[16], GameImages.npcImages[16]);
		sprite.setPosition(posX, posY);

		// 伤害数字显示槽
		effects = new int[5][8];
		// Each effects row is one damage number: column 0 marks it in use, 1 and 2 are its x and y
		// drift, 3 its rise speed (reset to 6), 5 the damage shown, and 6 and 7 the screen x and
		// world y at the moment of the hit.
		for (int i = 0; i < effects.length; i++)
		{
			effects[i][3] = 6;
			effects[i][4] = -1;
		}

		// 首领属性
		rangeX = 160;
		rangeY = 100;
		idleTimer = 60;
		attackRangeX = 80;
		attackRangeY = 20;
		actionTimer = 30;
		cooldownTimer = 30;
		maxHealth = 39000;
		timer = maxHealth;
		attackPower = 450;
		score = 600;
		
		System.out.println(new StringBuffer("hp=").append(timer).toString());

	}

	/**
	 * Besides drawing, this advances the hit flash, the hit counter and the damage numbers, so
	 * those animations run once per render call.
	 */
	public final void render(Graphics g, int offsetX, int offsetY)
	{
		if (sprite != null)
		{
			g.setColor(0);
			// The bar sits above the boss at posY - 65, with a black 61 by 9 outline around a 60
			// px background; the red part is healthBarWidth wide, for example 45 px at 29250 of
			// 39000 hit points. Only the sprite and hurt effect get the offsetX and offsetY
			// arguments.
			g.drawRect(posX - 30 - GameConfig.cameraX, posY - 65 - 1, 61, 9 );
			g.setColor(6, 86, 111);
			g.fillRect(posX - 29 - GameConfig.cameraX, posY - 65, 60, 8 );
			g.setColor(221, 36, 36);
			g.fillRect(posX - 29 - GameConfig.cameraX, posY - 65, healthBarWidth, 8 );
			sprite.setPosition(posX, posY);
			sprite.paint(g, posX + offsetX - GameConfig.cameraX, posY + offsetY);
			EffectManager.paintHurt(g, posX + offsetX - GameConfig.cameraX, posY + offsetY);
			
			if ( hitFlash)
			{
				EffectManager.paintDaji(g, posX - GameConfig.cameraX, posY);

				// The flash plays the shared hit effect and clears itself once that effect reaches
				// its last frame; takeDamage sets it again on the next hit.
				if (EffectManager.getDaji().getFrame() == EffectManager.getDaji().getFrameCount() - 1)
				{
					hitFlash = false;
				}
			}
			if (showHitEffect)
			{
				// Counts 20 render calls after a hit, then clears the flag and resets the counter.
				hitFrames++;
				if (hitFrames > 19)
				{
					showHitEffect = false;
					hitFrames = 0;
				}
			}
			if (Game.hud != null && this.effects != null)
			{
				for (int i = 0; i < this.effects.length; i++)
				{
					if (this.effects[i][0] == 1)
					{
						// The number rises by its speed, which then drops by one: from speed 6 the
						// y drift goes -6, -11, -15, -18, -20, -21, -21, then speed reaches -1 and
						// the slot is freed with drift and speed reset for the next hit.
						this.effects[i][2] -= this.effects[i][3]--;
						// Column 6 holds the screen x captured at hit time, so the number stays
						// where the hit happened on screen even if the camera moves; it is drawn
						// 80 px above the boss's y.
						Game.hud.drawScoreNumber(g, this.effects[i][6] + this.effects[i][1], this.effects[i][7] + this.effects[i][2]-80, this.effects[i][5], 2);
										
						if (this.effects[i][3] < 0)
						{
							this.effects[i][0] = 0;
							this.effects[i][1] = 0;
							this.effects[i][2] = 0;
							this.effects[i][3] = 6;
						}
					}
				}
			}
		}
	}

	/**
	 * The sprite advances first, so the end-of-animation checks below see the new frame; then the
	 * state handler runs, then skill and body damage, then the check of the boss's attack against
	 * the target.
	 */
	public final void update()
	{
		if (sprite != null)
		{
			sprite.nextFrame();
		}
		switch (this.aiState)
		{
			case -1:
			{
				// The vision box is centred on the boss and measures 2 * rangeX by 2 * rangeY,
				// which after init is 320 by 200 px: the target must be within 160 px horizontally
				// and 100 px vertically.
				if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
						- this.rangeX, this.posY - this.rangeY, this.rangeX <<1,
						this.rangeY <<1))
				{
					setState((byte) 0);
				}
				break;
			}
			case 0:
			{
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					// Phases are checked only when the idle animation ends, at most one per pass,
					// at 75, 45 and 15 percent of maxHealth (29250, 17550 and 5850 after init). A
					// drop from full to below 15 percent spends only the 75 percent phase on that
					// pass; later passes spend the others one at a time.
					if(!phaseTriggered && phasesLeft > 0)
					{
						
						if(phasesLeft == 3)
						{
							if(this.timer < (maxHealth * 75 / 100))
							{
								phaseTriggered = true;
								phasesLeft--;
							}
						}
						else if(phasesLeft == 2)
						{
							if(this.timer < (maxHealth * 45 / 100))
							{
								phaseTriggered = true;
								phasesLeft--;
							}
						}
						else if(phasesLeft == 1)
						{
							if(this.timer < (maxHealth * 15 / 100))
							{
								phaseTriggered = true;
								phasesLeft--;
							}
						}
					}
					// The 25 percent heal is applied inside setState on entering state 21; the
					// range check below still runs in the same pass and can replace state 21 with
					// another state.
					if(phaseTriggered)
					{
						phaseTriggered = false;
						setState((byte) 21);
					}
					if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
							- this.rangeX, this.posY - this.rangeY, this.rangeX <<1,
							this.rangeY <<1))
					{
						// Facing is refreshed first so the walk heads toward the target: facing
						// left means the target is at or left of posX, giving the left walk (9),
						// otherwise the right walk (10).
						faceTarget();
						if (this.state < 0)
						{
							setState((byte) 9);
						}
						else
						{
							setState((byte) 10);
						}
					}
					else
					{
						// Outside the vision box a random value picks walking up, down, left or
						// right, waiting, or state 16; a value matching no case leaves the boss
						// idle for another loop.
						switch (GameUtil.nextIntInRange(0, 6))
						{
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
							case 5:
								setState((byte) 16);
								break;
						}
					}
				}
				break;
			}
			case 1:
			{
				// The attack box is 2 * attackRangeX by 2 * attackRangeY around the boss, 160 by
				// 40 px after init, so an attack needs close vertical alignment.
				if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
						- this.attackRangeX, this.posY - this.attackRangeY,
						this.attackRangeX <<1, this.attackRangeY <<1))
				{
					if (GameUtil.nextInt(100) < 80)
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 6);
					}
				}
				else
				{
					if (this.actionTimer < 0)
					{
						this.actionTimer = GameUtil.nextIntInRange(20, 50);
						setState((byte) 6);
					}
					else
					{
						this.actionTimer--;
						if (this.state < 0)
						{
							this.movingLeft = true;
							this.movingRight = false;
						}
						else
						{
							this.movingLeft = false;
							this.movingRight = true;
						}
						// Vertical steps take priority over horizontal ones. The up and down flags
						// are only rewritten when posY differs from the target's, so once one is
						// set it stays set, and the boss keeps stepping 2 px in that direction
						// even when level with the target.
						if (this.posY > this.target.posY)
						{
							this.movingUp = true;
							this.movingDown = false;
						}
						else if (this.posY < this.target.posY)
						{
							this.movingUp = false;
							this.movingDown = true;
						}
						if (this.movingUp)
						{
							this.posY -= 2;
						}
						else if (this.movingDown)
						{
							this.posY += 2;
						}
						else if (this.movingLeft)
						{
							this.posX -= 2;
						}
						else if (this.movingRight)
						{
							this.posX += 2;
						}
					}
				}
				break;
			}
			case 2:
			{
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					if (GameUtil.nextInt(100) < 30)
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 6);
					}
				}
				break;
			}
			case 3:
			{
				// Knockback pushes away from the facing by dashTimer, which shrinks each tick: 10
				// + 9 + ... + 1 gives 55 px over ten ticks, after which the boss holds still until
				// the animation ends.
				if (this.dashTimer > 0)
				{
					if (this.state == -1)
					{
						this.posX += this.dashTimer--;
					}
					else if (this.state == 1)
					{
						this.posX -= this.dashTimer--;
					}
				}
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					this.dashTimer = 10;
					// Resetting dashTimer gives the next knockback the full 55 px again. Within
					// this class death (4) is set only here, so a killing blow plays the knockback
					// before the death animation.
					if (this.timer <= 0)
					{
						setState((byte) 4);
					}
					else
					{
						setState((byte) 0);
					}
				}
				break;
			}
			case 4:
			{
				// The sound is requested on each tick that shows frame 0.
				if (this.sprite.getFrame() == 0)
				{
					SoundManager.instance.play(1);
				}
				// On the last death frame the boss deactivates and removes itself from the stage,
				// may drop its item, and credits the HUD counter, the target's score (600 after
				// init) and the stage's boss-defeated flag.
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					active = false;
					StageManager.removeById(this.id);
					// An itemId of -1, the default, means no drop; otherwise the item is spawned
					// at the boss position with kind -20 and the id narrowed to a byte.
					if (this.itemId != -1)
					{
						Game.stageManager.spawnBullet((byte) -20, this.posX, this.posY, this.attackPower, 3, this.state, (byte) this.itemId);
					}
					
					Game.hud.incrementCounter();
					this.target.addScore(this.score);
					Game.stageManager.bossDefeated = true;
				}

				break;
			}
			case 5:
			{
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					int temp;
					// One roll splits three ways: below 20 retreats (11), 20 to 69 waits (6), and
					// 70 or more attacks again, half with the plain attack (5) and half with the
					// dash attack (12).
					if ((temp = GameUtil.nextInt(100)) < 20)
					{
						setState((byte) 11);
					}
					else if (temp < 70)
					{
						setState((byte) 6);
					}
					else
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
				}
				break;
			}
			case 6:
			{
				// The wait ends when idleTimer drops below zero, so the value 60 from init holds
				// for 61 ticks; later waits re-roll it between 30 and 50 before choosing to attack
				// or go idle.
				this.idleTimer--;
				if (this.idleTimer < 0)
				{
					this.idleTimer = (byte) GameUtil.nextIntInRange(30, 50);
					if (GameUtil.rectInside(this.target.posX, this.target.posY,
							this.posX - this.attackRangeX, this.posY
									- this.attackRangeY, this.attackRangeX<<1,
							this.attackRangeY<<1))
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 0);
					}
				}
				break;
			}
			case 7:
			{
				if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
						- this.attackRangeX, this.posY - this.attackRangeY,
						this.attackRangeX<<1, this.attackRangeY<<1))
				{
					if (GameUtil.nextInt(100) < 70)
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 6);
					}
				}
				else
				{
					// When the walk time runs out, facing is refreshed and a roll picks the next
					// move; a roll matching no branch keeps the current walk with a fresh
					// actionTimer. Here, facing left, 60 to 74 keeps walking up, and facing right,
					// below 30 does; the walk down below uses the same table.
					if (this.actionTimer < 0)
					{
						this.actionTimer = GameUtil.nextIntInRange(10, 30);
						int temp = GameUtil.nextInt(100);
						faceTarget();
						if (this.state < 0)
						{
							if (temp < 30)
							{
								setState((byte) 9);
							}
							else if (temp < 45)
							{
								setState((byte) 7);
							}
							else if (temp < 60)
							{
								setState((byte) 8);
							}
							else if (temp >= 75)
							{
								setState((byte) 6);
							}
						}
						else
						{
							if (temp < 30)
							{

							}
							else if (temp < 45)
							{
								setState((byte) 7);
							}
							else if (temp < 60)
							{
								setState((byte) 8);
							}
							else if (temp < 75)
							{
								setState((byte) 9);
							}
							else
							{
								setState((byte) 6);
							}
						}
					}
					else
					{
						this.actionTimer--;
						// Moves up 2 px per tick and stops at GameConfig.walkTopY, then waits.
						this.posY -= 2;
						if (this.posY < GameConfig.walkTopY)
						{
							this.posY = GameConfig.walkTopY;
							setState((byte) 6);
						}
					}
				}
				break;
			}
			case 8:
			{
				if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
						- this.attackRangeX, this.posY - this.attackRangeY,
						this.attackRangeX <<1, this.attackRangeY <<1))
				{
					if (GameUtil.nextInt(100) < 70)
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 6);
					}
				}
				else
				{
					if (this.actionTimer < 0)
					{
						this.actionTimer = GameUtil.nextIntInRange(10, 30);
						int temp = GameUtil.nextInt(100);
						faceTarget();
						if (this.state < 0)
						{
							if (temp < 30)
							{
								setState((byte) 9);
							}
							else if (temp < 45)
							{
								setState((byte) 7);
							}
							else if (temp < 60)
							{
								setState((byte) 8);
							}
							else if (temp >= 75)
							{
								setState((byte) 6);
							}
						}
						else
						{
							if (temp < 30)
							{
								
							}
							else if (temp < 45)
							{
								setState((byte) 7);
							}
							else if (temp < 60)
							{
								setState((byte) 8);
							}
							else if (temp < 75)
							{
								setState((byte) 9);
							}
							else
							{
								setState((byte) 6);
							}
						}
					}
					else
					{
						this.actionTimer--;
						// Moves down 2 px per tick and is clamped at GameConfig.walkBottomY,
						// which serves as the lower bound here.
						this.posY += 2;
						if (this.posY > GameConfig.walkBottomY)
						{
							this.posY = GameConfig.walkBottomY;
							setState((byte) 6);
						}
					}
				}
				break;
			}
			case 9:
			{
				if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
						- this.attackRangeX, this.posY - this.attackRangeY,
						this.attackRangeX<<1, this.attackRangeY<<1))
				{
					if (GameUtil.nextInt(100) < 70)
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 6);
					}
				}
				else
				{
					// Facing left, a roll below 30 keeps walking left and 60 to 74 turns right;
					// facing right, below 40 turns right and 90 or more keeps walking left.
					if (this.actionTimer < 0)
					{
						this.actionTimer = GameUtil.nextIntInRange(10, 30);
						int temp = GameUtil.nextInt(100);
						faceTarget();
						if (this.state < 0)
						{					
							if (temp < 30)
							{

							}
							else if (temp < 45)
							{
								setState((byte) 7);
							}
							else if (temp < 60)
							{
								setState((byte) 8);
							}
							else if (temp < 75)
							{
								setState((byte) 10);
							}
							else
							{
								setState((byte) 6);
							}
						}
						else
						{
							if (temp < 40)
							{
								setState((byte) 10);
							}
							else if (temp < 65)
							{
								setState((byte) 7);
							}
							else if (temp < 90)
							{
								setState((byte) 8);
							}
						}
					}
					else
					{
						this.actionTimer--;
						this.posX -= 2;
						// More than 30 px past the left edge the boss turns to walk right.
						if (this.posX < -30)
						{
							setState((byte) 10);
						}
					}
				}
				break;
			}
			case 10:
			{
				if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX
						- this.attackRangeX, this.posY - this.attackRangeY,
						this.attackRangeX<<1, this.attackRangeY<<1))
				{
					if (GameUtil.nextInt(100) < 70)
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
					else
					{
						setState((byte) 6);
					}
				}
				else
				{
					// Facing left, below 40 turns left and 90 or more keeps walking right; facing
					// right, below 40 keeps walking right and 90 or more turns left.
					if (this.actionTimer < 0)
					{
						this.actionTimer = GameUtil.nextIntInRange(10, 30);
						int temp = GameUtil.nextInt(100);
						faceTarget();
						if (this.state < 0)
						{				
							if (temp < 40)
							{
								setState((byte) 9);
							}
							else if (temp < 65)
							{
								setState((byte) 7);
							}
							else if (temp < 90)
							{
								setState((byte) 8);
							}
						}
						else
						{
							if (temp < 40)
							{

							}
							else if (temp < 65)
							{
								setState((byte) 7);
							}
							else if (temp < 90)
							{
								setState((byte) 8);
							}
							else
							{
								setState((byte) 9);
							}
						}
					}
					else
					{
						this.actionTimer--;
						this.posX += 2;
						if (this.posX > GameConfig.worldWidth + 30)
						{
							setState((byte) 9);
						}
					}
				}
				break;
			}
			case 11:
			{
				// The retreat steps 2 px per tick away from the facing until cooldownTimer drops
				// below zero: the starting 30 gives 31 ticks and 62 px, and the length for later
				// retreats is re-rolled between 50 and 80 here on exit.
				if (this.cooldownTimer < 0)
				{
					this.cooldownTimer = GameUtil.nextIntInRange(50, 80);
					setState((byte) 6);
				}
				else
				{
					if (this.state < 0)
					{
						this.posX += 2;
					}
					else
					{
						this.posX -= 2;
					}
					this.cooldownTimer--;
				}
				break;
			}
			case 12:
			{
				// On frames 2 to 5 the dash attack lunges 7 px per tick toward the facing, 28 px
				// if each of those frames lasts one tick, then rolls the same follow-up as the
				// plain attack.
				if (sprite.getFrame() >= 2 && sprite.getFrame() <= 5)
				{
					if (this.state < 0)
					{
						this.posX -= 7;
					}
					else
					{
						this.posX += 7;
					}
				}
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					int temp;
					if ((temp = GameUtil.nextInt(100)) < 20)
					{
						setState((byte) 11);
					}
					else if (temp < 70)
					{
						setState((byte) 6);
					}
					else
					{
						setState(GameUtil.nextInt(2) == 0 ? (byte) 5 : (byte) 12);
					}
				}
				break;
			}
			case 14:
			{
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					setState((byte) 0);
				}
				break;
			}
			// State 16 plays the plain attack animation and returns to idle, so it can hit the
			// target through the animation check at the end of update.
			case 16:
			{
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					setState((byte) 0);
				}
				break;
			}
			// States 17 to 20 move 1 px per tick until keyReleased resets them to idle.
			case 17:
			{
				this.posX--;
				break;
			}
			case 18:
			{
				this.posX++;
				break;
			}
			case 19:
			{
				this.posY--;
				break;
			}
			case 20:
			{
				this.posY++;
				break;
			}
			// State 21 only waits for the heal animation to end; setState applied the heal on
			// entry.
			case 21:
			{
				if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					setState((byte) 0);
				}
			}
			default:
				break;
		}
		// Skill hits are tested on every tick while the skill is active and the boss is not dying,
		// so an overlap lasting several ticks hits several times. Stages 2 and 4 deal double the
		// target's attackPower, 8 deals two and a half times and 10 one and a half times; with
		// attackPower 100 that is 200, 200, 250 and 150 before the spread in takeDamage.
		if (this.target.skill.active && this.aiState != 4)
		{
			switch (this.target.skill.state)
			{
				case 2:
				{
					if (intersects(this.target.skill.firstItem, this.sprite))
					{
						takeDamage(this.target.attackPower<<1);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				}
				case 4:
				{
					if (intersects(this.target.skill.secondItem, this.sprite))
					{
						takeDamage(this.target.attackPower<<1);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				}
				case 8:
				{
					if (intersects(this.target.skill.thirdItem, this.sprite))
					{
						takeDamage((this.target.attackPower<<1) + this.target.attackPower/2);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				}
				case 10:
				{
					if (intersects(this.target.skill.fourthItem, this.sprite))
					{
						takeDamage(this.target.attackPower+this.target.attackPower/2);
						EffectManager.stopDaji();
						setState((byte) 3);
					}
					break;
				}
			}
		}
		// Any touch by the player's sprite deals plain attack damage, except in the death state (4).
		// While alive there is an 80% chance of the short hit reaction (2), otherwise knockback (3).
		if (this.aiState != 4 && intersects(this.target.sprite, this.sprite))
		{
			takeDamage(this.target.attackPower);
			EffectManager.stopDaji();
			// The check reads timer after the damage, so a killing hit always goes to knockback
			// (3), which leads to death when its animation ends.
			if (this.timer > 0 && GameUtil.nextInt(100) < 80)
			{
				setState((byte) 2);
			}
			else
			{
				setState((byte) 3);
			}
		}
		// Actions 10 to 13 are the left and right attack animations. The player takes a hit on any
		// overlap while one of them plays, with attackPower as the damage.
		switch (sprite.getAnimation())
		{
		   case 10:
				if (intersects(this.sprite, this.target.sprite))
				{
					this.target.takeHit(posX,attackPower);
				}
				break;
			case 11:
				if (intersects(this.sprite, this.target.sprite))
				{
					this.target.takeHit(posX,attackPower);
				}
				break;
		    case 12:				
				if (intersects(this.sprite, this.target.sprite))
				{
					this.target.takeHit(posX,attackPower);
				}             
				break;
			case 13:
				if (intersects(this.sprite, this.target.sprite))
				{
					this.target.takeHit(posX,attackPower);
				}        		
				break;		
			default:
				break;
		}
	}

	/** 受到伤害 */
	private void takeDamage(int damage)
	{  
		// The damage gets a random spread of about -100 to +10 per target level: at level 2, a 400
		// hit lands between 200 and 420. When the spread exceeds a small hit, the result is
		// negative and raises timer.
		int offsetDamage = damage + GameUtil.nextIntInRange(-100*this.target.level, 10*target.level);
		this.target.onHitEnemy();
		hitFlash = true;
		showHitEffect = true;
		this.timer -= offsetDamage;
		// Integer scaling of timer to the 60 px bar: 17550 of 39000 gives 27 px. The width is not
		// clamped, so it turns negative once timer drops below zero.
		this.healthBarWidth = this.timer * 60 / this.maxHealth;
		Game.hud.addKill();

		if (this.effects != null)
		{
			// The number goes into the first free slot; with all five slots busy, the hit shows no
			// number.
			for (int i = 0; i < this.effects.length; i++)
			{
				if (this.effects[i][0] == 0)
				{
					this.effects[i][0] = 1;
					this.effects[i][5] = offsetDamage; 
					this.effects[i][6] = this.posX - GameConfig.cameraX;
					this.effects[i][7] = this.posY;
					break;
				}
			}
		}
		Game.screen.shake();
	}

	/** 面向角色 */
	private void faceTarget()
	{
		// Facing is frozen once hit points reach zero, so the knockback and death animations keep
		// the side they started on. Equal x counts as facing left.
		if (this.timer > 0)
		{
			if (this.posX >= this.target.posX)
			{
				this.state = -1;
			}
			else
			{
				this.state = 1;
			}
		}
	}

	public final void setState(byte newState)
	{
		// Facing is refreshed first, except when Game.mode is 2, then the state picks an animation
		// pair, left when state is below 0 and right otherwise: idle 0/1 for -2, -1, 0 and 6; walk
		// 2/3 for 1, 7 to 11 and 17 to 20; hit 4/5; knockback 6/7; death 8/9; attack 10/11 for 5
		// and 16; dash 12/13; heal 14/15. States 13 and 14 use animation 0 on either side.
		if (Game.mode != 2)
		{
			faceTarget();
		}
		this.aiState = newState;
		switch (this.aiState)
		{
			case -2:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(0);
				}
				else
				{
					this.sprite.setAnimation(1);
				}
				break;
			}
			case -1:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(0);
				}
				else
				{
					this.sprite.setAnimation(1);
				}
				break;
			}
			case 0:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(0);
				}
				else
				{
					this.sprite.setAnimation(1);
				}
				break;
			}
			case 1:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 2:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(4);
				}
				else
				{
					this.sprite.setAnimation(5);
				}
				break;
			}
			case 3:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(6);
				}
				else
				{
					this.sprite.setAnimation(7);
				}
				break;
			}
			case 4:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(8);
				}
				else
				{
					this.sprite.setAnimation(9);
				}
				break;
			}
			case 5:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(10);
				}
				else
				{
					this.sprite.setAnimation(11);
				}
				break;
			}
			case 6:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(0);
				}
				else
				{
					this.sprite.setAnimation(1);
				}
				break;
			}
			case 7:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 8:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 9:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 10:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 11:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 12:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(12);
				}
				else
				{
					this.sprite.setAnimation(13);
				}
				break;
			}
			case 13:
			{
				this.sprite.setAnimation(0);
				break;
			}
			case 14:
			{
				this.sprite.setAnimation(0);
				break;
			}
			case 16:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(10);
				}
				else
				{
					this.sprite.setAnimation(11);
				}
				break;
			}
			case 17:
			case 18:			
			case 19:			
			case 20:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(2);
				}
				else
				{
					this.sprite.setAnimation(3);
				}
				break;
			}
			case 21:
			{
				if (this.state < 0)
				{
					this.sprite.setAnimation(14);
				}
				else
				{
					this.sprite.setAnimation(15);
				}
				EffectManager.playHurt(posX,posY);			
				// Entering state 21 heals a quarter of maxHealth, 9750 after init, and refreshes
				// the bar: from 29000 hit points that gives 38750 and a 59 px bar.
				timer += maxHealth * 25 / 100;
				healthBarWidth = timer * 60 / maxHealth;
			}
			default:
				break;
		}
	}

	private static boolean intersects(Sprite first, Sprite second)
	{
		return first.collidesWith(second, 0, 1, 1);
	}

	public final void keyPressed(int keyCode)
	{
		// While a key-driven move (17 to 20) is running, further presses are ignored.
		switch (this.aiState)
		{
			case 17:
			case 18:			
			case 19:			
			case 20:
			{
				return;
			}
			default:
			{
				// Key code -1 starts moving up (19), -2 down (20), -3 left (17) and -4 right (18);
				// other codes change nothing.
				switch (keyCode)
				{
					case -2:
					{
						setState((byte) 20);
						return;
					}
					case -1:
					{
						setState((byte) 19);
						return;
					}
					case -3:
					{
						setState((byte) 17);
						return;
					}
					case -4:
					{
						setState((byte) 18);
						break;
					}
				}
			}
		}
	}

	public final void keyReleased(int keyCode)
	{
		// Releasing any key, not only the one that started the move, ends a key-driven move and
		// returns to idle (0).
		switch (this.aiState)
		{
			case 17:
			case 18:			
			case 19:			
			case 20:
			{
				setState((byte) 0);
				break;
			}

			default:
				break;
		}
	}

}
