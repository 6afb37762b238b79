/*
 * Holds game-wide settings and state as static fields shared by every class that reads them.
 */
package unnamed;

public final class GameConfig {
    public static boolean debugMode;
    public static int tickCount = 0;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * centerX and centerY are computed once at class load, as 120 and 160, and do not follow later
     * changes to the screen size.
     */
    public static int centerX = screenWidth / 2;
    public static int centerY = screenHeight / 2;
    public static int cameraX;
    /** The width of the stage map being played. */
    public static int worldWidth;
    public static int playerStartX = 285;
    public static int walkTopY = 187;
    public static int walkBottomY = 274;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static int frameCount = 0;
    public static boolean pausedFlag = false;
    public static boolean hudVisible = true;

}
