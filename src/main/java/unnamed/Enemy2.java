/*
 * An NPC enemy that fights the player: reset loads its sprite and tuning from NpcConfigTable,
 * update runs one frame of AI and the hit checks against the target Level, and render draws the
 * health bar, the sprite, the hit effect and floating damage numbers. After construction, aiState
 * changes only through setState. setState also turns the enemy toward the target and picks the
 * matching animation. Most states end by waiting for the sprite's last frame, and the rest count
 * down stateTimer, cooldown or retreatTimer. takeHit lowers health and fills a damage-number slot,
 * which render then animates and frees. setTarget and reset (or init) must run before the first
 * update or render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy driven by a state machine in aiState; the inherited state field holds facing (-1 left,
 * 1 right) and timer holds the remaining health. Its kind picks the sprite slot
 * and the NpcConfigTable row; Walker, Runner, Flyer, Turret, Pickup, Trigger and Guard run here.
 */
public class Enemy2 extends GameObject {
   private int randomColor = GameUtil.nextInt(16777215);
   /**
    * These direction flags are used only in state 1. The vertical flags keep their values between
    * frames and take priority over the horizontal ones in the move step.
    */
   private boolean movingUp = false;
   private boolean movingDown = false;
   private boolean movingLeft = false;
   private boolean movingRight = false;
   private Sprite sprite;
   private Level target;
   /**
    * Knockback distance in state 3: the enemy slides hops pixels, then hops drops by one. Starting
    * from 10 that gives 10+9+...+1 = 55 pixels, and hops is refilled to 10 when the knockback
    * animation ends.
    */
   private int hops = 10;
   private byte aiState = 0;
   /**
    * Half-width and half-height of the wake box around the enemy. With posX 200 and rangeX 120 the
    * box spans x 80 to 320, width rangeX << 1 = 240. The target's point must lie inside it to wake
    * the enemy (state -1) or be walked toward (state 0).
    */
   private short rangeX = 120;
   private short rangeY = 60;
   /**
    * Frames left in the wait state 6. It is a byte, so config values above 127 wrap when reset
    * casts them.
    */
   private byte cooldown = 50;
   /**
    * Half-extents of the box that decides an attack. attackRangeY is a byte, so the same cast rule
    * as cooldown applies.
    */
   private short attackRangeX = 80;
   private byte attackRangeY = 10;
   /**
    * Frames left in the current walk (states 1 and 7 to 10). It is shared by all of them, and a
    * new move is chosen only once it has counted below zero.
    */
   private int stateTimer = 30;
   /**
    * Frames left backing away in state 11; refilled with 50 to 80 when it runs out.
    */
   private int retreatTimer = 30;
   /**
    * Fill width of the health bar at full health. barFill is the current width, recomputed from
    * health in takeHit.
    */
   private int barWidth = 35;
   private int barFill = this.barWidth;
   private int maxHealth = 0;
   private int attackPower = 0;
   /**
    * Set by takeHit. render then draws the Daji effect until that effect's last frame.
    */
   private boolean showHitEffect;
   /**
    * Set by takeHit. render counts hurtTimer up and clears both after 20 rendered frames.
    */
   private boolean hurtFlash;
   private int hurtTimer = 0;
   /**
    * Pixels moved per frame, only on frames 1 and 2 of the attack animation.
    */
   private int dashSpeed = 6;
   private int scoreValue = 10;
   /**
    * Five floating damage-number slots of eight ints each: [0] in use (1) or free (0), [1] and [2]
    * x and y drift, [3] current rise speed, [5] the damage shown, [6] screen x and [7] y at the
    * time of the hit.
    */
   private int[][] projectiles;
   /**
    * -1 means nothing drops on death. Any other value is passed as the last argument of
    * spawnBullet when the death animation ends.
    */
   private int dropType = -1;

   public Enemy2(byte kind, int id, int x, int y) {
      super(kind, id, x, y);
      this.maxHealth = 40;
      this.timer = 40;
      // Starts at state -1, idle until the target comes within range. reset() later sets the
      // health of its NpcConfigTable row.
      this.aiState = -1;
   }

   /**
    * The target is the player the AI walks toward, is damaged by and strikes. update dereferences
    * it without a null check, so it must be set before the first update.
    */
   public final void setTarget(Level level) {
      this.target = level;
   }

