/*
 * Holds the player's stats, held-key flags and timers. Key presses set the direction flags and
 * start attacks, skills or a weapon swap. update runs once per frame and lets only one of hurt,
 * stun, attack or walking act, then writes the position into GameState. Damage goes through
 * takeHit and changeHp, where reaching 0 starts death. Exp goes through addScore, which levels up.
 * render draws relative to the camera with the skill overlay and the level-up and heal effects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MyMid;

/**
 * The player. Kind 0 keeps it in the ObjectPool from stage to stage, and id -1 is the id the
 * scripts' setfocus gives it; the inherited state holds where it looks, -1 left and 1 right.
 * Its animations, each a left one and the right one after it: 0 idle, 2 walk, 4 attack, 6 hurt,
 * 8 dead.
 */
public final class Level extends GameObject {
    /** The weapon: 0 draws p1 and casts skill kinds 2 and 4, 1 draws p2 and casts 8 and 10. */
    public static int playerIndex = 0;
    /** The exp each level needs for the next one. */
    public int[] expTable = new int[30];
    public int hp;
    public int hpMax;
    public int mp;
    public int mpMax;
    public int exp;
    public int level;
    public int attackPower;
    public Sprite sprite;
    public ScreenController skill = new ScreenController();
    /**
     * Frames since death; update counts it only while hp is 0.
     */
    public int deathTimer;
    /**
     * Set to 0 on death; the left soft key revives only once it has reached 100.
     */
    public int fadeValue;
    /**
     * Set by -7 while dead; once set, the revive key is refused.
     */
    public boolean deathMenu;
    public boolean fading;
    public boolean restartPending;
    /**
     * The held direction flags: hold sets and clears them, and move reads them.
     */
    private boolean up;
    private boolean down;
    private boolean left;
    private boolean right;
    private boolean attacking;
    /**
     * Frames of hurt, 8 after a hit. While above 0 the player cannot walk, attack, cast or be hit
     * again.
     */
    private int hurtTimer;
    /**
     * Frames of stun from stun(). While it runs, update neither moves the player nor ends an
     * attack.
     */
    private int stunTimer;
    /**
     * Set to 2 by onHitEnemy; render counts it down, shifting the sprite 0 and then 2 pixels.
     */
    private int shakeTimer;

    Level(byte kind, int id, int mapWidth, int mapHeight) {
        super(kind, id, 0, 0);
        // A new player faces right.
        this.state = 1;
        for (int i = 0; i < this.expTable.length; ++i) {
            // Level n needs expTable[n-1]: level 1 needs 60, level 2 needs 100, and level 3 needs
            // 220.
            this.expTable[i] = 60 + 40 * i * i;
        }
        // One sprite for each skill; skillSprite picks among them by skill kind.
        this.skill.firstItem = new Sprite(GameImages.skillSpritePaths[0], GameImages.skillImagePaths[0]);
        this.skill.secondItem = new Sprite(GameImages.skillSpritePaths[1], GameImages.skillImagePaths[1]);
        this.skill.thirdItem = new Sprite(GameImages.skillSpritePaths[2], GameImages.skillImagePaths[2]);
        this.skill.fourthItem = new Sprite(GameImages.skillSpritePaths[3], GameImages.skillImagePaths[3]);
    }

    /** A new player. */
    public final void init() {
        this.level = 1;
        this.hpMax = 1000;
        this.hp = this.hpMax;
        this.mpMax = 100;
        this.mp = this.mpMax;
        this.exp = 0;
        // Level 1 gives an attack power of 120 + 130 = 250.
        this.attackPower = power(this.level);
        this.loadSprite();
    }

    /** The player as MyMid.saveData.values holds it. */
    public final void initDefault() {
        int[] values = MyMid.saveData.values;
        this.hp = values[0];
        this.hpMax = values[1];
        this.mp = values[2];
        this.mpMax = values[3];
        this.exp = values[4];
        // Level is at least 1 so that expTable[level - 1] in addScore stays in range even for a
        // zeroed save.
        this.level = Math.max(1, values[5]);
        this.attackPower = power(this.level);
        this.loadSprite();
    }

    private static int power(int level) {
        // Attack grows by 130 a level: level 1 gives 250 and level 5 gives 770.
        return 120 + 130 * level;
    }

    private void loadSprite() {
        // Slot -1 is loaded before playerImages[playerIndex] is used to build the sprite.
        GameImages.loadImage(-1);
        this.sprite = new Sprite(GameImages.playerSpritePaths[playerIndex], GameImages.playerImages[playerIndex]);
        // Restarts as idle, facing the way state says.
        this.act(0);
    }

    private void act(int animation) {
        // The right-facing copy is the odd index: idle facing right is 1, and walking facing left
        // is 2.
        this.sprite.setAnimation(animation + (this.state > 0 ? 1 : 0));
    }

