/*
 * Runs an enemy that walks back and forth inside a rectangle taken from the map. It starts at a
 * random spot, with a speed that rises with the level. Its Spine skeleton advances in proportion
 * to that speed and is redrawn at the box position each frame. Being hit, smashed or destroyed
 * each award 100 points on top of the base class's handling.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;

public class Crab extends HorizontalEnemy {
    AnimationState state;

    public Crab(Game state, MapObject spawn) {
        super(state);

        Rectangle bounds = ((RectangleMapObject)spawn).getRectangle();
        startPoint = bounds.x;
        // `endPoint` subtracts the 60-unit box width so the crab's right edge stays inside the
        // rectangle.
        endPoint = bounds.x + bounds.width - 60f;

        // Random start x from `bounds.x` up to width minus 60 beyond it; the bound passed to
        // `nextInt` is that width minus 60.
        float x = state.m.gen.nextInt((int)((bounds.x + bounds.width - 60f) - bounds.x)) + bounds.x;
        boundingBox.set(x, bounds.y, 60f, 30f);
        // For example, level 5 gives 100 + 10 = 110.
        speed = 100 + (state.level * 2);

        // load skel data
        setSkel(new Skeleton(assets.crabData));

        skel.setSlotsToSetupPose();
        // The skeleton is anchored at the bottom centre of the box.
        skel.setX(boundingBox.x + boundingBox.width / 2f);
        skel.setY(boundingBox.y);
        AnimationStateData data = new AnimationStateData(assets.crabData);
        this.state = new AnimationState(data);
        this.state.setAnimation(0, "walk", true);

        solid = true;

        // A crab spawned on a dive zone or water tile takes draw order -1.
        if (state.th.tileContainsProperty(boundingBox.x, boundingBox.y, "dive_zone") ||
                state.th.tileContainsProperty(boundingBox.x, boundingBox.y, "water"))
            drawOrder = -1;
    }

    @Override
    public void update(float stateTime) {
        super.update(stateTime);

        if (freeze())
            return;

        // Animation time scales with speed: at 110 it plays at 110 * 0.015 = 1.65 times real time,
        // keeping the legs in step with the walk.
        state.update(Math.abs(speed) * stateTime * 0.015f);

        moveHorizontal();
    }

    @Override
    public void hit(float time) {
        super.hit(time);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void smashed(float time) {
        super.smashed(time);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void destroyed(float time, float direction) {
        super.destroyed(time, direction);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 100);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void draw() {
        if (skipDraw())
            return;

        // Flipped whenever it is not moving right, so it faces its direction of travel.
        skel.setFlipX(!moveRight);
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width / 2f);
        // Only a positive rotation is pushed onto the root bone.
        if (rotation > 0f)
            skel.findBone("root").setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
