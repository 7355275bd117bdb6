/*
 * Rectangle-bound enemy that walks back and forth between startPoint and endPoint and turns round
 * at ledges. While grounded, update recomputes the signed per-frame step, checks contact with the
 * player and rescales the skeleton. moveHorizontal applies that step, and updateVelocity can
 * replace it with one eased near the ends. hit, smashed and destroyed each launch the enemy away
 * from the player and clear solid; they differ in launch strength, and only hit plays a sound. A
 * shell that isn't sliding does no harm on contact.
 */
package com.galterio.superjungle.blueprints;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.screens.Game;

public class HorizontalEnemy extends DynamicObject {

    public Rectangle boundingBox = new Rectangle();
    public float rotation, rotationSpd, flightVelX, flightVelY;
    public boolean flying;
    public boolean solid;

    public float scale;

    public int frame;
    public float frameT, delta;

    public Skeleton skel;

    String type;
    public float startPoint, endPoint;
    public boolean shell, moveUp, moveRight, slide;
    public float speed, actualSpeed, velocityY;

    public HorizontalEnemy(Game g) {
       super(g);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        this.scale = skel.getRootBone().getScaleX();
    }


    // LOGIC
    @Override
    public void update(float delta) {
        this.delta = delta;

        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            // Raw step for this frame, signed by moveRight. updateVelocity recomputes it with
            // easing near the ends.
            actualSpeed = speed * delta * (moveRight ? 1 : -1);
            checkPlayerHorizontalCollision();
            if (skel != null) this.skel.getRootBone().setScale(scale * game.freezeS);
        }
    }

    public void updateDeathAnimation() {
        // Falls with the same gravity as flight but without sideways motion, and deactivates once
        // below y -200.
        velocityY -= (delta * 60 * 15);
        boundingBox.y += velocityY * delta;
        if (boundingBox.y < -200) active = false;
    }

    public void updateVelocity() {
        float distFromB = dst(endPoint);
        float distFromA = dst(startPoint);

        float mvmtRework = 1;
        // Within 35 units of an end the step is scaled by distance/35, never below 0.4. At 28
        // units the step is 0.8 of full speed; at 10 units it is 0.4. endPoint is checked first.
        if (distFromB < 35) {
            mvmtRework = Math.max(0.4f, distFromB / 35);
        } else if (distFromA < 35) {
            mvmtRework = Math.max(0.4f, distFromA / 35);
        }
        actualSpeed = delta * speed * (moveRight ? 1 : -1) * mvmtRework;
    }

    private void updateFlight() {
        flightVelY -= (delta * 60 * 15);
        boundingBox.x += flightVelX * delta;
        boundingBox.y += flightVelY * delta;
        this.drawOrder = 0;
        rotation += rotationSpd * delta;
    }

    private float dst(float b) {
        return Math.abs(boundingBox.x - b);
    }

    public void hit(float playerX) {
        // A weaker launch than destroyed: 100 to 400 up, 100 to 300 sideways, and a spin of 100 to
        // 300.
        this.flightVelY = 100 + MathUtils.random(300);
        flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1) * (100 + MathUtils.random(200));
        this.rotationSpd = 200 + MathUtils.random(-100, 100);
        solid = false;
        flying = true;
        this.drawOrder = 0;
        game.playSound(assets.enemy_hitS, 1);
    }

    public void moveHorizontal() {
        if (!flying) {
            if (moveRight) {
                boundingBox.x += actualSpeed;
                // actualSpeed already carries the sign, so both branches add it. A flipped
                // moveRight changes direction only once the step is recomputed.
                if (boundingBox.x >= endPoint || brickGone()) moveRight = false;

            } else {
                boundingBox.x += actualSpeed;
                if (boundingBox.x <= startPoint || brickGone()) moveRight = true;

            }
        }
    }

    public void destroyed(float factor, float playerX) {
        flightVelY = (600 + MathUtils.random(200)) * factor;
        flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1) * (800 + MathUtils.random(200)) * factor;
        rotationSpd = (600 + MathUtils.random(-100, 100)) * factor;
        solid = false;
        flying = true;
        this.drawOrder = 0;
    }

    /**
     * Same launch as hit, but without the sound.
     */
    public void smashed(float playerX) {
        flying = true;
        flightVelY = 100 + MathUtils.random(300);
        flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1) * (100 + MathUtils.random(200));
        rotationSpd = 200 + MathUtils.random(-100, 100);
        solid = false;
        this.drawOrder = 0;
    }

    private boolean brickGone() {
        // Samples the tile one unit below the leading bottom corner. When that tile lacks the
        // "blocked" property the enemy is at a ledge, and moveHorizontal turns it round.
        return !game.th.tileContainsProperty(moveRight ? boundingBox.x + boundingBox.width : boundingBox.x, boundingBox.y - 1, "blocked");
    }

    private void checkOutOfBounds() {
        // Only the box corner is compared, against a 200-unit margin around the view.
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 || boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 || boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    // COLLISION

    private void checkPlayerHorizontalCollision() {
        if (skipDraw()) return;

        if (Intersector.overlaps(boundingBox, game.player.boundingBox)&&solid) {
            // A shell enemy hurts the player or is destroyed only while sliding; a resting shell
            // is ignored here.
            if (slide || !shell) {
                if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) {
                    destroyed(1, game.player.skel.getX());
                } else {
                    game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
                }
            }
        }
    }

    // DRAW
    protected boolean skipDraw() {
        return skipDraw(boundingBox);
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }
}
