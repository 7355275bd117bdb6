/*
 * Shared base for moving game objects. It caches the game's assets, sprite batch and debug
 * renderer, starts active, and gives subclasses the camera-culling and knockback helpers they use
 * during update.
 */
package com.galterio.superjungle.blueprints;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.Assets;

public abstract class DynamicObject {


    /**
     * Starts true; the enemy subclasses clear it once the object leaves the area around the
     * camera.
     */
    public boolean active;
    public int drawOrder;

    protected Game game;
    protected SpriteBatch batch;
    protected ShapeRenderer debug;
    protected Assets assets;
    /**
     * Magnitude of the knockback that getForce returns.
     */
    private float forcePower = 500;

    public DynamicObject(Game g) {
        game = g;
        assets = g.a;
        batch = g.b;
        debug = g.debug;
        active = true;
    }

    public abstract void update(float delta);

    public abstract void draw();

    public abstract void drawDebug();

    protected boolean freeze() {
        // True while game.pwrUpT[3] is positive.
        return game.pwrUpT[3] > 0;
    }

    public float getForce(float x) {
        float forcePwr;
        // Returns +500 when x is left of the player's centre, else -500. E.g. a player box at x
        // 100 with width 40 has centre 120, so x 80 gives +500 and x 120 gives -500.
        if (x < game.player.boundingBox.x + game.player.boundingBox.width / 2) {
            forcePwr = forcePower;
        } else {
            forcePwr = -forcePower;
        }
        return forcePwr;
    }

    protected boolean skipDraw(Rectangle box) {
        try {
            OrthographicCamera cam = game.camHandler.getCam();
            // Counts as off-screen only when the whole box lies more than 70 units beyond an edge
            // of the camera view, so its width and height are taken into account.
            if (box.x + box.width < cam.position.x - cam.viewportWidth / 2 - 70 || box.x > cam.position.x + cam.viewportWidth / 2 + 70 ||
                    box.y + box.height < cam.position.y - cam.viewportHeight / 2 - 70 || box.y > cam.position.y + cam.viewportHeight / 2 + 70) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            return true;
        }
    }

    protected boolean skipDraw(Circle r) {
        try {
            OrthographicCamera cam = game.camHandler.getCam();
            // Same test for a circle, widened by its radius on each side.
            if (r.x + r.radius < cam.position.x - cam.viewportWidth / 2 - 70 || r.x - r.radius > cam.position.x + cam.viewportWidth / 2 + 70 ||
                    r.y + r.radius < cam.position.y - cam.viewportHeight / 2 - 70 || r.y - r.radius > cam.position.y + cam.viewportHeight / 2 + 70) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            return true;
        }
    }
}
