/*
 * Checks the mission areas of stage 0: a touch inside one opens its dialog chain in mode 1 with
 * the node's face, paging runs the chain to its end, a closed mission stays shut even after a
 * reload while the first one reopens, and progress is written to the mission_save record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MissionTest {
    @Test
    public void aTouchedMissionPlaysItsChainThenClosesUnlessRepeatable() throws Exception {
        Play.fresh(0);
        // A touch outside every mission area leaves the game in mode 0.
        Game.screen.pointerPressed(10, 300);
        Play.frames(3);
        assertEquals(0, Game.mode);

        Game.screen.pointerPressed(160, 160);
        Play.frames(2);
        assertEquals(1, Game.mode);
        // The dialog paints its backdrop and the first node's face.
        assertEquals(0x20283C, Play.pixel(2, 300));
        assertEquals(Play.colourOf("/image/face_0.png"), Play.pixel(10, 280));
        Play.frames(4);
        Play.press(-5);
        Play.frames(4);
        // After a page the next node shows a different face image.
        assertEquals(Play.colourOf("/image_ui/cdk3.png"), Play.pixel(10, 280));
        Play.readToTheEnd();
        assertEquals(0, Game.mode);

        Game.screen.pointerPressed(215, 60);
        Play.waitFor("the second mission", () -> Game.mode == 1);
        Play.readToTheEnd();
        Play.frames(110);
        // The second mission, once read, no longer opens.
        Game.screen.pointerPressed(215, 60);
        Play.frames(5);
        assertEquals(0, Game.mode);
        // Reloading stage 0 keeps it closed while the first mission still opens.
        Play.load(0);
        Game.screen.pointerPressed(215, 60);
        Play.frames(5);
        assertEquals(0, Game.mode);
        Game.screen.pointerPressed(160, 160);
        Play.frames(3);
        assertEquals(1, Game.mode);
        Play.readToTheEnd();

        RecordStore store = RecordStore.openRecordStore("mission_save", false);
        assertEquals(9999, store.getRecordSize(1));
        store.closeRecordStore();
    }
}
