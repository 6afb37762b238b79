package unnamed;

/**
 * The stage being played (negative ids are story pages) and the player's position in it, as the
 * save records them.
 */
public final class GameState {
    /**
     * Level.update rewrites playerX and playerY every frame, so they always hold the live
     * position.
     */
    public static byte stageId;
    public static int playerX;
    public static int playerY;
}
