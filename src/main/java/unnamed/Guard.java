package unnamed;

/**
 * The BOSS0 row of NpcConfigTable, run by Enemy2's state machine; its death opens the way on
 * from stage 6.
 */
public final class Guard extends Enemy2 {
   Guard(byte type, int id, int x, int y) {
      super(type, id, x, y);
   }

   public final void update() {
      super.update();
      // Checked after Enemy2's update, so the flag is set on the frame the guard goes inactive.
      if (!this.active) {
         Game.stageManager.guardDefeated = true;
      }
   }
}
