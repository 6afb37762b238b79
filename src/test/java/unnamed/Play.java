package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Boots the program once in MicroEmulator's Headless host, in this JVM, and drives it as a user
 * does: keys and touches go to Game.screen, and each step waits for the frames it needs.
 */
final class Play {
    /**
     * Boots once per JVM, so every test class shares one running program and its state.
     */
    private static boolean booted;

    static synchronized void boot() {
        if (!booted) {
            booted = true;
            // The system class loader makes the MIDlet's classes the test's own, so the tests read
            // the same Game statics.
            Headless.main(new String[]{"--usesystemclassloader", "main.MyMid"});
            waitFor("the title menu", () -> Game.phase == 1);
        }
    }

    interface Check {
        boolean holds();
    }

    static void waitFor(String what, Check check) {
        // Polls every 20 ms for at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void frames(int count) {
        // Counts from now; frameCount is advanced by the game's own loop.
        int end = GameConfig.frameCount + count;
        waitFor(count + " frames", () -> GameConfig.frameCount >= end);
    }

    static void press(int key) {
        Game.screen.keyPressed(key);
        // A frame after each edge, so the game sees the press and the release apart.
        frames(1);
        Game.screen.keyReleased(key);
        frames(1);
    }

    static void hold(int key, int count) {
        Game.screen.keyPressed(key);
        frames(count);
        Game.screen.keyReleased(key);
        frames(1);
    }

    /** Loads what the id names, as the program does, and enters it with a key. */
    static void load(int id) {
        boot();
        Game.screen.setState((byte) id);
        // A load ends either with the load done or, for ids that lead there, at the title menu.
        waitFor("the load of " + id, () -> LoadProgress.done == 1 || Game.phase == 1);
        // Phase 3 waits for a key after a load.
        if (Game.phase == 3) {
            press(-5);
        }
        frames(2);
    }

    /** Pages an open mission dialog with the fire key until its chain has ended. */
    static void readToTheEnd() {
        while (Game.mode == 1) {
            press(-5);
            frames(3);
        }
    }

    /** Back to the title menu the way the program goes there. */
    static void toTitle() {
        boot();
        load(-1);
        waitFor("the title menu", () -> Game.phase == 1);
    }

    /** The title menu's entry whose word is shown. */
    static int entry() {
        // The entry word is drawn at y 295; each word image is one colour, so a single pixel names
        // it.
        int shown = pixel(GameConfig.centerX, 295);
        for (int i = 0; i < 7; ++i) {
            if (shown == colourOf("/image_menu/wenzi_" + i + ".png")) {
                return i;
            }
        }
        throw new AssertionError("no entry word shown");
    }

    /** Walks the title menu's ring to the entry and chooses it. */
    static void choose(int wanted) {
        while (entry() != wanted) {
            press(-2);
        }
        press(-5);
    }

    /** The colour at x, y of the screen as the program paints it now. */
    static int pixel(int x, int y) {
        // Paints a fresh off-screen image, on the test thread.
        Image image = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        Game.screen.paint(image.getGraphics());
        return colour(image, x, y);
    }

    /** The flat colour of a placeholder image. */
    static int colourOf(String path) {
        try {
            return colour(Image.createImage(path), 0, 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(path);
        }
    }

    private static int colour(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha so colours compare as RGB.
        return rgb[0] & 0xFFFFFF;
    }

    /** Loads a stage with the player at full hp and mp, as after a level-up. */
    static Level fresh(int stage) {
        load(stage);
        player().hp = player().hpMax;
        player().mp = player().mpMax;
        return player();
    }

    static Level player() {
        return Game.stageManager.player;
    }
}
