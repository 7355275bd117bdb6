/*
 * A level portal drawn as four 70-unit texture pieces arranged in the quadrants of a fixed 140 by
 * 140 box. It spins constantly. Once enter is set, it fades, shrinks and spins faster while
 * pulling the player toward its center. When fully faded it deactivates, passes its map-defined
 * target to the game and starts the overlay.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class Portal extends DynamicObject {

    private TextureRegion[] t = assets.portalTextureR;
    private float rotation;
    private float[] posX, posY, oriX, oriY;
    private float alpha, scale;
    private int target;
    public Rectangle boundingBox;
    public boolean enter;

    public Portal(Game g, MapObject object) {
        super(g);

        Rectangle t = ((RectangleMapObject) object).getRectangle();

        boundingBox = new Rectangle();
        boundingBox.set(t.x, t.y, 140, 140);

        // The arrays hold four entries but the loop runs over portalTextureR's length, so that
        // array must have at most four regions.
        posX = new float[4];
        posY = new float[4];
        oriX = new float[4];
        oriY = new float[4];
        for (int i = 0; i < this.t.length; i++) {
            // Even indices sit in the left column and odd in the right; i below 2 is the top row.
            // Each origin is placed at the corner the pieces share, so with 70-unit regions all
            // four rotate about the box center.
            posX[i] = boundingBox.x + (i % 2 == 0 ? boundingBox.width * 0 : boundingBox.width * .5f);
            posY[i] = boundingBox.y + (i < 2 ? boundingBox.height * .5f : boundingBox.height * 0);

            oriX[i] = assets.getTextureWidth(this.t[i]) * (i % 2 == 0 ? 1 : 0);
            oriY[i] = assets.getTextureHeight(this.t[i]) * (i < 2 ? 0 : 1);
        }

        // The map object needs a numeric "target" string property; otherwise Integer.valueOf
        // throws.
        target = Integer.valueOf(object.getProperties().get("target", String.class));

        alpha = 1;
        scale = 1;
    }

    @Override
    public void draw() {
        if (skipDraw(boundingBox)) return;

        batch.setColor(1, 1, 1, alpha);

        for (int i = 0; i < t.length; i++)
            batch.draw(t[i], posX[i], posY[i], oriX[i], oriY[i], 70, 70, scale, scale, rotation);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {

        if (enter) {
            // Alpha falls by 2 per second, so the fade from 1 takes about 0.5 s.
            if (alpha > 0) alpha -= 2f * delta;
            if (alpha < 0) {
                alpha = 0;

                active = false;
                game.transformTarget = target;
                game.overlay.start(4);
                game.transformDelta = -2;
            }

            // Scale shrinks by 0.9 per second, reaching about 0.55 after the 0.5 s fade.
            scale -= 0.9f * delta;
            rotation -= 500 * delta;

            game.player.setAlpha(alpha);
            game.player.setScale(scale);

            // The player moves 10% of the remaining distance to the portal center each frame, so
            // the pull depends on frame rate.
            Vector2 v = new Vector2(game.player.getPosition());
            v.lerp(new Vector2(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2), .1f);
            game.player.setPosition(v.x, v.y);
        }

        // This base spin of 300 degrees per second always applies, giving 800 per second while
        // entering.
        rotation -= 300 * delta;
    }
}