    public final void update() {
        // The sprite animates every frame, even while the player is dead.
        this.sprite.nextFrame();
        if (this.hp <= 0) {
            this.deathTimer++;
        } else {
            // A skill plays over its own sprite. On its last frame the skill ends and the
            // controller is told state 0.
            if (this.skill.active) {
                Sprite effect = this.skillSprite();
                effect.setPosition(this.posX, this.posY);
                effect.nextFrame();
                if (effect.getFrame() >= effect.getFrameCount() - 1) {
                    this.skill.active = false;
                    this.skill.onStateChanged((byte) 0);
                }
            }
            // Only one of hurt, stun, attack or walking runs in a frame, in that order.
            if (this.hurtTimer > 0) {
                if (--this.hurtTimer == 0) {
                    this.act(0);
                }
            } else if (this.stunTimer > 0) {
                this.stunTimer--;
            } else if (this.attacking) {
                // An attack lasts until its animation reaches its last frame; after that the
                // player is idle.
                if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                    this.attacking = false;
                    this.act(0);
                }
            } else {
                this.move();
            }
        }
        this.sprite.setPosition(this.posX, this.posY);
        // Copied each frame, so enterWorld's camera placement finds where the player stands.
        GameState.playerX = this.posX;
        GameState.playerY = this.posY;
    }

    // walks with the held arrows; the camera follows once the player nears a side of the screen
    private void move() {
        // Opposite keys cancel, so left and right together give dx 0. Steps are 4 pixels across
        // and 3 up or down.
        int dx = (this.right ? 4 : 0) - (this.left ? 4 : 0);
        int dy = (this.down ? 3 : 0) - (this.up ? 3 : 0);
        // Turning flips state and toggles the low bit of the animation, which switches to the
        // other-facing copy of the same animation.
        if (dx != 0 && (dx < 0) != (this.state < 0)) {
            this.state = (byte) (dx < 0 ? -1 : 1);
            this.sprite.setAnimation(this.sprite.getAnimation() ^ 1);
        }
        // X stays within 0..worldWidth; Game.updatePlay moves on once it reaches worldWidth.
        this.posX = clamp(this.posX + dx, 0, GameConfig.worldWidth);
        this.posY = clamp(this.posY + dy, GameConfig.walkTopY, GameConfig.walkBottomY);
        int animation = dx != 0 || dy != 0 ? 2 : 0;
        // Shifting right by one drops the facing bit, so act is called only when walking and idle
        // swap, not on every frame.
        if (this.sprite.getAnimation() >> 1 != animation >> 1) {
            this.act(animation);
        }
        // The camera scrolls by the same dx only when StageManager's edge test for that direction
        // holds, and stays within 0..worldWidth-screenWidth.
        if (dx > 0 && Game.stageManager.isRightOfCamera() || dx < 0 && Game.stageManager.isLeftOfCamera()) {
            GameConfig.cameraX = clamp(GameConfig.cameraX + dx, 0, Math.max(0, GameConfig.worldWidth - GameConfig.screenWidth));
        }
    }

    static int clamp(int value, int low, int high) {
        // low is tested first, so if high is below low, values under low still give low and all
        // others give high.
        return value < low ? low : (value > high ? high : value);
    }

    private Sprite skillSprite() {
        // Kinds 2, 4 and 8 pick the first three sprites; any other kind, 10 among them, takes the
        // fourth.
        switch (this.skill.state) {
            case 2:
                return this.skill.firstItem;
            case 4:
                return this.skill.secondItem;
            case 8:
                return this.skill.thirdItem;
            default:
                return this.skill.fourthItem;
        }
    }

    public final void render(Graphics g, int offsetX, int offsetY) {
        // The old shakeTimer picks the shift: 2 gives 0 and 1 gives +2 pixels.
        int x = this.posX + offsetX - GameConfig.cameraX + (this.shakeTimer > 0 ? (this.shakeTimer-- & 1) * 2 : 0);
        this.sprite.paint(g, x, this.posY + offsetY);
        if (this.skill.active) {
            this.skillSprite().paint(g, x, this.posY + offsetY);
        }
        // The level-up effect is drawn the sprite's height above posY, the heal effect at posY.
        EffectManager.paintLvup(g, x, this.posY + offsetY - this.sprite.getHeight());
        EffectManager.paintHeal(g, x, this.posY + offsetY);
    }

    /** A key pressed: arrows (or 2, 4, 6, 8) walk, 5 attacks, 1 switches weapon, * and # cast. */
    public final void keyPressed(int key) {
        if (this.hp <= 0) {
            // the death prompt: the left soft key revives here, the right one leaves for the menu
            if (key == -6 && this.fadeValue >= 100 && !this.deathMenu) {
                this.hp = this.hpMax;
                this.fading = true;
                this.act(0);
            } else if (key == -7) {
                this.deathMenu = true;
            }
            return;
        }
        // The movement flags are set first, so an arrow pressed during an attack still counts when
        // the attack ends.
        this.hold(key, true);
        switch (key) {
            case -5:
            case 53:
                // Attacks start only when no attack or skill is playing and the player is not
                // hurt.
                if (this.getActionState() == 0 && this.hurtTimer == 0) {
                    this.attacking = true;
                    this.act(4);
                }
                break;
            case 49:
                if (this.getActionState() == 0) {
                    // Swaps between weapons 0 and 1; loadSprite also resets the animation to idle.
                    playerIndex = 1 - playerIndex;
                    this.loadSprite();
                }
                break;
            case 42:
                // The first skill costs 20 mp and the second 35.
                this.cast(playerIndex == 0 ? 2 : 8, 20);
                break;
            case 35:
                this.cast(playerIndex == 0 ? 4 : 10, 35);
                break;
        }
    }

    /** A key released. */
    public final void keyReleased(int key) {
        this.hold(key, false);
    }

    private void hold(int key, boolean held) {
        switch (key) {
            case -1:
            case 50:
                this.up = held;
                break;
            case -2:
            case 56:
                this.down = held;
                break;
            case -3:
            case 52:
                this.left = held;
                break;
            case -4:
            case 54:
                this.right = held;
                break;
        }
    }

    private void cast(int kind, int cost) {
        // No cast while attacking, casting, hurt or short of mp; mp is spent only when the skill
        // starts.
        if (this.getActionState() != 0 || this.hurtTimer > 0 || this.mp < cost) {
            return;
        }
        this.mp -= cost;
        // The facing (-1 or 1) goes to the controller before it is switched to the skill kind.
        this.skill.setLastValue(this.state);
        this.skill.onStateChanged((byte) kind);
        this.skill.active = true;
        this.skillSprite().setPosition(this.posX, this.posY);
    }

    /** 0 when neither an attack nor a skill is playing. */
    public final byte getActionState() {
        // An attack wins over a skill: 1 while attacking, 2 while only a skill plays.
        return (byte) (this.attacking ? 1 : (this.skill.active ? 2 : 0));
    }

    /** An enemy's hit from fromX: hp lost, knocked away from it, and a moment unhurtable. */
    public final void takeHit(int fromX, int power) {
        // Hits are ignored while dead or during the 8 hurt frames.
        if (this.hp <= 0 || this.hurtTimer > 0) {
            return;
        }
        this.changeHp(-power);
        // Pushed 12 pixels away from the attacker, within the world; on equal x the push goes
        // right.
        this.posX = clamp(this.posX + (this.posX < fromX ? -12 : 12), 0, GameConfig.worldWidth);
        this.attacking = false;
        // A fatal hit leaves changeHp's death animation in place instead of the hurt one.
        if (this.hp > 0) {
            this.hurtTimer = 8;
            this.act(6);
        }
    }

    public final void stun() {
        this.stunTimer = 15;
    }

    public final void changeHp(int amount) {
        // Death handling runs only on the change from alive to 0; hp above hpMax is capped.
        boolean alive = this.hp > 0;
        this.hp = clamp(this.hp + amount, 0, this.hpMax);
        if (alive && this.hp == 0) {
            this.attacking = false;
            this.skill.active = false;
            this.deathTimer = 0;
            this.fadeValue = 0;
            this.deathMenu = false;
            this.act(8);
        }
    }

    /** The player's hit landed: it shakes a moment. */
    public final void onHitEnemy() {
        this.shakeTimer = 2;
    }

    /** Exp from a kill; a full bar raises the level, its figures and refills hp and mp. */
    public final void addScore(int amount) {
        this.exp += amount;
        // Each pass pays the current level's cost. For example, level 1 with 50 exp that gains 20
        // has 70, pays 60 and becomes level 2 with 10 left, hpMax +200 and mpMax +10. Levelling
        // stops at 30.
        while (this.level < this.expTable.length && this.exp >= this.expTable[this.level - 1]) {
            this.exp -= this.expTable[this.level - 1];
            this.level++;
            this.hpMax += 200;
            this.mpMax += 10;
            this.hp = this.hpMax;
            this.mp = this.mpMax;
            this.attackPower = power(this.level);
            EffectManager.startLvup();
        }
        // Exp is capped at the current level's cost, so at level 30 the bar cannot grow past full.
        this.exp = Math.min(this.exp, this.expTable[this.level - 1]);
    }

    /** After the revive fade: back on its feet with full mp. */
    public final void reset(byte mode) {
        // hp is not set here; the revive key has already refilled it.
        this.deathTimer = 0;
        this.deathMenu = false;
        this.mp = this.mpMax;
        this.act(0);
    }
}