   public final void setDropType(int dropType) {
      this.dropType = dropType;
   }

   /**
    * Identical to reset; the same order rules apply.
    */
   public final void init() {
      this.reset();
   }

   public final void setItemId(int itemId) {
      this.setDropType(itemId);
   }

   /**
    * Must run before update or render use the sprite, since update reads it without a null check.
    * It also sets the tuning values of the type's NpcConfigTable row, overriding those from the
    * constructor.
    */
   public final void reset() {
      this.sprite = null;
      int slot = spriteSlot(this.kind);
      int[] row = NpcConfigTable.getConfig(this.kind);
      GameImages.loadImage(slot);
      Enemy2 self = this;
      this.sprite = new Sprite(GameImages.npcSpritePaths[slot], GameImages.npcImages[slot]);
      self.sprite.setPosition(self.posX, self.posY);
      self = this;
      // Each reset builds new slots, so pending damage numbers are dropped. The rise speed of 6
      // matches what render restores when a slot frees.
      this.projectiles = new int[5][8];

      for (int i = 0; i < self.projectiles.length; i++) {
         self.projectiles[i][3] = 6;
         self.projectiles[i][4] = -1;
      }

      self = this;
      // Config row columns: 1 health, 2 attack, 5 and 6 wake box, 7 and 8 attack box, 9 cooldown,
      // 10 walk timer, 11 retreat timer, 12 bar width, 15 score.
      this.rangeX = (short)row[5];
      self.rangeY = (short)row[6];
      self.cooldown = (byte)row[9];
      self.attackRangeX = (short)row[7];
      self.attackRangeY = (byte)row[8];
      self.stateTimer = row[10];
      self.retreatTimer = row[11];
      self.maxHealth = row[1];
      // Health and barFill restart at full, so reset also heals the enemy; aiState is left
      // unchanged.
      self.timer = self.maxHealth;
      self.attackPower = row[2];
      self.barWidth = row[12];
      self.barFill = self.barWidth;
      self.scoreValue = row[15];
   }

   // the image slot of GameImages that each NpcConfigTable type draws with
   private static int spriteSlot(int type) {
      switch (type) {
         case 1:
            return 0;
         case 2:
            return 1;
         case -10:
            return 3;
         case 6:
            return 6;
         case 8:
            return 8;
         case 10:
            return 11;
         case 11:
            return 12;
         default:
            return 5;
      }
   }

   @Override
   public final void render(Graphics g, int offsetX, int offsetY) {
      // Nothing is drawn until reset has built the sprite.
      if (this.sprite != null) {
         Graphics graphics = g;
         Enemy2 self = this;
         graphics.setColor(0);
         // The bar sits 75 pixels above posY: a 36x5 black outline, a fixed 35-wide background,
         // then an orange fill barFill wide. Only x is shifted by cameraX.
         graphics.drawRect(self.posX - 20 - GameConfig.cameraX, self.posY - 75 - 1, 36, 5);
         graphics.setColor(6, 86, 111);
         graphics.fillRect(self.posX - 19 - GameConfig.cameraX, self.posY - 75, 35, 4);
         graphics.setColor(255, 121, 10);
         graphics.fillRect(self.posX - 19 - GameConfig.cameraX, self.posY - 75, self.barFill, 4);
         this.sprite.setPosition(this.posX, this.posY);
         // Offsets apply to both axes, but the camera shift applies only to x.
         this.sprite.paint(g, this.posX + offsetX - GameConfig.cameraX, this.posY + offsetY);
         if (this.showHitEffect) {
            EffectManager.paintDaji(g, this.posX - GameConfig.cameraX, this.posY);
            // The Daji effect is shared through EffectManager, so this enemy stops drawing it once
            // that shared animation reaches its last frame.
            if (EffectManager.getDaji().getFrame() == EffectManager.getDaji().getFrameCount() - 1) {
               this.showHitEffect = false;
            }
         }

         if (this.hurtFlash) {
            this.hurtTimer++;
            if (this.hurtTimer > 19) {
               this.hurtFlash = false;
               this.hurtTimer = 0;
            }
         }

         graphics = g;
         self = this;
         if (Game.hud != null && self.projectiles != null) {
            for (int i = 0; i < self.projectiles.length; i++) {
               if (self.projectiles[i][0] == 1) {
                  // Rise step: the y drift drops by the current speed, then the speed drops by
                  // one. Speeds 6,5,...,0 lift the number 21 pixels over seven drawn frames, after
                  // which the speed is -1 and the slot is freed.
                  self.projectiles[i][2] -= self.projectiles[i][3]--;
                  Game.hud
                     .drawScoreNumber(
                        graphics,
                        self.projectiles[i][6] + self.projectiles[i][1],
                        self.projectiles[i][7] + self.projectiles[i][2] - 80,
                        self.projectiles[i][5],
                        2
                     );
                  // Freeing resets drift and speed only. Entries [5] to [7] are overwritten when
                  // takeHit reuses the slot.
                  if (self.projectiles[i][3] < 0) {
                     self.projectiles[i][0] = 0;
                     self.projectiles[i][1] = 0;
                     self.projectiles[i][2] = 0;
                     self.projectiles[i][3] = 6;
                  }
               }
            }
         }
      }
   }

