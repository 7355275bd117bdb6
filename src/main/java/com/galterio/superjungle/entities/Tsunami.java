/*
 * A horizontal wall of water defined by a rectangle map object, idle until start() is called on
 * it. Callers can match it by its "id" property through containValue. Once started, update slides
 * it at speed per second in the direction given by "moveright", kills the player on overlap and
 * shakes the screen harder the closer it is. draw shows the tiled body with a spike strip on its
 * leading edge, or a blinking alert at the screen edge while it is off screen. draw also
 * deactivates it and stops the quake loop once it is 200 units past the screen edge it is heading
 * towards, or when the player enters a pipe or portal or the victory screen shows.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;

public class Tsunami extends HorizontalEnemy {

    private int ID;
    private float speed, tarAlpha, alpha;
    private boolean move;
    private TiledDrawable tile, spike;

    public Tsunami(Game game, MapObject mapObj) {
        super(game);
        ID = mapObj.getProperties().get("id", Integer.class);
        speed = Float.parseFloat(mapObj.getProperties().get("speed", String.class));
        moveRight = mapObj.getProperties().get("moveright", Boolean.class);
        // The cast requires the map object to be a rectangle object.
        Rectangle one = ((RectangleMapObject) mapObj).getRectangle();
        boundingBox.set(one.x, one.y, one.width, one.height);
        tile = new TiledDrawable(assets.tsunamiBaseR[0]);
        // The spikes use texture 2 when moving right and texture 3 when moving left.
        spike = new TiledDrawable( moveRight ?  assets.spikeTextureR[2] : assets.spikeTextureR[3]);
    }

    public boolean containValue(int ID) {
        return this.ID == ID;
    }

    public void start() {
        move = true;
        game.loopSound(assets.earth_quakeS, 1f, true);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        if (move) {
            // actualSpeed is negative when moving left. For example, speed 300 at delta 1/60 moves
            // the wall 5 units per frame.
            actualSpeed = speed * delta * (moveRight ? 1:-1);
            boundingBox.x += actualSpeed;
            checkPlayerHorizontalCollision();
            // Rumble strength is 200 minus the centre distance, clamped to 30..100. A distance of
            // 50 gives 150, clamped to 100; a distance of 170 or more gives 30.
            float t = Math.min(100f, Math.max(30f, 200f - distance(boundingBox, game.player.boundingBox)));
            game.rumbleScreen(1f, t);
        }
    }

    /**
     * Compares only the horizontal centres of the two boxes.
     */
    private float distance(Rectangle r1, Rectangle r2) {
        return Math.abs(r1.x + r1.width/2f - (r2.x + r2.width/2f));
    }

    /**
     * Ping-pongs alpha between 0 and 1 at 3 units per second, so each fade takes about a third of
     * a second. tarAlpha only records the current direction, and the first call fades down from 0,
     * clamps, and turns upward.
     */
    private float getAlpha() {
        if (tarAlpha < 1f) {
            alpha -= delta * 3f;
            if (alpha < 0f) {
                alpha = 0f;
                tarAlpha = 1f;
            }
        } else {
            alpha += delta * 3f;
            if (alpha > 1f) {
                alpha = 1f;
                tarAlpha = 0f;
            }
        }
        return alpha;
    }

    private void checkPlayerHorizontalCollision() {
        // The wall cannot kill the player while skipDraw reports it.
        if (skipDraw()) return;
        if (!Intersector.overlaps(boundingBox, game.player.boundingBox)) return;
        game.player.instantDead(speed);
    }

    @Override
    public void draw() {
        if (!move) return;
        // When the wall itself is not drawn, a warning is drawn instead.
        if (skipDraw()) {
            Camera cam = game.camHandler.getCam();
            batch.setColor(1, 1, 1, getAlpha());
            // The alert sits 50 units inside the edge the wall comes from: the left edge when it
            // moves right. Its y follows the wall's middle, clamped to stay 50 units inside the
            // top and bottom of the view.
            batch.draw(assets.incomingAlertR, ( moveRight?cam.position.x - cam.viewportWidth/2f + 50:
                    cam.position.x + cam.viewportWidth/2f - 50) - assets.getTextureWidth(assets.incomingAlertR)/2f,
                    Math.min(cam.position.y + cam.viewportHeight / 2f - 50f,
                            Math.max(cam.position.y - cam.viewportHeight / 2f + 50f,
                                    boundingBox.y + boundingBox.height / 2f))
                            - assets.getTextureHeight(assets.incomingAlertR) / 2f,
                    assets.getTextureWidth(assets.incomingAlertR),
                    assets.getTextureHeight(assets.incomingAlertR));
            // Restores opaque white so the blink alpha does not leak into later draws.
            batch.setColor(1, 1, 1, 1);
        } else {
            tile.draw(batch, boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
            // The 70-wide spike strip is drawn just ahead of the wall in its direction of travel.
            spike.draw(batch, moveRight?boundingBox.x + boundingBox.width : boundingBox.x - 70f, boundingBox.y, 70f, boundingBox.height);
        }
        active = !checkOutBounds();
        if (!active || game.player.enterPipe || game.player.enterPortal || game.victoryScreen) {
            active = false;
            // Stops the loop that start() began.
            game.loopSound(assets.earth_quakeS, 1f, false);
        }
    }

    private boolean checkOutBounds() {
        // The wall must pass 200 units beyond the screen edge in its direction of travel before it
        // counts as out of bounds.
        return (moveRight && boundingBox.x > (game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth/2f) + 200f)
                || (!moveRight && (boundingBox.x + boundingBox.width < (game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth/2f) - 200f));
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void destroyed(float directionx, float directiony) {

    }
}
