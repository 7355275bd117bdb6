/*
 * Bird is a flying enemy with two modes. Built from a map rectangle, it patrols horizontally
 * through the inherited moveHorizontal. Built from a polygon, it flies from vertex to vertex in a
 * closed loop: newPoint aims at the next vertex and records the leg's start, length and unit
 * direction, and moveInLine steps along the leg until its length is covered, snaps to the vertex
 * and calls newPoint again. Hits and kills add score, and the death fall deactivates the bird
 * below y = -200.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;

public class Bird extends HorizontalEnemy {
    float WIDTH = 60;
    float HEIGHT = 40;
    private AnimationState state;
    private float[] point;
    private int target;

    private float startX, startY;
    private float endX, endY;
    private float distance;
    private boolean moving;
    private float directionX, directionY;

    private boolean poly;

    public Bird(Game g, MapObject object, boolean polyObject) {
        super(g);

        Rectangle area = new Rectangle();
        poly = polyObject;

        // Polygon vertices come as a flat x, y array; the box is 60 by 40, centred on the first
        // vertex.
        if (polyObject) {
            point = ((PolygonMapObject) object).getPolygon().getTransformedVertices();
            target = 0;
            area.set(point[target] - (WIDTH / 2), point[target + 1] - (HEIGHT / 2), WIDTH, HEIGHT);
        } else {
            area = ((RectangleMapObject) object).getRectangle();
        }

        // The horizontal patrol runs from the rectangle's left edge to its right edge less the
        // bird's width.
        startPoint = area.x;
        endPoint = area.x + area.width - WIDTH;

        // The box is centred vertically in the area.
        boundingBox.set(area.x, area.y + area.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);

        speed = 100 + g.level * 3;

        //Sprites
        setSkel(new Skeleton(assets.birdData));
        skel.setSlotsToSetupPose();

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y - boundingBox.height / 2);
        skel.setSkin(String.valueOf(g.levelType));


        AnimationStateData data = new AnimationStateData(assets.birdData);
        state = new AnimationState(data);
        state.setAnimation(0, "flap", true);

        solid = true;

        // Moves the target from vertex 0 to vertex 1, so the first leg starts at the spawn point.
        if (poly) newPoint();

        state.setTimeScale(1.5f);

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;
        // Flapping advances with speed instead of real time: at speed 100 it gets half of delta,
        // which the 1.5 time scale turns into 0.75 of real time.
        state.update(Math.abs(speed) * delta * 0.005f);

        if (!flying) {
            updateVelocity();

            if (poly)
                moveInLine();
            else
                moveHorizontal();
        }
    }

    private void newPoint() {
        // Steps two floats to the next vertex and wraps to 0 after the last: with 4 vertices
        // (length 8), target 6 becomes 6 + 2 - 8 = 0.
        target += target >= point.length - 2 ? 2 + -point.length : 2;

        startX = boundingBox.x + boundingBox.width / 2;
        startY = boundingBox.y + boundingBox.height / 2;
        endX = point[target];
        endY = point[target + 1];

        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;

        moving = true;
        // Faces the skeleton along the leg's direction; for polygon birds draw leaves this flip as
        // it is.
        skel.setFlipX(startX < endX);

    }

    private void moveInLine() {
        if (moving) {
            boundingBox.x += directionX * speed * delta;
            boundingBox.y += directionY * speed * delta;

            double currentDistance =
                    Math.sqrt(Math.pow(boundingBox.x + boundingBox.width / 2 - startX, 2) +
                            Math.pow(boundingBox.y + boundingBox.height / 2 - startY, 2));
            // Travel is measured from the leg start, and any overshoot is dropped by snapping the
            // centre onto the vertex before the next leg begins.
            if (currentDistance >= distance) {
                boundingBox.x = endX - boundingBox.width / 2;
                boundingBox.y = endY - boundingBox.height / 2;
                moving = false;
                newPoint();
            }
        }
    }

    @Override
    public void hit(float velocity) {
        super.hit(velocity);
        game.addScore(boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height, 200);
    }

    @Override
    public void destroyed(float velocity, float xH) {
        super.destroyed(velocity, xH);
        game.addScore(boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height / 2, 150);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void updateDeathAnimation() {
        // Gravity of 900 units per second squared pulls the falling bird down.
        velocityY -= delta * 60 * 15;
        boundingBox.y += velocityY * delta;
        if (boundingBox.y < -200)
            active = false;
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        if (!poly) skel.setFlipX(moveRight);

        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width / 2);

        if (rotation > 0)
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