   @Override
   public void update() {
      Enemy2 self = this;
      // The animation advances here, not in render, so the last-frame checks below see this
      // frame's step.
      if (this.sprite != null) {
         self.sprite.nextFrame();
      }

      switch (self.aiState) {
         // Idle: the enemy wakes only when the target's point lies inside the wake box.
         case -1:
            if (GameUtil.rectInside(
               self.target.posX,
               self.target.posY,
               self.posX - self.rangeX,
               self.posY - self.rangeY,
               self.rangeX << 1,
               self.rangeY << 1
            )) {
               self.setState((byte)0);
            }
            break;
         case 0:
            // Waits for the current animation's last frame before choosing a move.
            if (self.sprite.getFrame() >= self.sprite.getFrameCount() - 1) {
               if (GameUtil.rectInside(
                  self.target.posX,
                  self.target.posY,
                  self.posX - self.rangeX,
                  self.posY - self.rangeY,
                  self.rangeX << 1,
                  self.rangeY << 1
               )) {
                  // In range, the enemy walks toward the target: 9 left, 10 right, read from the
                  // facing that faceTarget just set.
                  self.faceTarget();
                  if (self.state < 0) {
                     self.setState((byte)9);
                  } else {
                     self.setState((byte)10);
                  }
               } else {
                  // Out of range, it picks up (7), down (8), left (9), right (10) or wait (6). Any
                  // other roll leaves state 0.
                  switch (GameUtil.nextIntInRange(0, 5)) {
                     case 0:
                        self.setState((byte)7);
                        break;
                     case 1:
                        self.setState((byte)8);
                        break;
                     case 2:
                        self.setState((byte)9);
                        break;
                     case 3:
                        self.setState((byte)10);
                        break;
                     case 4:
                        self.setState((byte)6);
                  }
               }
            }
            break;
         case 1:
            // Chase: inside the attack box it attacks 75% of the time and waits otherwise. Once
            // stateTimer passes below zero it is refilled with 20 to 50 and the enemy waits.
            if (GameUtil.rectInside(
               self.target.posX,
               self.target.posY,
               self.posX - self.attackRangeX,
               self.posY - self.attackRangeY,
               self.attackRangeX << 1,
               self.attackRangeY << 1
            )) {
               if (GameUtil.nextInt(100) < 75) {
                  self.setState((byte)5);
               } else {
                  self.setState((byte)6);
               }
            } else if (self.stateTimer < 0) {
               self.stateTimer = GameUtil.nextIntInRange(20, 50);
               self.setState((byte)6);
            } else {
               self.stateTimer--;
               self = this;
               if (this.state < 0) {
                  self.movingLeft = true;
                  self.movingRight = false;
               } else {
                  self.movingLeft = false;
                  self.movingRight = true;
               }

               // One pixel per frame. Closing the vertical gap comes before horizontal movement.
               // When posY equals the target's, the vertical flags keep their last values.
               if (self.posY > self.target.posY) {
                  self.movingUp = true;
                  self.movingDown = false;
               } else if (self.posY < self.target.posY) {
                  self.movingUp = false;
                  self.movingDown = true;
               }

               if (self.movingUp) {
                  self.posY--;
               } else if (self.movingDown) {
                  self.posY++;
               } else if (self.movingLeft) {
                  self.posX--;
               } else if (self.movingRight) {
                  self.posX++;
               }
            }
            break;
         case 2:
            // Hurt: after the animation ends the enemy waits.
            if (self.sprite.getFrame() >= self.sprite.getFrameCount() - 1) {
               self.setState((byte)6);
            }
            break;
         case 3:
            // Knockback pushes against the facing: facing left (-1) slides right.
            if (self.hops > 0) {
               if (self.state == -1) {
                  self.posX += self.hops--;
               } else if (self.state == 1) {
                  self.posX -= self.hops--;
               }
            }

            if (self.sprite.getFrame() >= self.sprite.getFrameCount() - 1) {
               self.hops = 10;
               // Only at the end of the animation does health choose between death (4) and idle
               // (0).
               if (self.timer <= 0) {
                  self.setState((byte)4);
               } else {
                  self.setState((byte)0);
               }
            }
            break;
         case 4:
            // At the death animation's last frame the enemy deactivates and plays sound 1. If it
            // has a drop, it spawns one at its position, passing its attackPower and facing.
            if (self.sprite.getFrame() >= self.sprite.getFrameCount() - 1) {
               self.active = false;
               SoundManager.instance.play(1);
               if (self.dropType != -1) {
                  Game.stageManager.spawnBullet((byte)-20, self.posX, self.posY, self.attackPower, 3, self.state, (byte)self.dropType);
               }
            }
            break;
         case 5:
            // The dash moves toward the facing side.
            if (self.sprite.getFrame() == 1 || self.sprite.getFrame() == 2) {
               if (self.state == -1) {
                  self.posX -= self.dashSpeed;
               } else {
                  self.posX += self.dashSpeed;
               }
            }

            if (self.sprite.getFrame() >= self.sprite.getFrameCount() - 1) {
               // Rolls 0-19 retreat (20%), 20-49 wait (30%), and the rest attack again (50%).
               int roll;
               if ((roll = GameUtil.nextInt(100)) < 20) {
                  self.setState((byte)11);
               } else if (roll < 50) {
                  self.setState((byte)6);
               } else {
                  self.setState((byte)5);
               }
            }
            break;
         case 6:
            // Wait: cooldown counts below zero and is refilled with 30 to 50. Then the enemy
            // attacks if the target is in the attack box, else it goes idle.
            self.cooldown--;
            if (self.cooldown < 0) {
               self.cooldown = (byte)GameUtil.nextIntInRange(30, 50);
               if (GameUtil.rectInside(
                  self.target.posX,
                  self.target.posY,
                  self.posX - self.attackRangeX,
                  self.posY - self.attackRangeY,
                  self.attackRangeX << 1,
                  self.attackRangeY << 1
               )) {
                  self.setState((byte)5);
               } else {
                  self.setState((byte)0);
               }
            }
            break;
         case 7:
            // Walk up. States 8, 9 and 10 share this shape: a 50/50 attack or wait inside the
            // attack box, a re-roll when stateTimer expires, otherwise one step and a bound check.
            if (GameUtil.rectInside(
               self.target.posX,
               self.target.posY,
               self.posX - self.attackRangeX,
               self.posY - self.attackRangeY,
               self.attackRangeX << 1,
               self.attackRangeY << 1
            )) {
               if (GameUtil.nextInt(100) < 50) {
                  self.setState((byte)5);
               } else {
                  self.setState((byte)6);
               }
            } else if (self.stateTimer < 0) {
               // After facing the target, the roll decides the next move. Facing left: 0-29 walk
               // left (9), 30-44 up, 45-59 down, 60-74 no change, 75+ wait. Facing right: 0-29 no
               // change, 30-44 up, 45-59 down, 60-74 walk left (9), 75+ wait.
               self.stateTimer = GameUtil.nextIntInRange(10, 30);
               int roll = GameUtil.nextInt(100);
               self.faceTarget();
               if (self.state < 0) {
                  if (roll < 30) {
                     self.setState((byte)9);
                  } else if (roll < 45) {
                     self.setState((byte)7);
                  } else if (roll < 60) {
                     self.setState((byte)8);
                  } else if (roll >= 75) {
                     self.setState((byte)6);
                  }
               } else if (roll >= 30) {
                  if (roll < 45) {
                     self.setState((byte)7);
                  } else if (roll < 60) {
                     self.setState((byte)8);
                  } else if (roll < 75) {
                     self.setState((byte)9);
                  } else {
                     self.setState((byte)6);
                  }
               }
            } else {
               self.stateTimer--;
               // Up one pixel per frame. Passing walkTopY clamps posY there and starts a wait.
               self.posY--;
               if (self.posY < GameConfig.walkTopY) {
                  self.posY = GameConfig.walkTopY;
                  self.setState((byte)6);
               }
            }
            break;
         case 8:
            if (GameUtil.rectInside(
               self.target.posX,
               self.target.posY,
               self.posX - self.attackRangeX,
               self.posY - self.attackRangeY,
               self.attackRangeX << 1,
               self.attackRangeY << 1
            )) {
               if (GameUtil.nextInt(100) < 50) {
                  self.setState((byte)5);
               } else {
                  self.setState((byte)6);
               }
            } else if (self.stateTimer < 0) {
               // Same roll table as state 7.
               self.stateTimer = GameUtil.nextIntInRange(10, 30);
               int roll = GameUtil.nextInt(100);
               self.faceTarget();
               if (self.state < 0) {
                  if (roll < 30) {
                     self.setState((byte)9);
                  } else if (roll < 45) {
                     self.setState((byte)7);
                  } else if (roll < 60) {
                     self.setState((byte)8);
                  } else if (roll >= 75) {
                     self.setState((byte)6);
                  }
               } else if (roll >= 30) {
                  if (roll < 45) {
                     self.setState((byte)7);
                  } else if (roll < 60) {
                     self.setState((byte)8);
                  } else if (roll < 75) {
                     self.setState((byte)9);
                  } else {
                     self.setState((byte)6);
                  }
               }
            } else {
               self.stateTimer--;
               // Down one pixel per frame. Passing walkBottomY clamps posY there and starts a
               // wait.
               self.posY++;
               if (self.posY > GameConfig.walkBottomY) {
                  self.posY = GameConfig.walkBottomY;
                  self.setState((byte)6);
               }
            }
            break;
         case 9:
            if (GameUtil.rectInside(
               self.target.posX,
               self.target.posY,
               self.posX - self.attackRangeX,
               self.posY - self.attackRangeY,
               self.attackRangeX << 1,
               self.attackRangeY << 1
            )) {
               if (GameUtil.nextInt(100) < 50) {
                  self.setState((byte)5);
               } else {
                  self.setState((byte)6);
               }
            } else if (self.stateTimer < 0) {
               // Facing left: 0-29 no change, 30-44 up, 45-59 down, 60-74 walk right (10), 75+
               // wait. Facing right: 0-39 walk right, 40-64 up, 65-89 down, 90+ no change.
               self.stateTimer = GameUtil.nextIntInRange(10, 30);
               int roll = GameUtil.nextInt(100);
               self.faceTarget();
               if (self.state < 0) {
                  if (roll >= 30) {
                     if (roll < 45) {
                        self.setState((byte)7);
                     } else if (roll < 60) {
                        self.setState((byte)8);
                     } else if (roll < 75) {
                        self.setState((byte)10);
                     } else {
                        self.setState((byte)6);
                     }
                  }
               } else if (roll < 40) {
                  self.setState((byte)10);
               } else if (roll < 65) {
                  self.setState((byte)7);
               } else if (roll < 90) {
                  self.setState((byte)8);
               }
            } else {
               self.stateTimer--;
               // Left one pixel per frame with no clamp. Once past x -30 the enemy turns to walk
               // right.
               self.posX--;
               if (self.posX < -30) {
                  self.setState((byte)10);
               }
            }
            break;
         case 10:
            if (GameUtil.rectInside(
               self.target.posX,
               self.target.posY,
               self.posX - self.attackRangeX,
               self.posY - self.attackRangeY,
               self.attackRangeX << 1,
               self.attackRangeY << 1
            )) {
               if (GameUtil.nextInt(100) < 50) {
                  self.setState((byte)5);
               } else {
                  self.setState((byte)6);
               }
            } else if (self.stateTimer < 0) {
               // Facing left: 0-39 walk left (9), 40-64 up, 65-89 down, 90+ no change. Facing
               // right: 0-39 no change, 40-64 up, 65-89 down, 90+ walk left.
               self.stateTimer = GameUtil.nextIntInRange(10, 30);
               int roll = GameUtil.nextInt(100);
               self.faceTarget();
               if (self.state < 0) {
                  if (roll < 40) {
                     self.setState((byte)9);
                  } else if (roll < 65) {
                     self.setState((byte)7);
                  } else if (roll < 90) {
                     self.setState((byte)8);
                  }
               } else if (roll >= 40) {
                  if (roll < 65) {
                     self.setState((byte)7);
                  } else if (roll < 90) {
                     self.setState((byte)8);
                  } else {
                     self.setState((byte)9);
                  }
               }
            } else {
               self.stateTimer--;
               // Right one pixel per frame. Once past worldWidth + 30 the enemy turns to walk
               // left.
               self.posX++;
               if (self.posX > GameConfig.worldWidth + 30) {
                  self.setState((byte)9);
               }
            }
            break;
         case 11:
            // Retreat: one pixel per frame away from the facing side until retreatTimer drops
            // below zero, then it is refilled and the enemy waits.
            if (self.retreatTimer < 0) {
               self.retreatTimer = GameUtil.nextIntInRange(50, 80);
               self.setState((byte)6);
            } else {
               if (self.state < 0) {
                  self.posX++;
               } else {
                  self.posX--;
               }

               self.retreatTimer--;
            }
      }

      self = this;
      // Each player skill kind checks its own hitbox and damage: kind 2 and 4 deal 2x attackPower,
      // kind 8 deals 2.5x, kind 10 deals 1.5x. Any such hit knocks the enemy back.
      if (self.target.skill.active && self.aiState != 4) {
         // With a target attackPower of 20, kinds 2 and 4 pass 40, kind 8 passes 40 + 10 = 50 and
         // kind 10 passes 20 + 10 = 30; takeHit then adds its random term. Knockback is set even
         // at zero health, and state 3 then leads to death.
         switch (self.target.skill.state) {
            case 2:
               if (collidesWith(self.target.skill.firstItem, self.sprite)) {
                  self.takeHit(self.target.attackPower << 1);
                  EffectManager.stopDaji();
                  self.setState((byte)3);
               }
               break;
            case 4:
               if (collidesWith(self.target.skill.secondItem, self.sprite)) {
                  self.takeHit(self.target.attackPower << 1);
                  EffectManager.stopDaji();
                  self.setState((byte)3);
               }
               break;
            case 8:
               if (collidesWith(self.target.skill.thirdItem, self.sprite)) {
                  self.takeHit((self.target.attackPower << 1) + self.target.attackPower / 2);
                  EffectManager.stopDaji();
                  self.setState((byte)3);
               }
               break;
            case 10:
               if (collidesWith(self.target.skill.fourthItem, self.sprite)) {
                  self.takeHit(self.target.attackPower + self.target.attackPower / 2);
                  EffectManager.stopDaji();
                  self.setState((byte)3);
               }
         }
      }

      // Overlap with the target's sprite costs the target's attackPower. A surviving enemy is hurt
      // 90% of the time and knocked back otherwise. An enemy at zero health is always knocked
      // back, since only state 3 leads on to death.
      if (self.aiState != 4 && collidesWith(self.target.sprite, self.sprite)) {
         self.takeHit(self.target.attackPower);
         EffectManager.stopDaji();
         if (self.timer > 0 && GameUtil.nextInt(100) < 90) {
            self.setState((byte)2);
         } else {
            self.setState((byte)3);
         }
      }

      self = this;
      // animations 10 and 11 are the attack swings
      switch (self.sprite.getAnimation()) {
         case 10:
            if (collidesWith(self.sprite, self.target.sprite)) {
               self.target.takeHit(self.posX, self.attackPower);
               return;
            }
            break;
         case 11:
            if (collidesWith(self.sprite, self.target.sprite)) {
               self.target.takeHit(self.posX, self.attackPower);
            }
      }
   }

