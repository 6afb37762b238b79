/*
 * Loads one stage's decoration parts from a text table and draws them in one of three modes,
 * chosen by the type in the table. In mode 0, plain images drift left and wrap. In mode 1, sprites
 * are drawn every frame. In mode 2, sprites are drawn only near the screen. load parses the table
 * and fills the shared image slots, then builds the sprites. draw reads partType to pick the mode.
 * release drops everything. The loading flag makes draw skip while a load has not finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapPartLayer {
	
	/**
	 * One row per part: {image id, x, y, speed}. draw lowers x in place, so these rows also hold
	 * the scroll state.
	 */
	private int[][] scrollParts;//moving parts
	/**
	 * One row per part: {image id, x, y}. Row i is drawn with partSprites[i].
	 */
	private int[][] spriteParts;//changeable parts 可切换地图部件
	/**
	 * One row per part: {image id, x, y}, kept in step with animatedSprites by index.
	 */
	private int[][] animatedParts;
	/**
	 * Indexed by part image id and allocated with 10 slots, so ids in the table must be 0..9. Each
	 * id's image is loaded once and shared by every part that uses it.
	 */
	private Image[] partImages;//存放所有地图部件图片
	private Sprite[] partSprites;
	private Sprite[] animatedSprites;
	/**
	 * Read from row 1 of the part file. A value other than 0, 1 or 2 leaves every array untouched,
	 * and draw then draws nothing.
	 */
	private byte partType = 0;//0 moving, 1 changeable 可切换地图部件, 2 sprite
	private boolean loading = false;
	
	MapPartLayer()
	{
		
	}
	
	/**
	 * Reads "/game/map/part/part_<stageId>.txt". Row 1 holds the type, and rows 2 onward hold one
	 * comma-separated part each.
	 */
	public final void load(byte stageId)
	{
		this.loading = true;
		String content;
		String[] rows;
		// Parts load only while GameConfig.soundEnabled is true; otherwise loading stays true and
		// draw returns at once.
		if (GameConfig.soundEnabled)
		{
			String filename = new StringBuffer("/game/map/part/part_").append(stageId).append(".txt").toString();
			// When the stage has no part file, the part arrays are cleared and the method returns
			// with loading still set, so nothing is drawn.
			if ( (content = TextLoader.instance.readUtf8Resource(filename)) == null )
			{
				this.scrollParts = null;
				this.spriteParts = null;
				this.animatedParts = null;
				this.partSprites = null;
				this.animatedSprites = null;
				System.out.println("当前关卡不存在附着物");
				return;
			}

			// A fresh image table is made on every load, so images are reloaded even when an old
			// part array is kept below.
			partImages = new Image[10];
			rows = TextLoader.split(content, "\r\n");
			this.partType = (byte)(Integer.parseInt(rows[1]));
			switch (this.partType)
			{
				case 0:
				// The table is parsed only into a null array, so release must run between stages
				// for a new file of the same type to be read.
				if (this.scrollParts == null)
				{
					// rows.length - 3 parts are read starting at row 2. For example, 6 rows give 3
					// parts from rows 2, 3 and 4, and the last row is never parsed.
					this.scrollParts = new int[rows.length - 3][4];
					for (int i = 0; i < (rows.length - 3); ++i)
					{
						String[] fields = TextLoader.split( rows[i + 2], "," );
						this.scrollParts[i][0] = Integer.parseInt( fields[0] );
						this.scrollParts[i][1] = Integer.parseInt( fields[1] );
						this.scrollParts[i][2] = Integer.parseInt( fields[2] );
						this.scrollParts[i][3] = Integer.parseInt( fields[3] );
					}
				}
				
				for (int i = 0; i < this.scrollParts.length; ++i)
				{
					// An id shared by several parts loads its PNG only the first time.
					if (partImages[this.scrollParts[i][0]] == null)
					partImages[this.scrollParts[i][0]] = ImageLoader.load(new StringBuffer("/game/map/part/part_").append(this.scrollParts[i][0]).append(".png").toString());;
				}
				break;
				case 1:
				if (this.spriteParts == null)
				{
					this.spriteParts = new int[rows.length - 3][3];
					for (int i = 0; i < (rows.length - 3); ++i)
					{
						String[] fields = TextLoader.split( rows[i + 2], "," );
						this.spriteParts[i][0] = Integer.parseInt( fields[0] );
						this.spriteParts[i][1] = Integer.parseInt( fields[1] );
						this.spriteParts[i][2] = Integer.parseInt( fields[2] );
					}
				}
				
				for (int i = 0; i < this.spriteParts.length; ++i)
				{
					if (partImages[this.spriteParts[i][0]] == null)
					partImages[this.spriteParts[i][0]] = ImageLoader.load(new StringBuffer("/game/map/part/part_").append(this.spriteParts[i][0]).append(".png").toString());
				}
				
				// Images are loaded in the loop above before this one runs, because each Sprite
				// takes the image already stored for its id.
				if (this.partSprites == null)
				{
					this.partSprites = new Sprite[rows.length - 3];
					for (int i = 0; i < (rows.length - 3); ++i)
					{
						// The sprite definition comes from the .sprite file with the same id as
						// the PNG.
						this.partSprites[i] = new Sprite(new StringBuffer("/game/map/part/part_").append(this.spriteParts[i][0]).append(".sprite").toString(), partImages[this.spriteParts[i][0]]);
					}
				}
				break;
				case 2:
				if (this.animatedParts == null)
				{
					this.animatedParts = new int[rows.length - 3][3];
					for (int i = 0; i < (rows.length - 3); ++i)
					{
						String[] fields = TextLoader.split( rows[i + 2], "," );
						this.animatedParts[i][0] = Integer.parseInt( fields[0] );
						this.animatedParts[i][1] = Integer.parseInt( fields[1] );
						this.animatedParts[i][2] = Integer.parseInt( fields[2] );
					}
				}
				
				for (int i = 0; i < this.animatedParts.length; ++i)
				{
					if (partImages[this.animatedParts[i][0]] == null)
					partImages[this.animatedParts[i][0]] = ImageLoader.load(new StringBuffer("/game/map/part/part_").append(this.animatedParts[i][0]).append(".png").toString());
				}
				
				if (this.animatedSprites == null)
				{
					this.animatedSprites = new Sprite[rows.length - 3];
					for (int i = 0; i < (rows.length - 3); ++i)
					{
						this.animatedSprites[i] = new Sprite(new StringBuffer("/game/map/part/part_").append(this.animatedParts[i][0]).append(".sprite").toString(), partImages[this.animatedParts[i][0]]);
					}
				}
				break;
			}//end of sw
			// Only a load that reaches a type switch clears the flag.
			this.loading = false;
		}
	}
	
	
	/**
	 * Nulling the arrays lets the next load parse its table again. The GC request then frees the
	 * image memory.
	 */
	public final void release()
	{
		this.scrollParts = null;
		this.spriteParts = null;
		this.animatedParts = null;
		this.partSprites = null;
		this.animatedSprites = null;
		this.partImages = null;
		System.gc();
	}
	
	/**
	 * cx and cy offset the drawing origin; x is map space and is shifted by GameConfig.cameraX, y is
	 * not.
	 */
	public final void draw(Graphics g, int cx, int cy)
	{
		// Skips drawing until load has finished.
		if (this.loading)
		{
			return;
		}
		
		switch (this.partType)
		{
			case 0:
			if (this.scrollParts == null)
			{
				return;
			}
			
			for (int i = 0; i < this.scrollParts.length; ++i)
			{
				//移动
				if (GameConfig.frameCount % 4 == 0)
				{
					this.scrollParts[i][1] -= this.scrollParts[i][3];
					if (this.scrollParts[i][1] + this.partImages[this.scrollParts[i][0]].getWidth() < 0)
					{
						this.scrollParts[i][1] = GameConfig.worldWidth;
					}
				}

				// Culls against the screen using the image's own size. Only x is shifted by the
				// camera, so parts do not scroll vertically.
				if (GameUtil.rectsOverlap(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, this.scrollParts[i][1] - GameConfig.cameraX, this.scrollParts[i][2], this.partImages[this.scrollParts[i][0]].getWidth(), partImages[scrollParts[i][0]].getHeight()))
				{
					g.drawImage(this.partImages[this.scrollParts[i][0]], this.scrollParts[i][1] + cx - GameConfig.cameraX, this.scrollParts[i][2] + cy, Graphics.TOP | Graphics.LEFT);
				}
			}
			break;
			case 1:
			if (this.spriteParts == null)
			{
				return;
			}
			// Every sprite is painted with no culling, and its frame advances once per draw.
			for (int i = 0; i < this.spriteParts.length; ++i)
			{
				//在地图中绘制精灵
				this.partSprites[i].paint(g, this.spriteParts[i][1] + cx - GameConfig.cameraX, this.spriteParts[i][2] + cy);	
				this.partSprites[i].nextFrame();
			}
			break;
			case 2:
			if (this.animatedParts == null)
			{
				return;
			}
			
			for (int i = 0; i < this.animatedParts.length; ++i)
			{
				// Culls with a fixed 100 by 100 box instead of the sprite's size. Off-screen
				// sprites are neither painted nor advanced, so their animation pauses.
				if (GameUtil.rectsOverlap(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, this.animatedParts[i][1] - GameConfig.cameraX, this.animatedParts[i][2], 100, 100))
				{
					this.animatedSprites[i].paint(g, this.animatedParts[i][1] + cx - GameConfig.cameraX, this.animatedParts[i][2] + cy);	
					this.animatedSprites[i].nextFrame();
				}
			}
			break;
		}//end of sw
	}

}
