/*
 * Tests the save record that MyMid.saveData keeps. Loading a stage writes it, and a fresh SaveData
 * read back must match it slot by slot. Continue restores the saved figures and not later changes.
 * With the record overwritten, continue and new game take the paths used when no save exists.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import main.MyMid;

import org.junit.Test;

public class SaveTest {
    @Test
    public void loadingAStageSavesTheFiguresTheStageAndThePosition() {
        Level player = Play.fresh(2);
        player.hp = 654;
        Play.load(3);
        SaveData reread = new SaveData();
        reread.load();
        // Slot 0 holds HP, 5 the level, 6 the HUD counter, 7 the stage and 8 the start x.
        assertArrayEquals(MyMid.saveData.values, reread.values);
        assertEquals(654, reread.values[0]);
        assertEquals(player.level, reread.values[5]);
        assertEquals(Game.hud.getCounter(), reread.values[6]);
        assertEquals(3, reread.values[7]);
        assertEquals(GameConfig.playerStartX, reread.values[8]);
    }

    @Test
    public void continueLoadsTheSavedStageFiguresAndCounter() {
        Level player = Play.fresh(4);
        player.hp = 700;
        Play.load(5);
        // These changes come after the save, so continue must not bring them back.
        player.hp = 1;
        player.posX = 40;
        Play.toTitle();
        Play.choose(1);
        Play.waitFor("the saved stage", () -> LoadProgress.done == 1);
        Play.press(-5);
        assertEquals(2, Game.phase);
        assertEquals(5, GameState.stageId);
        assertEquals(700, Play.player().hp);
        // The player starts at the stage's start x, not the posX 40 set after the save.
        assertEquals(GameConfig.playerStartX, Play.player().posX);
        assertEquals(MyMid.saveData.values[6], Game.hud.getCounter());
    }

    @Test
    public void withoutASaveContinueShowsTheIntroAndNewGameAsksNothing() throws Exception {
        Play.toTitle();
        RecordStore store = RecordStore.openRecordStore("JLHD", true);
        // Overwriting record 1 of the "JLHD" store with these four bytes must make hasSaveData
        // false.
        store.setRecord(1, new byte[]{-1, -1, -1, -1}, 0, 4);
        store.closeRecordStore();
        assertFalse(MyMid.saveData.hasSaveData());
        Play.choose(1);
        Play.waitFor("the intro", () -> LoadProgress.done == 1);
        Play.press(-5);
        assertEquals(4, Game.phase);
        // Without a save, continue goes to phase 4 with stage -3.
        assertEquals(-3, GameState.stageId);
        Play.toTitle();
        Play.choose(0);
        // New game goes straight to phase 3 with no prompt, and loading stage 0 then writes a save
        // again.
        assertEquals(3, Game.phase);
        Play.waitFor("the intro", () -> LoadProgress.done == 1);
        Play.load(0);
        assertTrue(MyMid.saveData.hasSaveData());
    }
}
