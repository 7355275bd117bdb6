/*
 * A horizontal enemy that stays hidden until the player's box overlaps a one-tile trigger area. It
 * then sounds an alert and flies at constant speed in its map-set direction, shaking the screen
 * each frame, and deactivates once it is 200 units past the camera edge. When it is neither solid
 * nor flying, it runs the death animation instead.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;

public class Rocket extends HorizontalEnemy {
    private boolean alert, triggered;
    private Rectangle triggeredR;
    private float WIDTH = 50, HEIGHT = 50;
    AnimationState state;


    public Rocket(Game g, MapObject o) {
        super(g);

        // The "moveright" property must be present, because unboxing a missing Boolean throws.
        moveRight = o.getProperties().get("moveright", Boolean.class);

        Rectangle r = ((RectangleMapObject) o).getRectangle();

        // Triggered rectangle - 1 block to direction of movement (direction set in Tiled)
        triggeredR = new Rectangle(moveRight ? r.x + r.width - g.worldLayer.getTileWidth() : r.x, r.y, g.worldLayer.getTileWidth(), g.worldLayer.getTileHeight());

        // The 50 by 50 box is centered vertically in the map rectangle. It is flush with the left
        // edge when moving right and with the right edge otherwise: for r.x 0 and width 700 moving
        // left, x is 650.
        boundingBox.set(r.x + (moveRight ? 0 : r.width - WIDTH), r.y + (r.height - HEIGHT) / 2, WIDTH, HEIGHT);

        // The speed grows with the level: at level 10 it is 520 units per second.
        speed = 500 + g.level * 2;
        setSkel(new Skeleton(assets.buzzData));
        skel.setSlotsToSetupPose();

        AnimationStateData stateData = new AnimationStateData(assets.buzzData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "idle", true);

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);

        solid = true;
    }

    private void checkPlayer() {

        // The triggered flag makes the sound and alert fire once only.
        if (!triggered && Intersector.overlaps(game.player.boundingBox, triggeredR)) {
            triggered = true;
            alert = true;
            game.playSound(assets.rocketS, 1);
        }

        if ((triggered && !flying)) {
            // actualSpeed is the per-frame step, signed by direction.
            actualSpeed = speed * (moveRight ? 1 : -1) * delta;
            boundingBox.x += actualSpeed;
            // active is recomputed each moving frame, so the rocket deactivates as soon as it is
            // beyond the camera margin.
            active = !checkOutBounds();

            game.rumbleScreen(1, 20);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        state.update(delta);

        if (solid || flying) checkPlayer();
        else updateDeathAnimation();
    }

    private boolean checkOutBounds() {
        // For a camera at x 400 with width 800, a right-mover is gone past x 1000 and a left-mover
        // once its right edge is below -200.
        return moveRight && boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 || !moveRight && boundingBox.x + boundingBox.width < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200;
    }

    @Override
    public void draw() {
        // The alert is drawn before the skipDraw test, so it appears even while the rocket body is
        // off screen.
        if (!triggered) return;
        if (alert) game.drawAlert(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);

        if (skipDraw()) return;

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);
        skel.setFlipX(moveRight);
        // The root bone's rotation is set only when rotation is positive.
        if (rotation > 0) skel.findBone("root").setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(triggeredR.x, triggeredR.y, triggeredR.width, triggeredR.height);
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
