package unnamed;

/**
 * The NPC7 row of NpcConfigTable, run by Enemy2's state machine.
 */
public final class Turret extends Enemy2 {
   /**
    * Adds nothing to Enemy2; type, id and position pass straight through.
    */
   Turret(byte type, int id, int x, int y) {
      super(type, id, x, y);
   }
}
