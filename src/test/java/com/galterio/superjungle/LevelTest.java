/*
 * Robolectric play tests on levels 1, 11, 21, 31 and 32 to 39. Each test starts a level with
 * level(n), then moves the hero either by touching on-screen pads at fixed screen points or by
 * setting its position. It runs frames and checks the hero's box, lives, power-ups, score, map
 * tiles and objects. World positions use 70-unit tiles: cell (c, r) spans c * 70 to c * 70 + 70,
 * and a hero standing on row 0 has its bottom at 70. Dialog buttons are pressed through Play.press
 * by their place in the row Dialog gives each panel.
 */
package com.galterio.superjungle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.blueprints.VerticalEnemy;
import com.galterio.superjungle.entities.Bird;
import com.galterio.superjungle.entities.BoxCoin;
import com.galterio.superjungle.entities.Bug;
import com.galterio.superjungle.entities.Cannon;
import com.galterio.superjungle.entities.CanonBall;
import com.galterio.superjungle.entities.Crab;
import com.galterio.superjungle.entities.Hero;
import com.galterio.superjungle.entities.Platform;
import com.galterio.superjungle.entities.PlatformWheel;
import com.galterio.superjungle.entities.PlayerProjectile;
import com.galterio.superjungle.entities.Snail;
import com.galterio.superjungle.entities.Spike;
import com.galterio.superjungle.entities.Swing;
import com.galterio.superjungle.entities.Tsunami;
import com.galterio.superjungle.phone.Phone;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.PlayerAlert;
import com.galterio.superjungle.utils.TsunamiTriggered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static com.galterio.superjungle.Play.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    /**
     * Pad centres in screen points. LEFT and RIGHT are at the left, DOWN and UP at the right, and
     * SHOOT shares UP's x.
     */
    static final float[] LEFT = {65, 70}, RIGHT = {195, 70}, DOWN = {605, 70}, UP = {735, 70}, SHOOT = {735, 210};

    /**
     * Each power-up button sits 70 points right of the one before: x 304, 374, 444 and 514.
     */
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
        // chgScreen(1) starts the game screen. The level check confirms the 30 frames were enough
        // to load it.
        phone.frames(30);
        assertEquals(n, main.game.level);
        return phone;
    }

    /**
     * finger is the pointer index; it stays down until phone.up.
     */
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
        // The extra frame lets the game see the release before the caller goes on.
        phone.frames(1);
    }

    @Test
    public void walkIsStoppedByWallsAndTheMapEdgeAndJumpsClearAWall() {
        Phone phone = level(32);
        Hero hero = main(phone).player;
        // The wall stops the box's left edge at 420, the right edge of column 5.
        press(phone, LEFT, 60);
        assertEquals("stopped by the wall", 6 * 70, hero.boundingBox.x, 0.5f);
        hold(phone, 0, LEFT);
        phone.frames(5);
        // A second finger on UP jumps while finger 0 keeps walking left. Once the wall is cleared,
        // the map edge at 0 stops the hero.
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
            // The first four frames are skipped because the hero may still be on the ground before
            // rising. The loop runs 90 frames at most.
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
        // A single jump lifts the bottom 70 to 100 units off the ground.
        assertTrue(single > 140 && single < 170);

        press(phone, UP, 1);
        // The second press comes 8 frames later, in the air, so it is a double jump. peak waits
        // for the landing, so the bottom is back at 70.
        phone.frames(8);
        press(phone, UP, 1);
        float twice = peak(phone, hero);
        assertTrue(twice > single + 40);
        assertEquals(70, hero.boundingBox.y, 0);

        // Holding UP for 9 frames instead of 1 gives the high jump.
        press(phone, UP, 9);
        float high = peak(phone, hero);
        assertTrue(high > single + 40);
    }

    @Test
    public void climbALadderUpToItsEnd() {
        Phone phone = level(32);
        Hero hero = main(phone).player;
        hold(phone, 0, RIGHT);
        // Fires once the hero is 5 units into column 14, the ladder's column.
        assertTrue(phone.framesUntil(120, () -> hero.boundingBox.x + 17.5f > 14 * 70 + 5));
        phone.up(0);
        phone.frames(10);
        press(phone, UP, 60);
        phone.frames(30);
        float top = hero.boundingBox.y;
        // Row 4's top is 350; the upper bound keeps the bottom at or below 295, which is 55 under
        // that top.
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
        // 6 more frames carry the hero farther in; UP then swims it above 110.
        phone.frames(6);
        phone.up(0);
        press(phone, UP, 20);
        assertTrue("swam up", hero.boundingBox.y > 110);
        phone.frames(60);
        float oxy = hero.getOxy();
        // Oxygen starts at 1 and drains under water. It is below 0.9 after 60 frames, and running
        // out within 12 * 30 frames costs a life.
        assertTrue(oxy < 0.9f);
        assertTrue(phone.framesUntil(12 * 30, () -> hero.lives == 2));
        phone.frames(60);
        // After that life is lost, the hero is back on the last ground, out of the water, with
        // full oxygen.
        assertFalse("back on the last ground", hero.inWater());
        assertEquals(1, hero.getOxy(), 0);

        hold(phone, 0, LEFT);
        // Walking left into the lethal water costs another life within 90 frames.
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
        // The second gate, at column 18, pushes the box back to x 1225, which is 35 short of the
        // column.
        assertEquals("pushed back at the second gate", 18 * 70 - 35, hero.boundingBox.x, 1);
        assertNull("the first gate opened", main.game.worldLayer.getCell(15, 1).getTile());
        // The key was spent on the first gate, whose tile at (15, 1) is gone, so none is left for
        // the second gate.
        assertEquals(0, hero.keyObtained[0]);
        assertEquals(3, main.game.starsCollected);
        assertEquals(4, hero.lives);
        assertEquals(1, hero.bullets);
        // The level shows 9,010 while game.score, the coins, stays 0. The level score is added
        // only at the door, as the door test checks.
        assertEquals("9,010", main.game.currentScoreStr);
        assertArrayEquals(new int[]{1, 2, 1, 1}, main.game.powerUpGained);
        assertEquals(0, main.game.score);
    }

    @Test
    public void powerUpsRunFromTheirButtonsAndRunOut() {
        Phone phone = level(34);
        Main main = main(phone);
        Game game = main.game;
        // Before any pickup the button does nothing, and its timer stays 0.
        press(phone, power(1), 1);
        assertEquals("none picked up yet", 0, game.pwrUpT[1], 0);
        hold(phone, 0, RIGHT);
        phone.frames(150);
        phone.up(0);
        press(phone, power(1), 1);
        assertEquals(1, game.powerUpGained[1]);
        hold(phone, 0, LEFT);
        phone.frames(1);
        // Finger 0 goes down on LEFT and slides onto the button. A button is used only by a touch
        // that starts on it.
        phone.move(0, power(1)[0], power(1)[1]);
        phone.frames(1);
        phone.up(0);
        phone.frames(1);
        assertEquals("a finger slid onto the button does not use it", 1, game.powerUpGained[1]);
        // Each button spends its last power-up and starts a timer of more than 9.
        for (int i = 0; i < 4; i++) {
            press(phone, power(i), 1);
            assertEquals(0, game.powerUpGained[i]);
            assertTrue(game.pwrUpT[i] > 9);
        }
        assertTrue(main.player.powerShield() && main.player.powerFreeze());
        phone.frames(11 * 30);
        // After 11 * 30 frames, three timers have run out. The shield, index 1 and used twice, is
        // still on because the second use added its time; it ends within 10 * 30 more frames.
        assertTrue(game.pwrUpT[0] <= 0 && game.pwrUpT[2] <= 0 && game.pwrUpT[3] <= 0);
        assertTrue("the second shield added its time", main.player.powerShield());
        phone.frames(10 * 30);
        assertFalse(main.player.powerShield());
    }

    static <T> T first(Game game, Class<T> kind) {
        // Returns the first object of that kind in the game's list, or null.
        for (Object o : game.objects) if (kind.isInstance(o)) return kind.cast(o);
        return null;
    }

    @Test
    public void axesAreThrownOnlyWhileLeftAndDestroyAnEnemyThenABlock() {
        Phone phone = level(35);
        Main main = main(phone);
        Hero hero = main.player;
        // With no axe picked up, holding SHOOT throws nothing.
        press(phone, SHOOT, 30);
        assertNull("no axe to throw", first(main.game, PlayerProjectile.class));
        hold(phone, 0, RIGHT);
        assertTrue(phone.framesUntil(120, () -> hero.bullets == 2));
        phone.up(0);
        phone.frames(30);
        Bug worm = first(main.game, Bug.class);
        assertTrue(worm.solid);
        // Holding SHOOT for 40 frames throws both axes and knocks the worm out. Within 60 more
        // frames the block at (23, 1) is broken.
        press(phone, SHOOT, 40);
        assertEquals(0, hero.bullets);
        assertFalse("the worm is knocked away", worm.solid);
        phone.frames(60);
        assertNull("the block is broken", main.game.worldLayer.getCell(23, 1).getTile());
    }

    /**
     * Stands the hero under a column and jumps once.
     */
    static void jumpUnder(Phone phone, Hero hero, int column) {
        // column * 70 + 17 puts the hero under that column, for example 227 for column 3. The 5
        // frames let it settle before the jump.
        hero.boundingBox.setPosition(column * 70 + 17, 70);
        phone.frames(5);
        press(phone, UP, 1);
        phone.frames(3);
    }

    @Test
    public void bumpBlocksItemBlockAndCoinBoxFromBelowAndWeakTilesCrumble() {
        Phone phone = level(35);
        Main main = main(phone);
        Hero hero = main.player;
        jumpUnder(phone, hero, 3);
        // The block above at (3, 2) breaks and gives 50 points.
        assertNull(main.game.worldLayer.getCell(3, 2).getTile());
        assertEquals("50", main.game.currentScoreStr);

        phone.frames(40);
        jumpUnder(phone, hero, 6);
        assertNull(main.game.worldLayer.getCell(6, 2).getTile());
        phone.frames(40);
        // The item block drops its item; the next jump collects it, and it is a life, raising
        // lives to 4.
        press(phone, UP, 1);
        assertTrue("the item block left its item", phone.framesUntil(40, () -> hero.lives == 4));

        jumpUnder(phone, hero, 9);
        assertNotNull("the coin box gives a coin", first(main.game, BoxCoin.class));

        hero.boundingBox.setPosition(14 * 70 + 17, 70);
        phone.frames(5);
        // Standing on column 14, the weak tile still holds after 5 frames and is gone after 10
        // more.
        assertNotNull(main.game.worldLayer.getCell(14, 0).getTile());
        phone.frames(10);
        assertNull("the weak tile crumbled", main.game.worldLayer.getCell(14, 0).getTile());
    }

    @Test
    public void springsLiftsAndMovingPlatformsCarryTheHero() {
        Phone phone = level(36);
        Main main = main(phone);
        Hero hero = main.player;
        // Dropped from 200 onto the spring at x 227, the hero is thrown above 280.
        hero.boundingBox.setPosition(227, 200);
        assertTrue("the spring throws the hero up", peak(phone, hero) > 280);

        Platform lift = first(main.game, Platform.class);
        // Waits until the lift is low, then sets the hero on it. Riding up, the hero's bottom
        // stays at the lift's y plus 35.
        assertTrue(phone.framesUntil(300, () -> lift.boundingBox.y <= 40));
        hero.boundingBox.setPosition(472, 75);
        phone.frames(60);
        assertTrue("the lift rose with the hero", hero.boundingBox.y > 150);
        assertEquals(lift.boundingBox.y + 35, hero.boundingBox.y, 0);

        // The moving platform carries the hero more than 40 sideways in 60 frames, at a steady
        // height.
        hero.boundingBox.setPosition(2110, 260);
        phone.frames(10);
        float x = hero.boundingBox.x, y = hero.boundingBox.y;
        phone.frames(60);
        assertTrue("the moving platform carries the hero", Math.abs(hero.boundingBox.x - x) > 40);
        assertEquals(y, hero.boundingBox.y, 1);

        PlatformWheel.PlatformChild seat = first(main.game, PlatformWheel.class).child.get(0);
        // Set 2 units above a wheel seat, the hero lands within 3 frames. It then rides the seat:
        // its bottom stays on the seat's top while moving more than 20 vertically.
        hero.boundingBox.setPosition(seat.boundingBox.x + 20, seat.boundingBox.y + seat.boundingBox.height + 2);
        phone.frames(3);
        y = hero.boundingBox.y;
        phone.frames(30);
        assertEquals("the wheel carries the hero", seat.boundingBox.y + seat.boundingBox.height, hero.boundingBox.y, 0);
        assertTrue(Math.abs(hero.boundingBox.y - y) > 20);
    }

    @Test
    public void aPipeLeadsToItsTargetAndAPortalToItsExit() {
        Phone phone = level(36);
        Main main = main(phone);
        Hero hero = main.player;
        // Dropped onto a pipe top at 210, the hero stands there. DOWN enters the pipe, and within
        // 150 frames the hero leaves the target pipe between x 1400 and 1540 and stands at 210
        // again.
        hero.boundingBox.setPosition(890, 215);
        phone.frames(10);
        assertEquals(210, hero.boundingBox.y, 0);
        hold(phone, 0, DOWN);
        phone.frames(3);
        phone.up(0);
        assertTrue(hero.enterPipe);
        assertTrue(phone.framesUntil(150, () -> !hero.enterPipe));
        assertTrue("out of the target pipe", hero.boundingBox.x > 1400 && hero.boundingBox.x < 1540);
        phone.frames(30);
        assertEquals("standing on it", 210, hero.boundingBox.y, 0);

        // Walking right from x 1780 enters the portal. The exit is checked by getPosition, not by
        // the box's corner.
        hero.boundingBox.setPosition(1780, 70);
        hold(phone, 0, RIGHT);
        assertTrue(phone.framesUntil(60, () -> hero.enterPortal));
        phone.up(0);
        assertTrue(phone.framesUntil(150, () -> hero.boundingBox.x > 2400));
        assertEquals("at the exit point", 2450, hero.getPosition().x, 1);
    }

    /**
     * Where an enemy can be touched: the middle of its box, or of its circle.
     */
    static Vector2 spot(Object enemy) {
        // A Swing is touched at the first circle of its bounds field. A dynamic enemy uses its box
        // or its circle, as its box flag says.
        if (enemy instanceof HorizontalEnemy) return ((HorizontalEnemy) enemy).boundingBox.getCenter(new Vector2());
        if (enemy instanceof VerticalEnemy) return ((VerticalEnemy) enemy).boundingBox.getCenter(new Vector2());
        if (enemy instanceof Swing) {
            Circle c = ((Circle[]) get(Swing.class, enemy, "bounds"))[0];
            return new Vector2(c.x, c.y);
        }
        DynamicEnemy d = (DynamicEnemy) enemy;
        return d.box ? d.boundingBox.getCenter(new Vector2()) : new Vector2(d.boundingCircle.x, d.boundingCircle.y);
    }

    @Test
    public void everyHazardHurtsAndATsunamiKills() {
        Phone phone = level(37);
        Main main = main(phone);
        Hero hero = main.player;
        List<Object> hazards = new ArrayList<>();
        for (Object o : main.game.objects) {
            // The stompable kinds are left to the stomp test; every other enemy in level 37 is
            // touched.
            if (o instanceof Snail || o instanceof Bug || o instanceof Crab || o instanceof Bird) continue;
            if (o instanceof HorizontalEnemy || o instanceof VerticalEnemy || o instanceof DynamicEnemy) hazards.add(o);
        }
        // The wave kills, so it comes last; it starts once the hero steps into its trigger.
        hazards.sort(Comparator.comparing(o -> o instanceof Tsunami));
        // The first object helper is the tsunami's trigger. The hero stands in its middle instead
        // of on the wave.
        Vector2 trigger = ((TsunamiTriggered) main.game.objectHelpers.get(0)).boundingBox.getCenter(new Vector2());
        Set<String> hurt = new TreeSet<>();
        for (Object hazard : hazards) {
            // Before each hazard, 35 frames pass (the same gap the hit test leaves between hits)
            // and lives are reset to 3.
            phone.frames(35);
            hero.lives = 3;
            // The hero is set on the hazard every frame, since the hazard moves, until a life is
            // lost or 240 frames pass.
            for (int i = 0; i < 240 && hero.lives == 3; i++) {
                Vector2 at = hazard instanceof Tsunami ? trigger : spot(hazard);
                hero.setPosition(at.x, at.y);
                phone.frames(1);
            }
            // The TreeSet sorts and merges names, so the expected list is alphabetical and a kind
            // with several instances appears once. A death ends the loop.
            if (hero.lives < 3) hurt.add(hazard.getClass().getSimpleName() + (hero.lives == 0 ? " kills" : ""));
            if (hero.lives == 0) break;
        }
        assertEquals("[Bees, Cactus, Cannon, Eater, FallingBlock, Fish, Lava, Rocket, Spider, Spike, Spinner, Swing, "
                + "Tsunami kills, WaterEnemy]", hurt.toString());
    }

    @Test
    public void cannonBallsFlyAtTheHeroAndHurt() {
        Phone phone = level(37);
        Main main = main(phone);
        Hero hero = main.player;
        Cannon cannon = first(main.game, Cannon.class);
        // Standing 200 right of the cannon brings a ball within 300 frames, and the ball hits
        // within 150 more.
        hero.boundingBox.setPosition(cannon.boundingBox.x + 200, 70);
        assertTrue(phone.framesUntil(300, () -> first(main.game, CanonBall.class) != null));
        assertTrue(phone.framesUntil(150, () -> hero.lives == 2));
    }

    @Test
    public void stompSnailShellAndKickItAndWormCrabAndBird() {
        Phone phone = level(37);
        Main main = main(phone);
        Hero hero = main.player;
        Snail snail = first(main.game, Snail.class);
        // The first stomp turns the snail into a still shell worth 50; the second kicks the shell
        // so it slides.
        stomp(phone, hero, snail);
        assertTrue(snail.shell && !snail.slide);
        assertEquals("50", main.game.currentScoreStr);
        stomp(phone, hero, snail);
        assertTrue("kicked", snail.slide);
        for (Class<? extends HorizontalEnemy> kind : Arrays.asList(Bug.class, Crab.class, Bird.class)) {
            HorizontalEnemy enemy = first(main.game, kind);
            stomp(phone, hero, enemy);
            assertFalse(kind.getSimpleName() + " is knocked out", enemy.solid);
        }
        // None of the stomps costs a life.
        assertEquals(3, hero.lives);
    }

    /**
     * Drops the hero onto an enemy from above, then waits for the bounce.
     */
    static void stomp(Phone phone, Hero hero, HorizontalEnemy enemy) {
        // The hero falls from 60 above the enemy's top at -200. Afterwards it is moved 300 to the
        // left, clear of a sliding shell.
        phone.frames(35);
        Vector2 top = spot(enemy);
        hero.setPosition(top.x, enemy.boundingBox.y + enemy.boundingBox.height + 60);
        hero.velocityY = -200;
        phone.frames(12);
        hero.setPosition(top.x - 300, 100);
    }

    @Test
    public void guideBubbleShowsOnceTouchedBesideItsArrow() {
        Phone phone = level(32);
        Main main = main(phone);
        // The arrow tile at (2, 3) is removed from the map and becomes the only entry in Game's
        // arrows.
        assertNull("the arrow tile became a guide arrow", main.game.worldLayer.getCell(2, 3).getTile());
        assertEquals(1, ((Array<?>) get(Game.class, main.game, "arrows")).size);
        PlayerAlert guide = first(main.game, PlayerAlert.class);
        assertEquals(0, guide.alpha, 0);
        // Stepping to x 450 raises the bubble's alpha to 0.8 within 2 frames.
        main.player.boundingBox.setPosition(450, 70);
        phone.frames(2);
        assertEquals(0.8f, guide.alpha, 0.01f);
        main.b.begin();
        guide.draw();
        main.b.end();
        // Drawing the bubble must leave the batch at alpha 1.
        assertEquals("the sprites drawn after it stay opaque", 1, main.b.getColor().a, 0);
        // After 4 * 30 + 5 more frames it has faded out.
        phone.frames(4 * 30 + 5);
        assertEquals("then fades out", 0, guide.alpha, 0);
    }

    @Test
    public void aHitCostsALifeWithKnockBackAndBlinkingThenGameOverAndContinue() {
        Phone phone = level(37);
        Main main = main(phone);
        Hero hero = main.player;
        Spike spike = first(main.game, Spike.class);
        // The hero starts 100 units away with 30 frames to land, then is set 10 units left of the
        // spike for one hit.
        hero.setPosition(spike.boundingBox.x - 100, 100);
        phone.frames(30);
        hero.setPosition(spike.boundingBox.x - 10, 100);
        phone.frames(1);
        assertEquals(2, hero.lives);
        assertTrue("pushed back left", hero.velocityX < 0);
        float[] alpha = new float[2];
        for (int i = 0; i < 10; i++) {
            phone.frames(1);
            // Counts frames with the skeleton invisible and visible; seeing both means it blinks.
            alpha[hero.skel.getColor().a == 0 ? 0 : 1]++;
        }
        assertTrue("blinking", alpha[0] > 0 && alpha[1] > 0);

        // Each further hit waits 35 frames, long enough to be hurt again.
        while (hero.lives > 0) {
            phone.frames(35);
            hero.setPosition(spike.boundingBox.x - 10, 100);
            phone.frames(1);
        }
        assertFalse(hero.alive);
        assertTrue(phone.framesUntil(150, () -> "Game Over".equals(dialogTitle(phone))));
        // Button 0 of the game over row CONTINUE, RESTART, MENU. The reward arrives, the hero
        // returns with one life, and the dialog is gone.
        Play.press(phone, 0, 3);
        assertTrue("one life back by video", hero.alive);
        assertEquals(1, hero.lives);
        assertNull(dialogTitle(phone));
    }

    @Test
    public void gameOverRestartsTheLevelOrGoesToTheMenu() {
        Phone phone = level(37);
        Main main = main(phone);
        Hero hero = main.player;
        hero.boundingBox.setPosition(300, 70);
        assertTrue(phone.framesUntil(200, () -> "Game Over".equals(dialogTitle(phone))));
        // Button 1 is RESTART, giving level 37 again with 3 lives. Button 2, below, is MENU.
        Play.press(phone, 1, 3);
        phone.frames(30);
        assertTrue(hero.alive);
        assertEquals(3, hero.lives);
        assertEquals(37, main.game.level);

        hero.boundingBox.setPosition(300, 70);
        assertTrue(phone.framesUntil(200, () -> "Game Over".equals(dialogTitle(phone))));
        Play.press(phone, 2, 3);
        phone.frames(45);
        assertEquals(Main.MENU, screen(main));
    }

    @Test
    public void backPausesThenResumeRestartOrMenu() {
        Phone phone = level(34);
        Main main = main(phone);
        Hero hero = main.player;
        hold(phone, 0, RIGHT);
        phone.frames(20);
        // Back, pressed while finger 0 holds RIGHT, opens Paused. The finger is then lifted under
        // the dialog, and pressing RIGHT leaves the hero still.
        phone.back();
        assertEquals("Paused", dialogTitle(phone));
        phone.up(0);
        float x = hero.boundingBox.x;
        press(phone, RIGHT, 20);
        assertEquals("the game holds", x, hero.boundingBox.x, 0);
        // Button 2 of the pause row RESTART, MENU, RESUME resumes the game. The hero then stays
        // within 5 units, so the lift made during the pause was not lost.
        Play.press(phone, 2, 3);
        assertNull(dialogTitle(phone));
        phone.frames(20);
        x = hero.boundingBox.x;
        phone.frames(20);
        assertEquals("the finger lifted while paused no longer walks", x, hero.boundingBox.x, 5);
        press(phone, RIGHT, 10);
        assertTrue("and resumes", hero.boundingBox.x > x);

        phone.frames(20);
        phone.back();
        // Button 0 restarts: the hero is back at start x 87.5 with a score of 0.
        Play.press(phone, 0, 3);
        phone.frames(30);
        assertEquals("restarted", 87.5f, hero.boundingBox.x, 0);
        assertEquals("0", main.game.currentScoreStr);

        phone.frames(20);
        backToMenu(phone);
        assertEquals(Main.MENU, screen(main));
    }

    @Test
    public void theDoorCompletesTheLevelAndNextLoadsTheNextOne() {
        Phone phone = level(38);
        Main main = main(phone);
        // A map without a water layer still loads and plays.
        assertNull("a level without water", main.a.map.getLayers().get("water"));
        main.menu.starsBought = 54;
        int coins = main.game.score;
        hold(phone, 0, RIGHT);
        assertTrue(phone.framesUntil(200, () -> "Level Complete".equals(dialogTitle(phone))));
        phone.up(0);
        assertEquals(1, main.menu.starsCollected[38]);
        assertTrue(main.menu.levelUnlocked[39]);
        // Completing gives 1 star, unlocks level 39 and adds the level's 20 points to game.score.
        assertEquals("the level score joins the coins", coins + 20, main.game.score);
        phone.frames(5);
        // Button 1 of the victory row SHARE, NEXT, MENU is NEXT. After 40 frames level 39 runs
        // without the panel, and pausing saves the stars, the unlock and the score.
        Play.press(phone, 1, 3);
        phone.frames(40);
        assertEquals(39, main.game.level);
        assertFalse(main.game.victoryScreen);
        phone.pause();
        assertEquals(1, prefs().getInt("starsCollected38", 0));
        assertTrue(prefs().getBoolean("levelUnlocked39", false));
        assertEquals(coins + 20, prefs().getInt("score", 0));
    }

    @Test
    public void theGameLevelsOfEachReadyWorldOpenAndEndAtTheirDoor() {
        Phone phone = level(1);
        Main main = main(phone);
        for (int n : new int[]{11, 21, 31}) {
            // loadLevel(n) sets levelType to n / 10 and plays music[n / 10 + 1]: 11 gives type 1
            // and music 2, and 31 gives type 3 and music 4.
            main.game.loadLevel(n);
            phone.frames(10);
            assertEquals(n, main.game.level);
            assertEquals(n / 10, main.game.levelType);
            assertSame(main.a.music[n / 10 + 1], main.a.activeMusic);
        }
        hold(phone, 0, RIGHT);
        // Level 31, the last one loaded, ends at its door within 200 frames and unlocks 32.
        assertTrue(phone.framesUntil(200, () -> "Level Complete".equals(dialogTitle(phone))));
        assertTrue(main.menu.levelUnlocked[32]);
    }

    @Test
    public void aSwingPushesTheHeroAwayFromTheSideItHits() {
        Phone phone = level(37);
        Hero hero = main(phone).player;
        Circle saw = ((Circle[]) get(Swing.class, first(main(phone).game, Swing.class), "bounds"))[0];
        hero.setPosition(saw.x - 150, 100);
        phone.frames(30);
        for (int i = 0; i < 120 && hero.lives == 3; i++) {
            // The hero is set 15 left of the saw's centre each frame until hit, and the push sends
            // it left, away from the saw.
            hero.setPosition(saw.x - 15, saw.y);
            phone.frames(1);
        }
        assertEquals(2, hero.lives);
        assertTrue("pushed left, away from the saw", hero.velocityX < 0);
    }
}
