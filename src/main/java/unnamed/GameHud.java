/*
 * Draws the in-game HUD and a sliding pause menu with stats, help and volume sub-panels. The HUD
 * shows HP and MP bars clipped to scale, an exp bar, level digits, weapon and skill slots, a
 * kill-chain counter, a blinking go arrow, and a fade overlay for death and restart. Menu state
 * lives in screenMode, inDialog, closing, reopening and helpShown. onKeyPressed only sets these
 * flags; paintMenuPanels, run each frame, moves the panel offsets and clears the flags when a
 * slide ends. Player and stage data are read from static Game, GameState and Level fields, and the
 * constructor loads every image, so it must run before any paint call.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MyMid;

public final class GameHud {
   
	
    /**
     * Indexed by Level.playerIndex: slot 0 for player 0, slot 1 for player 1.
     */
    private Image weaponIcons[];
    /**
     * Two skills per player: entries 0 and 1 for player 0, entries 2 and 3 for player 1.
     */
    private Image[] skillIcons;
    /**
     * Border pieces. By their anchors, entries 0 to 3 are the top-left, top-right, bottom-left and
     * bottom-right corners. Entries 4 and 6 are tiled along the top and bottom edges, and entries
     * 5 and 7 along the left and right edges.
     */
    private Image[] frameTiles;
    private Image speakerIcon;

    private Image modeIcon;
    private Image stateIcon;
    /**
     * Static and reassigned by every constructor call. It is drawn twice along the bottom of the
     * screen by paintHud.
     */
    public static Image cdkIcon;
    private Image statIcons[];
    private Image menuIcons[];
    private Image textIcons[];
    private Image slotIcon;
    /**
     * Ten digit images indexed by digit value 0 to 9, used by drawStateNumber in the stats panel.
     */
    private Image stateDigits[];
    /**
     * Ten digit images indexed by digit value, used by drawLevelNumber.
     */
    private Image levelDigits[];

    private Image hpIcon;
    private Image mpIcon;
    private Image plusIcon;
    private Image barIcon;
    private Image toMenuIcon;
    private Image goIcon;
   
    /**
     * Selected menu row, 0 to 4, wrapping at both ends. While inDialog is set, it also chooses
     * which sub-panel paintMenuPanels draws.
     */
    private int screenMode;
    /**
     * Pixel offset of the highlight image. It eases toward screenMode * 27, the row pitch of the
     * menu.
     */
    private int menuCursorY;

    /**
     * Horizontal slide offsets: A for the side menu, B for the volume panel, C for the stats
     * panel, D for the help panel. Zero means fully in; the parked values set here are where each
     * slide starts.
     */
    private int panelOffsetA;
    private int panelOffsetB;
    private int panelOffsetC;
    private int panelOffsetD;
   
    /**
     * inDialog means a sub-panel is open, closing means the side menu is sliding out, and
     * reopening means the open sub-panel is sliding out.
     */
    private boolean inDialog;
    private boolean closing;
    private boolean reopening;
	/**
	 * Shows the return-to-main-menu confirm box. While set, onKeyPressed handles only its keys.
	 */
	private boolean helpShown;

	/**
	 * Loaded from slot 6 of the save data by refreshFromState and raised by incrementCounter. It
	 * is not drawn here.
	 */
	private int counter;
 
    /**
     * Pixel widths recomputed on every paintHud call from the player's current values.
     */
    private int hpBarWidth;
    private int mpBarWidth;
    private int expBarWidth;
   
    /**
     * Kill-chain display state. floatTimer counts paint calls down from 50, and floatText holds
     * killCount as decimal digits.
     */
    private boolean showFloatText = false;
	private byte floatTimer = 0;
	private String floatText = "0";
	private int killCount = 0;
	private Image lianjiImage;
	private Image[] imDigits;
	/**
	 * The offsets start at their parked values, so the first paintMenuPanels frames slide the
	 * panels in from the right.
	 */
	public GameHud() {
		panelOffsetA = 52;
		panelOffsetB = 107;
		panelOffsetC = 140;
		panelOffsetD = 140;
		counter = 0;
		loadImages();
	}

	/**
	 * Array sizes are fixed here and must match the indices used when drawing. File suffixes are
	 * 1-based for most sets, so skillIcons[2] loads skill_3.png; the digit sets and textIcons are
	 * 0-based.
	 */
	private void loadImages() {
		weaponIcons = new Image[2];
		skillIcons = new Image[4];
		frameTiles = new Image[8];
		statIcons = new Image[4];
		menuIcons = new Image[5];
		textIcons = new Image[4];
		levelDigits = new Image[10];
		stateDigits = new Image[10];
		for (int idx = 0; idx < levelDigits.length; idx++) {
			levelDigits[idx] = ImageLoader
					.load("/number/lvNum_" + idx + ".png");
			stateDigits[idx] = ImageLoader.load("/number/stateNum_" + idx
					+ ".png");
		}

		for (int idx = 0; idx < weaponIcons.length; idx++) {
			weaponIcons[idx] = ImageLoader.load("/image_ui/weapen_"
					+ (idx + 1) + ".png");
		}
		for (int idx = 0; idx < skillIcons.length; idx++) {
			skillIcons[idx] = ImageLoader.load("/image_ui/skill_" + (idx + 1)
					+ ".png");
		}
		for (int idx = 0; idx < frameTiles.length; idx++) {
			frameTiles[idx] = ImageLoader.load("/image_ui/kuang" + (idx + 1)
					+ ".png");
		}
		for (int idx = 0; idx < statIcons.length; idx++) {
			statIcons[idx] = ImageLoader.load("/image_ui/sx_" + (idx + 1)
					+ ".png");
		}
		for (int idx = 0; idx < menuIcons.length; idx++) {
			menuIcons[idx] = ImageLoader.load("/image_ui/menu_" + (idx + 1)
					+ ".png");
		}
		for (int idx = 0; idx < textIcons.length; idx++) {
			textIcons[idx] = ImageLoader.load("/image_ui/wenzi_" + idx + ".png");
		}
		this.modeIcon = ImageLoader.load("/image_ui/mk.png");
		this.speakerIcon = ImageLoader.load("/image_ui/laba.png");
		this.stateIcon = ImageLoader.load("/image_ui/state.png");
		this.hpIcon = ImageLoader.load("/image_ui/hp.png");
		this.mpIcon = ImageLoader.load("/image_ui/mp.png");
		this.slotIcon = ImageLoader.load("/image_ui/yl.png");
		cdkIcon = ImageLoader.load("/image_ui/cdk3.png");
		this.plusIcon = ImageLoader.load("/number/xg.png");
		this.barIcon = ImageLoader.load("/image_ui/bl.png");
		this.toMenuIcon = ImageLoader.load("/image_ui/isToMenu.png");
		this.goIcon = ImageLoader.load("/image_ui/go.png");
		// Runs last and loads only images that are still null.
		loadFloatImages();
	}

	/**
	 * Copies save-data slot 6 into counter, so it must be called after MyMid.saveData is filled.
	 */
	public final void refreshFromState() {
		this.counter = MyMid.saveData.values[6];
	}

	/**
	 * Stage 0 skips the status block; the kill counter, the arrow and the fades are still handled.
	 * Fade branches change player.fadeValue and fading as a side effect of painting, so each call
	 * advances those animations by one step.
	 */
	public final void paintHud(Graphics g, int x, int y) {
		if (GameState.stageId != 0) {
			g.drawImage(this.stateIcon, x + 9, y + 11, Graphics.TOP
					| Graphics.LEFT);
			// Integer scaling to a 61px bar, so hpMax must be non-zero. For example, hp 30 of 120
			// gives 30 * 61 / 120 = 15, and the clip shows only the left 15px of hpIcon.
			this.hpBarWidth = Game.stageManager.player.hp * 61
					/ Game.stageManager.player.hpMax;
			g.setClip(x + 65, y + 26, this.hpBarWidth, 8);
			g.drawImage(this.hpIcon, x + 65, y + 26, Graphics.TOP
					| Graphics.LEFT);
			// The clip is reset to the full screen after each bar, or every later draw would be
			// cut to the bar rectangle.
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			this.mpBarWidth = Game.stageManager.player.mp * 61
					/ Game.stageManager.player.mpMax;
			g.setClip(x + 65, y + 37, this.mpBarWidth, 8);
			g.drawImage(this.mpIcon, x + 65, y + 37, Graphics.TOP
					| Graphics.LEFT);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			// Scaled to 58px against the table entry for the current level, so level must be at
			// least 1 and the entry non-zero. For example, exp 50 of 200 gives 14px.
			this.expBarWidth = Game.stageManager.player.exp * 58
					/ Game.stageManager.player.expTable[Game.stageManager.player.level - 1];
			g.setColor(225, 204, 29);
			g.fillRect(x + 68, y + 57, this.expBarWidth, 2);
			drawLevelNumber(g, x + 36, y + 62, Game.stageManager.player.level,
					0);
			// Draw order matters here. The first cdkIcon sits above the black strip, six 45px
			// cells cover 270px in two rows starting 35px from the bottom, and the second cdkIcon
			// is drawn on top of the lower row.
			g.drawImage(cdkIcon, 0,GameConfig.screenHeight - 35, Graphics.BOTTOM
					| Graphics.LEFT);
			for (int col = 0; col < 6; col++) {
				fillBlackRect(g, 0 + col * 45, GameConfig.screenHeight - 35);
				fillBlackRect(g, 0 + col * 45, GameConfig.screenHeight - 10);
			}
			g.drawImage(cdkIcon, 0, GameConfig.screenHeight, Graphics.BOTTOM
					| Graphics.LEFT);
			// The slot icons sit at y + screenHeight - 32, 33px apart. A playerIndex other than 0
			// or 1 draws no slots.
			switch (Level.playerIndex) {
			case 0:
				g.drawImage(this.weaponIcons[0], x + 72, y + 16 + GameConfig.screenHeight - 48,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.skillIcons[0], x + 105, y + 16 + GameConfig.screenHeight - 48,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.skillIcons[1], x + 138, y + 16 + GameConfig.screenHeight - 48,
						Graphics.TOP | Graphics.LEFT);
				break;
			case 1:
				g.drawImage(this.weaponIcons[1], x + 72, y + 16 + GameConfig.screenHeight - 48,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.skillIcons[2], x + 105, y + 16 + GameConfig.screenHeight - 48,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.skillIcons[3], x + 138, y + 16 + GameConfig.screenHeight - 48,
						Graphics.TOP | Graphics.LEFT);
			}
			// In mode 3 two soft-key labels are drawn, and the left one is hidden while a
			// sub-panel is open. Other modes show only textIcons[1] on the right.
			if (Game.mode == 3) {
				if (!this.inDialog) {
					g.drawImage(this.textIcons[2], x + 0, y
							+ GameConfig.screenHeight - 7, Graphics.BOTTOM
							| Graphics.LEFT);
				}
				g.drawImage(this.textIcons[3], x + GameConfig.screenWidth, y
						+ GameConfig.screenHeight - 7, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				g.drawImage(this.textIcons[1], x + GameConfig.screenWidth, y
						+ GameConfig.screenHeight - 7, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
		int vx = GameConfig.screenWidth - 5;
        int vy = 100;
        
        // Each paint decrements floatTimer once. After addKill sets it to 50, the digits are drawn
        // 5px higher for the first four frames (49 down to 46), which gives a small bounce. The
        // chain is cleared on the first paint after the timer hits 0.
        if (showFloatText) {
            if (floatTimer > 0) {
                floatTimer--;
                g.drawImage(lianjiImage, vx, 100, Graphics.BOTTOM | Graphics.RIGHT);
    			if (floatTimer > 45) {
    				drawImageText(imDigits, g, vx - 5 * 11, 95);
    			} else {
    				drawImageText(imDigits, g, vx - 5 * 11, 100);
    			}
            } else {
                killCount = 0;
                floatText = "0";
                showFloatText = false;
            }
        }
        vx = GameConfig.screenWidth - 5;
        vy = 150;
        boolean inMap = Game.stageManager.canProceed();
		if(inMap){
			// No arrow is shown in these states. Otherwise the arrow blinks: it is visible while
			// frameCount % 20 is 0..9 and hidden for 10..19.
			switch (GameState.stageId) {
            case 23:
            case 44:
            case -7:
            case -6:
            case -3:
            case -4:
            case 1:
            case 0:
                break;
            default:
            	 if ((GameConfig.frameCount % 20) < 10) {
                     g.drawImage(this.goIcon, vx, vy, Graphics.TOP
                             | Graphics.RIGHT);
                 }
            	break;
            }
		}
		// Once the player is dead and deathTimer passes 30, black bars of height fadeValue close
		// in from the top and bottom. They grow 2px per frame until 100, and the early return
		// keeps the prompt hidden until then.
		if (Game.stageManager.player.hp <= 0
				&& Game.stageManager.player.deathTimer > 30) {
        	g.setColor(0x000000);
        	g.fillRect(0,0, GameConfig.screenWidth, Game.stageManager.player.fadeValue);
			g.fillRect(0, GameConfig.screenHeight - Game.stageManager.player.fadeValue, GameConfig.screenWidth, Game.stageManager.player.fadeValue);
			if (!Game.stageManager.player.deathMenu
					&& Game.stageManager.player.fadeValue
							< 100) {
				Game.stageManager.player.fadeValue += 2;
				return;
			}
			// With the bars at 100 or more and no death menu chosen yet, the prompt lines and both
			// soft-key labels are drawn every frame.
			if (!Game.stageManager.player.deathMenu) {
				g.setColor(0xffffff);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				g.drawString("Bạn đã hi sinh, tiếp tục trò chơi?",
						GameConfig.centerX, 50,
						Graphics.BASELINE | Graphics.HCENTER);
				g.drawString("Trở về menu chính!",
						GameConfig.centerX, 50 + FontHolder.font.getHeight(),
						Graphics.BASELINE | Graphics.HCENTER);
				g.drawImage(this.textIcons[2], 0, GameConfig.screenHeight,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(this.textIcons[3], GameConfig.screenWidth,
						GameConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				return;
			} else {
				// After deathMenu is set, the bars keep growing. From 100 it takes 31 frames to
				// pass 160 (162), and then resetGame runs.
				Game.stageManager.player.fadeValue += 2;
				if (Game.stageManager.player.fadeValue > 160) {
					resetGame();
					return;
				} else {
					return;
				}
			}
		} else if (Game.stageManager.player.fading) {
			if (Game.stageManager.player.fadeValue > 0) {
				Game.stageManager.player.fadeValue -= 5;
			} else {
				Game.stageManager.player.restartPending = true;
				Game.stageManager.player.fading = false;
				Game.stageManager.player.fadeValue = 0;
				Game.stageManager.player.reset((byte) 0);
			}
			g.setColor(0x000000);
        	g.fillRect(0,0, GameConfig.screenWidth, Game.stageManager.player.fadeValue);
			g.fillRect(0, GameConfig.screenHeight - Game.stageManager.player.fadeValue, GameConfig.screenWidth, Game.stageManager.player.fadeValue);
		}
	}
    
    /**
     * Called each frame while the menu is shown. A sub-panel is drawn for screenMode 1 (stats), 3
     * (paged help) or 2 (volume); other modes draw none. panelOffsetA is moved only when no
     * sub-panel is open, and the side menu is drawn last, over any sub-panel.
     */
    public final void paintMenuPanels(Graphics g, int x, int y) {
		if (this.inDialog) {
			switch (this.screenMode) {
			case 1:
				if (this.reopening) {
					// Java evaluates the old value before the pre-increment, so each frame maps v
					// to 2v + 1. From 0 this gives 1, 3, 7, …, 127, 255. The eighth frame is
					// clamped to 150, and then the panel is closed.
					panelOffsetC += ++panelOffsetC;
					if (panelOffsetC > 150) {
						panelOffsetC = 150;
						inDialog = false;
						reopening = false;
					}
				} else {
					// Ease-in steps shrink as the panel nears 0: 25px above 80, 15px above 25,
					// then 1px. From 140 that gives 115, 90, 65, 50, 35, 20, then single steps
					// down to 0.
					if (panelOffsetC > 80) {
						panelOffsetC -= 25;
					} else if (panelOffsetC > 25) {
						panelOffsetC -= 15;
					} else {
						panelOffsetC--;
					}
					if (panelOffsetC < 0){
						panelOffsetC = 0;
					}
				}
				// The clip keeps the 4x4 grid of 45x25 black cells inside the panel border.
				g.setClip(x + panelOffsetC + 15 + 4, y + 145 + 4, 170, 16 * 6 + 4);
				for (int row = 0; row < 4; row++) {
					for (int col = 0; col < 4; col++) {
						fillBlackRect(g, x + panelOffsetC + 15 + 5 + col * 45,
								y + 145 + 5 + row * 25);
					}
				}
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				// The border is built from edge tiles repeated on a 16px (row << 4) or 18px pitch,
				// with the corner tiles drawn afterward over the edge ends.
				for (int row = 0; row < 5; row++) {
					g.drawImage(this.frameTiles[5], x + panelOffsetC + 15 + 0, y
							+ 145 + 10 + row * 18, Graphics.TOP
							| Graphics.LEFT);
				}
				for (int row = 0; row < 11; row++) {
					g.drawImage(this.frameTiles[4], x + panelOffsetC + 15 + 10
							+ (row << 4), y + 145 + 0, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(this.frameTiles[6], x + panelOffsetC + 15 + 10
							+ (row << 4), y + 145 + 103, Graphics.TOP
							| Graphics.LEFT);
				}
				g.drawImage(this.frameTiles[0], x + panelOffsetC + 15 + 0, y + 145
						+ 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.frameTiles[2], x + panelOffsetC + 15 + 0, y + 145
						+ 108, Graphics.BOTTOM | Graphics.LEFT);
				for (int row = 0; row < 4; row++) {
					g.drawImage(this.statIcons[row], x + panelOffsetC + 15 + 35, y
							+ 145 + 14 + row * 20, Graphics.TOP
							| Graphics.LEFT);
				}
				// Each stat row pairs a right-aligned current value ending at +108 with a
				// left-aligned maximum starting at +119. The plusIcon or barIcon sits between them
				// at +110.
				drawStateNumber(g, x + panelOffsetC + 15 + 108, y + 145 + 17, Game.stageManager.player.level, 1);
				g.drawImage(this.plusIcon, x + panelOffsetC + 15 + 110, y + 145
						+ 38, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.plusIcon, x + panelOffsetC + 15 + 110, y + 145
						+ 58, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.barIcon, x + panelOffsetC + 15 + 110, y + 145
						+ 78, Graphics.TOP | Graphics.LEFT);
				drawStateNumber(g, x + panelOffsetC + 15 + 108, y + 145 + 37,
						Game.stageManager.player.exp, 1);
				drawStateNumber(g, x + panelOffsetC + 15 + 108, y + 145 + 57,
						Game.stageManager.player.hp, 1);
				// Attack is shown as a range around attackPower. For example, level 2 with
				// attackPower 250 shows 50 to 268. A negative low end is drawn as 0 by
				// drawStateNumber.
				drawStateNumber(
						g,
						x + panelOffsetC + 15 + 108,
						y + 145 + 77,
						(Game.stageManager.player.attackPower - 100 * Game.stageManager.player.level),
						1);
				drawStateNumber(g, x + panelOffsetC + 15 + 119, y + 145 + 77,
						(Game.stageManager.player.attackPower + 9 * Game.stageManager.player.level),
						0);
				drawStateNumber(g, x + panelOffsetC + 15 + 119, y + 145 + 37,
						(Game.stageManager.player.expTable[Game.stageManager.player.level - 1]),
						0);
				drawStateNumber(g, x + panelOffsetC + 15 + 119, y + 145 + 57,
						Game.stageManager.player.hpMax, 0);

				break;
			case 3:
				if (this.reopening) {
					// Same doubling slide-out as the stats panel, with the same 150 limit.
					panelOffsetD += ++panelOffsetD;
					if (panelOffsetD > 150) {
						panelOffsetD = 150;
						inDialog = false;
						reopening = false;
					}
				} else {
					if (panelOffsetD > 80) {
						panelOffsetD -= 25;
					} else if (panelOffsetD > 25) {
						panelOffsetD -= 15;
					} else {
						panelOffsetD--;
					}
					if (panelOffsetD < 0){
						panelOffsetD = 0;
					}
				}
				// This panel has right-side edge and corner tiles as well, and a taller 4x5 black
				// grid behind the text.
				g.setClip(x + panelOffsetD + 35 + 4, y + 145 + 4, 150, 16 * 7);
				for (int row = 0; row < 5; row++) {
					for (int col = 0; col < 4; col++) {
						fillBlackRect(g, x + panelOffsetD + 35 + 5 + col * 45,
								y + 145 + 5 + row * 25);
					}
				}
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				for (int row = 0; row < 5; row++) {
					g.drawImage(this.frameTiles[5], x + panelOffsetD + 35 + 0, y
							+ 145 + 10 + row * 20, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(this.frameTiles[7], x + panelOffsetD + 35 + 155,
							y + 145 + 10 + row * 20, Graphics.TOP
									| Graphics.LEFT);
				}
				for (int row = 0; row < 9; row++) {
					g.drawImage(this.frameTiles[4], x + panelOffsetD + 35 + 10
							+ (row << 4), y + 145 + 0, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(this.frameTiles[6], x + panelOffsetD + 35 + 10
							+ (row << 4), y + 145 + 115, Graphics.TOP
							| Graphics.LEFT);
				}
				g.drawImage(this.frameTiles[0], x + panelOffsetD + 35 + 0, y + 145
						+ 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.frameTiles[2], x + panelOffsetD + 35 + 0, y + 145
						+ 120, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(this.frameTiles[1], x + panelOffsetD + 35 + 160, y
						+ 145 + 0, Graphics.TOP | Graphics.RIGHT);
				g.drawImage(this.frameTiles[3], x + panelOffsetD + 35 + 160, y
						+ 145 + 120, Graphics.BOTTOM | Graphics.RIGHT);

				TextPager.instance.draw(g, x + panelOffsetD + 35 + 10, y + 145 + 8);
				g.drawImage(this.plusIcon, x + panelOffsetD + 35 + 80, y + 145
						+ 100, Graphics.TOP | Graphics.LEFT);
				// Pages are stored 0-based and shown 1-based. For example, currentPage 0 and
				// lastPage 2 show 1 and 3.
				drawLevelNumber(g, x + panelOffsetD + 35 + 78, y + 145 + 100,
						(TextPager.instance.currentPage + 1), 1);// 选项数字
				drawLevelNumber(g, x + panelOffsetD + 35 + 88, y + 145 + 100,
						(TextPager.instance.lastPage + 1), 0);// 选项数字

				break;
			case 2:
				if (this.reopening) {
					// The volume panel parks at 107, not 150. From 107 the ease-in runs 82, 57,
					// 42, 27, 12, then single steps.
					panelOffsetB += ++panelOffsetB;
					if (panelOffsetB > 107) {
						panelOffsetB = 107;
						inDialog = false;
						reopening = false;
					}
				} else {
					if (panelOffsetB > 80) {
						panelOffsetB -= 25;
					} else if (panelOffsetB > 25) {
						panelOffsetB -= 15;
					} else {
						panelOffsetB--;
					}
					if (panelOffsetB < 0){
						panelOffsetB = 0;
					}
				}
				g.setClip(x + panelOffsetB + 78 + 4, y + 178 + 4, 110, 16 * 3 + 6);
				for (int row = 0; row < 2; row++) {
					for (int col = 0; col < 3; col++) {
						fillBlackRect(g, x + panelOffsetB + 78 + 5 + col * 45,
								y + 178 + 5 + row * 25);
					}
				}
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				for (int row = 0; row < 7; row++) {
					g.drawImage(this.frameTiles[4], x + panelOffsetB + 78 + 10
							+ (row << 4), y + 178 + 0, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(this.frameTiles[6], x + panelOffsetB + 78 + 10
							+ (row << 4), y + 178 + 55, Graphics.TOP
							| Graphics.LEFT);
				}
				for (int row = 0; row < 2; row++) {
					g.drawImage(this.frameTiles[5], x + panelOffsetB + 78 + 0, y
							+ 178 + 10 + row * 20, Graphics.TOP
							| Graphics.LEFT);
				}
				g.drawImage(this.frameTiles[0], x + panelOffsetB + 78 + 0, y + 178
						+ 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.frameTiles[2], x + panelOffsetB + 78 + 0, y + 178
						+ 60, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(this.slotIcon, x + panelOffsetB + 78 + 20, y + 178
						+ 10, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.speakerIcon, x + panelOffsetB + 78 + 11, y + 178
						+ 30, Graphics.TOP | Graphics.LEFT);
				g.setColor(130, 69, 15);
				g.fillRect(x + panelOffsetB + 78 + 35, y + 178 + 38, 60, 2);
				g.setColor(244, 181, 84);
				g.drawRect(x + panelOffsetB + 78 + 34, y + 178 + 37, 61, 3);
				g.setColor(130, 69, 15);
				// The knob moves 17px per volume level along the 60px track. For example,
				// volumeLevel 2 puts it at +72.
				g.fillRect(x + panelOffsetB + 78 + 38 + SoundManager.instance.volumeLevel * 17,
						y + 178 + 34, 3, 10);
				g.setColor(244, 181, 84);
				g.drawRect(x + panelOffsetB + 78 + 37 + SoundManager.instance.volumeLevel * 17,
						y + 178 + 33, 4, 11);
				break;
			}
		} else if (this.closing) {
			// The side menu slides out with growing steps. From 0 it takes 1px steps to 11, then
			// 16, 21, 26, 31, 41, 51, 61. Passing 52 ends the menu: Game.mode becomes 0 and every
			// menu flag and cursor is reset.
			if (panelOffsetA > 30) {
				panelOffsetA += 10;
			} else if (panelOffsetA > 10) {
				panelOffsetA += 5;
			} else {
				panelOffsetA++;
			}
			if (panelOffsetA > 52) {
				Game.mode = 0;
				panelOffsetA = 52;
				menuCursorY = 0;
				screenMode = 0;
				closing = false;
				inDialog = false;
				reopening = false;
			}
		} else {
			// The side menu slides in with shrinking steps. From 52 the steps run 42, 32, 22, 17,
			// 12, 7, then 1px down to 0.
			if (panelOffsetA > 30) {
				panelOffsetA -= 10;
			} else if (panelOffsetA > 10) {
				panelOffsetA -= 5;
			} else {
				panelOffsetA--;
			}
			if (panelOffsetA < 0){
				panelOffsetA = 0;
			}
		}

		// draw menu
		g.setClip(x + panelOffsetA + 187 + 4, y + 131 + 4, 44, 150 - 8);
		for (int row = 0; row < 6; row++) {
			fillBlackRect(g, x + panelOffsetA + 187 + 5, y + 131 + 5 + row * 25);
		}
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		for (int row = 0; row < 3; row++) {
			g.drawImage(this.frameTiles[4], x + panelOffsetA + 187 + 10 + row
					* 12, y + 131 + 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.frameTiles[6], x + panelOffsetA + 187 + 10 + row
					* 12, y + 131 + 146, Graphics.TOP | Graphics.LEFT);
		}
		for (int row = 0; row < 7; row++) {
			g.drawImage(this.frameTiles[5], x + panelOffsetA + 187 + 0, y + 131
					+ 10 + row * 20, Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.frameTiles[7], x + panelOffsetA + 187 + 53, y + 131
					+ 10 + row * 20, Graphics.TOP | Graphics.RIGHT);
		}
		g.drawImage(this.frameTiles[0], x + panelOffsetA + 187 + 0, y + 131 + 0,
				Graphics.TOP | Graphics.LEFT);

		g.drawImage(this.frameTiles[1], x + panelOffsetA + 187 + 53, y + 131 + 0,
				Graphics.TOP | Graphics.RIGHT);
		g.drawImage(this.frameTiles[2], x + panelOffsetA + 187 + 0, y + 131 + 146
				+ 5, Graphics.BOTTOM | Graphics.LEFT);

		g.drawImage(this.frameTiles[3], x + panelOffsetA + 187 + 53, y + 131 + 146
				+ 5, Graphics.BOTTOM | Graphics.RIGHT);// 边框
		// 画菜单选项
		g.setColor(130, 69, 15);
		for (int row = 0; row < 4; row++) {// 菜单横线
			g.drawLine(x + panelOffsetA + 187 + 5, y + 131 + 34 + row * 27,
					x + panelOffsetA + 187 + 5 + 43, y + 131 + 34 + row * 27);
		}

		// cursor eases towards the selected row
		if (this.menuCursorY < this.screenMode * 27) {
			// The step depends on the remaining gap: 10px above 35, 5px above 10, then 1px, so a
			// 28px gap moves 5. Equality snaps exactly onto the row.
			if (this.screenMode * 27 - this.menuCursorY > 35) {
				this.menuCursorY += 10;
			} else if (this.screenMode * 27 - this.menuCursorY > 10) {
				this.menuCursorY += 5;
			} else {
				this.menuCursorY++;
			}
		} else if (this.menuCursorY > this.screenMode * 27) {
			if (this.screenMode * 27 - this.menuCursorY < -35) {
				this.menuCursorY -= 10;
			} else if (this.screenMode * 27 - this.menuCursorY < -10) {
				this.menuCursorY -= 5;
			} else {
				this.menuCursorY--;
			}
		} else {
			this.menuCursorY = this.screenMode * 27;
		}

		// The highlight is drawn before the five row icons, so the icons stay on top of it. Rows
		// are 27px apart to match the cursor target.
		g.drawImage(this.modeIcon, x + panelOffsetA + 187 + 0, y + 131 + 7
				+ this.menuCursorY, Graphics.TOP | Graphics.LEFT);

		for (int row = 0; row < 5; row++) {
			g.drawImage(this.menuIcons[row], x + panelOffsetA + 187 + 9, y + 131
					+ 13 + row * 27, Graphics.TOP | Graphics.LEFT);// 画菜单
		}

		// 返回主菜单确认框
		if (helpShown) {
			// The confirm box is drawn at a fixed position and does not slide with panelOffsetA.
			// It is drawn last, over the menu.
			g.setColor(226, 157, 51);
			g.fillRect(x + 75 + 5, y + 140 + 5, 80, 20);
			g.drawImage(this.frameTiles[5], x + 75 + 0, y + 140 + 4, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(this.frameTiles[7], x + 75 + 85, y + 140 + 4, Graphics.TOP
					| Graphics.LEFT);
			for (int row = 0; row < 5; row++) {
				g.drawImage(this.frameTiles[4], x + 75 + 10 + 14 * row, y + 140
						+ 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(this.frameTiles[6], x + 75 + 10 + 14 * row, y + 140
						+ 25, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(this.frameTiles[0], x + 75 + 0, y + 140 + 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(this.frameTiles[1], x + 75 + 90, y + 140 + 0, Graphics.TOP
					| Graphics.RIGHT);
			g.drawImage(this.frameTiles[2], x + 75 + 0, y + 140 + 30,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(this.frameTiles[3], x + 75 + 90, y + 140 + 30,
					Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(this.toMenuIcon, GameConfig.centerX + x, GameConfig.centerY + y + 2,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Digits come from String.valueOf, and each character indexes levelDigits, so negative values
	 * are clamped to 0 first. pos 0 is left-aligned and pos 1 is right-aligned, both on an 8px
	 * step. pos 2 is centred: for "123" the offset is 8 and the digit centres are x-8, x, x+8. Any
	 * other pos draws nothing.
	 */
	private void drawLevelNumber(Graphics g, int x, int y, int val, int pos) {
		if (val < 0) {
			val = 0;
		}
		String num = new StringBuffer(String.valueOf(val)).toString();
		switch (pos) {
		case 0:
			// 左对齐
			for (int idx = 0; idx < num.length(); idx++) {
				g.drawImage(
						this.levelDigits[Integer.parseInt(num.substring(idx,
								idx + 1))], x, y, Graphics.TOP
								| Graphics.LEFT);
				x += 8;// 字体间距像素
			}
			break;
		case 1:
			// 右对齐
			for (int idx = num.length(); idx > 0; idx--) {
				g.drawImage(
						this.levelDigits[Integer.parseInt(num.substring(
								idx - 1, idx))], x, y, Graphics.TOP
								| Graphics.RIGHT);
				x -= 8;
			}
			break;
		case 2:
			// 居中对齐
			int offset_all = (num.length() - 1) * 8 / 2;
			for (int idx = 0; idx < num.length(); idx++) {
				g.drawImage(this.levelDigits[Integer.parseInt(num.substring(
						idx, idx + 1))], (x + idx * 8 - offset_all), y,
						Graphics.TOP | Graphics.HCENTER);
			}
			break;
		}
	}

	/**
	 * Always centred on a 15px step; pos is ignored. For "45" the offset is 15 / 2 = 7, so the
	 * digit centres are x-7 and x+8.
	 */
	public final void drawScoreNumber(Graphics g, int x, int y, int val, int pos) {
		if (val < 0) {
			val = 0;
		}
		String num = new StringBuffer(String.valueOf(val)).toString();
		int a = num.length() - 1;
		int b = a * 15;
		int offset_all = b / 2;
		for (int idx = 0; idx < num.length(); idx++) {
			g.drawImage(this.imDigits[Integer.parseInt(num.substring(idx,
					idx + 1))], x + (idx * 15 - offset_all), y,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Same layout rules as drawLevelNumber, but drawn with the stateDigits images.
	 */
	private void drawStateNumber(Graphics g, int x, int y, int val, int pos) {
		if (val < 0) {
			val = 0;
		}
		String num = new StringBuffer(String.valueOf(val)).toString();
		switch (pos) {
		case 0:
			// 左对齐
			for (int idx = 0; idx < num.length(); idx++) {
				g.drawImage(
						this.stateDigits[Integer.parseInt(num.substring(idx,
								idx + 1))], x, y, Graphics.TOP
								| Graphics.LEFT);
				x += 8;// 字体间距像素
			}
			break;
		case 1:
			// 右对齐
			for (int idx = num.length(); idx > 0; idx--) {
				g.drawImage(
						this.stateDigits[Integer.parseInt(num.substring(idx - 1,
								idx))], x, y, Graphics.TOP | Graphics.RIGHT);
				x -= 8;
			}
			break;
		case 2:
			// 居中对齐
			int offset_all = (num.length() - 1) * 8 / 2;
			for (int idx = 0; idx < num.length(); idx++) {
				g.drawImage(this.stateDigits[Integer.parseInt(num.substring(
						idx, idx + 1))], (x + idx * 8 - offset_all), y,
						Graphics.TOP | Graphics.HCENTER);
			}
			break;
		}
	}

	/**
	 * Keys 50, 52, 53, 54 and 56 are the keypad codes for 2, 4, 5, 6 and 8, paired with negative
	 * codes. Outside a sub-panel, up and down move the selection with wrap-around. Inside one, the
	 * arrows adjust volume or turn help pages.
	 */
	public final void onKeyPressed(int key) {
		// While the confirm box is shown, -7 dismisses it, the select keys return to the main
		// menu, and every other key is ignored.
		if (helpShown) {
			switch (key) {
			case -7:
				helpShown = false;
				break;
			case -6:
			case -5:
			case 53:
				resetGame();
				break;
			}
			return;
		} else {

			switch (key) {
			case -7:
				// -7 slides out the open sub-panel if there is one, otherwise the whole menu. The
				// flags are only set here; paintMenuPanels carries out the slide.
				if (!this.inDialog) {
					this.closing = true;
				} else {
					this.reopening = true;
				}
				break;
			case -1:
			case 50:
				if (this.inDialog) {
					switch (this.screenMode) {
					case 1:
						break;
					case 0:
						break;
					case 2:
						SoundManager.instance.increaseVolume();
						break;
					case 3:
						TextPager.instance.previousPage();
						break;
					}
				} else {
					screenMode--;
					if (screenMode < 0)
						screenMode = 4;
				}
				break;
			case 52:
			case -3:
				if (this.inDialog) {
					switch (this.screenMode) {
					case 1:
						break;
					case 0:
						break;
					case 2:
						SoundManager.instance.decreaseVolume();
						break;
					case 3:
						TextPager.instance.previousPage();
						break;
					}
				}
				break;
			case 53:
			case -5:
			case -6:
				// Selection is ignored while a sub-panel is open or the menu is sliding out, so no
				// panel opens mid-animation.
				if (this.inDialog || (this.closing)) {
					break;
				} else {
					switch (this.screenMode) {
					case 1:
						this.inDialog = true;
						break;
					case 0:
						this.closing = true;
						break;
					case 2:
						this.inDialog = true;
						break;
					case 3:
						// The help text is loaded into the shared pager each time before the panel
						// opens.
						TextPager.instance
								.setText(
										"    Trong trò chơi nhấn phím hướng để điều khiển nhân vật di chuyển. \n Nhấn phím 5 để tiến hành công kích. Phím 1 đổi vũ khí. Phím *,  # thi triển kỹ năng.",
										0, 0, 140, 85);
						this.inDialog = true;
						break;
					case 4:
						this.helpShown = true;
						break;
					}
				}
				break;
			case 54:
			case -4:
				if (this.inDialog) {
					switch (this.screenMode) {
					case 1:
						break;
					case 2:
						SoundManager.instance.increaseVolume();
						break;
					case 0:
						break;
					case 3:
						TextPager.instance.nextPage();
						break;
					}
				}
				break;
			case -2:
			case 56:
				if (this.inDialog) {
					switch (this.screenMode) {
					case 1:
						break;
					case 2:
						SoundManager.instance.decreaseVolume();
						break;
					case 0:
						break;
					case 3:
						TextPager.instance.nextPage();
						break;
					}
				} else {
					screenMode++;
					if (screenMode > 4)
						screenMode = 0;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Used by both the confirm box and the end of the death fade. It sets Game.phase to 3 and puts
	 * the screen into state -1.
	 */
	private static void resetGame() {
		Game.phase=3;
		Game.screen.setState((byte) - 1);
	}

	/**
	 * Digits are right-aligned from x, stepping left by the width of imD[0]. For example, "12"
	 * with 11px digits puts '2' at x and '1' at x-11. floatText must hold only digit characters,
	 * since each one indexes imD.
	 */
	private void drawImageText(Image[] imD, Graphics g, int x, int y) {
		if(killCount<99) {
			for (int idx = floatText.length() - 1; idx >= 0; idx--) {
				g.drawImage(imD[floatText.charAt(idx) - '0'], x - (floatText.length() - 1 - idx)
						* imD[0].getWidth(), y, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}else {
			// counts of 99 and above are shown as 99
			g.drawImage(imD[9], x ,y,Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(imD[9], x - (1) * imD[0].getWidth(), y, Graphics.BOTTOM | Graphics.RIGHT);
		}
		
	}
	
	/**
	 * Each kill restarts the 50-frame window, and the display switches on only from the second
	 * kill. After a single kill paintHud neither counts down nor clears, so killCount stays at 1
	 * until the next kill.
	 */
	public final void addKill() {
		killCount++;
		floatText = String.valueOf(killCount);
		floatTimer = 50;
		if (killCount > 1) {
			showFloatText = true;
		} else {
			showFloatText = false;
		}
	}

	/**
	 * Raises only the in-memory value; nothing here writes it back to saveData.
	 */
	public final void incrementCounter() {
		counter++;
	}

	/**
	 * The null checks make repeat calls reuse images that are already loaded.
	 */
	private void loadFloatImages() {
			// 防止重复加载位图
			if (lianjiImage == null) {
				lianjiImage = ImageLoader.load("/number/lianji.png");
			}
			if (imDigits == null) {
				imDigits = new Image[10];
				for (int idx = 0; idx < 10; idx++) {
					imDigits[idx] = ImageLoader.load("/number/im_n_" + idx + ".png");
				}
			}
	}
	public final int getCounter() {
		return counter;
	}
	/**
	 * Fills one 45x25 cell and leaves the graphics colour set to black, so later colour draws must
	 * set their own colour first.
	 */
	private static void fillBlackRect(Graphics g, int x, int y) {
		g.setColor(0);
		g.fillRect(x, y, 45, 25);
	}
}
