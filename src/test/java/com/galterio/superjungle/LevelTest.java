package com.galterio.superjungle;

import com.badlogic.gdx.Gdx;
import com.galterio.superjungle.entities.Hero;
import com.galterio.superjungle.phone.Phone;
import com.galterio.superjungle.screens.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galterio.superjungle.Play.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    static final float[] LEFT = {65, 70}, RIGHT = {195, 70}, DOWN = {605, 70}, UP = {735, 70}, SHOOT = {735, 210};

    static float[] power(int i) {
        return new float[]{304 + 70 * i, 46};
    }

    /**
     * Starts level n as the menu does once its level button has popped.
     */
    static Phone level(int n) {
        Phone phone = returning();
        Main main = main(phone);
        main.menu.levelToLoad = n;
        main.chgScreen(1);
        Gdx.input.setInputProcessor(null);
        phone.frames(30);
        assertEquals(n, main.game.level);
        return phone;
    }

    static void hold(Phone phone, int finger, float[] pad) {
        phone.down(finger, pad[0], pad[1]);
    }

    /**
     * Holds a pad for the given frames, then lets go.
     */
    static void press(Phone phone, float[] pad, int frames) {
        hold(phone, 0, pad);
        phone.frames(frames);
        phone.up(0);
        phone.frames(1);
    }

    @Test
    public void walkIsStoppedByWallsAndTheMapEdgeAndJumpsClearAWall() {
        Phone phone = level(32);
        Hero hero = main(phone).player;
        press(phone, LEFT, 60);
        assertEquals("stopped by the wall", 6 * 70, hero.boundingBox.x, 0.5f);
        hold(phone, 0, LEFT);
        phone.frames(5);
        hold(phone, 1, UP);
        phone.frames(3);
        phone.up(1);
        phone.frames(90);
        phone.up(0);
        assertEquals("at the map's left edge", 0, hero.boundingBox.x, 0);
        assertEquals(70, hero.boundingBox.y, 0);
    }

    /**
     * Runs frames while the hero is in the air, returning the highest bottom it reached.
     */
    static float peak(Phone phone, Hero hero) {
        float top = hero.boundingBox.y;
        for (int i = 0; i < 90; i++) {
            phone.frames(1);
            top = Math.max(top, hero.boundingBox.y);
            if (i > 3 && hero.boundingBox.y <= 70) break;
        }
        return top;
    }

    @Test
    public void jumpDoubleJumpAndHighJumpReachHigher() {
        Phone phone = level(32);
        Hero hero = main(phone).player;
        press(phone, UP, 1);
        float single = peak(phone, hero);
        assertTrue(single > 140 && single < 170);

        press(phone, UP, 1);
        phone.frames(8);
        press(phone, UP, 1);
        float twice = peak(phone, hero);
        assertTrue(twice > single + 40);
        assertEquals(70, hero.boundingBox.y, 0);

        press(phone, UP, 9);
        float high = peak(phone, hero);
        assertTrue(high > single + 40);
    }

    @Test
    public void climbALadderUpToItsEnd() {
        Phone phone = level(32);
        Hero hero = main(phone).player;
        hold(phone, 0, RIGHT);
        assertTrue(phone.framesUntil(120, () -> hero.boundingBox.x + 17.5f > 14 * 70 + 5));
        phone.up(0);
        phone.frames(10);
        press(phone, UP, 60);
        phone.frames(30);
        float top = hero.boundingBox.y;
        assertTrue("up at the ladder's end", top > 4 * 70 - 10 && top <= 4 * 70 + 70 - 55);
        phone.frames(30);
        assertEquals("and held there", top, hero.boundingBox.y, 1);
    }

    @Test
    public void swimOxygenDrainsAndRunningOutOrLethalWaterCostsALife() {
        Phone phone = level(33);
        Main main = main(phone);
        Hero hero = main.player;
        hold(phone, 0, RIGHT);
        assertTrue(phone.framesUntil(60, hero::inWater));
        phone.frames(6);
        phone.up(0);
        press(phone, UP, 20);
        assertTrue("swam up", hero.boundingBox.y > 110);
        phone.frames(60);
        float oxy = hero.getOxy();
        assertTrue(oxy < 0.9f);
        assertTrue(phone.framesUntil(12 * 30, () -> hero.lives == 2));
        phone.frames(60);
        assertFalse("back on the last ground", hero.inWater());
        assertEquals(1, hero.getOxy(), 0);

        hold(phone, 0, LEFT);
        assertTrue("lethal water", phone.framesUntil(90, () -> hero.lives == 1));
        phone.up(0);
    }

    @Test
    public void collectEverythingOpenAGateWithItsKeyAndBePushedBackWithout() {
        Phone phone = level(34);
        Main main = main(phone);
        Hero hero = main.player;
        hold(phone, 0, RIGHT);
        phone.frames(150);
        phone.up(0);
        phone.frames(5);
        assertEquals("pushed back at the second gate", 18 * 70 - 35, hero.boundingBox.x, 1);
        assertNull("the first gate opened", main.game.worldLayer.getCell(15, 1).getTile());
        assertEquals(0, hero.keyObtained[0]);
        assertEquals(3, main.game.starsCollected);
        assertEquals(4, hero.lives);
        assertEquals(1, hero.bullets);
        assertEquals("9,010", main.game.currentScoreStr);
        assertArrayEquals(new int[]{1, 1, 1, 1}, main.game.powerUpGained);
        assertEquals(0, main.game.score);
    }

    @Test
    public void powerUpsRunFromTheirButtonsAndRunOut() {
        Phone phone = level(34);
        Main main = main(phone);
        Game game = main.game;
        press(phone, power(1), 1);
        assertEquals("none picked up yet", 0, game.pwrUpT[1], 0);
        hold(phone, 0, RIGHT);
        phone.frames(150);
        phone.up(0);
        for (int i = 0; i < 4; i++) {
            press(phone, power(i), 1);
            assertEquals(0, game.powerUpGained[i]);
            assertTrue(game.pwrUpT[i] > 9);
        }
        assertTrue(main.player.powerShield() && main.player.powerFreeze());
        phone.frames(11 * 30);
        for (int i = 0; i < 4; i++) assertTrue(game.pwrUpT[i] <= 0);
        assertFalse(main.player.powerShield());
    }
}
