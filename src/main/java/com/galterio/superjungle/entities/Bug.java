/*
 * Bug is a ground enemy that walks back and forth across a map rectangle through the inherited
 * horizontal movement, starting at a random x inside it. The walk animation plays at a rate tied
 * to actualSpeed. When an animation fires a "die" event, the bug fades at one alpha unit per
 * second and deactivates at zero. Being destroyed, hit or smashed each adds 100 points.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.AnimListener;

public class Bug extends HorizontalEnemy {
    float WIDTH = 60, HEIGHT = 30;
    private float targetAlpha;
    private float alpha;
    AnimationState state;

    //Variables for rotation
    private Bone rootBone;

    public Bug(Game g, MapObject object) {
        super(g);

        //Position
        Rectangle area = ((RectangleMapObject) object).getRectangle();

        startPoint = area.x;
        endPoint = area.x + area.width - WIDTH;

        // Picks x in [area.x, area.x + area.width - 60), so the whole bug starts inside the
        // rectangle; the bound is truncated to an int.
        float x = g.m.gen.nextInt((int) (area.x + area.width - WIDTH - area.x)) + area.x;
        boundingBox.set(x, area.y, WIDTH, HEIGHT);

        speed = 100 + g.level * 2;
        targetAlpha = 1;
        alpha = 1;

        setSkel(new Skeleton(assets.bugData));
        skel.setSkin(String.valueOf(g.levelType));
        skel.setSlotsToSetupPose();

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);

        AnimationStateData data = new AnimationStateData(assets.bugData);
        state = new AnimationState(data);
        state.setAnimation(0, "walk", true);

        // The "die" event only sets the target alpha; update does the actual fading.
        AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
            @Override
            public void event(int trackIndex, Event event) {
                if (event.getData().getName().equals("die"))
                    targetAlpha = 0;
            }
        });
        state.addListener(listener);

        rootBone = skel.findBone("root");

        solid = true;

    }


    /**
     * Tests the name of the animation on track 0, treating an empty track as no match.
     */
    private boolean anim(String animState) {
        return state.getCurrent(0) != null &&
                state.getCurrent(0).getAnimation().getName().equals(animState);
    }

    @Override
    public void update(float delta) {

        super.update(delta);
        if (freeze()) return;

        // The walk advances by half of |actualSpeed| times delta, so at actualSpeed 2 it plays at
        // real time and a halted bug stops moving its legs; every other animation uses real time.
        if (anim("walk"))
            state.update(Math.abs(actualSpeed) * delta * 0.5f);
        else
            state.update(delta);

        if (!flying) {
            moveHorizontal();
            // Fading runs only while the bug is not flying, and reaching 0 ends the bug.
            if (alpha > targetAlpha) {
                alpha -= delta;
                if (alpha < 0) {
                    alpha = 0;
                    active = false;
                }
            }
        }
    }

    @Override
    public void destroyed(float velocity, float xH) {
        super.destroyed(velocity, xH);
        game.addScore(boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height / 2, 100);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void hit(float velocity) {
        super.hit(velocity);
        game.addScore(boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void smashed(float velocity) {
        super.smashed(velocity);
        game.addScore(boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void draw() {

        if (skipDraw()) return;

        // Alpha is passed to the skeleton colour; rotation is applied only when nonzero and a root
        // bone exists, and the body is drawn 3 units below the box.
        skel.getColor().a = alpha;
        skel.setFlipX(moveRight);

        if (rotation != 0 && rootBone != null)
            rootBone.setRotation(rotation);

        skel.setY(boundingBox.y - 3);
        skel.setX(boundingBox.x + boundingBox.width / 2);

        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);

    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