   private void takeHit(int damage) {
      // Health is kept in timer. The random term lies between -100 and 10 times the target's
      // level, so with 40 incoming damage at level 1 the result is about -60 to 50.
      damage += GameUtil.nextIntInRange(-100 * this.target.level, 10 * this.target.level);
      this.target.onHitEnemy();
      this.showHitEffect = true;
      this.hurtFlash = true;
      this.timer -= damage;
      // The bar is rescaled from health: 20 of 40 health with barWidth 35 gives 700 / 40 = 17.
      // maxHealth must be nonzero here.
      this.barFill = this.timer * this.barWidth / this.maxHealth;
      // addKill runs on every hit, not only one that empties health.
      Game.hud.addKill();
      if (this.projectiles != null) {
         // the first free slot shows the damage as a floating number
         for (int i = 0; i < this.projectiles.length; i++) {
            // When all five slots are in use, this hit shows no number.
            if (this.projectiles[i][0] == 0) {
               this.projectiles[i][0] = 1;
               this.projectiles[i][5] = damage;
               // Screen x is stored at hit time, so the number stays put on screen while the
               // camera moves.
               this.projectiles[i][6] = this.posX - GameConfig.cameraX;
               this.projectiles[i][7] = this.posY;
               break;
            }
         }
      }

      Game.screen.shake();
   }

