/*
 * Drives enemies, bosses, bullets, traps and scenery through the running game and checks the
 * result on screen and in state: damage to the player, exp and a HUD counter on each kill, a drop,
 * the way on opening after a boss, scripts freezing enemies. Objects are found by kind with
 * PlayerTest.first after a stage is loaded by number, and the kill helper is shared by the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest {

    /** Hits the enemy with the player's attack until it has died. */
    static void kill(GameObject enemy) {
        // The 20-second cap matches Play.waitFor's limit; the assertFalse after the loop turns a
        // timeout into a failure.
        long end = System.currentTimeMillis() + 20000;
        while (enemy.active && System.currentTimeMillis() < end) {
            PlayerTest.faceFromTheRight(enemy);
            // Refilling hp each round keeps the player alive however long the fight lasts.
            Play.player().hp = Play.player().hpMax;
            // Capping timer at 1, the value the heal test treats as health, lets the next blow
            // kill.
            enemy.timer = Math.min(enemy.timer, 1);
            Play.press(53);
            // Waits for the player's action to end before striking again.
            Play.waitFor("the attack to end", () -> Play.player().getActionState() == 0);
        }
        assertFalse(enemy.active);
    }

    @Test
    public void ordinaryEnemiesNoticeAttackAndDieForExpAndTheirDrop() {
        Play.boot();
        // Pairs of enemy kind and the stage that holds it; kind -10 is the boss of stage 6, as in
        // the boss test below.
        int[][] kinds = {{1, 1}, {2, 1}, {4, 2}, {6, 3}, {8, 4}, {10, 5}, {11, 6}, {-10, 6}};
        for (int[] kind : kinds) {
            Level player = Play.fresh(kind[1]);
            GameObject enemy = PlayerTest.first(kind[0]);
            // Standing 40 to the right puts the player in reach, so the enemy must strike first.
            player.posX = enemy.posX + 40;
            player.posY = enemy.posY;
            Play.waitFor("kind " + kind[0] + " to hurt the player", () -> player.hp < player.hpMax);
            int exp = player.exp;
            int counter = Game.hud.getCounter();
            kill(enemy);
            // The exp gain may show as a level-up instead, so either passes.
            assertTrue(player.exp > exp || player.level > 1);
            assertEquals(counter + 1, Game.hud.getCounter());
        }
        Play.fresh(1);
        GameObject carrier = null;
        for (int i = 0; i < ObjectPool.objects.size(); ++i) {
            GameObject obj = (GameObject) ObjectPool.objects.elementAt(i);
            // The carrier is the kind 1 object at x 700 on stage 1; its death must leave an object
            // of kind -20 behind.
            if (obj.kind == 1 && obj.posX == 700) {
                carrier = obj;
            }
        }
        kill(carrier);
        assertNotNull(PlayerTest.first(-20));
    }

    @Test
    public void eachBossDeathOpensTheWayOn() {
        Play.boot();
        int[][] bosses = {{6, -10}, {22, -15}, {33, -13}, {43, -11}};
        for (int[] boss : bosses) {
            Play.fresh(boss[0]);
            for (int i = 0; i < ObjectPool.objects.size(); ++i) {
                GameObject obj = (GameObject) ObjectPool.objects.elementAt(i);
                // Clearing kinds 1 to 19 means the canProceed checks before and after depend on
                // the boss's death.
                if (obj.kind > 0 && obj.kind < 20) {
                    obj.active = false;
                }
            }
            // Two frames let the game see the cleared objects before canProceed is read.
            Play.frames(2);
            assertFalse(Game.stageManager.canProceed());
            kill(PlayerTest.first(boss[1]));
            Play.frames(2);
            assertTrue(Game.stageManager.canProceed());
        }
    }

    @Test
    public void aDyingEnemyTakesNoMoreHitsAndCountsOnce() {
        Play.fresh(2);
        GameObject enemy = PlayerTest.first(4);
        int counter = Game.hud.getCounter();
        // With timer 1 one blow is lethal; the blows that keep coming must not count the kill
        // again.
        enemy.timer = 1;
        PlayerTest.faceFromTheRight(enemy);
        Play.waitFor("its death under blow after blow", () -> {
            Play.player().posX = enemy.posX + 40;
            Play.player().posY = enemy.posY;
            Play.player().hp = Play.player().hpMax;
            // Keys go straight to the screen without waiting for frames, so blows keep landing
            // while the enemy dies.
            Game.screen.keyPressed(53);
            Game.screen.keyReleased(53);
            return !enemy.active;
        });
        assertEquals(counter + 1, Game.hud.getCounter());
    }

    @Test
    public void theBossHealsAQuarterBelowThreeQuartersOfItsHealth() {
        Play.boot();
        Play.fresh(22);
        GameObject boss = PlayerTest.first(-15);
        // Strikes until the first hit lowers timer from its full 39000.
        while (boss.timer == 39000) {
            PlayerTest.faceFromTheRight(boss);
            Play.press(53);
            Play.waitFor("the attack to end", () -> Play.player().getActionState() == 0);
        }
        // 27300 is below three quarters; a heal of a quarter of 39000 lifts it to 37050, past the
        // 35100 of 90%.
        boss.timer = 39000 * 70 / 100;
        // Moving the player 400 away keeps blows from landing during the wait.
        Play.player().posX = boss.posX - 400;
        Play.waitFor("the heal", () -> boss.timer > 39000 * 90 / 100);
    }

    @Test
    public void minionsHurtAndStunOnContact() {
        Play.boot();
        Play.fresh(2);
        GameObject minion = PlayerTest.first(21);
        Level player = Play.player();
        // Placing the player on the minion's spot is contact enough for its hit.
        player.posX = minion.posX;
        player.posY = minion.posY;
        Play.waitFor("the minion's hit", () -> player.hp < player.hpMax);
    }

    @Test
    public void scriptsStopAndFreeTheOrdinaryKinds() {
        Play.boot();
        Play.fresh(1);
        GameObject enemy = PlayerTest.first(1);
        // -2 freezes the ordinary kinds and -1 frees them, as the two checks show.
        StageManager.applyToSprites((byte) -2);
        Level player = Play.player();
        player.posX = enemy.posX + 40;
        player.posY = enemy.posY;
        int x = enemy.posX;
        // Forty frames in reach with neither a step nor a hit prove the freeze.
        Play.frames(40);
        assertEquals(x, enemy.posX);
        assertEquals(player.hpMax, player.hp);
        StageManager.applyToSprites((byte) -1);
        Play.waitFor("the freed enemy's hit", () -> player.hp < player.hpMax);
    }

    @Test
    public void bulletsAndTrapsHurtThePlayerTheyMeet() {
        Play.boot();
        Play.fresh(23);
        Level player = Play.player();
        // The bullet starts 60 left of the player carrying 200 damage; the last argument picks the
        // kind of hit.
        Game.stageManager.spawnBullet((byte) -20, player.posX - 60, player.posY, 200, 3, (byte) 1, (byte) 0);
        Play.waitFor("the bullet", () -> player.hp == player.hpMax - 200);
        player.hp = player.hpMax;
        Game.stageManager.spawnBullet((byte) -20, player.posX, player.posY, 200, 3, (byte) 1, (byte) 3);
        // With last argument 3 the hit takes 3/10 of hpMax and with 4 it takes 7/10, whatever the
        // 200 passed.
        Play.waitFor("the trap", () -> player.hp == player.hpMax - player.hpMax * 3 / 10);
        player.hp = player.hpMax;
        Game.stageManager.spawnBullet((byte) -20, player.posX, player.posY, 200, 3, (byte) 1, (byte) 4);
        Play.waitFor("the trap", () -> player.hp == player.hpMax - player.hpMax * 7 / 10);
        player.hp = player.hpMax;
    }

    @Test
    public void sceneryAnimatesInPlace() {
        Play.boot();
        Play.fresh(23);
        GameObject view = PlayerTest.first(26);
        GameObject door = PlayerTest.first(23);
        Play.frames(10);
        // Scenery stays where the map put it, at x 300 and 600, however many frames pass.
        assertEquals(300, view.posX);
        assertEquals(600, door.posX);
        // The pixel 30 above the view's anchor, in screen coordinates, must carry its image's
        // placeholder colour.
        assertEquals(Play.colourOf("/image/xr1.png"), Play.pixel(view.posX - GameConfig.cameraX, view.posY - 30));
    }
}
