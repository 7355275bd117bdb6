/*
 * Runs a block that waits at the top of a map rectangle until the player enters that rectangle. It
 * then shakes the screen, shows an alert and drops under its own acceleration to the rectangle's
 * bottom. `checkPlayerCloseup` sets `triggered` once, `falling` acts on it each frame, and `draw`
 * shows the alert until the block lands.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.VerticalEnemy;
import com.galterio.superjungle.screens.Game;

public class FallingBlock extends VerticalEnemy {
    private Rectangle area;
    private boolean alert, triggered;

    public FallingBlock(Game state, MapObject spawn) {
        super(state);

        Rectangle bounds = ((RectangleMapObject)spawn).getRectangle();

        // The 120 by 70 box is centred horizontally at the top inside edge of the area.
        boundingBox.set(bounds.x + bounds.width / 2f - 60f, bounds.y + bounds.height - 70f, 120f, 70f);
        area = bounds;

        speed = 100 + (state.level * 10);
    }

    @Override
    public void update(float stateTime) {
        super.update(stateTime);

        if (freeze())
            return;

        if (!flying) {
            falling();
        }

        checkPlayerCloseup();
    }

    private void falling() {
        if (triggered) {
            // On reaching the area's bottom it is clamped there and the alert ends; it stays there
            // from then on.
            if (boundingBox.y <= area.y) {
                boundingBox.y = area.y;
                alert = false;
            } else if (boundingBox.y > area.y) {
                // Velocity is in units per frame. At 1/60 s it drops 0.25 each frame, so starting
                // from 0, after 10 frames it is -2.5 and the block has fallen 13.75 units.
                velocityY -= delta * 15f;
                boundingBox.y += velocityY;
            }
        }
    }

    private void checkPlayerCloseup() {
        // The `triggered` flag makes the trigger, shake and alert happen only once.
        if (!triggered && Intersector.overlaps(area, game.player.boundingBox))
        {
            triggered = true;
            alert = true;
            game.rumbleScreen(3f, 20f);
        }
    }

    @Override
    public void draw() {
        // The alert is drawn before the `skipDraw` check, so it shows even when the block itself
        // is skipped.
        if (alert)
            game.drawAlert(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f);

        if (skipDraw())
            return;

        float x = boundingBox.x + boundingBox.width / 2f;
        float y = boundingBox.y + boundingBox.height / 2f;
        float w = assets.getTextureWidth(assets.fallBlockR[0]);
        float h = assets.getTextureHeight(assets.fallBlockR[0]);
        // Two textures of width w meet at the centre, one to the left and one to the right, giving
        // a block 2w wide.
        batch.draw(assets.fallBlockR[0], x - w, y - h / 2f, w, h / 2f, w, h, 1f, 1f, 0);
        batch.draw(assets.fallBlockR[1], x, y - h / 2f, 0, h / 2f, w, h, 1f, 1f, 0);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
