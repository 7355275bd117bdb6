/*
 * Runs an enemy that leaps from the bottom to the top of a map rectangle under gravity and falls
 * back. Its launch speed is derived from the rectangle's height. Each frame `update` advances the
 * skeleton, moves it, checks for player contact and sets the body's angle from the vertical
 * velocity. `draw` places the skeleton at the box centre.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.VerticalEnemy;
import com.galterio.superjungle.screens.Game;

public class Fish extends VerticalEnemy {
    float WIDTH = 35f, HEIGHT = 65f;
    AnimationState state;

    public Fish(Game state, MapObject spawn) {
        super(state);
        Rectangle bounds = ((RectangleMapObject)spawn).getRectangle();

        // load skel data
        setSkel(new Skeleton(assets.sharkData));
        skel.setSlotsToSetupPose();
        AnimationStateData data = new AnimationStateData(assets.sharkData);
        this.state = new AnimationState(data);
        this.state.setAnimation(0, "move", true);
        skel.setX(bounds.x + state.worldLayer.getTileWidth() / 2f);
        skel.setY(bounds.y);

        // The vertical travel runs from the rectangle's bottom to its top.
        startPoint = bounds.y;
        endPoint = bounds.y + bounds.height;

        boundingBox.set(bounds.x + state.worldLayer.getTileWidth() / 2f - WIDTH / 2f, bounds.y, WIDTH, HEIGHT);
        float gap = endPoint - startPoint;
        affectedByGravity = true;
        drawOrder = -1;
        // The launch speed is the square root of 60 times the gap, so a 240-unit gap gives
        // sqrt(14400) = 120.
        jumpSpeed = (float)Math.sqrt(60f * gap);
    }

    @Override
    public void destroyed(float time, float direction) {
        super.destroyed(time, direction);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 50);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void update(float stateTime) {
        super.update(stateTime);

        if (freeze())
            return;

        if (!flying) {
            state.update(stateTime);
            moveGravity();
            checkPlayerCollision();
            updateFrame();
        }
    }

    private void updateFrame() {
        // The body points nose up at +90 degrees while rising; at zero or negative velocity it
        // points down at -90.
        if (velocityY > 0f)
            rotation = 90f;
        else
            rotation = -90f;
    }

    @Override
    public void draw() {
        if (skipDraw())
            return;

        // Unlike the other skeleton enemies, rotation is applied every frame, since it is always
        // ±90.
        skel.findBone("root").setRotation(rotation);
        skel.setX(boundingBox.x + WIDTH / 2f);
        // The skeleton is centred in the 35 by 65 box.
        skel.setY(boundingBox.y + HEIGHT / 2f);
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

}
