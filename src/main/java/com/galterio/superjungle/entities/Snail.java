/*
 * A walking shell enemy that patrols its map rectangle from a random start and cycles through hit
 * states: stomp to a still shell, kick to a sliding shell, hit again to stop. A sliding shell
 * bounces off blocked tiles and falls under gravity onto blocked ground. It also knocks out the
 * first solid non-snail horizontal enemy it touches, or is destroyed together with another solid
 * snail. A stomped snail left off screen long enough is removed.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.TiledHelper;

public class Snail extends HorizontalEnemy {
    private boolean stomp;
    private TiledHelper th;
    float WIDTH, HEIGHT;
    AnimationState state;
    private float expireT;

    public Snail(Game g, MapObject o) {
        super(g);

        th = g.th;

        WIDTH = 50f;
        HEIGHT = 45f;

        Rectangle r = ((RectangleMapObject) o).getRectangle();

        setSkel(new Skeleton(assets.turtleData));
        skel.setSlotsToSetupPose();
        // The skin name is the level type number as a string.
        skel.setSkin(String.valueOf(g.levelType));

        AnimationStateData stateData = new AnimationStateData(assets.turtleData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "walk", true);

        startPoint = r.x;
        // endPoint is the last x at which the 50-unit box still fits inside the rectangle.
        endPoint = r.x + r.width - WIDTH;

        // nextInt needs a positive bound, so the rectangle must be wider than 50. For r.x 100 and
        // width 300, the start x is 100 plus nextInt(250), i.e. 100 to 349.
        float random = g.m.gen.nextInt((int) ((r.x + r.width - WIDTH) - r.x)) + r.x;
        boundingBox.set(random, r.y, WIDTH, HEIGHT);

        // The walking speed grows with the level: at level 10 it is 120.
        speed = 100 + g.level * 2;

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);

        solid = true;
        slide = false;

        expireT = 20;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        // Shell state is checked here, not slide, so a stopped shell also runs updateSlide.
        if (!shell) moveHorizontal();
        else updateSlide();

        // While moving, the animation advances at half of |actualSpeed| times delta, so the walk
        // cycle matches the speed; a still shell animates in real time.
        if (Math.abs(actualSpeed) > 0) state.update((Math.abs(actualSpeed)) * delta * 0.5f);
        else state.update(delta);

        // Expiry is checked only while the snail is solid or flying.
        if (!solid && !flying) updateDeathAnimation();
        else if (expired()) active = false;
    }

    private void updateSlide() {
        if (flying) return;

        // A sliding shell moves 1.7 times faster than actualSpeed, and the wall checks below
        // reverse its direction.
        boundingBox.x += actualSpeed * 1.7f;

        if (moveRight) checkRightCollision();
        else checkLeftCollision();

        // Gravity adds 900 units/s² downward (delta*60*15) and stops adding once velocityY reaches
        // -500, though the last step can overshoot slightly.
        if (velocityY > -500) velocityY -= delta * 60 * 15;
        boundingBox.y += velocityY * delta;

        verticalCollision();
        checkEnemyCollision();
    }

    private void checkRightCollision() {
        float x = boundingBox.x + boundingBox.width;

        // The front edge is probed at the bottom and top corners; on a hit, the box is snapped
        // flush against the tile's left side and turned around.
        if (th.tileContainsProperty(x, boundingBox.y, "blocked") || th.tileContainsProperty(x, boundingBox.y + boundingBox.height, "blocked")) {
            boundingBox.x = th.getTileX(x) * game.worldLayer.getTileWidth() - boundingBox.width;
            moveRight = false;
        }
    }

    private void checkLeftCollision() {
        float x = boundingBox.x;

        if (th.tileContainsProperty(x, boundingBox.y, "blocked") || th.tileContainsProperty(x, boundingBox.y + boundingBox.height, "blocked")) {
            // The box is snapped to the tile's right edge: tile column 4 with 70-unit tiles gives
            // x 350.
            boundingBox.x = (th.getTileX(x) + 1) * game.worldLayer.getTileWidth();
            moveRight = true;
        }
    }

    private void verticalCollision() {
        float y = boundingBox.y;
        int tileY = th.getTileY(y);

        // The bottom edge is probed at its center and 1 unit in from each side; on a hit the box
        // lands on the tile top, so tileY 3 with 70-unit tiles gives y 280.
        if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2, y, "blocked") ||
                th.tileContainsProperty(boundingBox.x + 1, y, "blocked") || th.tileContainsProperty(boundingBox.x + boundingBox.width - 1, y, "blocked")) {
            boundingBox.y = tileY * game.worldLayer.getTileHeight() + game.worldLayer.getTileHeight();
            velocityY = 0;
        }
    }

    private void checkEnemyCollision() {
        // Only sliding shells damage other enemies.
        if (!slide) return;

        HorizontalEnemy d = null;
        Snail s = null;
        for (DynamicObject k : game.objects) {
            // The scan stops at the first overlapping solid non-snail or the first other
            // overlapping solid snail. d is cleared after each miss, so at most one of d and s
            // ends up set.
            if (!(k instanceof HorizontalEnemy)) continue;

            if (!(k instanceof Snail)) {
                d = (HorizontalEnemy) k;

                if (Intersector.overlaps(boundingBox, d.boundingBox) && d.solid) break;
                d = null;
            } else {
                HorizontalEnemy e = (HorizontalEnemy) k;
                if (Intersector.overlaps(e.boundingBox, boundingBox) && e.solid && !k.equals(this)) {
                    s = (Snail) k;
                    break;
                }
            }
        }

        // A plain enemy is knocked out. With another snail, both are destroyed, each using the
        // other's x.
        if (d != null) d.destroyed(0.3f, boundingBox.x + boundingBox.width / 2);
        if (s != null) {
            destroyed(0.5f, s.boundingBox.x);
            s.destroyed(0.5f, boundingBox.x);
        }
    }

    @Override
    public void updateDeathAnimation() {
        // Gravity here is uncapped; the snail is removed once it falls below y -200.
        velocityY -= delta * 60 * 15;

        boundingBox.y += velocityY * delta;

        if (boundingBox.y < -200) active = false;
    }

    @Override
    public void hit(float force) {
        Rectangle r = game.player.boundingBox;

        game.playSound(assets.enemy_hitS, 1);

        // Slide is tested first because a sliding snail also has shell set; the order gives
        // sliding to stopped, shell to sliding, and walking to shell.
        if (slide) {
            slide = false;
            speed = 0;
            state.setAnimation(0, "shell", false);
        } else if (shell) {
            slide = true;
            // The shell slides away from the player, going right when the player's center is at or
            // left of the snail's center.
            moveRight = !(r.x + r.width / 2 > boundingBox.x + boundingBox.width / 2);
            speed = 200;
            state.setAnimation(0, "slide", true);
        } else {
            stomp = true;
            speed = 0;
            state.setAnimation(0, "shell", false);
            shell = true;
            game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 50);
        }
    }

    @Override
    public void destroyed(float vX, float size) {
        super.destroyed(vX, size);

        // Destroyed snails give 100 points and smashed ones 150, on top of the 50 for the first
        // stomp.
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void smashed(float vX) {
        super.smashed(vX);

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 150);
    }

    private boolean expired() {
        // expireT drains 5 per second off screen and resets to 20 when visible, so a stomped snail
        // goes after 4 unbroken seconds out of view.
        if (skipDraw()) expireT -= 5f * delta;
        else expireT = 20;

        return stomp && expireT <= 0;
    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);
        // The skeleton is flipped when moving right.
        skel.setFlipX(moveRight);
        if (rotation > 0) skel.findBone("root").setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
