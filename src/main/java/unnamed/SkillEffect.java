/*
 * Builds and runs one attack effect from GameImages' bullet images, indexed by attack type. After
 * construction the caller must call setAttack, which creates the sprite, before setDirection,
 * render or update use it. setTarget must also come before update, which reads the target's
 * position and sprite. Each update moves or checks the effect; once it hits or leaves the screen,
 * it marks itself inactive and asks StageManager to remove it by id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A projectile or skill hit. Types 0 to 2 fly horizontally until they hit target.sprite or leave
 * the screen. Types 3 and 4 stay in place and fire once when the target stands inside their
 * rectangle.
 */
public final class SkillEffect extends unnamed.GameObject {

    public byte attackType = -1;   // 我方攻击方式
    private Sprite sprite;        // 动画类
    private Level target;
    private int speed;       // 子弹运动速度
    private byte moveDir; // 运动方向

    // 我方攻击效果
    public SkillEffect(byte kind, int id, int x, int y, int power, int speed) {
        super(kind, id, x, y);
        this.speed = speed;
        this.power = power;
    }

    /**
     * attackType must be 0 to 4, because it indexes the five bullet slots in GameImages; only
     * those values give the sprite that the last line positions.
     */
    public final void setAttack(byte attackType) { // 设置攻击类型
        this.attackType = attackType;
        sprite = null;
        // 动态加载图片
        GameImages.loadBulletImage(attackType);
        switch (attackType) {
            case 0:
                sprite = new Sprite(GameImages.bulletSpritePaths[0], GameImages.bulletImages[0]);
                break;
            case 1:
                sprite = new Sprite(GameImages.bulletSpritePaths[1], GameImages.bulletImages[1]);
                break;
            case 2:
                sprite = new Sprite(GameImages.bulletSpritePaths[2], GameImages.bulletImages[2]);
                break;
            case 3:
                sprite = new Sprite(GameImages.bulletSpritePaths[3], GameImages.bulletImages[3]);
                break;
            case 4:
                sprite = new Sprite(GameImages.bulletSpritePaths[4], GameImages.bulletImages[4]);
                break;
        }
        this.sprite.setPosition(posX, posY);
    }

    // 设置运动方向
    public final void setDirection(byte moveDir) {
        this.moveDir = moveDir;
        switch (attackType) {
            case 0:
            case 1:
            case 2:
                // Frame 0 is used for moveDir -1; any other direction uses frame 1.
                this.sprite.setFrame(moveDir == -1 ? 0 : 1);
                break;

            case 3:
            case 4:
                sprite.setFrame(0);
                break;
        }
    }

    public final void setTarget(Level target) {
        this.target = target;
    }

    /**
     * Draws at world x plus the anchor offset minus the camera. For flying types it also copies
     * posX and posY into the sprite, which is how the sprite used for collision follows the
     * effect's movement.
     */
    public final void render(Graphics g, int anchor, int dy) {
        if (sprite != null) {
            switch (attackType) {
                case 3:
                case 4:
                    sprite.paint(g, posX + anchor - GameConfig.cameraX, posY + dy);
                    break;
                default:
                    sprite.paint(g, posX + anchor - GameConfig.cameraX, posY + dy);
                    sprite.setPosition(this.posX, posY);
                    break;
            }
        }
    }

    public final void update() {
        if (!active) {
            return;
        }

        switch (attackType) {

            case 3:
            case 4:
                sprite.nextFrame();
                // The test box is 30 by 30 and centred on the effect, from posX - 15 to posX + 15;
                // the target's position point must fall inside it.
                if (GameUtil.rectInside(target.posX, target.posY, posX - 15, posY - 15, 30, 30)) {
                    switch (attackType) {
                        case 3:
                            EffectManager.playHeal(posX, posY);
                            // 减少玩家的hp
                            Game.stageManager.player.changeHp(-(Game.stageManager.player.hpMax * 3 / 10));
                            break;
                        case 4:
                            // Same rule at 70 percent: hpMax 200 loses 140.
                            int antiSkill = (Game.stageManager.player.hpMax * 7 / 10);
                            Game.stageManager.player.changeHp(-antiSkill);
                            EffectManager.playHeal(posX, posY);
                            break;

                    }
                    this.active = false;
                    StageManager.removeById(id);
                }
                break;
            case 0:
            case 1:
            case 2:
                // Only -1 moves left; every other moveDir moves right by speed pixels per update.
                if (moveDir == -1) {
                    posX -= speed;
                } else {
                    posX += speed;
                }
                if (sprite.collidesWith(target.sprite, 0, 1, 1)) {
                    target.takeHit(posX, power);
                    active = false;
                    StageManager.removeById(id); // 从你的子弹中移除
                }

                // 飞出屏幕范围后移除
                if (!GameUtil.rectsOverlap(-20, 0, GameConfig.screenWidth + 20, GameConfig.screenHeight, this.posX - GameConfig.cameraX, this.posY, sprite.getWidth(), sprite.getHeight())) {
                    active = false;
                    StageManager.removeById(id); // 从你的子弹中移除

                }
                break;

        }
    }
}
