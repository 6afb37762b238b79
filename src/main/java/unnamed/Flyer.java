package unnamed;

/**
 * The NPC6 row of NpcConfigTable, run by Enemy2's state machine.
 */
public final class Flyer extends Enemy2 {
   /**
    * All behaviour comes from Enemy2; this class only names the row.
    */
   Flyer(byte type, int id, int x, int y) {
      super(type, id, x, y);
   }
}
