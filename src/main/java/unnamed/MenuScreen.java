/*
 * Draws the game's front-end menu pages and turns key presses into moves between them: an animated
 * main menu, a volume page, two paged text pages, a link page and an exit page. A single static
 * screenState byte picks which page render draws and how handleKey reads a key, so both methods
 * always act on the same page. Other classes can switch pages through setScreenState, and -1 is
 * the main menu. loadImages must run before render, because every page except 5 draws images that
 * it fills in. The text pages draw through TextPager, the volume page reads and changes
 * SoundManager, and starting play goes through Game.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.MyMid;

public final class MenuScreen
{
	/**
	 * Selected main-menu entry, 0 to 6. It is also the index into wordImages of the label drawn in
	 * the middle of the bottom bar.
	 */
	private byte menuIndex;
	private Image frontImage;
	private Image softKeyImage;
	private Image gameNameImage;
	private Image[] wordImages;
	private Image[] arrowImages;
	private Image counterImage;
	private Image[] digitImages;
	private Image backgroundImage;
	private Image playImage;
	private Image speakerImage;
	private Image titleImage;
	private Image exitImage;
	private Image logoImage;
	private Image toMenuImage;
	/**
	 * While true, render draws the overwrite dialog over the main menu and handleKey answers only
	 * that dialog.
	 */
	private boolean dialogVisible;
	/**
	 * Changes by one on each main-menu frame. bobDirection 0 makes it rise and any other value
	 * makes it fall.
	 */
	private int bobOffset;
	private int bobDirection;
	/**
	 * Splits state 6 into two steps. Nothing in this class clears it, so once it is set, later
	 * visits to state 6 open straight on the logo page.
	 */
	private boolean linkOpened = false;
	/**
	 * Static, so every instance and setScreenState share one current page.
	 */
	private static byte screenState = -1;
	private static boolean pending = false;

	MenuScreen(){
		this.menuIndex = 0;
	}

	public final void loadImages() {
		// Seven labels match menuIndex values 0 to 6. Ten digit images are indexed by a decimal
		// digit in drawNumber.
		this.wordImages = new Image[7];
		this.arrowImages = new Image[2];
		this.digitImages = new Image[10];
		// createImage throws IOException for a missing resource. The catch ends loading at that
		// point, so every image after the failing one stays null.
		try {
			this.counterImage = Image.createImage("/number/xg.png");
			this.backgroundImage = Image.createImage("/image_ui/wenzi_3.png");
			this.titleImage = Image.createImage("/image_ui/wenzi_4.png");
			this.exitImage = Image.createImage("/image_ui/wenzi_2.png");
			this.playImage = Image.createImage("/image_menu/syjy.png");
			this.speakerImage = Image.createImage("/image_ui/laba.png");
			this.frontImage = Image.createImage("/image_menu/front.png");
			this.softKeyImage = Image.createImage("/image_menu/k.png");
			this.gameNameImage = Image.createImage("/image_menu/gameName.png");
			int i;
			for (i = 0; i < this.wordImages.length; i++) {
				// Names are built from the loop index, e.g. index 3 gives /image_menu/wenzi_3.png.
				this.wordImages[i] = Image.createImage(new StringBuffer("/image_menu/wenzi_").append(i).append(".png").toString());
			}
			for (i = 0; i < this.digitImages.length; i++) {
				this.digitImages[i] = Image.createImage(new StringBuffer("/number/lvNum_").append(i).append(".png").toString());
			}
			this.arrowImages[0] = Image.createImage("/image_menu/jt0.png");
			this.arrowImages[1] = Image.createImage("/image_menu/jt1.png");
			this.toMenuImage = Image.createImage("/image_ui/isToMenu.png");
			this.logoImage = Image.createImage("/logo/last.png");
		} catch (IOException localIOException) {
		}
	}

	public final void render(Graphics g) {
		int yOffset = 0;
		int xOffset = 0;
		switch (screenState) {
		case -1:
			// title and arrows bob up and down between 0 and 5 pixels
			if (this.bobDirection == 0) {
				this.bobOffset += 1;
				if (this.bobOffset > 5) {
					this.bobDirection = 1;
				}
			} else {
				this.bobOffset -= 1;
				if (this.bobOffset < 0) {
					this.bobDirection = 0;
				}
			}
			// Anchor 36 is BOTTOM|LEFT, so the image's bottom-left corner sits at the screen's
			// bottom-left corner.
			g.drawImage(this.frontImage, 0, (GameConfig.screenHeight), 36);
			g.drawImage(this.gameNameImage, (GameConfig.centerX), 80 - this.bobOffset, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(this.softKeyImage, (GameConfig.centerX), 295, Graphics.VCENTER | Graphics.HCENTER);
			// The two arrows spread apart as bobOffset grows, each 36 pixels plus the offset from
			// the centre, in step with the title.
			g.drawImage(this.arrowImages[0], (GameConfig.centerX) - 36 - this.bobOffset, 295, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(this.arrowImages[1], (GameConfig.centerX) + 36 + this.bobOffset, 295, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(this.wordImages[this.menuIndex], (GameConfig.centerX), 295, Graphics.VCENTER | Graphics.HCENTER);
			// Drawn last, so the black box covers the bottom 60 pixels of the menu, including the
			// label row at y 295.
			if (this.dialogVisible) {
				g.setColor(0);
				g.fillRect(0, (GameConfig.screenHeight) - 60, (GameConfig.screenWidth), 60);
				g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
				g.setColor(0xFFFFFF);
				g.drawString("Xác nhận ghi đè lưu trữ", (GameConfig.centerX), (GameConfig.screenHeight) - 60 + 4, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Ok", 4, (GameConfig.screenHeight) - 6, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("Ko", (GameConfig.screenWidth) - 4, (GameConfig.screenHeight) - 6, Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		case 2:
			drawBackground(g);
			g.drawImage(this.wordImages[2], (GameConfig.centerX), 47, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(this.playImage, (GameConfig.centerX), (GameConfig.centerY) - 10, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(this.speakerImage, 80, 170, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x82450F);
			// Volume track, 60 pixels wide starting at x 104.
			g.fillRect(104, 178, 60, 2);
			g.setColor(0xF4B554);
			g.drawRect(103, 177, 61, 3);
			// volume slider knob, 17 pixels per level
			g.setColor(0x82450F);
			// Each level moves the knob 17 pixels, e.g. level 0 puts it at x 107 and level 3 at x
			// 158, with the track ending at 164.
			g.fillRect(107 + SoundManager.instance.volumeLevel * 17, 174, 3, 10);
			g.setColor(0xF4B554);
			g.drawRect(106 + SoundManager.instance.volumeLevel * 17, 173, 4, 11);
			break;
		case 3:
			drawBackground(g);
			g.drawImage(this.wordImages[3], (GameConfig.centerX), 47, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(this.counterImage, (GameConfig.centerX), 270, Graphics.HCENTER | Graphics.TOP);
			// Page counter: the current page, counted from 1, is right-aligned just left of
			// centre, and the page count is centred just right of it.
			drawNumber(g, (GameConfig.centerX) - 4, 271, TextPager.instance.currentPage + 1, 1);
			drawNumber(g, (GameConfig.centerX) + 9, 271, TextPager.instance.lastPage + 1, 2);
			TextPager.instance.draw(g);
			break;
		case 4:
			drawBackground(g);
			g.drawImage(this.wordImages[4], (GameConfig.centerX), 47, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(this.counterImage, (GameConfig.centerX), 270, Graphics.HCENTER | Graphics.TOP);
			drawNumber(g, (GameConfig.centerX) - 4, 271, TextPager.instance.currentPage + 1, 1);
			drawNumber(g, (GameConfig.centerX) + 9, 271, TextPager.instance.lastPage + 1, 2);
			TextPager.instance.draw(g);
			break;
		case 5:
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
			g.drawString("Kết nối trò chơi khác", xOffset + (GameConfig.centerX), yOffset + (GameConfig.centerY), Graphics.BASELINE | Graphics.HCENTER);
			g.drawString("Xác nhận", xOffset, yOffset + (GameConfig.screenHeight) - 8, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("Trở về", xOffset + (GameConfig.screenWidth), yOffset + (GameConfig.screenHeight) - 8, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 6:
			// Before linkOpened is set, this state shows the exit page. After it is set, it shows
			// the logo page with the web notice.
			if (this.linkOpened) {
				g.setColor(0);
				g.fillRect(0, 0, (GameConfig.screenWidth), (GameConfig.screenHeight));
				g.drawImage(this.logoImage, (GameConfig.centerX), (GameConfig.centerY), Graphics.VCENTER | Graphics.HCENTER);
				g.setColor(0xFFFFFF);
				g.drawString("Trò chơi khác", (GameConfig.centerX), (GameConfig.centerY) - 8, Graphics.BASELINE | Graphics.HCENTER);
				g.drawString("Đều ở trang web", (GameConfig.centerX), (GameConfig.centerY) + 8, Graphics.HCENTER | Graphics.TOP);
				g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
				g.drawString("wap.games.example", (GameConfig.centerX), (GameConfig.centerY) + 20 + 8, Graphics.HCENTER | Graphics.TOP);
				g.drawString("Xác nhận", 4, (GameConfig.screenHeight) - 8, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("Thoát", (GameConfig.screenWidth) - 4, (GameConfig.screenHeight) - 8, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				drawBackground(g);
				g.drawImage(this.exitImage, 0, (GameConfig.screenHeight), 36);
				g.drawImage(this.wordImages[6], (GameConfig.centerX), 47, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(this.toMenuImage, (GameConfig.centerX), (GameConfig.centerY), Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		case 0:
		case 1:
			break;
		}
	}

	public final void handleKey(int key) {
		// The dialog takes every key, so the main-menu switch below never runs while it is shown.
		if (this.dialogVisible) {
			switch (key) {
			// -5, 53 and -6 all confirm and start play the same way; -7 only closes the dialog.
			case -5:
			case 53:
				goToMainMenu();
				this.dialogVisible = false;
				return;
			case -6:
				goToMainMenu();
				this.dialogVisible = false;
				return;
			case -7:
				this.dialogVisible = false;
				return;
			default:
				return;
			}
		}
		switch (screenState) {
		case -1:
			switch (key) {
			// Keys 50 and 52 ('2' and '4') and codes -1 and -3 step backwards through the menu
			// order.
			case 50:
			case 52:
			case -1:
			case -3:
				// The visible order is 0,1,5,2,3,4,6 and it wraps, e.g. from 0 these keys go to 6
				// and from 5 to 1.
				switch (this.menuIndex) {
				case 5:
					this.menuIndex = 1;
					return;
				case 1:
					this.menuIndex = 0;
					return;
				case 0:
					this.menuIndex = 6;
					return;
				case 6:
					this.menuIndex = 4;
					return;
				case 4:
					this.menuIndex = 3;
					return;
				case 3:
					this.menuIndex = 2;
					return;
				case 2:
					this.menuIndex = 5;
					return;
				default:
					return;
				}
			case 56:
			case 54:
			case -2:
			case -4:
				// Keys 56 and 54 ('8' and '6') and codes -2 and -4 step forward through the same
				// order, e.g. from 6 back round to 0.
				switch (this.menuIndex) {
				case 5:
					this.menuIndex = 2;
					return;
				case 1:
					this.menuIndex = 5;
					return;
				case 0:
					this.menuIndex = 1;
					return;
				case 6:
					this.menuIndex = 0;
					return;
				case 4:
					this.menuIndex = 6;
					return;
				case 3:
					this.menuIndex = 4;
					return;
				case 2:
					this.menuIndex = 3;
					return;
				default:
					return;
				}
			// Keys 53 ('5') and -5 open the selected entry.
			case 53:
			case -5:
				switch (this.menuIndex) {
				case 0:
					// ask before overwriting an existing save
					if (MyMid.saveData.hasSaveData()) {
						this.dialogVisible = true;
					} else {
						goToMainMenu();
					}
					return;
				case 1:
					Game.phase = 3;
					Game.screen.setState((byte)-2);
					return;
				case 2:
					screenState = 2;
					return;
				case 3:
					String info1 = "  Trong trò chơi nhấn phím hướng để điều khiển nhân vật di chuyển. \n Nhấn phím 5 để tiến hành công kích. Phím 1 đổi vũ khí. Phím *,  # thi triển kỹ năng.";
					// The text goes to TextPager before the state changes, and the render for
					// state 3 draws whatever TextPager holds.
					TextPager.instance.setText(info1, 20, 80, 200, 170);
					screenState = 3;
					return;
				case 4:
					String info2 = "Trò chơi: \n Đại Đại Trình - Bảo Tàng Thất Lạc \n\n Bản số: \n 1.0 \n\n Việt hóa: \n GameFan \n\n Wap Upload: \n wap.gameportal.example \n\n Yahoo: \n player@mail.example \n\n Cảm ơn đã chơi game \n GameFan \n\n wap.gameportal.example \n wap.gameportal.example ";
					TextPager.instance.setText(info2, 20, 80, 200, 170);
					screenState = 4;
					return;
				case 5:
					screenState = 5;
					return;
				case 6:
					screenState = 6;
					return;
				}
				return;
			}
			return;
		case 2:
			switch (key) {
			// Backward keys lower the volume and forward keys raise it. Only -7 leaves this page.
			case -1:
			case -3:
			case 50:
			case 52:
				SoundManager.instance.decreaseVolume();
				return;
			case -2:
			case -4:
			case 54:
			case 56:
				SoundManager.instance.increaseVolume();
				return;
			case -6:
				return;
			case -5:
			case 53:
				return;
			case -7:
				screenState = -1;
				return;
			}
			return;
		case 3:
			switch (key) {
			case -1:
			case -3:
			case 50:
			case 52:
				TextPager.instance.previousPage();
				return;
			case -2:
			case -4:
			case 54:
			case 56:
				TextPager.instance.nextPage();
				return;
			case -5:
			case 53:
				return;
			case -7:
				screenState = -1;
				return;
			}
			return;
		case 4:
			switch (key) {
			case -1:
			case -3:
			case 50:
			case 52:
				TextPager.instance.previousPage();
				return;
			case -2:
			case -4:
			case 54:
			case 56:
				TextPager.instance.nextPage();
				return;
			case -5:
			case 53:
				return;
			case -7:
				screenState = -1;
				return;
			}
			return;
		case 5:
			switch (key) {
			case -6:
				// exitGame runs whether or not the request throws. A failure is only printed.
				try {
					((MIDlet)MyMid.instance).platformRequest("http://wap.gameportal.example");
				} catch (ConnectionNotFoundException localConnectionNotFoundException) {
					System.out.println("打开网页出错");
				}
				MyMid.instance.exitGame();
				return;
			case -7:
				screenState = -1;
				return;
			}
			return;
		case 6:
			// -6 on the logo page opens the request and exits. -7 exits without it.
			if (this.linkOpened) {
				switch (key) {
				case -6:
					try {
						((MIDlet)MyMid.instance).platformRequest("http://wap.gameportal.example");
					} catch (ConnectionNotFoundException localConnectionNotFoundException) {
						System.out.println("打开网页出错");
					}
					MyMid.instance.exitGame();
					return;
				case -7:
					MyMid.instance.exitGame();
					return;
				}
			} else {
				switch (key) {
				case -6:
					// The first -6 only switches to the logo page. A second -6 is needed to open
					// the request.
					this.linkOpened = true;
					return;
				case -7:
					screenState = -1;
					return;
				}
			}
			return;
		case 0:
		case 1:
			return;
		}
	}

	public static void setScreenState(byte s) {
		screenState = s;
	}

	/**
	 * Shared by the direct start on entry 0 and by the dialog's confirm, so both leave the menu in
	 * the same way.
	 */
	private static void goToMainMenu() {
		Game.phase = 3;
		Game.screen.setState((byte)-3);
	}

	/**
	 * Layers: a light full-screen fill, a darker band from y 32 to 290, two 2-pixel dark lines at
	 * y 30 and 290, then the image anchored to the bottom-right corner.
	 */
	private void drawBackground(Graphics g) {
		g.setColor(250, 208, 136);
		g.fillRect(0, 0, (GameConfig.screenWidth), (GameConfig.screenHeight));
		g.setColor(226, 157, 51);
		g.fillRect(0, 32, (GameConfig.screenWidth), 258);
		g.setColor(0x82450F);
		g.fillRect(0, 30, (GameConfig.screenWidth), 2);
		g.fillRect(0, 290, (GameConfig.screenWidth), 2);
		g.drawImage(this.backgroundImage, (GameConfig.screenWidth), (GameConfig.screenHeight), Graphics.BOTTOM | Graphics.RIGHT);
	}

	// align: 0 = left, 1 = right, 2 = centred; digits are always drawn at y 271
	private void drawNumber(Graphics g, int x, int y, int num, int align) {
		// Clamping keeps a minus sign out of the string, since parseInt of "-" would throw and
		// would not index digitImages.
		if (num < 0) {
			num = 0;
		}
		String sNum = new StringBuffer().append(num).toString();
		int i;
		switch (align) {
		case 0:
			for (i = 0; i < sNum.length(); i++) {
				g.drawImage(this.digitImages[Integer.parseInt(sNum.substring(i, i + 1))], x, 271, Graphics.LEFT | Graphics.TOP);
				x += 8;
			}
			break;
		case 1:
			// Right alignment walks the digits from last to first. For 25 it draws 5 with its
			// right edge at x, then 2 at x-8.
			for (i = sNum.length(); i > 0; i--) {
				g.drawImage(this.digitImages[Integer.parseInt(sNum.substring(i - 1, i))], x, 271, Graphics.TOP | Graphics.RIGHT);
				x -= 8;
			}
			break;
		case 2:
			// Shift binds looser than minus, so this is (len-1)*8/2. For 12 it moves x back 4, and
			// the digits centre at x-4 and x+4.
			x -= (sNum.length() - 1 << 3) / 2;
			for (i = 0; i < sNum.length(); i++) {
				g.drawImage(this.digitImages[Integer.parseInt(sNum.substring(i, i + 1))], x + (i << 3), 271, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Only some images are dropped here, so loadImages must run again before the menu is rendered
	 * again.
	 */
	public final void releaseImages()
	{
		this.frontImage = null;
		this.softKeyImage = null;
		this.gameNameImage = null;
		this.wordImages = null;
		this.arrowImages = null;
		this.backgroundImage = null;
		this.titleImage = null;
		this.playImage = null;
		this.speakerImage = null;
	}
}
