/*
 * Base for enemies that touch the player through either a rectangle or a circle, chosen by box,
 * and that fly off once destroyed. Each update takes one of two paths. While flying, the body
 * falls, spins and is deactivated after leaving a 200-unit margin around the camera view.
 * Otherwise it tests contact with the player and rescales its skeleton. destroyed switches from
 * the second path to the first by launching the enemy away from the player and clearing solid.
 * draw and drawDebug do nothing here.
 */
package com.galterio.superjungle.blueprints;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.screens.Game;

public class DynamicEnemy extends DynamicObject {

    public float rotation;
    public Rectangle boundingBox = new Rectangle();
    /**
     * Used instead of boundingBox when box is false; its x and y are the centre.
     */
    public Circle boundingCircle = new Circle();

    public boolean flying;
    /**
     * Set by destroyed and read by updateFlight, which lowers flightVelY on each flying update to
     * act as gravity.
     */
    private float rotationSpd, flightVelX, flightVelY;
    public float delta;

    public boolean solid;
    public float scale;

    public int frame;
    public float frameT;
    public boolean box;

    public Skeleton skel;

    String type;

    public float startPoint, endPoint;
    public boolean moveUp, moveRight;
    public float speed, actualSpeed;
    public float velocityX, velocityY;


    public DynamicEnemy(Game g) {
        super(g);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        // Keeps the root bone's starting X scale as a base, so update can set scale * game.freezeS
        // each frame without the factor compounding.
        this.scale = skel.getRootBone().getScaleX();
    }

    // COLLISION
    private void checkPlayerCollision() {
        // Off-screen enemies skip the contact test entirely, and so does every enemy while the
        // camera can't be read.
        if (skipDraw()) return;

        if (box) {
            if (Intersector.overlaps(boundingBox, game.player.boundingBox)&&solid) {
                // When game.pwrUpT[1] is positive or player.isReincarnate() is true, contact
                // destroys the enemy instead of killing the player.
                if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) {
                    destroyed(1, game.player.skel.getX());
                } else {
                    // getForce picks the push direction from the box centre relative to the
                    // player's centre.
                    game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
                }
            }
        } else {
            if (Intersector.overlaps(boundingCircle, game.player.boundingBox)&&solid) {
                if (game.pwrUpT[1] > 0 || game.player.isReincarnate()) {
                    destroyed(1, game.player.skel.getX());
                } else {
                    game.player.died(false, getForce(boundingCircle.x));
                }
            }
        }
    }

    public void destroyed(float factor, float playerX) {
        if (box) {
            // With factor 1 this gives an upward speed of 600 to 800 and a sideways speed of 800
            // to 1000 pointing away from playerX; e.g. a centre at 300 with playerX 250 flies
            // right.
            flightVelY = (600 + MathUtils.random(200)) * factor;
            flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1) * (800 + MathUtils.random(200)) * factor;
        } else {
            flightVelY = (600 + MathUtils.random(200)) * factor;
            // For the circle, x is already the centre.
            flightVelX = (boundingCircle.x > playerX ? 1 : -1) * (800 + MathUtils.random(200)) * factor;
        }
        // Spin is 500 to 700 times factor. Clearing solid stops further contact hits, and setting
        // flying makes update take the flight path.
        rotationSpd = (600 + MathUtils.random(-100, 100)) * factor;
        solid = false;
        flying = true;
        this.drawOrder = 0;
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

    private void checkOutOfBounds() {
        if (box) {
            // Only the corner x and y are compared, against a margin of 200 beyond the visible
            // area.
            if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 || boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                    boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 || boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
                active = false;
                game.m.log("Not active " + getClass().getSimpleName());
            }
        } else {
            if (boundingCircle.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200 || boundingCircle.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200 ||
                    boundingCircle.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200 || boundingCircle.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
                active = false;
                game.m.log("Not active " + getClass().getSimpleName());
            }
        }
    }

    private void updateFlight() {
        // Gravity is 900 units per second squared. At delta 1/60 that removes 15 per frame, so a
        // launch speed of 700 peaks after about 0.78 seconds.
        flightVelY -= (delta * 60 * 15);
        if (box) {
            boundingBox.x += flightVelX * delta;
            boundingBox.y += flightVelY * delta;
        } else {
            boundingCircle.x += flightVelX * delta;
            boundingCircle.y += flightVelY * delta;
        }
        this.drawOrder = 0;
        rotation += rotationSpd * delta;
    }

    // DRAW

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }

    // USEFUL
    protected boolean skipDraw() {
        // box decides which shape is tested against the camera bounds.
        if (box) {
            return skipDraw(boundingBox);
        }
        return skipDraw(boundingCircle);
    }

    public boolean skip(Circle r) {
        return skipDraw(r);
    }
}
