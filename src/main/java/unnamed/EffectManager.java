package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shared hit, level-up and heal/hurt effect sprites; heal and hurt share one sprite, so starting
 * one restarts the other.
 */
public final class EffectManager {

	private static Sprite dajiSprite;
	private static Sprite lvupSprite;
	private static boolean lvupActive = false;
	private static Sprite addhpSprite;
	private static boolean healActive = false;
	private static boolean hurtActive = false;

	/** Loads all effect sprites if HUD is visible and assets not yet loaded. */
	public static void loadSprites() {
		// Nothing is loaded while the HUD is hidden; the paint methods then do nothing because the
		// sprites are null.
		if (!GameConfig.hudVisible) {
			return;
		}
		if (dajiSprite == null) {
			dajiSprite = new Sprite("/data/daji.sprite", "/image/daji.png");
		}
		if (lvupSprite == null) {
			lvupSprite = new Sprite("/data/lvup.sprite", "/image/lvup.png");
		}
		if (addhpSprite == null) {
			addhpSprite = new Sprite("/data/addhp.sprite", "/image/addhp.png");
		}
	}

	/** Renders the daji hit sprite at the given position and advances it. */
	public static void paintDaji(Graphics g, int x, int y) {
		// The sprite is left on its last frame, which stops painting until stopDaji rewinds it.
		if (dajiSprite != null && dajiSprite.getFrame() < dajiSprite.getFrameCount() - 1) {
			dajiSprite.paint(g, x, y);
			dajiSprite.nextFrame();
		}
	}

	/** Triggers the level-up effect animation. */
	public static void startLvup() {
		if (!lvupActive) {
			lvupActive = true;
		}
	}

	/** Triggers the heal effect at position. */
	public static void playHeal(int x, int y) {
		// Without the sprite (HUD hidden, or after release) nothing is shown.
		if (addhpSprite == null) {
			return;
		}
		healActive = true;
		addhpSprite.setPosition(x, y);
		addhpSprite.setFrame(0);
	}

	/** Triggers the hurt effect at position. */
	public static void playHurt(int x, int y) {
		if (addhpSprite == null) {
			return;
		}
		hurtActive = true;
		addhpSprite.setPosition(x, y);
		addhpSprite.setFrame(0);
	}

	/** Renders the level-up effect and updates its animation. */
	public static void paintLvup(Graphics g, int x, int y) {
		if (!lvupActive || lvupSprite == null) {
			return;
		}
		lvupSprite.setPosition(x, y);
		lvupSprite.paint(g);
		lvupSprite.nextFrame();
		// Finishing at the second-to-last frame resets the sprite to frame 0 for the next trigger.
		if (lvupSprite.getFrame() >= lvupSprite.getFrameCount() - 1) {
			lvupActive = false;
			lvupSprite.setFrame(0);
		}
	}

	/** Renders the heal-up effect and updates its animation. */
	public static void paintHeal(Graphics g, int x, int y) {
		if (!healActive || addhpSprite == null) {
			return;
		}
		addhpSprite.setPosition(x, y);
		addhpSprite.paint(g);
		addhpSprite.nextFrame();
		if (addhpSprite.getFrame() >= addhpSprite.getFrameCount() - 1) {
			healActive = false;
			addhpSprite.setFrame(0);
		}
	}

	/** Renders the hurt effect and updates its animation. */
	public static void paintHurt(Graphics g, int x, int y) {
		if (!hurtActive || addhpSprite == null) {
			return;
		}
		addhpSprite.setPosition(x, y);
		addhpSprite.paint(g);
		addhpSprite.nextFrame();
		if (addhpSprite.getFrame() >= addhpSprite.getFrameCount() - 1) {
			hurtActive = false;
			addhpSprite.setFrame(0);
		}
	}

	/** Rewinds the daji effect to its first frame. */
	public static void stopDaji() {
		if (dajiSprite != null) {
			dajiSprite.setFrame(0);
		}
	}

	/** Returns daji sprite for external frame queries. */
	public static Sprite getDaji() {
		return dajiSprite;
	}

	/** Releases all sprite references so GC can collect them. */
	public static void release() {
		// After release, loadSprites must run again before the effects show.
		lvupSprite = null;
		addhpSprite = null;
		dajiSprite = null;
	}
}
