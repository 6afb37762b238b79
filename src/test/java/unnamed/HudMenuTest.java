/*
 * Checks the in-stage menu opened with key -7: it puts the game in mode 3 and stops the stage
 * under it, slides out back to mode 0, and its rows open the status, sound, help and back-to-title
 * panels. open moves the cursor down and picks a row; closePanel leaves the panel and waits for
 * its slide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HudMenuTest {
    /**
     * Steps down from wherever the cursor stands, so successive open(1) calls reach successive
     * rows.
     */
    private static void open(int row) {
        for (int i = 0; i < row; ++i) {
            Play.press(-2);
        }
        Play.press(-5);
        Play.frames(30);
    }

    private static void closePanel() {
        Play.press(-7);
        Play.frames(12);
    }

    @Test
    public void theRightSoftKeyStopsTheStageUnderTheMenuAndClosesIt() {
        Level player = Play.fresh(1);
        Play.press(-7);
        assertEquals(3, Game.mode);
        int x = player.posX;
        Play.hold(-3, 10);
        assertEquals(x, player.posX);
        Play.press(-7);
        Play.waitFor("the menu to slide out", () -> Game.mode == 0);
        Play.hold(-3, 10);
        // Ten frames walking left move about 40 pixels, within 8.
        assertEquals(x - 40, player.posX, 8);
        // A key held while the menu opens must not keep the player walking once it closes.
        Game.screen.keyPressed(-4);
        Play.press(-7);
        Game.screen.keyReleased(-4);
        Play.press(-7);
        Play.waitFor("the menu to slide out", () -> Game.mode == 0);
        x = player.posX;
        Play.frames(10);
        assertEquals(x, player.posX);
    }

    @Test
    public void theRowsOpenStatusSoundHelpAndTheWayBackToTheTitle() {
        Play.fresh(1);
        Play.press(-7);
        open(1);
        assertEquals(Play.colourOf("/image_ui/sx_1.png"), Play.pixel(55, 165));
        closePanel();
        // Starting at volume 1 makes the next presses land on 2 and back on 1.
        while (SoundManager.instance.volumeLevel != 1) {
            SoundManager.instance.decreaseVolume();
        }
        open(1);
        Play.press(-4);
        assertEquals(2, SoundManager.instance.volumeLevel);
        Play.press(-3);
        assertEquals(1, SoundManager.instance.volumeLevel);
        closePanel();
        open(1);
        Play.press(-4);
        // Help moves to page 1, or stays on 0 when it has one page only.
        assertEquals(Math.min(1, TextPager.instance.lastPage), TextPager.instance.currentPage);
        closePanel();
        open(1);
        assertEquals(Play.colourOf("/image_ui/isToMenu.png"), Play.pixel(GameConfig.centerX, GameConfig.centerY - 5));
        Play.press(-7);
        assertEquals(3, Game.mode);
        Play.press(-5);
        Play.press(-5);
        Play.waitFor("the title menu", () -> Game.phase == 1);
    }
}
