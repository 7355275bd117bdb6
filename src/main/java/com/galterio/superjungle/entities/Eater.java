/*
 * Drives a plant-like enemy that waits hidden, rises a random 50 to 79 units above its spawn,
 * holds there, then sinks back. It cycles on a cooldown read from the map. `update` computes a
 * signed per-frame step and `move` runs the wait, rise and sink phases off `cooldownT` and
 * `moveUp`. It switches the looping skeleton animation between `idle` while rising and `shrink`
 * while sinking, with a 0.5 s crossfade.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.VerticalEnemy;
import com.galterio.superjungle.screens.Game;

public class Eater extends VerticalEnemy {
    boolean moving;
    float flipT, WIDTH = 40f, HEIGHT = 100f;
    AnimationState state;
    float cooldown, timeUp, cooldownT;

    public Eater(Game state, MapObject spawn) {
        super(state);

        Rectangle bounds = ((RectangleMapObject)spawn).getRectangle();

        // load skel data
        setSkel(new Skeleton(assets.venusData));
        skel.setSlotsToSetupPose();
        AnimationStateData data = new AnimationStateData(assets.venusData);
        data.setDefaultMix(0.5f);
        this.state = new AnimationState(data);
        this.state.setAnimation(0, "shrink", true);
        skel.setX(bounds.x + state.worldLayer.getTileWidth() / 2f);
        skel.setY(bounds.y);

        // The 40 by 100 box is centred on the tile and sits so its top lies 5 units below the
        // tile's top. With 64-high tiles, y is `bounds.y` - 41 and the top is `bounds.y` + 59.
        boundingBox.set(bounds.x + state.worldLayer.getTileWidth() / 2f - WIDTH / 2f, bounds.y - (HEIGHT - state.worldLayer.getTileHeight()) - 5f,
                WIDTH, HEIGHT);

        speed = 50 + (state.level * 2);
        // The map's cooldown is jittered by up to 3 seconds either way.
        cooldown = Float.parseFloat(spawn.getProperties().get("cooldown", String.class)) + MathUtils.random(-3f, 3f);

        // Results of 3 or less become 3, and results above 15 become 10; a value such as 14 is
        // kept as is.
        if (cooldown <= 3) {
            cooldown = 3;
        } else if (cooldown > 15) {
            cooldown = 10;
        }

        timeUp = 2f;
        startPoint = boundingBox.y;
        // The rise height is 50 plus a random 0 to 29 units.
        endPoint = state.m.gen.nextInt(30) + 50 + boundingBox.y;
        cooldownT = cooldown;
        moveUp = true;

        drawOrder = -1;
    }

    @Override
    public void update(float stateTime) {
        super.update(stateTime);

        if (freeze())
            return;

        if (!flying) {
            // `ceil` makes each moving step at least one unit per frame, signed by direction; at
            // speed 60 and 1/60 s it is exactly 1.
            actualSpeed = (moveUp?1:-1) * MathUtils.ceil(speed * stateTime);
            state.update(stateTime);
            move();
        }
    }

    @Override
    public void destroyed(float time, float direction) {
        super.destroyed(time, direction);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 50);
        game.playSound(assets.enemy_throwS, 1f);
    }

    void move() {
        // While the countdown is non-negative the eater stays put and `moving` is false.
        if (cooldownT >= 0) {
            cooldownT -= delta;
            moving = false;
        } else {
            if (moveUp) {
                boundingBox.y += actualSpeed;
                if (!moving)
                    moving = true;
                if (boundingBox.y >= endPoint) {
                    boundingBox.y = endPoint;
                    // At the top it holds for `timeUp` + 1 = 3 seconds before sinking.
                    cooldownT = timeUp + 1f;
                    moveUp = false;
                }
                // The name check avoids restarting the looping animation every frame.
                if (!state.getCurrent(0).getAnimation().getName().equals("idle"))
                    state.setAnimation(0, "idle", true);
            } else {
                boundingBox.y += actualSpeed;
                if (!moving)
                    moving = true;
                if (boundingBox.y <= startPoint) {
                    boundingBox.y = startPoint;
                    // Back at the bottom it waits the full cooldown before rising again.
                    cooldownT = cooldown;
                    moveUp = true;
                }
                if (!state.getCurrent(0).getAnimation().getName().equals("shrink"))
                    state.setAnimation(0, "shrink", true);
            }
        }
    }

    @Override
    public void draw() {
        if (skipDraw())
            return;
        if (rotation > 0)
            skel.findBone("root").setRotation(rotation);
        skel.setX(boundingBox.x + WIDTH / 2f);
        // The skeleton sits 30 units above the box bottom.
        skel.setY(boundingBox.y + 30f);
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
