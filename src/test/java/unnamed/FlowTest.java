/*
 * Checks how the program moves between screens: what follows each stage, the loading screen's wait
 * for a key, story pages skipping to their stages, the way on opening at a map's end, the camera's
 * clamping, what each map places and which map parts are drawn. Ids follow Play.load: non-negative
 * ids are stages, negative ones story pages and other screens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FlowTest {
    /**
     * Each stage id the map test loads.
     */
    private static final int[] STAGES = {0, 1, 2, 3, 4, 5, 6, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
        30, 31, 32, 33, 40, 41, 42, 43, 44};

    @Test
    public void walkingOffTheEndLeadsOnAsTheStoryGoes() {
        int[] from = {0, 1, 5, 6, 10, 21, 22, 23, 30, 32, 33, 40, 43, 44};
        // to[i] follows from[i]; a negative result is a story page shown between stages, paged
        // through in the next tests.
        int[] to = {-12, 2, 6, -7, 11, 22, -6, -8, 31, 33, -9, 41, 44, -4};
        for (int i = 0; i < from.length; ++i) {
            assertEquals(to[i], Game.nextStage((byte) from[i]));
        }
    }

    @Test
    public void theLoadingScreenWaitsForAKeyOnceDone() {
        Play.boot();
        Game.screen.setState((byte) 2);
        Play.waitFor("the load", () -> LoadProgress.done == 1);
        Play.frames(3);
        // Once loaded, the screen stays in phase 3 at LoadProgress step 9 until a key.
        assertEquals(3, Game.phase);
        assertEquals(9, LoadProgress.step);
        Play.press(-5);
        assertEquals(2, Game.phase);
    }

    @Test
    public void storyPagesSkipToTheirStagesAndTheCreditsToTheTitle() {
        Play.boot();
        int[][] pages = {{-12, 1}, {-7, 10}, {-6, 23}, {-8, 30}, {-9, 40}};
        for (int[] page : pages) {
            Play.load(page[0]);
            assertEquals(4, Game.phase);
            // Skipping the page must load the stage paired with it.
            Play.press(-7);
            Play.waitFor("the stage after " + page[0], () -> LoadProgress.done == 1);
            assertEquals(page[1], GameState.stageId);
        }
        // -4 is the credits page, which leads back to the title instead of a stage.
        Play.load(-4);
        assertEquals(4, Game.phase);
        Play.press(-7);
        Play.waitFor("the title menu", () -> Game.phase == 1);
    }

    @Test
    public void theWayOnOpensOnlyOnceTheEnemiesAreGone() {
        Play.boot();
        Play.load(23);
        Play.hold(-4, 150);
        // Reaching -8 matches the 23 to -8 step of the table above.
        Play.waitFor("the jungle page", () -> GameState.stageId == -8);
        Play.load(10);
        Play.player().posX = GameConfig.worldWidth;
        Play.frames(3);
        // At worldWidth the player is still in play on stage 10.
        assertEquals(2, Game.phase);
        // After StageManager.updateAll the same position leads on to stage 11.
        StageManager.updateAll();
        Play.waitFor("stage 11", () -> GameState.stageId == 11);
    }

    @Test
    public void theCameraFollowsThePlayerWithinTheMap() {
        Play.boot();
        Play.load(1);
        Play.hold(-4, 60);
        int onScreen = Play.player().posX - GameConfig.cameraX;
        assertTrue(GameConfig.cameraX > 0);
        // After 60 frames of walking the camera has moved and keeps the player 80 to 150 pixels
        // from the screen's left edge.
        assertTrue(onScreen >= 80 && onScreen <= 150);
        Play.hold(-3, 150);
        // Walking back clamps both camera and player at 0.
        assertEquals(0, GameConfig.cameraX);
        assertEquals(0, Play.player().posX);
    }

    @Test
    public void everyStageMapPlacesItsKindsAndEachBossStageItsBoss() {
        Play.boot();
        Set<Integer> kinds = new HashSet<Integer>();
        int[][] bosses = {{6, -10}, {22, -15}, {33, -13}, {43, -11}};
        for (int stage : STAGES) {
            Play.load(stage);
            // Every map is wider than the screen, so each one scrolls.
            assertTrue(GameConfig.worldWidth > GameConfig.screenWidth);
            Set<Integer> here = new HashSet<Integer>();
            for (int i = 0; i < ObjectPool.objects.size(); ++i) {
                here.add((int) ((GameObject) ObjectPool.objects.elementAt(i)).kind);
            }
            for (int[] boss : bosses) {
                // A boss kind must appear on its own stage and on no other.
                assertEquals(stage == boss[0], here.contains(boss[1]));
            }
            kinds.addAll(here);
        }
        // Each listed kind must be placed by at least one map.
        for (int kind : new int[]{1, 2, 4, 6, 8, 10, 11, -10, -11, -13, -15, 21, 23, 26}) {
            assertTrue("kind " + kind, kinds.contains(kind));
        }
    }

    @Test
    public void mapPartsLoadInEachModeAndGoWithTheirStage() {
        Play.boot();
        Play.load(1);
        assertEquals(Play.colourOf("/game/map/part/part_0.png"), Play.pixel(80, 95));
        Play.load(2);
        assertEquals(Play.colourOf("/game/map/part/part_2.png"), Play.pixel(135, 140));
        Play.load(3);
        assertEquals(Play.colourOf("/game/map/part/part_4.png"), Play.pixel(185, 150));
        Play.load(4);
        // Stage 4 shows the sampled pixel no longer comes from part_4 once its stage is left.
        assertNotEquals(Play.colourOf("/game/map/part/part_4.png"), Play.pixel(185, 150));
    }
}
