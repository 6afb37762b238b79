/*
 * Draws one enemy with a sprite built from entry 22 of the shared NPC image tables. start must run
 * before render draws anything, since render skips drawing while the sprite is null; update does
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EnemyView extends GameObject {
   private Sprite sprite;

   EnemyView(byte kind, int id, int x, int y) {
      super(kind, id, x, y);
   }

   public final void start() {
      System.out.println(3333333);
      GameImages.loadImage(22);
      System.out.println(44444444);
      System.out.println(1111111);
      this.sprite = new Sprite(GameImages.npcSpritePaths[22], GameImages.npcImages[22]);
      System.out.println(2222222);
      this.sprite.setFrame(0);
      this.sprite.setPosition(this.posX, this.posY);
   }

   public final void update() {
   }

   public final void render(Graphics graphics, int offsetX, int offsetY) {
      if (this.sprite != null) {
         this.sprite.setPosition(this.posX, this.posY);
         // Only x is shifted by cameraX; the frame advances once per paint.
         this.sprite.paint(graphics, this.posX + offsetX - GameConfig.cameraX, this.posY + offsetY);
         this.sprite.nextFrame();
      }
   }
}
