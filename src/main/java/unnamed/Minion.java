/*
 * A minion that never moves but hurts the target on contact. update advances its animation only
 * while chasing is set; the flag turns on when the target comes within 80 px horizontally and
 * turns off only at the end of an animation loop with the target 80 px or more away. Contact is
 * checked on every tick, whatever the flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Minion extends GameObject
{
	/** 动画精灵 */
	private Sprite sprite;
	/** 目标角色 */
	private Level target;
	/** 是否在追击状态 */
	private boolean chasing;

	Minion(byte kind, int id, int x, int y)
	{
		super(kind, id, x, y);
	}

	/**
	 * Reads target.level, so setTarget must come first; at level 3 the contact power is 150.
	 */
	public final void init()
	{
		// 接触伤害随目标等级变化
		this.power = 50*target.level;

		// 预加载部下精灵图像
		GameImages.loadImage(17);
		sprite = new Sprite(GameImages.npcSpritePaths[17], GameImages.npcImages[17]);
		sprite.setPosition(posX, posY);
	}

	public final void setTarget(Level target)
	{
		this.target = target;
	}

	public final void render(Graphics g, int x, int y)
	{
		if (this.sprite != null)
		{
			this.sprite.setPosition(this.posX, this.posY);
			this.sprite.paint(g, posX + x - GameConfig.cameraX, posY + y);
		}
	}

	public final void update()
	{
		if (this.sprite != null)
		{
			if (this.chasing)
			{
				this.sprite.nextFrame();
				if (Math.abs(this.posX - this.target.posX) >= 80 && this.sprite.getFrame() >= this.sprite.getFrameCount() - 1)
				{
					this.chasing = false;
				}
			}
			else if (Math.abs(this.posX - this.target.posX) < 80)
			{
				this.chasing = true;
			}
			if (this.sprite.collidesWith(this.target.sprite, 0, 1, 1))
			{
				// Touching stuns the player and deals its power as damage on every
				// overlapping tick.
				this.target.stun();
				this.target.takeHit(this.posX, this.power);
			}

		}
	}
}
