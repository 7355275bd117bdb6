/*
 * A shark, or a pufferfish when fugu is set, that patrols the vertices of a polygon map object in
 * a loop. The constructor places it at the first vertex, builds the Spine skeleton with a looping
 * animation, picks a random speed that rises with the level, and aims it at the next vertex
 * through newPoint. Each update advances the animation and, unless flying, moveInLine steps along
 * the current segment and calls newPoint once the segment length has been covered. The fugu also
 * inflates while the player is near. draw places the skeleton at the box centre with the current
 * scale.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class WaterEnemy extends DynamicEnemy {

    private boolean moving, fugu;
    private float startX, startY, endX, endY, distance, directionX, directionY;
    private int target;
    /**
     * Holds the vertices as flat world-space pairs x0, y0, x1, y1, and so on. target is the index
     * of the x of the current destination.
     */
    private float point[];
    float HEIGHT, WIDTH;
    AnimationState state;
    //for Fugu
    private float targetScale, scale, scaleT;


    public WaterEnemy(Game game, MapObject mapObj, boolean fugu) {
        super(game);
        this.box = true;
        HEIGHT = 40f;
        WIDTH = 60f;
        this.fugu = fugu;
        Rectangle rect = new Rectangle();
        PolygonMapObject obj = (PolygonMapObject) mapObj;
        point = obj.getPolygon().getTransformedVertices();
        target = 0;
        // Centres a WIDTH x HEIGHT rectangle on the first vertex.
        rect.set(point[target] - WIDTH/2f, point[target + 1] - HEIGHT/2f, WIDTH, HEIGHT);

        if (fugu) {
            setSkel(new Skeleton(assets.fuguData));
            AnimationStateData stateData = new AnimationStateData(assets.fuguData);
            state = new AnimationState(stateData);
            state.setAnimation(0, "swim", true);
        } else {
            setSkel(new Skeleton(assets.sharkData));
            AnimationStateData stateData = new AnimationStateData(assets.sharkData);
            state = new AnimationState(stateData);
            state.setAnimation(0, "move", true);
        }

        skel.setSlotsToSetupPose();
        skel.setX(rect.x + game.worldLayer.getTileWidth()/2f);
        skel.setY(rect.y);
        // Shifts the box right by half a tile width. draw later re-places the skeleton from the
        // box every frame.
        boundingBox.set(rect.x + game.worldLayer.getTileWidth()/2f - WIDTH/2f, rect.y, WIDTH, HEIGHT);

        int min = 80 + game.level * 2;
        int max = 120 + game.level * 2;
        // Because max - min is always 40, speed falls in [80 + 2L, 119 + 2L] for level L; level 5
        // gives 90..129. The 300 cap only matters from level 91 upward.
        this.speed = game.m.gen.nextInt(max - min) + min;
        if (this.speed > 300f) this.speed = 300f;

        this.drawOrder = -1;
        this.solid = true;
        scale = 1f;
        // newPoint advances target from 0 to 2, so the first leg heads for the second vertex.
        newPoint();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // While freeze() is true, both the animation and the movement pause.
        if (freeze()) return;
        // Animation time is 0.005 * speed seconds per real second, so speed 200 plays at normal
        // rate and speed 100 at half rate.
        state.update( Math.abs(speed) * delta * .005f);
        if (!flying) {
            moveInLine();
            if (fugu) {
                updateScale();
                updateFugu();
            }
        }
    }

    private void updateFugu() {
        // Measures between the bottom-left corners of the two boxes. Within 180 units the fish
        // puffs up to 2.5 and resets a 2-second hold.
        if (distance(game.player.boundingBox.x, game.player.boundingBox.y, this.boundingBox.x, this.boundingBox.y) < 180f) {
            targetScale = 2.5f;
            scaleT = 2f;
        } else {
            targetScale = 1f;
            // The hold timer only counts down while the player is away, and updateScale lets the
            // fish shrink only once the timer reaches zero.
            scaleT -= delta;
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        x1 = x1 - x2;
        y1 = y1 - y2;
        return (float)Math.sqrt( (x1 * x1) + (y1 * y1));
    }

    private void updateScale() {
        // Scale changes by 1 per second, so growing from 1 to 2.5 takes 1.5 s. setSize keeps the
        // box's corner fixed, so the box grows up and to the right.
        if (scale < targetScale) {
            scale += delta;
            if (scale >= targetScale) scale = targetScale;
            boundingBox.setSize(WIDTH * scale, HEIGHT * scale);
        } else if (scale > targetScale && scaleT <= 0f){
            scale -= delta;
            if (scale <= targetScale) scale = targetScale;
            boundingBox.setSize(WIDTH * scale, HEIGHT * scale);
        }

    }

    private void newPoint() {
        // After the last pair the index wraps to 0: with 4 vertices (length 8), target 6 becomes
        // 0.
        target += (target >= point.length - 2) ? 2 + (-point.length) : 2;

        //start point
        startX = boundingBox.x + boundingBox.width/2f;
        // Each leg starts from the fish's actual centre rather than the previous vertex, so any
        // overshoot carries into the next leg.
        startY = boundingBox.y + boundingBox.height/2f;

        //end point
        endX = point[target];
        endY = point[target + 1];

        distance = (float)Math.sqrt( Math.pow(endX - startX, 2)
                + Math.pow(endY- startY, 2));

        //directions
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;

        moving = true;
        // Flips the skeleton when the leg heads left.
        skel.setFlipX(startX > endX);
    }

    private void moveInLine() {
        if (moving) {

            // Lerping by .01 moves 1% of speed per call along the direction, regardless of delta;
            // speed 100 gives 1 unit per update.
            boundingBox.x = MathUtils.lerp(boundingBox.x, boundingBox.x + directionX * speed, .01f);
            boundingBox.y = MathUtils.lerp(boundingBox.y, boundingBox.y + directionY * speed, .01f);

            // once the travelled distance reaches the segment length, head to the next point
            if (Math.sqrt(Math.pow(boundingBox.x + boundingBox.width/2f- startX, 2)
                    + Math.pow(boundingBox.y  + boundingBox.height/2f - startY, 2)) >= distance) newPoint();
        }
    }

    @Override
    public void destroyed(float directionx, float directiony) {
        super.destroyed(directionx, directiony);
        // Awards 150 points at the box centre.
        game.addScore(boundingBox.x + boundingBox.width/2f, boundingBox.y + boundingBox.height/2f, 150);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
        // Anchoring the skeleton at the box centre keeps the scaled fugu centred on its resized
        // box.
        skel.setY(boundingBox.y
                + boundingBox.height/2f);
        skel.setX(boundingBox.x + boundingBox.width/2f);
        skel.getRootBone().setScale(scale);
        // The root bone's rotation is set only when rotation is positive.
        if (rotation > 0f) skel.findBone("root").setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