   /**
    * Only an enemy with health above zero turns. At equal x it faces left. At zero health the
    * facing stays fixed, so the death animation keeps its side.
    */
   private void faceTarget() {
      if (this.timer > 0) {
         if (this.posX >= this.target.posX) {
            this.state = -1;
         } else {
            this.state = 1;
         }
      }
   }

   @Override
   public final void setState(byte newState) {
      this.faceTarget();
      this.aiState = newState;
      // Animation pairs: states -2, -1, 0 and 6 idle (0/1); 1 and 7 to 11 walk (2/3); 2 hurt
      // (4/5); 3 knockback (6/7); 4 death (8/9); 5 attack (10/11).
      switch (this.aiState) {
         case -2:
            if (this.state < 0) {
               this.sprite.setAnimation(0);
            } else {
               this.sprite.setAnimation(1);
            }
            break;
         case -1:
            this.hops = 10;
            if (this.state < 0) {
               this.sprite.setAnimation(0);
            } else {
               this.sprite.setAnimation(1);
            }
            break;
         case 0:
            if (this.state < 0) {
               this.sprite.setAnimation(0);
            } else {
               this.sprite.setAnimation(1);
            }
            break;
         case 1:
            if (this.state < 0) {
               this.sprite.setAnimation(2);
            } else {
               this.sprite.setAnimation(3);
            }
            break;
         case 2:
            if (this.state < 0) {
               this.sprite.setAnimation(4);
            } else {
               this.sprite.setAnimation(5);
            }
            break;
         case 3:
            if (this.state < 0) {
               this.sprite.setAnimation(6);
            } else {
               this.sprite.setAnimation(7);
            }
            break;
         case 4:
            if (this.state < 0) {
               this.sprite.setAnimation(8);
            } else {
               this.sprite.setAnimation(9);
            }

            // Score is added on entering state 4. In this class only the end of knockback calls
            // setState(4), and no path leaves state 4, so it counts once per death.
            Game.hud.incrementCounter();
            this.target.addScore(this.scoreValue);
            Game.stageManager.killCount++;
            break;
         case 5:
            if (this.state < 0) {
               this.sprite.setAnimation(10);
            } else {
               this.sprite.setAnimation(11);
            }
            break;
         case 6:
            if (this.state < 0) {
               this.sprite.setAnimation(0);
            } else {
               this.sprite.setAnimation(1);
            }
            break;
         case 7:
            if (this.state < 0) {
               this.sprite.setAnimation(2);
            } else {
               this.sprite.setAnimation(3);
            }
            break;
         case 8:
            if (this.state < 0) {
               this.sprite.setAnimation(2);
            } else {
               this.sprite.setAnimation(3);
            }
            break;
         case 9:
            if (this.state < 0) {
               this.sprite.setAnimation(2);
            } else {
               this.sprite.setAnimation(3);
            }
            break;
         case 10:
            if (this.state < 0) {
               this.sprite.setAnimation(2);
            } else {
               this.sprite.setAnimation(3);
            }
            break;
         case 11:
            if (this.state < 0) {
               this.sprite.setAnimation(2);
            } else {
               this.sprite.setAnimation(3);
            }
      }
   }

   /**
    * Shared overlap test used by every hit check in update.
    */
   private static boolean collidesWith(Sprite first, Sprite second) {
      return first.collidesWith(second, 0, 1, 1);
   }
}
