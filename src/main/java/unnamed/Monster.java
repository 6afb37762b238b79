/*
 * Drives one enemy through a per-frame state machine. update() advances the sprite, acts on
 * aiState, then applies skill and body-contact hits from the Level target and lets this monster's
 * attack frames hurt that target. setState() picks the animation for a state from the facing kept
 * in the inherited state field (-1 left, 1 right, set by faceTarget), and every transition inside
 * update goes through it. Health lives in the inherited timer field; takeHit lowers it, resizes
 * the health bar and queues a rising damage number that render() animates. update() and setState()
 * dereference the sprite and target, so reset() and setTarget() must run first, and render() draws
 * nothing until reset() has built the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends GameObject {
    
    private int              colour = GameUtil.nextInt(16777215);
    private int              flashCount = 0;
    /**
     * Direction flags used only by state 1's approach step; they keep their values between frames.
     */
    private boolean          movingUp = false;
    private boolean          movingDown = false;
    private boolean          movingLeft = false;
    private boolean          movingRight = false;
    /**
     * Set by takeHit; while true, render plays the shared hit effect and clears this once that
     * effect shows its last frame.
     */
    private boolean          hurt;
    /**
     * Set by takeHit; render counts it with flashCount and clears it after 20 render calls.
     */
    private boolean          flashing;
    /**
     * Half-size of the detection box around the monster used by states -1 and 0; reset sets 160 by
     * 100, giving a 320 by 200 box.
     */
    private short            senseHalfWidth = 120;
    private short            senseHalfHeight = 80;
    // Floating damage numbers: active flag, offsets, rise speed, value and origin per row
    private int[][]          bullets;
    /**
     * Frames left in idle state 6; once below zero it is refilled with 30 to 50.
     */
    private byte             idleTimer = 30;
    /**
     * Half-size of the attack box; with reset's values a target inside this 160 by 40 box makes
     * walking and idle states switch to an attack.
     */
    private byte             attackHalfWidth = 80;
    private byte             attackHalfHeight = 20;
    /**
     * Damage dealt to the target when an attack animation overlaps it, and the power handed to the
     * drop spawned on death; reset sets 650.
     */
    private int              attackPower = 0;
    /**
     * Drop passed to spawnBullet on death; -1 means no drop is spawned.
     */
    private int              dropType = -1;
    private Sprite           sprite;
    /**
     * The player object this monster chases and hurts; update reads it every frame, so setTarget
     * must be called before update.
     */
    private Level            target;
    /**
     * Full health; the inherited timer field holds current health and the bar width is timer
     * scaled against this.
     */
    private int              maxHealth = 100;
    /**
     * Knockback step for state 3; it falls by one per frame from 10, so a full knockback moves
     * 10+9+...+1 = 55 pixels.
     */
    private int              dashSteps = 10;
    /**
     * Frames a walking state runs before it re-rolls its next move; counts down and triggers the
     * re-roll once below zero.
     */
    private int              actionTimer = 30;
    /**
     * Frames the retreat state 11 lasts; after it runs out it is refilled with 50 to 80 for the
     * next retreat.
     */
    private int              pauseTimer = 30;
    /**
     * Width in pixels of the red health fill, from 0 to 50 while health stays between 0 and
     * maxHealth.
     */
    private int              healthBarWidth = 50;
    private int              scoreValue = 10;
    /**
     * Current behaviour state read by update; change it through setState so the animation and
     * facing follow.
     */
    private byte             aiState = 0;

    /**
     * Passes -11 to GameObject with kind and position and starts with 100 health. aiState is set
     * to -2 directly because setState needs the sprite, which reset has not built yet; update has
     * no branch for -2, so the monster stays passive until some caller uses setState.
     */
    public Monster(byte kind, int unusedArg, int posX, int posY) {
        super(kind, -11, posX, posY);
        this.maxHealth = 100;
        this.timer = 100;
        this.aiState = -2;
    }

    public final void setTarget(Level target) {
        this.target = target;
    }

    /**
     * The key is cast to a byte when the drop is spawned, so values outside -128 to 127 wrap.
     */
    public final void setDropType(int dropKey) {
        this.dropType = dropKey;
    }

    /**
     * Loads image set 2, builds the sprite at the current position, allocates the damage-number
     * rows and sets the combat stats, with health starting full at 63000.
     */
    public final void reset() {
        this.sprite = null;
        GameImages.loadImage(2);
        this.sprite = new Sprite(GameImages.npcSpritePaths[2], GameImages.npcImages[2]);
        this.sprite.setPosition(this.posX, this.posY);
        // Five rows allow at most five damage numbers on screen at once; takeHit shows no number
        // when every row is busy.
        this.bullets = new int[5][8];
        for (int i = 0; i < this.bullets.length; ++i) {
            // Rise speed starts at 6; render subtracts it from the vertical offset and decrements
            // it each frame.
            this.bullets[i][3] = 6;
            this.bullets[i][4] = -1;
        }
        this.senseHalfWidth = 160;
        this.senseHalfHeight = 100;
        this.idleTimer = 50;
        this.attackHalfWidth = 80;
        this.attackHalfHeight = 20;
        this.actionTimer = 30;
        this.pauseTimer = 30;
        this.maxHealth = 63000;
        this.timer = this.maxHealth;
        this.attackPower = 650;
        this.scoreValue = 30000;
    }

    /**
     * Draws the health bar 90 pixels above posY, then the sprite, the hit effect and any rising
     * damage numbers. offsetX and offsetY shift only the sprite.
     */
    public final void render(Graphics g, int offsetX, int offsetY) {
        if (this.sprite != null) {
            g.setColor(0);
            // The outline sits one pixel outside the 50 by 8 bar, hence -27, -1 and 51 by 9; only
            // x is shifted by cameraX.
            g.drawRect(this.posX - 27 - GameConfig.cameraX, this.posY - 90 - 1, 51, 9);
            g.setColor(6, 86, 111);
            g.fillRect(this.posX - 26 - GameConfig.cameraX, this.posY - 90, 50, 8);
            g.setColor(221, 36, 36);
            // Red fill over the dark background; its width shrinks as takeHit lowers health.
            g.fillRect(this.posX - 26 - GameConfig.cameraX, this.posY - 90, this.healthBarWidth, 8);
            this.sprite.setPosition(this.posX, this.posY);
            this.sprite.paint(g, this.posX + offsetX - GameConfig.cameraX, this.posY + offsetY);
            if (this.hurt) {
                EffectManager.paintDaji(g, this.posX - GameConfig.cameraX, this.posY);
                // The hit effect is shared through EffectManager, so hurt is cleared when that
                // effect reaches its last frame rather than on a count of its own.
                if (EffectManager.getDaji().getFrame() == EffectManager.getDaji().getFrameCount() - 1) {
                    this.hurt = false;
                }
            }
            if (this.flashing && ++this.flashCount > 19) {
                this.flashing = false;
                this.flashCount = 0;
            }
            if (Game.hud != null && this.bullets != null) {
                for (int i = 0; i < this.bullets.length; ++i) {
                    if (this.bullets[i][0] == 1) {
                        // Moves the number up by the current speed, then slows it by one. From
                        // speed 6 the offset goes -6, -11, -15, -18, -20, -21, -21, so a number
                        // shows for seven frames and rises 21 pixels.
                        this.bullets[i][2] -= this.bullets[i][3]--;
                        // The x stored by takeHit is already a screen position and is not shifted
                        // by the camera again, so the number stays where the hit happened on
                        // screen; y is 80 pixels above the stored posY plus the rising offset.
                        Game.hud.drawScoreNumber(g, this.bullets[i][6] + this.bullets[i][1], this.bullets[i][7] + this.bullets[i][2] - 80, this.bullets[i][5], 2);
                        // Once speed drops below zero the row is freed and its speed restored to 6
                        // for reuse by takeHit.
                        if (this.bullets[i][3] < 0) {
                            this.bullets[i][0] = 0;
                            this.bullets[i][1] = 0;
                            this.bullets[i][2] = 0;
                            this.bullets[i][3] = 6;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once per frame: advance the animation, act on aiState, then check skill hits, body
     * contact and this monster's own attack frames, in that order. A state set by a later check
     * replaces one chosen earlier in the same frame.
     */
    public final void update() {
        if (this.sprite != null) {
            this.sprite.nextFrame();
        }
        switch (this.aiState) {
        case -1: {
            // State -1 waits until the target's position enters the detection box, then starts
            // deciding in state 0.
            if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.senseHalfWidth, this.posY - this.senseHalfHeight, this.senseHalfWidth << 1, this.senseHalfHeight << 1)) {
                this.setState((byte)0);
                break;
            }
            break;
        }
        case 0: {
            // State 0 decides only once its animation has reached the last frame.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.senseHalfWidth, this.posY - this.senseHalfHeight, this.senseHalfWidth << 1, this.senseHalfHeight << 1)) {
                    // Facing left (state < 0) walks left with 9, otherwise right with 10, so the
                    // monster heads toward the target.
                    this.faceTarget();
                    if (this.state < 0) {
                        this.setState((byte)9);
                        break;
                    }
                    this.setState((byte)10);
                    break;
                }
                else {
                    // Out of range the choice is random: 0 goes to 7 (posY falls), 1 to 8 (posY
                    // rises), 2 to 9 (posX falls), 3 to 10 (posX rises), 4 to idle 6 and 5 to
                    // state 16; any other value leaves aiState at 0.
                    switch (GameUtil.nextIntInRange(0, 6)) {
                    case 0: {
                        this.setState((byte)7);
                        break;
                    }
                    case 1: {
                        this.setState((byte)8);
                        break;
                    }
                    case 2: {
                        this.setState((byte)9);
                        break;
                    }
                    case 3: {
                        this.setState((byte)10);
                        break;
                    }
                    case 4: {
                        this.setState((byte)6);
                        break;
                    }
                    case 5: {
                        this.setState((byte)16);
                        break;
                    }
                    }
                    break;
                }
            }
            else {
                break;
            }
        }
        case 1: {
            // State 1 approaches the target: in the attack box it attacks 80% of the time and
            // idles otherwise; when its timer runs out it re-arms with 20 to 50 and idles.
            if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.attackHalfWidth, this.posY - this.attackHalfHeight, this.attackHalfWidth << 1, this.attackHalfHeight << 1)) {
                if (GameUtil.nextInt(100) < 80) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)6);
                break;
            }
            else if (this.actionTimer < 0) {
                this.actionTimer = GameUtil.nextIntInRange(20, 50);
                this.setState((byte)6);
                break;
            }
            else {
                // Vertical flags are updated only when posY differs from the target's, and both
                // are checked before the horizontal ones, so x changes only while neither vertical
                // flag is set. Each frame moves one pixel.
                --this.actionTimer;
                if (this.state < 0) {
                    this.movingLeft = true;
                    this.movingRight = false;
                }
                else {
                    this.movingLeft = false;
                    this.movingRight = true;
                }
                if (this.posY > this.target.posY) {
                    this.movingUp = true;
                    this.movingDown = false;
                }
                else if (this.posY < this.target.posY) {
                    this.movingUp = false;
                    this.movingDown = true;
                }
                if (this.movingUp) {
                    --this.posY;
                    break;
                }
                if (this.movingDown) {
                    ++this.posY;
                    break;
                }
                if (this.movingLeft) {
                    --this.posX;
                    break;
                }
                if (this.movingRight) {
                    ++this.posX;
                    break;
                }
                break;
            }
        }
        case 2: {
            // State 2 is the flinch; at its end it counters with an attack 30% of the time and
            // idles otherwise.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                if (GameUtil.nextInt(100) < 30) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)6);
                break;
            }
            break;
        }
        case 3: {
            // Knockback slides away from the target: facing left (-1) pushes +x and facing right
            // pushes -x, each frame by the remaining step count.
            if (this.dashSteps > 0) {
                if (this.state == -1) {
                    this.posX += this.dashSteps--;
                }
                else if (this.state == 1) {
                    this.posX -= this.dashSteps--;
                }
            }
            // When the knockback animation ends the step resets to 10; health of zero or less goes
            // to death (4), otherwise to the recovery animation of state 15.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                this.dashSteps = 10;
                if (this.timer <= 0) {
                    this.setState((byte)4);
                    break;
                }
                this.setState((byte)15);
                break;
            }
            break;
        }
        case 4: {
            // The death sound starts while the first frame is showing.
            if (this.sprite.getFrame() == 0) {
                SoundManager.instance.play(1);
            }
            // After the last frame, the monster is removed and its drop is spawned. Score
            // and counters are awarded, and the stage is flagged as finished.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                this.active = false;
                StageManager.removeById(this.id);
                if (this.dropType != -1) {
                    Game.stageManager.spawnBullet((byte)(-20), this.posX, this.posY, this.attackPower, 3, this.state, (byte)this.dropType);
                }
                Game.hud.incrementCounter();
                this.target.addScore(this.scoreValue);
                Game.stageManager.monsterDefeated = true;
                break;
            }
            break;
        }
        case 5: {
            // States 5 and 12 are the two attack animations. After either ends, a roll of 0-19
            // retreats (11), 20-69 idles (6) and 70 or more attacks again.
            if (this.sprite.getFrame() < this.sprite.getFrameCount() - 1) {
                break;
            }
            final int roll = GameUtil.nextInt(100);
            if (roll < 20) {
                this.setState((byte)11);
                break;
            }
            if (roll < 70) {
                this.setState((byte)6);
                break;
            }
            this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
            break;
        }
        case 6: {
            // State 6 idles; when its timer drops below zero it re-arms with 30 to 50 and either
            // attacks a target in the attack box or returns to deciding.
            --this.idleTimer;
            if (this.idleTimer < 0) {
                this.idleTimer = (byte)GameUtil.nextIntInRange(30, 50);
                if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.attackHalfWidth, this.posY - this.attackHalfHeight, this.attackHalfWidth << 1, this.attackHalfHeight << 1)) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)0);
                break;
            }
            else {
                break;
            }
        }
        case 7: {
            // States 7 and 8 walk along y; with the target in the attack box they attack 70% of
            // the time and idle otherwise.
            if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.attackHalfWidth, this.posY - this.attackHalfHeight, this.attackHalfWidth << 1, this.attackHalfHeight << 1)) {
                if (GameUtil.nextInt(100) < 70) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)6);
                break;
            }
            else if (this.actionTimer < 0) {
                this.actionTimer = GameUtil.nextIntInRange(10, 30);
                // When the walk timer runs out the monster faces the target and re-rolls. Facing
                // left: 0-29 walks left (9), 30-44 goes to 7, 45-59 to 8, 60-74 keeps walking,
                // 75-99 idles. Facing right: 0-29 keeps walking, 30-44 goes to 7, 45-59 to 8,
                // 60-74 walks left (9), 75-99 idles.
                final int roll = GameUtil.nextInt(100);
                this.faceTarget();
                if (this.state < 0) {
                    if (roll < 30) {
                        this.setState((byte)9);
                        break;
                    }
                    if (roll < 45) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 60) {
                        this.setState((byte)8);
                        break;
                    }
                    if (roll >= 75) {
                        this.setState((byte)6);
                        break;
                    }
                    break;
                }
                else if (roll < 30) {
                    break;
                }
                else {
                    if (roll < 45) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 60) {
                        this.setState((byte)8);
                        break;
                    }
                    if (roll < 75) {
                        this.setState((byte)9);
                        break;
                    }
                    this.setState((byte)6);
                    break;
                }
            }
            else {
                --this.actionTimer;
                --this.posY;
                // Clamps upward movement at GameConfig.walkTopY. When the clamp is reached,
                // the monster goes idle.
                if (this.posY < GameConfig.walkTopY) {
                    this.posY = GameConfig.walkTopY;
                    this.setState((byte)6);
                    break;
                }
                break;
            }
        }
        case 8: {
            if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.attackHalfWidth, this.posY - this.attackHalfHeight, this.attackHalfWidth << 1, this.attackHalfHeight << 1)) {
                if (GameUtil.nextInt(100) < 70) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)6);
                break;
            }
            else if (this.actionTimer < 0) {
                this.actionTimer = GameUtil.nextIntInRange(10, 30);
                // Same roll table as state 7.
                final int roll = GameUtil.nextInt(100);
                this.faceTarget();
                if (this.state < 0) {
                    if (roll < 30) {
                        this.setState((byte)9);
                        break;
                    }
                    if (roll < 45) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 60) {
                        this.setState((byte)8);
                        break;
                    }
                    if (roll >= 75) {
                        this.setState((byte)6);
                        break;
                    }
                    break;
                }
                else if (roll < 30) {
                    break;
                }
                else {
                    if (roll < 45) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 60) {
                        this.setState((byte)8);
                        break;
                    }
                    if (roll < 75) {
                        this.setState((byte)9);
                        break;
                    }
                    this.setState((byte)6);
                    break;
                }
            }
            else {
                --this.actionTimer;
                ++this.posY;
                // Clamps downward movement at GameConfig.walkBottomY, which is used here as the
                // lower bound for posY.
                if (this.posY > GameConfig.walkBottomY) {
                    this.posY = GameConfig.walkBottomY;
                    this.setState((byte)6);
                    break;
                }
                break;
            }
        }
        case 9: {
            // State 9 walks toward lower x with the same attack-box check as states 7 and 8.
            if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.attackHalfWidth, this.posY - this.attackHalfHeight, this.attackHalfWidth << 1, this.attackHalfHeight << 1)) {
                if (GameUtil.nextInt(100) < 70) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)6);
                break;
            }
            else if (this.actionTimer < 0) {
                this.actionTimer = GameUtil.nextIntInRange(10, 30);
                // Facing left: 0-29 keeps walking, 30-44 goes to 7, 45-59 to 8, 60-74 turns to
                // walk right (10), 75-99 idles. Facing right: 0-39 walks right (10), 40-64 goes to
                // 7, 65-89 to 8, 90-99 keeps walking.
                final int roll = GameUtil.nextInt(100);
                this.faceTarget();
                if (this.state < 0) {
                    if (roll < 30) {
                        break;
                    }
                    if (roll < 45) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 60) {
                        this.setState((byte)8);
                        break;
                    }
                    if (roll < 75) {
                        this.setState((byte)10);
                        break;
                    }
                    this.setState((byte)6);
                    break;
                }
                else if (roll < 40) {
                    this.setState((byte)10);
                    break;
                }
                else {
                    if (roll < 65) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 90) {
                        this.setState((byte)8);
                        break;
                    }
                    break;
                }
            }
            else {
                --this.actionTimer;
                --this.posX;
                // Below x = -30 the monster turns round into state 10.
                if (this.posX < -30) {
                    this.setState((byte)10);
                    break;
                }
                break;
            }
        }
        case 10: {
            if (GameUtil.rectInside(this.target.posX, this.target.posY, this.posX - this.attackHalfWidth, this.posY - this.attackHalfHeight, this.attackHalfWidth << 1, this.attackHalfHeight << 1)) {
                if (GameUtil.nextInt(100) < 70) {
                    this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
                    break;
                }
                this.setState((byte)6);
                break;
            }
            else if (this.actionTimer < 0) {
                this.actionTimer = GameUtil.nextIntInRange(10, 30);
                // Facing left: 0-39 walks left (9), 40-64 goes to 7, 65-89 to 8, 90-99 keeps
                // walking right. Facing right: 0-39 keeps walking, 40-64 goes to 7, 65-89 to 8,
                // 90-99 walks left (9).
                final int roll = GameUtil.nextInt(100);
                this.faceTarget();
                if (this.state < 0) {
                    if (roll < 40) {
                        this.setState((byte)9);
                        break;
                    }
                    if (roll < 65) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 90) {
                        this.setState((byte)8);
                        break;
                    }
                    break;
                }
                else if (roll < 40) {
                    break;
                }
                else {
                    if (roll < 65) {
                        this.setState((byte)7);
                        break;
                    }
                    if (roll < 90) {
                        this.setState((byte)8);
                        break;
                    }
                    this.setState((byte)9);
                    break;
                }
            }
            else {
                --this.actionTimer;
                ++this.posX;
                // Beyond worldWidth + 30 it turns round into state 9, mirroring the check at x =
                // -30.
                if (this.posX > GameConfig.worldWidth + 30) {
                    this.setState((byte)9);
                    break;
                }
                break;
            }
        }
        case 11: {
            // State 11 backs off one pixel per frame, away from its facing, until pauseTimer drops
            // below zero, then idles. From the initial 30 the first retreat lasts 31 frames; later
            // ones use the refilled 50 to 80.
            if (this.pauseTimer < 0) {
                this.pauseTimer = GameUtil.nextIntInRange(50, 80);
                this.setState((byte)6);
                break;
            }
            if (this.state < 0) {
                ++this.posX;
            }
            else {
                --this.posX;
            }
            --this.pauseTimer;
            break;
        }
        case 12: {
            if (this.sprite.getFrame() < this.sprite.getFrameCount() - 1) {
                break;
            }
            final int roll = GameUtil.nextInt(100);
            if (roll < 20) {
                this.setState((byte)11);
                break;
            }
            if (roll < 70) {
                this.setState((byte)6);
                break;
            }
            this.setState((byte)((GameUtil.nextInt(2) == 0) ? 5 : 12));
            break;
        }
        case 14: {
            // States 14, 15 and 16 each play one animation through and then return to deciding.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                this.setState((byte)0);
                break;
            }
            break;
        }
        case 15: {
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                this.setState((byte)0);
                break;
            }
            break;
        }
        case 16: {
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                this.setState((byte)0);
                break;
            }
            break;
        }
        case 17: {
            // States 17 to 20 drift one pixel per frame with no bound until keyReleased ends them.
            --this.posX;
            break;
        }
        case 18: {
            ++this.posX;
            break;
        }
        case 19: {
            --this.posY;
            break;
        }
        case 20: {
            ++this.posY;
            break;
        }
        }
        // Skill hits are checked only while the target's skill is active and the monster is not
        // dying. Each skill stage tests a different item against this sprite: stages 2 and 4 deal
        // twice the target's attackPower, stage 8 two and a half times, stage 10 one and a half
        // times. With attackPower 100 that is 200, 200, 250 and 150 before takeHit's random
        // offset, and every hit knocks the monster back into state 3.
        if (target.skill.active && this.aiState != 4) {
            switch (this.target.skill.state) {
            case 2: {
                if (overlaps(this.target.skill.firstItem, this.sprite)) {
                    this.takeHit(this.target.attackPower << 1);
                    EffectManager.stopDaji();
                    this.setState((byte)3);
                    break;
                }
                break;
            }
            case 4: {
                if (overlaps(this.target.skill.secondItem, this.sprite)) {
                    this.takeHit(this.target.attackPower << 1);
                    EffectManager.stopDaji();
                    this.setState((byte)3);
                    break;
                }
                break;
            }
            case 8: {
                if (overlaps(this.target.skill.thirdItem, this.sprite)) {
                    this.takeHit((this.target.attackPower << 1) + this.target.attackPower / 2);
                    EffectManager.stopDaji();
                    this.setState((byte)3);
                    break;
                }
                break;
            }
            case 10: {
                if (overlaps(this.target.skill.fourthItem, this.sprite)) {
                    this.takeHit(this.target.attackPower + this.target.attackPower / 2);
                    EffectManager.stopDaji();
                    this.setState((byte)3);
                    break;
                }
                break;
            }
            }
        }
        // Touching the player sprite also counts as a hit, except in the death state (4). A dead
        // monster always goes to state 3 so that state 3 can move it on to death. A live one is
        // knocked back 20% of the time and flinches 80% of the time.
        if (this.aiState != 4 && overlaps(this.target.sprite, this.sprite)) {
            this.takeHit(this.target.attackPower);
            EffectManager.stopDaji();
            if (this.timer <= 0 || GameUtil.nextInt(100) >= 80) {
                this.setState((byte)3);
            }
            else {
                this.setState((byte)2);
            }
        }
        // Attack animations 10 to 13, set by states 5 and 12, hurt the target on every frame they
        // overlap it, passing this monster's posX and attackPower.
        switch (this.sprite.getAnimation()) {
        case 13: {
            if (overlaps(this.sprite, this.target.sprite)) {
                this.target.takeHit(this.posX, this.attackPower);
                break;
            }
            break;
        }
        case 12: {
            if (overlaps(this.sprite, this.target.sprite)) {
                this.target.takeHit(this.posX, this.attackPower);
                break;
            }
            break;
        }
        case 11: {
            if (overlaps(this.sprite, this.target.sprite)) {
                this.target.takeHit(this.posX, this.attackPower);
                break;
            }
            break;
        }
        case 10: {
            if (overlaps(this.sprite, this.target.sprite)) {
                this.target.takeHit(this.posX, this.attackPower);
                break;
            }
            break;
        }
        }
    }

    /**
     * Adds a random offset between -100 and +10 times the target's level; at level 2 a power of
     * 1300 becomes 1100 to 1320. Health in timer drops by the result and the bar is rescaled: with
     * maxHealth 63000 and timer 31500 the width is 31500*50/63000 = 25.
     */
    private void takeHit(int power) {
        power += GameUtil.nextIntInRange(-100 * target.level, 10 * target.level);
        target.onHitEnemy();
        hurt = true;
        flashing = true;
        timer -= power;
        healthBarWidth = timer * 50 / maxHealth;
        Game.hud.addKill();
        if (bullets != null) {
            for (int i = 0; i < bullets.length; i++) {
                // Claims the first free damage-number row, storing the dealt power, the screen x
                // and posY at this moment.
                if (bullets[i][0] == 0) {
                    bullets[i][0] = 1;
                    bullets[i][5] = power;
                    bullets[i][6] = posX - GameConfig.cameraX;
                    bullets[i][7] = posY;
                    break;
                }
            }
        }
        Game.screen.shake();
    }

    /**
     * Faces left (-1) when the target is at or left of posX, otherwise right (1). With health at
     * zero or less the facing is frozen, so a dying monster keeps its last direction.
     */
    private void faceTarget() {
        if (this.timer > 0) {
            if (this.posX >= this.target.posX) {
                this.state = -1;
            }
            else {
                this.state = 1;
            }
        }
    }

    /**
     * Turns toward the target first unless Game.mode is 2, then sets the animation for the new
     * state. Most states pick an even animation when facing left and the next odd one when facing
     * right; 13 and 14 use one animation either way, and an unlisted value keeps the current
     * animation.
     */
    public final void setState(byte s) {
        if (Game.mode != 2) {
            this.faceTarget();
        }
        this.aiState = s;
        switch (this.aiState) {
        case 1: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 17:
        case 18:
        case 19:
        case 20: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 5: {
            if (this.state < 0) {
                this.sprite.setAnimation(10);
                break;
            }
            this.sprite.setAnimation(11);
            break;
        }
        case 2: {
            if (this.state < 0) {
                this.sprite.setAnimation(4);
                break;
            }
            this.sprite.setAnimation(5);
            break;
        }
        case 3: {
            if (this.state < 0) {
                this.sprite.setAnimation(6);
                break;
            }
            this.sprite.setAnimation(7);
            break;
        }
        case 4: {
            if (this.state < 0) {
                this.sprite.setAnimation(8);
                break;
            }
            this.sprite.setAnimation(9);
            break;
        }
        case 6: {
            if (this.state < 0) {
                this.sprite.setAnimation(0);
                break;
            }
            this.sprite.setAnimation(1);
            break;
        }
        case 16: {
            if (this.state < 0) {
                this.sprite.setAnimation(16);
                break;
            }
            this.sprite.setAnimation(17);
            break;
        }
        case 9: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 10: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 11: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 7: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 8: {
            if (this.state < 0) {
                this.sprite.setAnimation(2);
                break;
            }
            this.sprite.setAnimation(3);
            break;
        }
        case 15: {
            if (this.state < 0) {
                this.sprite.setAnimation(14);
                break;
            }
            this.sprite.setAnimation(15);
            break;
        }
        case -2: {
            if (this.state < 0) {
                this.sprite.setAnimation(0);
                break;
            }
            this.sprite.setAnimation(1);
            break;
        }
        case -1: {
            if (this.state < 0) {
                this.sprite.setAnimation(0);
                break;
            }
            this.sprite.setAnimation(1);
            break;
        }
        case 0: {
            if (this.state < 0) {
                this.sprite.setAnimation(0);
                break;
            }
            this.sprite.setAnimation(1);
            break;
        }
        case 14: {
            this.sprite.setAnimation(19);
            break;
        }
        case 13: {
            this.sprite.setAnimation(18);
            break;
        }
        case 12: {
            if (this.state < 0) {
                this.sprite.setAnimation(12);
                break;
            }
            this.sprite.setAnimation(13);
            break;
        }
        }
    }

    /**
     * Wraps Sprite.collidesWith with the fixed extra arguments 0, 1, 1, so every collision test in
     * this class uses the same settings.
     */
    private static boolean overlaps(final Sprite sprite, final Sprite other) {
        return sprite.collidesWith(other, 0, 1, 1);
    }

    /**
     * States 17–20 are forced drifts in one direction. A new push is ignored until keyReleased
     * returns the monster to state 0. Directions -3 and -4 move it left and right, and -1 and -2
     * move it up and down.
     */
    public final void keyPressed(final int direction) {
        switch (this.aiState) {
        case 17:
        case 18:
        case 19:
        case 20: {
            return;
        }
        default: {
            // Direction values other than -1 to -4 leave the current state unchanged.
            switch (direction) {
            case -3: {
                this.setState((byte)17);
                break;
            }
            case -4: {
                this.setState((byte)18);
                break;
            }
            case -1: {
                this.setState((byte)19);
                break;
            }
            case -2: {
                this.setState((byte)20);
                break;
            }
            }
            break;
        }
        }
    }

    /**
     * A release ends a drift by returning to state 0 whatever keyCode is; in every other state it
     * does nothing.
     */
    public final void keyReleased(final int keyCode) {
        switch (this.aiState) {
        case 17:
        case 18:
        case 19:
        case 20: {
            this.setState((byte)0);
            break;
        }
        }
    }
}
