/*
 * Represents one particle that starts at a shape's centre and drifts at a random angle, speed and
 * scale. It can instead rise while fading itself out, and it can be switched off when it reaches a
 * `surface` tile. Its owner drives it through `update` or `moveUp` and then calls `draw`, which
 * tints by the current alpha.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.utils.TiledHelper;

public class Effect {
    /**
     * Angle is an integer from 0 to 360 degrees, speed from 100 to 150 units per second, and scale
     * from 0.3 to 0.6.
     */
    private float angle = MathUtils.random(360);
    float speed = MathUtils.random(100, 150);
    private float size = MathUtils.random(.3f, .6f);
    float posX, posY;
    private float w, h;
    public boolean active;
    private float alpha;

    /**
     * The rectangle and circle constructors leave `alpha` at 0 and `active` false. Alpha is then
     * supplied by each `update` call.
     */
    Effect(Rectangle bounds) {
        posX = bounds.x;
        posY = bounds.y;
        w = bounds.width;
        h = bounds.height;
    }

    Effect(Circle bounds) {
        posX = bounds.x;
        posY = bounds.y;
        w = bounds.radius * 2f;
        h = bounds.radius * 2f;
    }

    public Effect(Circle bounds, boolean dis) {
        if (dis) {
            // With `dis` set, the start point is jittered up to 20 units on each axis.
            posX = bounds.x + MathUtils.random(-20, 20);
            posY = bounds.y + MathUtils.random(-20, 20);
        } else {
            posX = bounds.x;
            posY = bounds.y;
        }

        w = bounds.radius * 2f;
        h = bounds.radius * 2f;

        active = true;
        alpha = 1f;
    }

    public void update(float stateTime, float alpha) {
        this.alpha = alpha;
        // The particle moves in a straight line at constant speed along its angle.
        posX += MathUtils.cosDeg(angle) * speed * stateTime;
        posY += MathUtils.sinDeg(angle) * speed * stateTime;
    }

    public void moveUp(float stateTime) {
        if (active) {
            // The particle fades by 1 per second, so from alpha 1 it lasts one second and rises
            // `speed` units in that time.
            alpha -= stateTime;
            posY += stateTime * speed;
            if (alpha <= 0)
                active = false;
        }
    }

    public void checkSurface(TiledMapTileLayer layer, TiledHelper th) {
        if (th.tileContainsProperty(layer, posX, posY, "surface"))
            active = false;
    }

    public void draw(SpriteBatch batch, TextureRegion assetsR) {
        // The colour is reset afterwards so later batch draws are not tinted by this alpha.
        batch.setColor(1f, 1f, 1f, alpha);
        batch.draw(assetsR, posX - w / 2f, posY - h / 2f, w / 2f, h / 2f, w, h, size, size, 0f);
        batch.setColor(1f, 1f, 1f, 1f);
    }
}
