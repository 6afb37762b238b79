/*
 * Checks that booting leaves the game in the title menu, phase 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsInTheTitleMenu() {
        Play.boot();
        assertEquals(1, Game.phase);
    }
}
