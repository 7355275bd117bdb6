/*
 * Bees is a hovering enemy confined to a box built from a map rectangle. Its x range is the
 * rectangle's width less 30 at each side, and its y range runs from 30 above the rectangle's
 * bottom down by four tile heights. On each frame where it is not flying or frozen, update
 * advances the animation and calls move. move flies straight at the player while the player's
 * whole box is inside that zone, and otherwise drifts back to the top corner on the bee's nearer
 * half, where it sleeps. After destroyed sets flying, movement and animation stop and the kill is
 * scored.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class Bees extends DynamicEnemy {
    AnimationState state;
    /**
     * Half-size of the bee: it is the circle radius and also the margin that shrinks the map
     * rectangle into the movement box.
     */
    float WIDTH = 30;
    private float minX, maxX, maxY, minY;

    public Bees(Game g, MapObject object) {
        super(g);

        box = false;
        boolean startLeft;

        Rectangle area = ((RectangleMapObject) object).getRectangle();
        // The map object must be a rectangle with a startLeftSide boolean; if the property is
        // missing, unboxing the null into a boolean throws.
        startLeft =
                object.getProperties().get("startLeftSide", Boolean.class);

        setSkel(new Skeleton(assets.ghostData));
        skel.setSlotsToSetupPose();

        AnimationStateData data = new AnimationStateData(assets.ghostData);
        state = new AnimationState(data);
        state.setAnimation(0, "wake", true);

        minX = area.x + WIDTH;
        maxX = area.x + area.width - WIDTH;

        maxY = area.y + WIDTH;
        // minY is four tile heights below maxY, so with 32-unit tiles the box is 128 units tall.
        minY = maxY - g.worldLayer.getTileHeight() * 4;

        boundingCircle.y = area.y;

        // The bee starts on the edge of its chosen side, facing into the box.
        if (startLeft) {
            boundingCircle.x = minX;
            moveRight = true;
        } else {
            boundingCircle.x = maxX;
            moveRight = false;
        }
        boundingCircle.setRadius(WIDTH);
        // Speed grows by 2 per level and is capped at 220: level 10 gives 200, and level 20 and
        // above give 220.
        speed = 180 + g.level * 2;
        if (speed > 220) {
            speed = 220;
        }
        skel.setX(boundingCircle.x + boundingCircle.radius / 2);
        skel.setY(boundingCircle.y + boundingCircle.radius / 2);

        solid = true;

    }

    private void move() {
        float playerCenterX =
                game.player.boundingBox.x + game.player.boundingBox.width / 2;
        float playerCenterY =
                game.player.boundingBox.y + game.player.boundingBox.height / 2;

        float centerX = boundingCircle.x;
        float centerY = boundingCircle.y;

        // Movement happens only while the centre is inside the box; the clamps at the end of this
        // block keep it there from then on.
        if (centerX >= minX && centerX <= maxX && centerY <= maxY && centerY >= minY) {
            float minDistance = distance(minX, maxY, centerX, centerY);
            float maxDistance = distance(maxX, maxY, centerX, centerY);

            // Chasing steps speed * delta along the line to the player's box centre, and the sign
            // of the x step sets which way the bee faces.
            if (playerInZone()) {

                float angle =
                        MathUtils.atan2(playerCenterY - centerY, playerCenterX - centerX);
                float moveX = MathUtils.cos(angle) * delta * speed;

                boundingCircle.x += moveX;
                boundingCircle.y += MathUtils.sin(angle) * delta * speed;

                moveRight = (moveX > 0);

                setAnimation("wake");

            } else {

                // Within 3 units of either top corner the bee counts as arrived: it stops, turns
                // toward the player and loops the sleep animation.
                if (minDistance > 3 && maxDistance > 3) {

                    // The corner is chosen by which half of the box the centre is in, so the bee
                    // retreats to the nearer top corner.
                    if (sleepLeft()) {

                        float angle = MathUtils.atan2(maxY - centerY, minX - centerX);

                        float speedBuff = 1;

                        // Within 40 units of the corner the step shrinks in proportion, down to a
                        // tenth; at 20 units it moves at half speed, so it eases into the corner.
                        if (minDistance < 40)
                            speedBuff = Math.max(0.1f, minDistance / 40);

                        boundingCircle.x += MathUtils.cos(angle) * delta * speed * speedBuff;
                        boundingCircle.y += MathUtils.sin(angle) * delta * speed * speedBuff;

                    } else if (!sleepLeft()) {

                        float angle = MathUtils.atan2(maxY - centerY, maxX - centerX);

                        float speedBuff = 1;

                        if (maxDistance < 40)
                            speedBuff = Math.max(0.1f, maxDistance / 40);

                        boundingCircle.x += MathUtils.cos(angle) * delta * speed * speedBuff;
                        boundingCircle.y += MathUtils.sin(angle) * delta * speed * speedBuff;

                    }

                } else {
                    moveRight = playerCenterX > centerX + boundingCircle.radius / 2;
                    setAnimation("sleep");
                }
            }

            // The clamps test the centre after this frame's step, so a step that leaves the box is
            // pulled back to its edge.
            if (boundingCircle.x > maxX)
                boundingCircle.x = maxX;

            if (boundingCircle.x < minX)
                boundingCircle.x = minX;

            if (boundingCircle.y > maxY)
                boundingCircle.y = maxY;

            if (boundingCircle.y < minY)
                boundingCircle.y = minY;
        }
    }

    /**
     * Restarts the loop only when the name differs, so calling it every frame does not rewind the
     * animation; track 0 must hold an entry, which the constructor sets.
     */
    private void setAnimation(String animName) {
        if (state.getCurrent(0).getAnimation().getName().equals(animName))
            return;
        state.setAnimation(0, animName, true);
    }

    /**
     * Straight-line distance between (x, y) and (m, n).
     */
    private float distance(float x, float y, float m, float n) {
        float dx = x - m;
        float dy = y - n;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * True when the centre is left of the box's horizontal midpoint.
     */
    private boolean sleepLeft() {
        return boundingCircle.x < minX + (maxX - minX) / 2;
    }

    /**
     * The bounds are strict, so the player's whole box must lie inside the movement box; a player
     * touching its edge does not wake the bee.
     */
    private boolean playerInZone() {
        Rectangle playerBox = game.player.boundingBox;
        return playerBox.x > minX &&
                playerBox.x + playerBox.width < maxX &&
                playerBox.y > minY &&
                playerBox.y + playerBox.height < maxY;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        this.delta = delta;
        // Scale is multiplied by game.freezeS every frame, before the freeze check, so it applies
        // even while frozen.
        skel.getRootBone().setScale(scale * game.freezeS);

        if (!flying) {
            if (freeze()) return;
            state.update(delta);
            move();
        }

    }

    @Override
    public void destroyed(float velocity, float xH) {
        super.destroyed(velocity, xH);
        flying = true;
        // The score popup is placed half a radius up and to the right of the circle centre.
        game.addScore(boundingCircle.x + boundingCircle.radius / 2,
                boundingCircle.y + boundingCircle.radius / 2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        // The skeleton faces right when moveRight is set and is drawn 20 units below the circle
        // centre; rotation is applied only when positive.
        skel.setFlipX(!moveRight);
        skel.setX(boundingCircle.x);
        skel.setY(boundingCircle.y - 20);

        if (rotation > 0)
            skel.findBone("root").setRotation(rotation);

        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);

    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }
}
