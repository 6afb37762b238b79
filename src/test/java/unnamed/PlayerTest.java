/*
 * Tests how input moves the player, how its attacks and skills act on an enemy, and how its level,
 * HP and death work. Each test first calls Play.boot and Play.load(1), then drives the game with
 * held or pressed keys and frame steps. After that it reads the shared static state: the object
 * pool, GameConfig.cameraX, Level.playerIndex, Game.phase and screen pixels. The helpers below
 * find an enemy and place the player next to it, so that later steps can reach it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerTest {
    /** The first object of the pool of this kind. */
    static GameObject first(int kind) {
        // Scans the pool in order and returns the first match, or null when no object has that
        // kind; ScriptTest relies on the null to prove an object has left the pool.
        for (int i = 0; i < ObjectPool.objects.size(); ++i) {
            GameObject obj = (GameObject) ObjectPool.objects.elementAt(i);
            if (obj.kind == kind) {
                return obj;
            }
        }
        return null;
    }

    /** Puts the player just right of the enemy, on its line, facing it. */
    static void faceFromTheRight(GameObject enemy) {
        // Puts the player 40 pixels to the right of the enemy, on the same line, so that a
        // left-facing attack can reach it.
        Play.player().posX = enemy.posX + 40;
        Play.player().posY = enemy.posY;
        // the camera keeps the enemy in view, where its sprite takes its position
        GameConfig.cameraX = Level.clamp(enemy.posX - GameConfig.centerX, 0, GameConfig.worldWidth - GameConfig.screenWidth);
        // A one-frame press of the key that walks left, which the first test shows lowers posX,
        // turns the player to face the enemy.
        Play.hold(-3, 1);
    }

    @Test
    public void arrowsWalkWhileHeldWithinTheBand() {
        Play.boot();
        Play.load(1);
        Level player = Play.player();
        int x = player.posX;
        Play.hold(-3, 10);
        assertTrue(player.posX < x);
        assertEquals(-1, player.state);
        x = player.posX;
        // With no key held, the player must not drift.
        Play.frames(5);
        assertEquals(x, player.posX);
        Play.hold(-4, 3);
        assertEquals(1, player.state);
        // Sixty frames of holding is enough to reach the edge of the band, so posY must stop
        // exactly at walkTopY and not pass it.
        Play.hold(-1, 60);
        assertEquals(GameConfig.walkTopY, player.posY);
        Play.hold(-2, 60);
        assertEquals(GameConfig.walkBottomY, player.posY);
    }

    @Test
    public void fiveAttacksAndItsHitsCountAsACombo() {
        Play.boot();
        Play.load(1);
        Enemy2 enemy = (Enemy2) first(1);
        faceFromTheRight(enemy);
        // The enemy's timer field serves as its health here.
        int health = enemy.timer;
        Play.press(53);
        assertEquals(1, Play.player().getActionState());
        Play.waitFor("the attack to end", () -> Play.player().getActionState() == 0);
        assertTrue(enemy.timer < health);
        // The player is placed again before the second attack so that it also lands.
        faceFromTheRight(enemy);
        Play.press(53);
        Play.waitFor("the attack to end", () -> Play.player().getActionState() == 0);
        // After the second hit, the pixel at (220,85) must match the colour of the combo image.
        assertEquals(Play.colourOf("/number/lianji.png"), Play.pixel(220, 85));
    }

    @Test
    public void skillsCostMpHitRoundThePlayerAndFollowTheWeapon() {
        Play.boot();
        Play.load(1);
        Level player = Play.player();
        Enemy2 enemy = (Enemy2) first(1);
        faceFromTheRight(enemy);
        int health = enemy.timer;
        int mp = player.mp;
        Play.press(42);
        assertEquals(2, player.getActionState());
        assertEquals(2, player.skill.state);
        // The skill costs 20 MP.
        assertEquals(mp - 20, player.mp);
        Play.waitFor("the skill to end", () -> player.getActionState() == 0);
        assertTrue(enemy.timer < health);

        Play.press(49);
        // Key 49 switches the weapon, and the weapon icon at (80,295) changes with it.
        assertEquals(1, Level.playerIndex);
        assertEquals(Play.colourOf("/image_ui/weapen_2.png"), Play.pixel(80, 295));
        Play.press(35);
        // After the switch, the same skill key gives skill state 10 instead of 2.
        assertEquals(10, player.skill.state);
        Play.waitFor("the skill to end", () -> player.getActionState() == 0);
        // With 10 MP, below the cost of 20, the skill key must do nothing and leave the MP as it
        // is.
        player.mp = 10;
        Play.press(42);
        assertEquals(0, player.getActionState());
        assertEquals(10, player.mp);
        Play.press(49);
        // A second press of key 49 returns the index to 0.
        assertEquals(0, Level.playerIndex);
    }

    @Test
    public void aFullExpBarRaisesTheLevelAndItsFigures() {
        Play.boot();
        Play.load(1);
        Level player = Play.player();
        player.init();
        int hpMax = player.hpMax;
        int power = player.attackPower;
        // This crosses the first two thresholds and leaves 5 points over, so the level goes up by
        // two and hpMax by 400 in total.
        player.addScore(player.expTable[0] + player.expTable[1] + 5);
        assertEquals(3, player.level);
        assertEquals(5, player.exp);
        assertEquals(hpMax + 400, player.hpMax);
        assertEquals(player.hpMax, player.hp);
        assertTrue(player.attackPower > power);
        // At the top level, a huge score must not raise the level; exp is capped at the last table
        // entry.
        player.level = player.expTable.length;
        player.addScore(1000000);
        assertEquals(player.expTable.length, player.level);
        assertEquals(player.expTable[player.level - 1], player.exp);
        // Resets the figures again so the raised values don't stay on the player.
        player.init();
    }

    @Test
    public void hitsTakeHpThenDeathAsksToGoOnOrLeave() {
        Play.boot();
        Play.load(1);
        Level player = Play.player();
        player.posX = 400;
        // A hit from x 420 costs 100 HP and pushes the player from 400 to 388, away from the
        // source.
        player.takeHit(420, 100);
        assertEquals(player.hpMax - 100, player.hp);
        assertEquals(388, player.posX);
        // A second hit straight after the first must take no HP.
        player.takeHit(420, 100);
        assertEquals(player.hpMax - 100, player.hp);
        player.changeHp(-player.hpMax);
        Play.waitFor("the prompt", () -> player.fadeValue >= 100);
        // Key -6 at the prompt revives the player with full HP in phase 2, on stage 1.
        Play.press(-6);
        Play.waitFor("the revival", () -> player.fadeValue == 0 && !player.fading);
        assertEquals(player.hpMax, player.hp);
        assertEquals(2, Game.phase);
        assertEquals(1, GameState.stageId);
        player.changeHp(-player.hpMax);
        Play.waitFor("the prompt", () -> player.fadeValue >= 100);
        // Key -7 leads back to the title menu, phase 1.
        Play.press(-7);
        Play.waitFor("the title menu", () -> Game.phase == 1);
    }
}
