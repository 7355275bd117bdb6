/*
 * Runs the player character of a tile-based platformer: it reads touch and keyboard input, moves a
 * collision rectangle through the tile map and the game's dynamic objects, and drives a Spine
 * skeleton's animation tracks. Each update() advances the animation state, chooses death fall,
 * ladder climbing or normal movement, applies horizontal motion with per-frame friction, counts
 * down invulnerability, then checks door and lethal tiles and the drowning countdown. The
 * InputAdapter only records which pointer holds each on-screen control, and the movement methods
 * read those pointer fields alongside keyboard keys. Power-up timers, button alphas, sounds and
 * the object list all live on the shared Game instance g. The constructor leaves alive false and
 * oxygen at zero, so reset() has to run before play.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.Main;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.Assets;
import com.galterio.superjungle.utils.PlayerAlert;
import com.galterio.superjungle.utils.TiledHelper;
import com.galterio.superjungle.utils.TsunamiTriggered;

import java.util.Random;

public class Hero {
    /**
     * Power-up type codes used by getPowerUp and addPowerUp. They differ from the 0-3 slot indices
     * of Game's power-up arrays, where magnet is 0, shield 1, flash 2 and freeze 3.
     */
    private static final int WEAPON = 1;
    private static final int SHIELD = 2;
    private static final int FLASH = 3;
    private static final int MAGNET = 4;
    private static final int FREEZE = 5;
    private static final int LIFE = 6;

    /**
     * Spine track indices. Each overlay gets its own track so it plays on top of the base movement
     * animation on track 0 instead of replacing it.
     */
    private static final int ANIM_CLIMB = 7;
    public static final int ANIM_SHIELD = 8;
    public static final int ANIM_FREEZE = 9;
    public static final int ANIM_MAGNET = 10;
    public static final int ANIM_FLASH = 11;
    public static final int ANIM_WINGS = 12;
    public static final int ANIM_SHOT = 15;
    public static final int ANIM_HURT = 20;

    /**
     * Seconds left after a non-fatal drowning hit; when it runs out, updateDrown moves the hero
     * back to the last solid ground.
     */
    private float inWaterT;
    private boolean onGround, onLift;
    public boolean offCliff;
    public boolean gameOver, highJump;

    /**
     * jumpAlphaResetT delays dimming the jump button, holdJumpTime measures how long a high jump
     * has been held, and dtBasedExtraJump keeps the frame-based bonus from the jump start for the
     * held boost.
     */
    private float jumpAlphaResetT, holdJumpTime,dtBasedExtraJump;
    public int highJumpFrame;
    public boolean enterPipe, enterPortal,alive;

    public boolean jumping;


    /**
     * Blink cycle timer for invulnerability: it restarts at 0.25 s, and the skeleton is hidden
     * while the timer is between 0 and 0.12.
     */
    private float fadeTimer;

    public Vector2 targetPosition;
    private float bubbleT;
    /**
     * Last animation name set on track 0 through the two-argument setAnimation. It starts as
     * "idle" to match the animation the constructor starts.
     */
    private String oldState = "idle";
    /**
     * Tile under the centre of the bounding box, recomputed in update after the box has moved.
     */
    private int tileX, tileY;
    private float immortalTimer;
    /**
     * fall marks that the jump_down animation has already started for this descent, drown blocks
     * movement during a drowning countdown, and puff requests the smoke overlay in draw.
     */
    private boolean fall, drown, puff;
    private int puffFrame;
    private float puffFrameT;
    public int lives;
    private float playerSpd;

    public float velocityX, velocityY;

    private String curSkin = "";
    private boolean reincarnate;
    private boolean checkGround;

    /**
     * Multi-touch handler. Each control stores the id of the pointer pressing it, or -1 when it is
     * free, so several fingers can hold different buttons at the same time.
     */
    private InputAdapter PlayerInput = new InputAdapter() {
        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            // Only the first five pointers are tracked. Returning true still marks the event as
            // consumed.
            if (pointer >= 5) return true;
            // convert screen coordinates to the 800x480 virtual viewport
            float touchX = x * 800f / Gdx.graphics.getWidth();
            // Screen y grows downward while the viewport's y grows upward, so y is flipped before
            // scaling. On a 1600x960 screen, a touch at (400, 240) maps to (200, 360).
            float touchY = (Gdx.graphics.getHeight() - y) * 480f / Gdx.graphics.getHeight();

            // The tests are not exclusive, so if control areas overlap, one finger can claim
            // several controls at once.
            if (g.leftCirc.contains(touchX, touchY)) {
                leftPointer = pointer;
            }
            if (g.rightCirc.contains(touchX, touchY)) {
                rightPointer = pointer;
            }
            if (g.upCirc.contains(touchX, touchY)) {
                upPointer = pointer;
            }
            if (g.downCirc.contains(touchX, touchY)) {
                downPointer = pointer;
            }
            if (g.shootCirc.contains(touchX,touchY)){
                shootPointer=pointer;
            }
            // Power-up buttons only remember the pressing pointer here; activation waits for that
            // same finger to be released.
            for (int i = 0; i < g.powerUpBtnRect.length; i++) {
                if (g.powerUpBtnRect[i].contains(touchX, touchY)) {
                    powerUpPointer[i] = pointer;
                }
            }
            return true;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            if (pointer >= 5) return true;
            float touchX = x * 800f / Gdx.graphics.getWidth();
            float touchY = (Gdx.graphics.getHeight() - y) * 480f / Gdx.graphics.getHeight();
            if (leftPointer == pointer) {
                leftPointer = -1;
            }
            if (rightPointer == pointer) {
                rightPointer = -1;
            }
            if (upPointer == pointer) {
                upPointer = -1;
            }
            if (downPointer == pointer) {
                downPointer = -1;
            }
            if(shootPointer==pointer){
                shootPointer=-1;
            }
            for (int i = 0; i < g.powerUpBtnRect.length; i++) {
                // A power-up fires only when the same finger that pressed it is lifted inside its
                // rectangle, so sliding off the button cancels it. The pointer slot is cleared in
                // both cases.
                if (powerUpPointer[i] != pointer) continue;
                if (g.powerUpBtnRect[i].contains(touchX, touchY)) {
                    activatePowerUp(i);
                }
                powerUpPointer[i] = -1;
            }
            return true;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            if (pointer >= 5) return true;
            float touchX = x * 800f / Gdx.graphics.getWidth();
            float touchY = (Gdx.graphics.getHeight() - y) * 480f / Gdx.graphics.getHeight();
            if (pointer == rightPointer) {
                if (g.leftCirc.contains(touchX, touchY)) {
                    leftPointer = pointer;
                    rightPointer = -1;
                }
            } else if (pointer == leftPointer) {
                if (g.rightCirc.contains(touchX, touchY)) {
                    rightPointer = pointer;
                    leftPointer = -1;
                }
            }
            if (pointer == upPointer) {
                if (g.downCirc.contains(touchX, touchY)) {
                    downPointer = pointer;
                    upPointer = -1;
                }
            } else if (pointer == downPointer) {
                if (g.upCirc.contains(touchX, touchY)) {
                    upPointer = pointer;
                    downPointer = -1;
                }
            }
            return true;
        }
    };

    private Random gen;
    private int rightPointer = -1;
    private int leftPointer = -1;
    private int upPointer = -1;
    private int downPointer = -1;

    private int shootPointer =-1;
    /**
     * One pointer slot per power-up button. The loops index this array by g.powerUpBtnRect.length,
     * so that array must not have more than four entries.
     */
    private int[] powerUpPointer = new int[]{-1, -1, -1, -1};
    private float smileT;
    /**
     * Number of keys held for each gate number 0-3. One key is spent each time the hero walks into
     * a matching gate tile.
     */
    public int[] keyObtained;
    /**
     * boxCollision is the box of the platform stood on this call, and prevBoxColl is the one from
     * before. They are compared by reference, so a platform starts carrying the hero only from the
     * second consecutive contact.
     */
    private Rectangle boxCollision, prevBoxColl;
    public Rectangle boundingBox;

    Main m;

    Assets a;
    SpriteBatch b;
    /**
     * Three slots for weak tiles under the left foot, both feet and the right foot: the tile
     * column and how long it has been stood on. -999 marks an empty slot.
     */
    private int[] weakBlock;
    private float[] weakT;
    private InputProcessor inputHandler;
    private float blinkT;
    public Skeleton skel;
    public AnimationState state;
    /**
     * Frame time saved by update so the movement helpers, which take no arguments, can scale by
     * it.
     */
    float delta;
    /**
     * Current oxygen in seconds and its maximum, which reset() derives from the oxygen unlock
     * level.
     */
    private float oxyT, oxyTarT;

    Game g;
    private TiledHelper tiles;

    /**
     * Extra seconds added per unlock level to the 10-second base duration of each timed power-up;
     * the oxygen amount adds to a 10-second base air supply.
     */
    private static final float SHIELD_AMOUNT = 3.0f;
    private static final float MAGNET_AMOUNT = 4.0f;
    private static final float FREEZE_AMOUNT = 2.0f;
    private static final float SPEED_AMOUNT = 1.0f;
    private static final float OXYGEN_AMOUNT = 5.0f;
    public int bullets;

    /**
     * Track-0 variant. It compares against oldState rather than the live track, so calling it
     * again with the same name each frame does not restart the animation.
     */
    public void setAnimation(String anim, boolean loop) {
        if (oldState.equals(anim)) return;
        oldState = anim;
        state.setAnimation(0, oldState, loop);
    }

    /**
     * Track variant. It skips the call only when that track is already looping the same animation,
     * so a finished or non-looping one is started again.
     */
    public void setAnimation(int track, String anim, boolean loop) {
        if (anim(anim, track)) return;
        state.setAnimation(track, anim, loop);
    }

    /**
     * Reads m.game and its tile helper, so the Game must already exist when the hero is built. The
     * collision box is 35x55 pixels, and the skeleton and its animation data come from the same
     * loaded Spine data.
     */
    public Hero(Main m) {
        gen = new Random();
        keyObtained = new int[4];
        boundingBox = new Rectangle();
        boxCollision = new Rectangle();
        prevBoxColl = new Rectangle();
        boundingBox.setSize(35, 55);

        this.m = m;
        a = m.a;
        b = m.b;
        tiles = m.game.th;
        g = m.game;
        skel = new Skeleton(a.playerData);

        skel.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(a.playerData));
        state.setAnimation(0, "idle", true);
        // -999 marks an empty weak-tile slot; checkWeakBlocked tests for values above it.
        weakBlock = new int[]{-999, -999, -999};
        weakT = new float[]{0, 0, 0};
        // The adapter is only stored here; handleMultiTouch installs it as the input processor.
        inputHandler = PlayerInput;
        blinkT = 2;
    }

    /**
     * Sets the target alphas of the left, right, down and jump buttons (indices 0-3). With true,
     * all four become 0.4, which shows the down button on ladders, in water and on pipes. With
     * false, only indices 0-2 are touched: left and right become 0.4 and down is hidden, while
     * jump keeps its value.
     */
    private void setLowButtonAlpha(boolean highJump) {
        for (int i = 0; i < (highJump ? 4 : 3); i++) {
            if (!highJump && i == 2) {
                g.buttonTarAlpha[i] = 0;
            } else {
                g.buttonTarAlpha[i] = 0.4f;
            }
        }
    }

    /**
     * One frame of hero logic. Movement runs before the tile checks, so the door, lethal-water and
     * drowning tests see this frame's position.
     */
    public void update(float delta) {
        this.delta = delta;
        state.update(delta);
        // The hero advances Game's power-up timers itself, so they stop whenever update is not
        // called.
        g.updatePowerUps();
        if (!alive) {
            updateDeathAnimation();
        } else if (onLadder()) {
            moveOnLadder();
        } else {
            move();
        }
        // Horizontal motion also runs while dead, so knockback velocity from died keeps moving the
        // falling body sideways; friction and wall checks are skipped in that case.
        moveHorisontally();
        updateImmortality();
        tileX = tiles.getTileX(boundingBox.x + boundingBox.width / 2);
        tileY = tiles.getTileY(boundingBox.y + boundingBox.height / 2);
        checkForInterractableTiles();
        updateDrown();
    }

    /**
     * A shot needs a bullet, a press of the touch button or F, and button 4's current alpha at 0.8
     * or more. Setting that alpha to 0 after firing blocks the next shot until it is back at 0.8.
     * A held touch button fires again whenever this is ready, while F must be pressed again.
     */
    private void updateShooting() {
        if(bullets>0&&(shootPointer>-1||Gdx.input.isKeyJustPressed(Input.Keys.F))&&g.buttonAlpha[4]>=0.8f){
            bullets--;
            g.buttonAlpha[4]=0;
            // The projectile starts at the hero's centre, heading at 0 degrees if the last move
            // was right and 180 otherwise.
            g.objects.add(new PlayerProjectile(g,boundingBox.x+boundingBox.width/2,boundingBox.y+boundingBox.height/2,g.lastMovedRight?0:180,skel.getFlipX()));
            g.playSound(a.throwAxeS,0.7f);
            state.addAnimation(ANIM_SHOT,"shoot",false,0);
            state.addEmptyAnimation(ANIM_SHOT,0.2f,0.5f);
            // After the last bullet, track 1 is cleared and the shoot button is faded out.
            if(bullets<=0){
                state.clearTrack(1);
                g.buttonTarAlpha[4]=0;
            }

        }

    }

    /**
     * While immortalTimer runs, fadeTimer is restarted whenever it drops below zero. The hero is
     * visible from 0.25 down to 0.12 and hidden from 0.12 down to 0, which gives a blink of about
     * 4 per second. During portal entry, alpha is left as it is.
     */
    private void updateImmortality() {
        if (enterPortal) return;
        if (immortalTimer > 0) {
            immortalTimer -= delta;
            if (fadeTimer < 0) {
                fadeTimer = 0.25f;
            }
            // The end of invulnerability also clears the reincarnate flag that isReincarnate
            // reports.
            if (immortalTimer <= 0) {
                immortalTimer = 0;
                reincarnate = false;
            }
        }
        if (fadeTimer >= 0) fadeTimer -= delta;
        if (fadeTimer <= 0 || fadeTimer >= 0.12f) {
            setAlpha(1f);
        } else {
            setAlpha(0f);
        }
    }

    public void setAlpha(float a) {
        skel.getColor().a = a;
    }

    public void setScale(float i) {
        skel.getRootBone().setScale(i);
    }

    /**
     * Returns a new vector at the box centre, so callers may change it freely.
     */
    public Vector2 getPosition() {
        return new Vector2(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
    }

    /**
     * Takes a centre point, the same convention getPosition returns.
     */
    public void setPosition(float x, float y) {
        boundingBox.setPosition(x - boundingBox.width / 2, y - boundingBox.height / 2);
    }

    /**
     * The level ends when the bottom-left corner is on a leftDoor tile and the bottom-right corner
     * is on a rightDoor tile at the same time. Otherwise, a lethal water tile under the centre
     * starts the drowning path.
     */
    private void checkForInterractableTiles() {
        if ((tiles.tileContainsProperty(g.worldLayer, boundingBox.x, boundingBox.y, "leftDoor") &&
                tiles.tileContainsProperty(g.worldLayer, boundingBox.x + boundingBox.width, boundingBox.y, "rightDoor"))) {
            g.levelCompleted();
        } else if (tiles.tileContainsProperty(g.waterLayer, tileX, tileY, "lethal")) {
            died(true, 100);
        }
    }

    /**
     * With alive false, canMove is false, so verticalCollision returns at once and the body falls
     * through the level. Game over is raised once, when the box drops more than 400 pixels below
     * the camera centre.
     */
    private void updateDeathAnimation() {
        moveVertically();
        float camBound = g.camHandler.getCam().position.y - 400;
        if (boundingBox.y < camBound) {
            if (!gameOver) {
                g.playSound(a.gameoverS, 1);
                gameOver = true;
                m.showDialog("", "", null, 2);
            }
        }
    }

    /**
     * Ladder movement. timesJumped is set to 2 so that no air jump is available after leaving the
     * ladder until the hero lands. Sideways moves are allowed only while offCliff is set, which
     * verticalCollision does when its probe row finds no blocked tile.
     */
    private void moveOnLadder() {
        boolean moving = false;
        setAnimation(ANIM_CLIMB, "climb", true);
        setLowButtonAlpha(true);
        jumping = false;
        fall = false;
        timesJumped = 2;
        if (onLadder() && offCliff) {
            if (Gdx.input.isKeyPressed(Input.Keys.D) || rightPointer > -1) {
                moveRight();
                moving = true;
            } else if (Gdx.input.isKeyPressed(Input.Keys.A) || leftPointer > -1) {
                moveLeft();
                moving = true;
            }
        }
        if (Gdx.input.isKeyPressed(Input.Keys.W) || upPointer > -1) {
            moveUp();
            moving = true;
        } else if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer > -1) {
            moveDown();
            moving = true;
        }
        if (offCliff && state.getCurrent(ANIM_CLIMB) != null) {
            // At the top ladder_end tile, the box top is held one pixel under that tile's top
            // edge, and the climb animation freezes. With 32-pixel tiles, tileY 5 and height 55:
            // 5*32+32-55-1 = 136.
            if (tiles.tileContainsProperty(tileX, tileY, "ladder_end") &&
                    boundingBox.y > tileY * g.worldLayer.getTileHeight() + g.worldLayer.getTileHeight() - boundingBox.height - 1) {
                boundingBox.y = tileY * g.worldLayer.getTileHeight() + g.worldLayer.getTileHeight() - boundingBox.height - 1;
                state.getCurrent(ANIM_CLIMB).setTimeScale(0);
            } else {
                state.getCurrent(ANIM_CLIMB).setTimeScale(moving ? 1 : 0);
            }
        } else {
            // When not off a cliff, the climb track is dropped and normal walk/idle input is used
            // instead.
            if (state.getCurrent(ANIM_CLIMB) != null) {
                state.clearTrack(ANIM_CLIMB);
            }
            moveAnim();
        }
        updateShooting();
        moveVertically();
    }

    /**
     * Position is advanced first and friction applied afterwards, once per frame, so decay depends
     * on frame rate. floor(v*100)/125 keeps about 80% per frame on land and about 91% (divisor
     * 110) in water: 270 becomes 216 on land and about 245 in water. Negative speeds use ceil so
     * they also shrink toward zero. The flash power-up moves the box 1.5 times as far.
     */
    private void moveHorisontally() {
        float powerUp = powerSpeed() ? 1.5f : 1;
        boundingBox.x += powerUp * delta * velocityX;
        float fakeFriction = inWater() ? 110 : 125;
        if (alive) {
            if (velocityX > 0) {
                velocityX = (float) (Math.floor(velocityX * 100) / fakeFriction);
                checkRightSideCollision();
            }
            if (velocityX < 0) {
                velocityX = (float) (Math.ceil(velocityX * 100) / fakeFriction);
                checkLeftSideCollision();
            }
        }

    }

    /**
     * Counts down the drowning pause started in died; when it ends, the hero is moved back to the
     * last solid ground, which also clears drown.
     */
    private void updateDrown() {
        if (drown && alive && inWaterT > 0) {
            inWaterT -= delta;
            if (inWaterT <= 0) {
                reachNearestBlocked();
            }
        }
    }

    /**
     * Three regimes. In open air, gravity is 1500 px/s² alive or 1000 dead, applied only while
     * velocityY is above -500, so falling speed caps near -500. At a water surface, gravity pulls
     * down without the cap unless up is held. In water, on ladders and in pipes or portals,
     * velocity just decays by floor(v*100)/110 per frame, or /125 on a ladder. Oxygen refills in
     * the first two regimes and drains in water through spawnBubble.
     */
    private void moveVertically() {
        float gravity = 25;
        if (isGravity()) {

            if (velocityY > -500) {
                if (playerAlive()) {
                    velocityY -= delta * 60 * gravity;
                } else {
                    velocityY -= delta * 40 * gravity;
                }
            }
            updateOxy(true);
        } else if (waterSurface()) {
            velocityY -= delta * 60 * gravity;
            updateOxy(true);
        } else {
            int fakeFriction = 110;
            if (onLadder()) {
                fakeFriction += 15;
            }
            velocityY = (float) (Math.floor(velocityY * 100) / fakeFriction);
            spawnBubble();
        }
        float powerUp = powerSpeed() ? 1.5f : 1;
        boundingBox.y += powerUp * delta * velocityY;
        // Zero velocity counts as falling, so a standing hero probes its floor every frame and
        // keeps onGround up to date.
        if (velocityY <= 0) {
            verticalCollision(true);
        } else if (velocityY > 0) {
            verticalCollision(false);
        }
    }

    /**
     * True when a surface tile is under the bottom centre on either water layer and up is not
     * held; holding up keeps the hero in the damped water regime so it can swim upward.
     */
    private boolean waterSurface() {
        return (tiles.tileContainsProperty(g.waterLayer, boundingBox.x + boundingBox.width / 2, boundingBox.y, "surface")
                || tiles.tileContainsProperty(g.waterBackLayer, boundingBox.x + boundingBox.width / 2, boundingBox.y, "surface"))
                && !(upPointer > -1 || Gdx.input.isKeyPressed(Input.Keys.W));
    }

    /**
     * Bubble rate grows with speed: mult = 10 + 0.3 * the larger speed component, and a bubble
     * spawns each time bubbleT passes 5. At rest that is every 0.5 s; at 270 px/s mult is 91, so
     * about every 0.055 s. It returns early outside water, so oxygen drains only in water.
     */
    private void spawnBubble() {
        if (!inWater()) return;
        float mult = 10;
        float maxSpd = Math.max(Math.abs(velocityX), Math.abs(velocityY));
        mult += maxSpd * 0.3f;
        if (bubbleT < 5) {
            bubbleT += delta * mult;
        } else {
            bubbleT = 0;
            g.bubbleWater(new Circle(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, boundingBox.width / 2));
        }
        updateOxy(false);
    }

    /**
     * Oxygen refills at 20 units per second and drains at 1 per second. Death is triggered only on
     * the frame oxyT crosses below zero from a positive value; afterwards it stays negative and
     * does nothing until reachNearestBlocked refills it.
     */
    private void updateOxy(boolean recharge) {
        if (recharge) {
            if (oxyT < oxyTarT) {
                oxyT += delta * 20;
                if (oxyT > oxyTarT) oxyT = oxyTarT;
            }
        } else {
            if (oxyT > 0) {
                oxyT -= delta;
                if (oxyT < 0) {
                    died(true, 100);
                }
            }
        }
    }

    private boolean isGravity() {
        return !inWater() && !onLadder() && !enterPipe && !enterPortal;
    }

    /**
     * Tile pass first: the probe row is the feet when falling and the head when rising, sampled at
     * the centre and one pixel inside each side. The object pass then stops at the first
     * overlapping object of a listed type and nulls each miss, so at most one candidate is
     * non-null and earlier entries in g.objects win. PlatformDynamic is tested before Platform, so
     * an object that is both is handled as dynamic.
     */
    private void verticalCollision(boolean isFalling) {
        if (!canMove()) return;
        float posY = boundingBox.y + boundingBox.getHeight();
        if (isFalling) {
            posY = boundingBox.y;
        }
        int tile = tiles.getTileY(posY);
        // Cleared before the tests; only playerOnGround, reached through a landing branch below,
        // sets it again.
        onGround = false;
        if (tiles.tileContainsProperty(boundingBox.x + boundingBox.width / 2, posY, "blocked") ||
        tiles.tileContainsProperty(boundingBox.x+1,posY,"blocked")||
            tiles.tileContainsProperty(boundingBox.x+boundingBox.width-1,posY,"blocked")) {
           if (isFalling) {
                // Snaps the feet to the top of the tile hit. With tile 3 and 32-pixel tiles, y
                // becomes 3*32+32 = 128.
                boundingBox.y = tile * g.worldLayer.getTileHeight() + g.worldLayer.getTileHeight();
                velocityY = 0;
                playerOnGround();
                checkWeakBlocked(posY, false);
                updateLastGround();
            } else {
                // A head bump into a coinBox tile does not stop the upward motion, but smashable
                // tiles above are still checked.
                if (!(tiles.tileContainsProperty(boundingBox.x + boundingBox.width / 2, posY, "coinBox")||tiles.tileContainsProperty(boundingBox.x + 1, posY, "coinBox")||
                        tiles.tileContainsProperty(boundingBox.x + boundingBox.width - 1, posY, "coinBox"))) {
                    boundingBox.y = tile * g.worldLayer.getTileHeight() - boundingBox.getHeight() - 1;
                    velocityY = 0;
                }
                checkSmashableTiles(tile);
            }
        } else {
            // No blocked tile at the probe row; the weak-tile timers are cleared because the hero
            // is not standing on them.
            offCliff = true;
            checkWeakBlocked(posY, true);
        }
        PlayerAlert alert = null;
        Platform platC = null;
        PlatformWheel.PlatformChild platChild = null;
        PlatformDynamic platDinamic = null;
        CoinBox box = null;
        HorizontalEnemy enemy = null;
        Pipe pipe = null;
        Portal portal = null;
        Toast toast = null;
        for (DynamicObject object : g.objects) {
            if (object instanceof HorizontalEnemy) {
                enemy = (HorizontalEnemy) object;
                if (Intersector.overlaps(boundingBox, enemy.boundingBox) && enemy.solid) {
                    break;
                }
                enemy = null;
            } else if (object instanceof PlayerAlert) {
                alert = (PlayerAlert) object;
                if (Intersector.overlaps(boundingBox, alert.boundingBox)) {
                    break;
                }
                alert = null;
            } else if (object instanceof PlatformWheel) {
                PlatformWheel platformWheel = (PlatformWheel) object;
                platChild = getPlatformChild(platformWheel);
                if (platChild != null) break;
            } else if (object instanceof PlatformDynamic) {
                platDinamic = (PlatformDynamic) object;
                if (Intersector.overlaps(platDinamic.boundingBox, boundingBox)) {
                    break;
                }
                platDinamic = null;
            } else if (object instanceof Platform) {
                platC = (Platform) object;
                if (Intersector.overlaps(platC.boundingBox, boundingBox)) {
                    break;
                }
                platC = null;
            } else if (object instanceof Toast) {
                toast = (Toast) object;
                if (Intersector.overlaps(toast.boundingBox, boundingBox)) break;
                toast = null;
            } else if (object instanceof CoinBox) {
                box = (CoinBox) object;
                if (Intersector.overlaps(box.boundingBox, boundingBox)) break;
                box = null;
            } else if (object instanceof Portal) {
                portal = (Portal) object;
                if (Intersector.overlaps(portal.boundingBox, boundingBox)) {
                    break;
                }
                portal = null;
            } else if (object instanceof Pipe) {
                pipe = (Pipe) object;
                if (Intersector.overlaps(pipe.box, boundingBox)) break;
                pipe = null;
            }
        }
        // The portal is entered only when the hero box lies fully inside the portal horizontally,
        // not on a mere overlap.
        if (portal != null) {
            if (boundingBox.x > portal.boundingBox.x && boundingBox.x + boundingBox.width < portal.boundingBox.x + portal.boundingBox.width) {
                enterPortal = true;
                portal.enter = true;
                setAnimation("jump", false);
                onGround = false;
            }
        }
        if (pipe != null) {
            pipe.movePlayer = true;
            if (!pipe.isTrigger()) {
                // The centre comparison decides top versus bottom contact. On top, the hero stands
                // on the pipe; within 10 pixels of both edges, the down button shows and a down
                // press enters the pipe.
                if (boundingBox.y + boundingBox.height / 2 > pipe.box.y + pipe.box.height / 2) {
                    boundingBox.y = pipe.box.y + pipe.box.height;
                    playerOnGround();
                    velocityY = 0;
                    if (boundingBox.x - 10 > pipe.box.x && boundingBox.x + boundingBox.width + 10 < pipe.box.x + pipe.box.width) {
                        setLowButtonAlpha(true);
                        if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer > -1) {
                            pipe.triggered();
                            enterPipe = true;
                            setLowButtonAlpha(false);
                            g.playSound(a.inletS,1);
                        }
                    }
                } else {
                    // Touching from below pushes the hero under the pipe and stops only upward
                    // motion.
                    boundingBox.y = pipe.box.y - boundingBox.getHeight() - 1;
                    if (velocityY > 0) {
                        velocityY = 0;
                    }
                }
            }
        }
        if (alert != null) {
            alert.hit();
        }
        if (box != null) {
            // Landing on a coin box works like ground. Hitting it from below pushes the hero down
            // and calls box.hit().
            if (boundingBox.y + boundingBox.height / 2 > box.boundingBox.y + box.boundingBox.height / 2) {
                boundingBox.y = box.boundingBox.y + box.boundingBox.height;
                playerOnGround();
                velocityY = 0;
            } else {
                boundingBox.y = box.boundingBox.y - boundingBox.getHeight() - 1;
                box.hit();
                if (velocityY > 0) {
                    velocityY = 0;
                }
            }
        }
        // Cleared each call and set again only while a platform is touched; it keeps the jump_down
        // animation from starting on lifts.
        onLift = false;
        if (platC != null) {
            onLift = true;
            boxCollision = platC.boundingBox;
            // From above, a platform flagged down carries the hero at once, and a horizontal one
            // only on the second consecutive contact. velocityY is zeroed only for moveUp or
            // horizontal platforms, so on others gravity keeps pressing the hero onto it.
            if (boundingBox.y + boundingBox.height / 2 > boxCollision.y + boxCollision.height / 2) {
                boundingBox.y = boxCollision.y + boxCollision.height;
                if (platC.down) {
                    platC.movePlayer = true;
                } else if (prevBoxColl == boxCollision && platC.horizontal) {
                    platC.movePlayer = true;
                } else {
                    prevBoxColl = boxCollision;
                }
                if (platC.moveUp || platC.horizontal) {
                    velocityY = 0;
                }
                playerOnGround();
            } else {
                boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                }
            }
        }
        if (platDinamic != null) {
            onLift = true;
            boxCollision = platDinamic.boundingBox;
            // Same from-above rule for dynamic platforms, always requiring a second consecutive
            // contact. A hit from below also ends the jump and any high jump.
            if (boundingBox.y + boundingBox.height / 2 > boxCollision.y + boxCollision.height / 2) {
                boundingBox.y = boxCollision.y + boxCollision.height;
                if (prevBoxColl == boxCollision) {
                    platDinamic.movePlayer = true;
                } else {
                    prevBoxColl = boxCollision;
                }
                velocityY = 0;
                playerOnGround();
            } else {
                boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                    jumping = false;
                    highJump = false;
                    highJumpFrame = 0;
                }
            }
        }
        if (platChild != null) {
            onLift = true;
            boxCollision = platChild.boundingBox;
            // Wheel platform children follow the same rules as dynamic platforms.
            if (boundingBox.y + boundingBox.height / 2 > boxCollision.y + boxCollision.height / 2) {
                boundingBox.y = boxCollision.y + boxCollision.height;
                if (prevBoxColl == boxCollision) {
                    platChild.movePlayer = true;
                } else {
                    prevBoxColl = boxCollision;
                }

                velocityY = 0;
                playerOnGround();
            } else {
                boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                    jumping = false;
                    highJump = false;
                    highJumpFrame = 0;
                }
            }
        }
        if (toast != null) {
            // The trampoline fires only while descending. timesJumped = 2 removes the air jump for
            // the bounce, and velocityY becomes the trampoline's force.
            if (velocityY < 0) {
                toast.hit();
                g.playSound(a.trampolineS, 0.8f);
                timesJumped = 2;
                setAnimation("jump", false);
                velocityY = toast.force;
                fall = false;
            }
        }
        // Starts jump_down once per descent, and only when not on a lift, in water or on ground.
        if (velocityY < 0 && !fall && !onLift && !inWater() && !onGround) {
            setAnimation("jump_down", false);
            fall = true;
        }
        // A stomp needs one of these four enemy types, the hero's bottom above the enemy's middle,
        // downward motion, no water, being alive and no shield. The hero bounces up at 350 with no
        // air jump left, and the enemy is hit at the hero's centre x.
        if (enemy != null && (enemy instanceof Snail ||
                enemy instanceof Bug|| enemy instanceof Crab||enemy instanceof Bird) &&
                (boundingBox.y > (enemy.boundingBox.y + enemy.boundingBox.height / 2)) && !inWater() &&
                velocityY < 0 && playerAlive() && !powerShield()) {
            timesJumped = 2;
            velocityY = 350;
            boundingBox.y = enemy.boundingBox.y + enemy.boundingBox.height;
            enemy.hit(boundingBox.x+boundingBox.width/2);
        }
        // Tsunami triggers live in g.objectHelpers, not g.objects, so they are scanned separately.
        // triggered() is called on every call while the hero overlaps one.
        TsunamiTriggered tSunamiTrigger = null;
        for (Object core : g.objectHelpers) {
            if (!(core instanceof TsunamiTriggered)) continue;
            TsunamiTriggered t = (TsunamiTriggered) core;
            if (Intersector.overlaps(t.boundingBox, boundingBox)) {
                tSunamiTrigger = t;
                break;
            }
        }
        if (tSunamiTrigger != null) {
            tSunamiTrigger.triggered();
        }
    }

    /**
     * Returns the first child of the wheel whose box overlaps the hero, or null.
     */
    private PlatformWheel.PlatformChild getPlatformChild(PlatformWheel platformWheel) {
        PlatformWheel.PlatformChild pl = null;
        for (PlatformWheel.PlatformChild p : platformWheel.child) {
            if (Intersector.overlaps(p.boundingBox, boundingBox)) {
                pl = p;
                break;
            }
        }
        return pl;
    }

    /**
     * True on a ladder tile unless it is a ladder_end tile and the box is already above the point
     * where its top reaches the tile's top. moveOnLadder clamps one pixel lower, so a clamped hero
     * still counts as on the ladder.
     */
    private boolean onLadder() {
        return tiles.tileContainsProperty(tileX, tileY, "ladder") && (!tiles.tileContainsProperty(tileX, tileY, "ladder_end") ||
                !(boundingBox.y > tileY * g.worldLayer.getTileHeight() + g.worldLayer.getTileHeight() - boundingBox.height));
    }

    /**
     * These finders return the first overlapping object of their type in list order, or null.
     */
    private Platform platformCollision() {
        for (DynamicObject object : g.objects) {
            if (object instanceof Platform) {
                Platform p = (Platform) object;
                if (Intersector.overlaps(p.boundingBox, boundingBox)) {
                    return p;
                }
            }
        }

        return null;
    }

    private CoinBox coinBoxCollision() {
        for (DynamicObject object : g.objects) {
            if (object instanceof CoinBox) {
                CoinBox p = (CoinBox) object;
                if (Intersector.overlaps(p.boundingBox, boundingBox)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Pushes the hero sideways out of every overlapping dynamic platform, toward the side of the
     * platform's centre the hero's centre is on. A hero centred at 95 against a 64-wide platform
     * centred at 100 ends with x = 100 - 32 - 35 = 33.
     */
    public void platformDynamicCollision() {
        for (DynamicObject object : g.objects) {
            if (object instanceof PlatformDynamic) {
                PlatformDynamic p = (PlatformDynamic) object;
                if (Intersector.overlaps(p.boundingBox, boundingBox)) {
                    float posX = p.boundingBox.x + p.boundingBox.width / 2;
                    if (boundingBox.x + boundingBox.width / 2 < posX) {
                        boundingBox.x = posX - p.boundingBox.width / 2 - boundingBox.width;
                    } else {
                        boundingBox.x = posX + p.boundingBox.width / 2;
                    }
                }
            }
        }
    }

    public void platformWheelCollision() {
        for (DynamicObject object : g.objects) {
            if (object instanceof PlatformWheel) {
                PlatformWheel platformWheel = (PlatformWheel) object;
                PlatformWheel.PlatformChild pl = getPlatformChild(platformWheel);
                if (pl != null) {
                    float posX = pl.boundingBox.x + pl.boundingBox.width / 2;
                    if (boundingBox.x + boundingBox.width / 2 < posX) {
                        boundingBox.x = posX - pl.boundingBox.width / 2 - boundingBox.width;
                    } else {
                        boundingBox.x = posX + pl.boundingBox.width / 2;
                    }
                }
            }
        }
    }

    private Pipe pipeCollision() {
        for (DynamicObject object : g.objects) {
            if (object instanceof Pipe) {
                Pipe p = (Pipe) object;
                if (Intersector.overlaps(p.box, boundingBox)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Fires a stored power-up by slot: 0 magnet, 1 shield, 2 flash, 3 freeze. It does nothing when
     * the slot's stock is zero or less. After applying it, the slot is passed to g.getPowerUp with
     * false.
     */
    private void activatePowerUp(int num) {

        if (g.powerUpGained[num] <= 0) return;
        switch (num) {
            case 0:
                addPowerUp(MAGNET, true);
                break;
            case 1:
                addPowerUp(SHIELD, true);
                break;
            case 2:
                addPowerUp(FLASH, true);
                break;
            case 3:
                addPowerUp(FREEZE, true);
                break;
            default:
                break;
        }
        g.getPowerUp(num, false);
    }

    /**
     * A picked-up life or weapon applies at once without the smoke puff. The other types play the
     * pickup sound and go to g.getPowerUp with their slot index and true.
     */
    public void getPowerUp(int type) {
        if (type == LIFE || type==WEAPON) {
            addPowerUp(type, false);
        } else {
            g.playSound(a.power_takeS, 1);
            switch (type) {
                case SHIELD:
                    g.getPowerUp(1, true);
                    break;
                case FLASH:
                    g.getPowerUp(2, true);
                    break;
                case MAGNET:
                    g.getPowerUp(0, true);
                    break;
                case FREEZE:
                    g.getPowerUp(3, true);
                    break;
            }
        }
    }

    /**
     * Timed power-ups last 10 s plus amount times unlock level, added to the time already left.
     * With shield level 2 and 4 s remaining: 10+3*2 = 16, then 20 s. Both pwrUpT and pwrUpTarT are
     * set to that total, and button 6+slot is lit. Flash has no animation track.
     */
    public void addPowerUp(int type, boolean puff) {
        float timeAdded = 10;
        switch (type) {
            case WEAPON:
                g.buttonTarAlpha[4]=0.8f;
                bullets++;
                break;
            case SHIELD:
                g.buttonTarAlpha[7] = 1;
                g.playSound(a.power_stateS, 1);
                timeAdded += SHIELD_AMOUNT * m.menu.itemUnlock[2];
                g.pwrUpTarT[1] = timeAdded + g.pwrUpT[1];
                g.pwrUpT[1] = g.pwrUpTarT[1];
                g.floatText(boundingBox.x, boundingBox.y, "Shield Activated");
                setAnimation(ANIM_SHIELD, "p_shield", true);
                break;
            case FLASH:
                g.buttonTarAlpha[8] = 1;
                g.playSound(a.power_stateS, 1);
                timeAdded += SPEED_AMOUNT * m.menu.itemUnlock[0];
                g.pwrUpTarT[2] = timeAdded + g.pwrUpT[2];
                g.pwrUpT[2] = g.pwrUpTarT[2];
                g.floatText(boundingBox.x, boundingBox.y, "Flash Activated");
                break;
            case MAGNET:
                g.buttonTarAlpha[6] = 1;
                g.playSound(a.power_stateS, 1);
                timeAdded += MAGNET_AMOUNT * m.menu.itemUnlock[3];
                g.pwrUpTarT[0] = timeAdded + g.pwrUpT[0];
                g.pwrUpT[0] = g.pwrUpTarT[0];
                g.floatText(boundingBox.x, boundingBox.y, "Magnet Activated");
                setAnimation(ANIM_MAGNET, "p_magnet", true);
                break;
            case FREEZE:
                g.buttonTarAlpha[9] = 1;
                g.playSound(a.power_stateS, 1);
                timeAdded += FREEZE_AMOUNT * m.menu.itemUnlock[1];
                g.pwrUpTarT[3] = timeAdded + g.pwrUpT[3];
                g.pwrUpT[3] = g.pwrUpTarT[3];
                g.floatText(boundingBox.x, boundingBox.y, "Time stop");
                setAnimation(ANIM_FREEZE, "p_freeze", true);
                break;
            case LIFE:
                lives++;
                g.floatText(boundingBox.x, boundingBox.y, "1 Life");
                break;
        }
        if (!puff) return;
        this.puff = true;

    }

    /**
     * Ends a timed power-up: its button dims to 0.6 if more of it is stored or 0.2 otherwise, the
     * overlay track is cleared and a puff is shown.
     */
    public void removePower(int track, int num) {
        g.buttonTarAlpha[num + 6] = g.powerUpGained[num] > 0 ? 0.6f : 0.2f;
        state.clearTrack(track);
        g.playSound(a.power_stateS, 1);
        this.puff = true;
    }

    /**
     * Landing resets all jump state; timesJumped 0 makes both the ground jump and the air jump
     * available again.
     */
    public void playerOnGround() {
        onGround = true;
        highJump = false;
        highJumpFrame = 0;
        jumping = false;
        fall = false;
        timesJumped = 0;
    }

    // weak tiles under the hero break after standing on them for a short time
    private void checkWeakBlocked(float posY, boolean reset) {
        // Slot 1 tracks a weak tile under both feet or under one foot only; slots 0 and 2 track
        // two different weak tiles under the left and right foot. When a tile moves between slots,
        // its timer is copied so standing time is kept.
        int[] weakB = weakBlock;
        float[] weakTime = weakT;
        if (reset) {
            for (int i = 0; i < weakB.length; i++) {
                weakB[i] = -999;
                weakTime[i] = 0;
            }
            return;
        }
        int tileY = tiles.getTileY(posY);
        int tileXLeft = tiles.getTileX(boundingBox.x + 1);
        if (!tiles.tileContainsProperty(tileXLeft, tileY, "weak")) tileXLeft = -999;
        int tileXRight = tiles.getTileX(boundingBox.x + boundingBox.width - 1);
        if (!tiles.tileContainsProperty(tileXRight, tileY, "weak")) tileXRight = -999;
        if (tileXLeft > -999 && tileXLeft == tileXRight) {
            weakB[1] = tileXLeft;

            if (weakB[2] == weakB[1]) {
                weakTime[1] = weakTime[2];
            } else if (weakB[0] == weakB[1]) {
                weakTime[1] = weakTime[0];
            }

            if (weakB[2] > -999 || weakB[0] > -999) {
                weakB[2] = -999;
                weakB[0] = -999;
                weakTime[2] = 0;
                weakTime[0] = 0;
            }
        } else if (tileXLeft == -999 && tileXRight > -999) {
            weakB[1] = tileXRight;
        } else if (tileXLeft > -999 && tileXRight == -999) {
            weakB[1] = tileXLeft;
        } else if (tileXLeft > -999 && tileXRight > -999) {
            weakB[0] = tileXLeft;
            weakB[2] = tileXRight;

            if (weakB[0] == weakB[1]) {
                weakTime[0] = weakTime[1];
            } else if (weakB[2] == weakB[1]) {
                weakTime[2] = weakTime[1];
            }

            if (weakB[1] > -999) {
                weakB[1] = -999;
                weakTime[1] = 0;
            }
        } else {
            weakB[2] = -999;
            weakB[0] = -999;
            weakB[1] = -999;
            weakTime[2] = 0;
            weakTime[0] = 0;
            weakTime[1] = 0;
        }
        // Each tracked tile breaks after 0.35 s of accumulated standing time, and its slot is
        // emptied.
        for (int i = 0; i < weakB.length; i++) {
            if (weakB[i] > -999) {
                weakTime[i] += delta;
                if (weakTime[i] >= 0.35f) {
                    g.destroyBlock(weakB[i], tileY, g.weakScatterR, 0.2f);
                    g.playSound(a.breakWeakS, 1);
                    weakTime[i] = 0;
                    weakB[i] = -999;
                }
            }
        }
    }

    /**
     * Checks the head row at the centre, left edge and right edge. Each destructible tile found is
     * destroyed and gives 50 points at its tile centre.
     */
    private void checkSmashableTiles(int tileY) {
        int tileXCenter = tiles.getTileX(boundingBox.x + boundingBox.width / 2);
        if (tiles.tileContainsProperty(tileXCenter, tileY, "destructible")) {
            g.playSound(a.blockS,1);
            g.destroyBlock(tileXCenter, tileY, g.boxScatterR, 0.8f);
            g.addScore((tileXCenter + 0.5f) * g.worldLayer.getTileWidth(), (tileY + 0.5f) * g.worldLayer.getTileHeight(), 50);
        }
        int tileXLeft = tiles.getTileX(boundingBox.x);
        if (tiles.tileContainsProperty(tileXLeft, tileY, "destructible")) {
            g.playSound(a.blockS,1);
            g.destroyBlock(tileXLeft, tileY, g.boxScatterR, 0.8f);
            g.addScore((tileXLeft + 0.5f) * g.worldLayer.getTileWidth(), (tileY + 0.5f) * g.worldLayer.getTileHeight(), 50);
        }
        int tileXRight = tiles.getTileX(boundingBox.x + boundingBox.width);
        if (tiles.tileContainsProperty(tileXRight, tileY, "destructible")) {
            g.playSound(a.blockS,1);
            g.destroyBlock(tileXRight, tileY, g.boxScatterR, 0.8f);
            g.addScore((tileXRight + 0.5f) * g.worldLayer.getTileWidth(), (tileY + 0.5f) * g.worldLayer.getTileHeight(), 50);
        }
    }

    /**
     * Probes the right edge at feet, middle and head height. On a hit, the box is snapped so its
     * right edge meets the left edge of that tile column.
     */
    private void checkRightSideTileCollision() {
        float x = boundingBox.x + boundingBox.width;
        if (tiles.tileContainsProperty(x, boundingBox.y, "blocked") ||
                tiles.tileContainsProperty(x, boundingBox.y + boundingBox.getHeight() / 2, "blocked") ||
                tiles.tileContainsProperty(x, boundingBox.y + boundingBox.getHeight(), "blocked")) {
            boundingBox.x = tiles.getTileX(x) * g.worldLayer.getTileWidth() - boundingBox.width;
        }
    }

    /**
     * Mirror of the right check: snaps the left edge to the right edge of the blocked column.
     */
    private void checkLeftSideTileCollision() {
        if (tiles.tileContainsProperty(boundingBox.x, boundingBox.y, "blocked") ||
                tiles.tileContainsProperty(boundingBox.x, boundingBox.y + boundingBox.getHeight() / 2, "blocked") ||
                tiles.tileContainsProperty(boundingBox.x, boundingBox.y + boundingBox.getHeight(), "blocked")) {
            boundingBox.x = (tiles.getTileX(boundingBox.x) + 1) * g.worldLayer.getTileWidth();
        }
    }

    /**
     * Resolves a rightward move against tiles, platforms, coin boxes, pipes and gates in that
     * order, each one able to push the box back further. A gate opens and uses up a key if one
     * with its number is held. Finally, the box is clamped to the world width: 100 tiles of 32
     * pixels gives a largest x of 3200-35 = 3165.
     */
    void checkRightSideCollision() {
        if (!canMove()) return;
        checkRightSideTileCollision();
        Platform platC = platformCollision();
        if (platC != null) {
            boundingBox.x = platC.boundingBox.x - boundingBox.width;
        }
        CoinBox box = coinBoxCollision();
        if (box != null) {
            boundingBox.x = box.boundingBox.x - boundingBox.width;
        }
        Pipe pipe = pipeCollision();
        if (pipe != null) {
            boundingBox.x = pipe.box.x - boundingBox.width;
        }
        int hitTileX = tiles.getTileX(boundingBox.x + boundingBox.width);
        int[] coll = horizontalLockedTileCollision(hitTileX);
        int keyNum = coll[0];
        int hitTileY = coll[1];
        if (keyNum > -1) {
            if (keyObtained[keyNum] > 0) {
                g.removeTile(hitTileX, hitTileY);
                keyObtained[keyNum]--;
                g.playSound(a.lockS, 1);
            } else {
                boundingBox.x = hitTileX * g.worldLayer.getTileWidth() - boundingBox.width;
            }
        }
        if (boundingBox.x > g.worldLayer.getWidth() * g.worldLayer.getTileWidth() - boundingBox.width) {
            boundingBox.x = g.worldLayer.getWidth() * g.worldLayer.getTileWidth() - boundingBox.width;
        }
    }

    // returns {key number, tile y} of a gate tile hit at the given column, or {-1, -1}
    private int[] horizontalLockedTileCollision(int hitTileX) {
        // The gate property value is parsed as the key index, so it must be an integer from 0 to 3
        // to index keyObtained. Rows are tried from feet to head.
        if (tiles.tileContainsProperty(hitTileX, tiles.getTileY(boundingBox.y), "gate")) {
            return new int[]{Integer.parseInt(tiles.getTilePropertyValue(hitTileX, tiles.getTileY(boundingBox.y), "gate")),
                    tiles.getTileY(boundingBox.y)};
        } else if (tiles.tileContainsProperty(hitTileX, tiles.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "gate")) {
            return new int[]{Integer.parseInt(tiles.getTilePropertyValue(hitTileX, tiles.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "gate")),
                    tiles.getTileY(boundingBox.y + boundingBox.getHeight() / 2)};
        } else if (tiles.tileContainsProperty(hitTileX, tiles.getTileY(boundingBox.y + boundingBox.getHeight()), "gate")) {
            return new int[]{Integer.parseInt(tiles.getTilePropertyValue(hitTileX, tiles.getTileY(boundingBox.y + boundingBox.getHeight()), "gate")),
                    tiles.getTileY(boundingBox.y + boundingBox.getHeight())};
        }
        return new int[]{-1, -1};
    }

    /**
     * Mirror of checkRightSideCollision for leftward moves, clamping x at 0.
     */
    void checkLeftSideCollision() {
        if (!canMove()) return;
        checkLeftSideTileCollision();
        Platform platC = platformCollision();
        if (platC != null) {
            boundingBox.x = platC.boundingBox.x + platC.boundingBox.width;
        }
        CoinBox box = coinBoxCollision();
        if (box != null) {
            boundingBox.x = box.boundingBox.x + box.boundingBox.width;
        }
        Pipe pipe = pipeCollision();
        if (pipe != null) {
            boundingBox.x = pipe.box.x + pipe.box.width;
        }
        int hitTileX = tiles.getTileX(boundingBox.x);
        int[] coll =horizontalLockedTileCollision(hitTileX);

        int hitTileY, keyNum;
        keyNum = coll[0];
        hitTileY = coll[1];
        if (keyNum > -1) {
            if (keyObtained[keyNum] > 0) {
                g.removeTile(hitTileX, hitTileY);
                keyObtained[keyNum]--;
                g.playSound(a.lockS, 1);
            } else {
                boundingBox.x = (hitTileX + 1) * g.worldLayer.getTileWidth();
            }
        }
        if (boundingBox.x < 0) {
            boundingBox.x = 0;
        }
    }

    public boolean playerAlive() {
        return alive;
    }

    /**
     * Replaces the global input processor with the touch adapter, so any processor installed
     * before stops receiving events.
     */
    public void handleMultiTouch() {
        Gdx.input.setInputProcessor(inputHandler);
    }

    /**
     * Normal movement: playerSpd is reset to 270 each frame. Input is turned into velocity before
     * moveVertically applies it, so a jump moves the hero in the same frame. The time scale is
     * restored because updateDive slows it.
     */
    private void move() {
        playerSpd = 270;
        if (inWater()) {
            setLowButtonAlpha(true);
            updateDive();
        } else {
            setLowButtonAlpha(false);
            updateJump();
        }
        moveAnim();
        moveVertically();
        updateShooting();
        if (state.getTimeScale() != 1) {
            state.setTimeScale(1);
        }
        if (state.getCurrent(ANIM_CLIMB) != null) {
            state.clearTrack(ANIM_CLIMB);
        }
    }

    /**
     * On platforms other than desktop, touch pointers plus D and A steer the hero. On desktop,
     * only arrow keys and D/A are read, so touch pointers are ignored. Idle is set only when
     * standing still on ground and out of water.
     */
    private void moveAnim() {
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            boolean moving = false;
            if (rightPointer > -1 || Gdx.input.isKeyPressed(Input.Keys.D)) {
                moveRight();
                moving = true;
            } else if (leftPointer > -1 || Gdx.input.isKeyPressed(Input.Keys.A)) {
                moveLeft();
                moving = true;
            }
            if (!moving && onGround && !inWater()) {
                setAnimation("idle", true);
            }
        } else {
            if (Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D)) {
                moveRight();

            } else if (Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A)) {
                moveLeft();
            } else {
                if (onGround && !inWater()) {
                    setAnimation("idle", true);
                }
            }
        }
    }

    /**
     * In water, the dive animation plays at full speed while idle and at a fifth of its speed
     * while swimming up or down. setTimeScale changes the whole state, not just one track.
     */
    private void updateDive() {
        boolean moving = false;
        setAnimation("dive", true);
        if (Gdx.input.isKeyPressed(Input.Keys.W) || upPointer > -1) {
            moveUp();
            moving = true;
        } else if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer > -1) {
            moveDown();
            moving = true;
        }
        if (!moving) {
            state.setTimeScale(1);
        } else {
            state.setTimeScale(0.2f);
        }
    }

    /**
     * SPACE must be newly pressed, while touch up calls jump() every frame it is held except
     * during a high jump; jump() itself limits repeats. Holding jump during a high jump overrides
     * velocityY with 400 + 3.5 * the start bonus between 0.15 and 0.28 s. At 60 fps that is about
     * 420, which cancels gravity for roughly eight frames. Releasing early ends the high jump.
     */
    private void updateJump() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE) || (upPointer > -1&&!highJump)) {
            jump();
        }
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE) || upPointer > -1) {
            if (jumping && highJump) {
                holdJumpTime += delta;
                jumpAlphaResetT = 0.15f;
                if(holdJumpTime>=0.28f){
                    highJump=false;
                    holdJumpTime=0;
                }
                if (holdJumpTime>0.15f&&holdJumpTime<0.28f) {
                    // During the held boost, the air jump is used up, so a touch still held after
                    // 0.28 s does not trigger a second jump.
                    timesJumped=2;
                    velocityY = 400 + dtBasedExtraJump* 3.5f;
                }
            }
        } else {
            if (highJump) {
                highJump = false;
                holdJumpTime = 0;
            }
        }


        // The jump button dims back to 0.4 once 0.15 s have passed without jump activity.
        if (jumpAlphaResetT <= 0) {
            g.buttonTarAlpha[3] = 0.4f;
        } else {
            jumpAlphaResetT -= delta;
        }
    }

    private void jump() {
        // Allowed when fewer than two jumps were used, and a second jump also needs velocityY
        // above -300, so it cannot start during a fast fall. Only a jump from the ground can
        // become a high jump. Leaving a ledge without jumping counts as one jump used, so only one
        // jump remains.
        if (timesJumped < 2 && (timesJumped != 1 || velocityY > -300)) {
            if (timesJumped == 0 && onGround) {
                highJump = true;
            }
            if (timesJumped == 0 && !onGround) {
                timesJumped++;
            }
            g.buttonTarAlpha[3] = 0.8f;
            jumpAlphaResetT = 0.15f;
            setAnimation("jump", false);
            jumping = true;
            onGround = false;
            g.playSound(a.jumpS, 0.3f);
            // Adds a bonus proportional to frame time: at 60 fps it is about 5.8, giving an
            // initial speed of about 505.8.
            dtBasedExtraJump=delta*350;
            velocityY = 500+ dtBasedExtraJump;
            timesJumped++;
            fall = false;
        }
    }

    private int timesJumped;

    /**
     * The limit is checked before adding, so velocity can reach playerSpd + 100 before friction in
     * moveHorisontally brings it down. The skeleton is flipped to face left, and lastMovedRight
     * sets the shot direction.
     */
    private void moveLeft() {
        if (!canMove()) return;
        if (velocityX >= -playerSpd) {
            velocityX -= 100f;
        }
        if (!jumping && !fall && !inWater())
            setAnimation(powerSpeed()?"run":"walk", true);
        skel.setFlipX(true);
        g.lastMovedRight = false;
        g.buttonTarAlpha[0] = 0.8f;
    }

    private void moveRight() {
        if (!canMove()) return;
        if (velocityX <= playerSpd) {
            velocityX += 100f;
        }
        if (!jumping && !fall && !inWater())
            setAnimation(powerSpeed()?"run":"walk", true);
        skel.setFlipX(false);
        g.buttonTarAlpha[1] = 0.8f;
        g.lastMovedRight = true;
    }

    /**
     * Used on ladders and in water, where moveVertically damps velocity instead of applying
     * gravity. It has the same check-then-add limit as horizontal moves.
     */
    private void moveUp() {
        if (!canMove()) return;
        if (velocityY <= playerSpd) {
            velocityY += 100;
        }
        g.buttonTarAlpha[3] = 0.8f;
    }

    private void moveDown() {
        if (!canMove()) return;
        if (velocityY >= -playerSpd) {
            velocityY -= 100;
        }
        g.buttonTarAlpha[2] = 0.8f;
    }

    /**
     * Movement and collision response are off while entering a pipe or portal, dead, drowning or
     * on the victory screen.
     */
    public boolean canMove() {
        return !enterPipe && !enterPortal && alive && !drown && !g.victoryScreen;
    }

    /**
     * True only when the track's current entry is looping and has this animation name.
     */
    public boolean anim(String animName, int track) {
        return state.getCurrent(track) != null && state.getCurrent(track).getLoop() && state.getCurrent(track).getAnimation().getName().equals(animName);
    }

    /**
     * The skeleton is drawn 20 pixels below the given y. The puff overlay steps a frame every 0.05
     * s, centred on the box, and ends after the last frame. It uses the shared batch b, which must
     * already be between begin and end.
     */
    public void draw(float x, float y, float delta) {
        skel.setX(x);
        skel.setY(y - 20);
        state.apply(skel);
        skel.updateWorldTransform();
        m.renderer.draw(b, skel);
        if (puff) {
            Rectangle r = boundingBox;
            if (puffFrameT < 0.05f) {
                puffFrameT += delta;
            } else {
                puffFrameT = 0;
                puffFrame++;
                if (puffFrame >= a.puffR.length) {
                    puff = false;
                    puffFrame = 0;
                    return;
                }
            }
            float w = a.getTextureWidth(a.puffR[puffFrame]);
            float h = a.getTextureHeight(a.puffR[puffFrame]);
            b.setColor(1, 1, 1, 1);
            b.draw(a.puffR[puffFrame], r.x+r.width/2  - w / 2, r.y + r.height / 2 - h / 2, w / 2, h / 2, w, h, 1, 1, 0);
        }
    }

    /**
     * Scales the root bone on both axes, the same as setScale but looked up by bone name.
     */
    public void setSize(float scale) {
        skel.findBone("root").setScaleX(scale);
        skel.findBone("root").setScaleY(scale);
    }

    /**
     * Only writes the rotation when it differs from the current one.
     */
    public void setRotation(float deg) {
        if (getRotation() != deg) {
            skel.findBone("root").setRotation(deg);
        }
    }

    public float getRotation() {
        return skel.findBone("root").getRotation();
    }

    /**
     * The water path ignores invulnerability and shield but skips while already drowning. A
     * non-final life starts a 1.7 s drowning pause before the hero is moved back. Other damage is
     * blocked by invulnerability, shield, freeze and pipe or portal entry. It knocks the hero back
     * with velX and a small hop of 100, or a hop of 300 on the last life.
     */
    public void died(boolean inWater, float velX) {
        if (inWater) {
            if (alive && !drown) {
                lives--;
                g.playSound(a.hurtS, 1);
                state.setAnimation(ANIM_HURT, "hurt", false);
                if (lives > 0) {
                    drown = true;
                    inWaterT = 1.7f;
                    g.rumbleScreen(1, 80);
                    g.redOverlayT = 1;
                    return;
                }
                alive = false;
                state.addEmptyAnimation(ANIM_HURT, 0.2f, 1);
            }

        } else {
            if (alive && immortalTimer <= 0 && !powerShield() && !powerFreeze() && !enterPipe && !enterPortal) {
                lives--;
                g.playSound(a.hurtS, 1);
                velocityX = velX;
                state.setAnimation(ANIM_HURT, "hurt", false);
                if (lives > 0) {
                    g.rumbleScreen(1, 80);
                    immortalTimer = 1f;
                    g.redOverlayT = 1;
                    velocityY = 100;
                    state.addEmptyAnimation(ANIM_HURT, 0.2f, 0.5f);
                } else {
                    state.addEmptyAnimation(ANIM_HURT, 0.2f, 1);
                    alive = false;
                    velocityY = 300;
                }
            }
        }
    }

    /**
     * Kills regardless of lives, invulnerability or power-ups, using the same death hop as the
     * last-life case in died.
     */
    public void instantDead(float velX) {
        lives = 0;
        g.playSound(a.hurtS, 1);
        velocityX = velX;
        state.addAnimation(10, "hurt", false, 0);
        alive = false;
        velocityY = 300;
    }

    /**
     * Revives at the last solid ground with one life. alive is set after the move, and reincarnate
     * stays true until updateImmortality sees the invulnerability end.
     */
    public void reIncarnate() {
        reincarnate = true;
        setAnimation(0, "idle", true);
        lives = 1;
        immortalTimer = 3;
        gameOver = false;
        g.playSound(a.power_takeS, 1);
        puff = true;
        reachNearestBlocked();
        alive = true;
        inWaterT = 0;
    }

    public boolean isReincarnate() {
        return reincarnate;
    }

    /**
     * Places the box centred on the saved column, with its bottom half a box height above the
     * saved row's bottom. With 32-pixel tiles and savePosY 4: 128 + 27.5 = 155.5. After a
     * drowning, it refills oxygen and fades out the hurt track.
     */
    private void reachNearestBlocked() {
        velocityY = 0;
        immortalTimer = 1;
        float posX = savePosX * g.worldLayer.getTileWidth() + g.worldLayer.getTileWidth() / 2 - boundingBox.width / 2;
        float posY = savePosY * g.worldLayer.getTileHeight() + boundingBox.height / 2;
        boundingBox.setX(posX);
        boundingBox.setY(posY);
        if (drown) {
            drown = false;
            oxyT = oxyTarT;
            state.addEmptyAnimation(ANIM_HURT, 0, 0);
        }
    }

    /**
     * Tile column and row of the last solid ground stood on; both stay 0 until the first landing
     * records one.
     */
    private int savePosX, savePosY;

    /**
     * Records a return point after a landing, but not in dive or water tiles or on weak tiles,
     * which may break. The column under the centre is preferred, then the left and right edges.
     */
    private void updateLastGround() {
        if (inWater() || inLava()) return;
        if (tiles.tileContainsProperty(boundingBox.x, boundingBox.y - 1, "weak") ||
                tiles.tileContainsProperty(boundingBox.x + boundingBox.width, boundingBox.y - 1, "weak")) {
            return;
        }
        if (tiles.tileContainsProperty(boundingBox.x + boundingBox.width / 2, boundingBox.y - 1, "blocked")) {
            savePosX = tiles.getTileX(boundingBox.x + boundingBox.width / 2);
        } else if (tiles.tileContainsProperty(boundingBox.x, boundingBox.y - 1, "blocked")) {
            savePosX = tiles.getTileX(boundingBox.x);
        } else if (tiles.tileContainsProperty(boundingBox.x + boundingBox.width, boundingBox.y - 1, "blocked")) {
            savePosX = tiles.getTileX(boundingBox.x + boundingBox.width);
        }
        savePosY = tiles.getTileY(boundingBox.y);
    }

    public void reset() {
        state.clearTracks();
        state.setAnimation(0, "idle", true);
        // Set after clearTracks, and the loop below clears only tracks 1-5, so wings on track 12
        // survive the reset.
        setAnimation(ANIM_WINGS,"wings",true);
        velocityX = 0;
        drown = false;
        inWaterT = 0;
        // Maximum air is 10 s plus 5 s per oxygen unlock level, so level 2 gives 20 s, and the
        // hero starts full.
        oxyTarT = 10 + OXYGEN_AMOUNT * m.menu.itemUnlock[4];
        oxyT = oxyTarT;
        checkGround = true;
        // All four timed power-ups end and their buttons dim to 0.2.
        for (int i = 0; i < 4; i++) {
            g.pwrUpT[i] = 0;
            g.buttonTarAlpha[i + 6] = 0.2f;
        }
        puff = false;
        jumpAlphaResetT = 0;
        playerOnGround();
        enterPipe = false;
        enterPortal = false;
        for (int i = 0; i < 4; i++) {
            keyObtained[i] = 0;
        }
        velocityY = 0;
        alive = true;
        lives = 3;
        immortalTimer = 0;
        fadeTimer = 0;
        if (skel.getFlipY()) {
            skel.setFlipY(false);
        }
        for (int i = 1; i < 6; i++) {
            state.clearTrack(i);
        }
        bullets=0;
        g.buttonTarAlpha[4]=0;
    }

    /**
     * Tests the dive_zone property at the bottom centre on the back water layer. It returns false
     * when dead, so a dead hero always falls under gravity.
     */
    public boolean inWater() {
        return tiles.tileContainsProperty(g.waterBackLayer, boundingBox.x + boundingBox.width / 2, boundingBox.y, "dive_zone") && alive;
    }

    /**
     * Tests for a tile with the "water" property at the bottom centre of the front water layer.
     */
    public boolean inLava() {
        return tiles.tileContainsProperty(g.waterLayer, boundingBox.x + boundingBox.width / 2, boundingBox.y, "water");
    }

    /**
     * True if any of the four box corners is on a hidden world tile.
     */
    public boolean underWorld() {
        return tiles.tileContainsProperty(g.worldLayer, boundingBox.x, boundingBox.y, "hidden") || tiles.tileContainsProperty(g.worldLayer, boundingBox.x + boundingBox.width, boundingBox.y, "hidden") ||
                tiles.tileContainsProperty(g.worldLayer, boundingBox.x, boundingBox.y + boundingBox.height, "hidden") || tiles.tileContainsProperty(g.worldLayer, boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height, "hidden");
    }

    /**
     * Oxygen as a fraction from 0 to 1. Before reset sets oxyTarT, this is 0/0 and gives NaN.
     */
    public float getOxy() {
        return oxyT / oxyTarT;
    }

    /**
     * These checks read Game's timers by slot: 0 magnet, 1 shield, 2 flash, 3 freeze; a power-up
     * is active while its time is above zero.
     */
    public boolean powerShield() {
        return g.pwrUpT[1] > 0;
    }

    public boolean powerMagnet() {
        return g.pwrUpT[0] > 0;
    }

    public boolean powerFreeze() {
        return g.pwrUpT[3] > 0;
    }

    public boolean powerSpeed() {
        return g.pwrUpT[2] > 0;
    }

}
