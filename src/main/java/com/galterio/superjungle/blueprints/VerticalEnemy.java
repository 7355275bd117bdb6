/*
 * Rectangle-bound enemy that hops up and down from startPoint under its own gravity. A grounded
 * update only tests contact with the player and rescales the skeleton. moveGravity is separate
 * from update, so the caller decides when the hop is applied. Once destroyed, the enemy falls,
 * spins and is deactivated past a 200-unit margin around the camera.
 */
package com.galterio.superjungle.blueprints;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.screens.Game;

public class VerticalEnemy extends DynamicObject {

    public Rectangle boundingBox = new Rectangle();
    public boolean collidable = true;
    public float rotation, rotationSpd, flightVelX, flightVelY;
    public boolean flying;

    public float scale;

    public int frame;
    public float frameT, delta;

    public Skeleton skel;

    String type;
    public float startPoint, endPoint;
    public boolean shell, moveUp, affectedByGravity;
    public float speed, jumpSpeed, velocityY;
    public int actualSpeed;

    public VerticalEnemy(Game g) {
        super(g);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        this.scale = skel.getRootBone().getScaleX();
    }

    // LOGIC

    protected void moveGravity() {
        // velocityY loses 120 per second, and position then moves at four times velocityY; at
        // delta 1/60, velocityY drops by 2 per frame.
        velocityY -= (delta * 4 * 30);
        boundingBox.y += velocityY * delta * 4;
        // Landing at or below startPoint snaps the enemy back to it and relaunches it with
        // jumpSpeed, so it keeps hopping from the same base.
        if (boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            checkPlayerCollision();
            if (skel != null) this.skel.getRootBone().setScale(scale * game.freezeS);
        }
    }

    void updateFlight() {
        flightVelY -= (delta * 60 * 15);
        boundingBox.x += flightVelX * delta;
        boundingBox.y += flightVelY * delta;
        rotation += rotationSpd * delta;
    }

    public void destroyed(float factor, float playerX) {
        flightVelY = (600 + MathUtils.random(200)) * factor;
        // With factor 1 this gives 600 to 800 up and 800 to 1000 sideways, away from playerX.
        flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1) * (800 + MathUtils.random(200)) * factor;
        this.drawOrder = 0;
        rotationSpd = (600 + MathUtils.random(-100, 100)) * factor;
        flying = true;
    }

    private void checkOutOfBounds() {
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 || boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 || boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    // COLLISION
    protected void checkPlayerCollision() {
        if (skipDraw()) return;

        // Contact counts whenever the boxes overlap; once flying is set, update no longer calls
        // this.
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) {
                destroyed(1, game.player.skel.getX());
            } else {
                game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
            }
        }
    }

    protected boolean skipDraw() {
        return skipDraw(boundingBox);
    }

    // DRAW

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }
}
