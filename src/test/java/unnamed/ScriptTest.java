/*
 * Tests scripts that a touch starts. A touch at (60,90) makes Game.mode 2 and locks input. Drags
 * then steer the script step by step until mode returns to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScriptTest {
    private static void drag(int x, int y) {
        Game.screen.pointerDragged(x, y);
        // Runs three frames so the game handles each drag before the next one.
        Play.frames(3);
    }

    @Test
    public void aTouchRunsStageZerosScriptToItsEndOnce() {
        Level player = Play.fresh(0);
        GameObject view = PlayerTest.first(26);
        Game.screen.pointerPressed(60, 90);
        Play.waitFor("the script to hold the input", () -> Game.mode == 2);
        assertTrue(ScriptRunner.inputLocked);
        Play.frames(3);
        int x = player.posX;
        drag(75, 90);
        drag(95, 90);
        // A drag to the right while the script waits must move the player right.
        assertTrue(player.posX > x);
        drag(60, 90);
        drag(60, 70);
        drag(60, 90);
        drag(130, 210);
        drag(130, 210);
        Play.waitFor("the talk", () -> Game.mode == 1);
        Play.readToTheEnd();
        Play.waitFor("the end of the script", () -> Game.mode == 0);
        assertTrue(!ScriptRunner.inputLocked);
        // At the end, the view object of kind 26 is inactive and gone from the pool, and a second
        // touch starts nothing.
        assertTrue(!view.active);
        assertNull(PlayerTest.first(26));
        Game.screen.pointerPressed(60, 90);
        Play.frames(5);
        assertEquals(0, Game.mode);
    }

    @Test
    public void aSkillStepLeavesTheNextAttackAndAGotoxyTheNextGotoxy() {
        Level player = Play.fresh(12);
        Game.screen.pointerPressed(60, 90);
        Play.waitFor("the skill", () -> player.mp < player.mpMax);
        // The script goes on from the skill to an attack without any further input.
        Play.waitFor("the attack after it", () -> player.getActionState() == 1);
        Play.waitFor("the attack's end", () -> player.getActionState() == 0);
        Play.frames(3);
        drag(130, 210);
        Play.frames(10);
        // A drag to (130,210) must not end this script; only the drag back to (60,90) does.
        assertEquals(2, Game.mode);
        drag(60, 90);
        Play.waitFor("the end of the script", () -> Game.mode == 0);
    }
}
