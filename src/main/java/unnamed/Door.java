/*
 * init loads image slot 23 and builds the sprite at the object's position, so render can only run
 * after init. The two setters do nothing. render draws relative to the camera and advances one
 * frame each time it is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scenery whose sprite animates in place, like EnemyView; it draws from image slot 23.
 */
public final class Door extends GameObject {
   private Sprite sprite;

   Door(byte kind, int id, int x, int y) {
      super(kind, id, x, y);
   }

   public final void init() {
      GameImages.loadImage(23);
      this.sprite = new Sprite(GameImages.npcSpritePaths[23], GameImages.npcImages[23]);
      this.sprite.setPosition(this.posX, this.posY);
   }

   public final void setTarget(Level target) {
   }

   public final void setItemId(int itemId) {
   }

   public final void render(Graphics g, int offsetX, int offsetY) {
      this.sprite.paint(g, this.posX + offsetX - GameConfig.cameraX, this.posY + offsetY);
      this.sprite.nextFrame();
   }
}
