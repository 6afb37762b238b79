/*
 * Checks the title menu: its seven entries form a ring walked both ways, settings keep the volume
 * between 0 and 3, help pages within its text, and a new game asks before overwriting and then
 * plays the intro whose last page loads stage 0. The entry on screen is read through Play.entry by
 * pixel colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    /**
     * The order the entries follow going down; entry 5 sits between 1 and 2.
     */
    private static final int[] RING = {0, 1, 5, 2, 3, 4, 6};

    private static int ringPlace(int entry) {
        for (int i = 0; i < RING.length; ++i) {
            if (RING[i] == entry) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downAndRightWalkTheRingOneWayUpAndLeftTheOther() {
        Play.toTitle();
        for (int key : new int[]{-2, -4, 56, 54}) {
            int before = ringPlace(Play.entry());
            Play.press(key);
            // Adding 1 modulo 7 wraps the last place back to the first.
            assertEquals((before + 1) % 7, ringPlace(Play.entry()));
        }
        for (int key : new int[]{-1, -3, 50, 52}) {
            int before = ringPlace(Play.entry());
            Play.press(key);
            // Adding 6 modulo 7 steps back one, so place 0 goes to 6.
            assertEquals((before + 6) % 7, ringPlace(Play.entry()));
        }
    }

    @Test
    public void settingsMoveTheVolumeBetweenZeroAndThree() {
        Play.toTitle();
        Play.choose(2);
        for (int i = 0; i < 5; ++i) {
            Play.press(-4);
        }
        assertEquals(3, SoundManager.instance.volumeLevel);
        for (int i = 0; i < 5; ++i) {
            Play.press(-3);
        }
        assertEquals(0, SoundManager.instance.volumeLevel);
        Play.press(-4);
        Play.press(-7);
        assertEquals(1, SoundManager.instance.volumeLevel);
        // Play.entry throws unless the title menu is showing again.
        Play.entry();
    }

    @Test
    public void helpIsPagedWithLeftAndRightInsideItsBox() {
        Play.toTitle();
        Play.choose(4);
        assertTrue(TextPager.instance.lastPage > 0);
        Play.press(-4);
        assertEquals(1, TextPager.instance.currentPage);
        Play.press(-3);
        Play.press(-3);
        assertEquals(0, TextPager.instance.currentPage);
        Play.press(-7);
        Play.entry();
    }

    @Test
    public void newGameAsksBeforeOverwritingThenShowsTheIntroWhoseLastPageLoadsStageZero() {
        Play.boot();
        // Loading stage 1 first gives the new game something to overwrite, so it asks; -7 declines
        // and phase 1 remains.
        Play.load(1);
        Play.toTitle();
        Play.choose(0);
        assertEquals(1, Game.phase);
        Play.press(-7);
        assertEquals(1, Game.phase);
        Play.press(-5);
        Play.press(-5);
        Play.waitFor("the intro", () -> LoadProgress.done == 1);
        Play.press(-5);
        assertEquals(4, Game.phase);
        assertEquals(-3, GameState.stageId);
        // Pages through the intro until its last page starts the load.
        while (Game.phase == 4) {
            Play.press(-5);
        }
        Play.waitFor("stage 0", () -> LoadProgress.done == 1);
        Play.press(-5);
        assertEquals(2, Game.phase);
        assertEquals(0, GameState.stageId);
    }
}
