/*
 * A spinning projectile that flies in a straight line at a fixed angle, knocks out the first enemy
 * it overlaps whose own flying flag is false, and breaks destructible tiles along its path. After
 * a hit it plays an explosion animation and then deactivates. Each update spins the sprite,
 * deactivates it once skipDraw reports it off screen, then either advances it or steps the
 * explosion frames, and checks collisions only while it is still flying. The flying flag picks the
 * mode in both move and draw.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.blueprints.VerticalEnemy;
import com.galterio.superjungle.screens.Game;

public class PlayerProjectile extends DynamicObject {


    /**
     * Kept from the last update so move can scale travel and frame timing by it.
     */
    float delta;
    private boolean right;
    private int frame = 0;
    private float fps;
    /**
     * rotation is the sprite's spin in degrees; angle is the travel direction in degrees, fed to
     * cosDeg and sinDeg.
     */
    float rotation, angle;
    private Circle bounds = new Circle();
    private float rotationSpd;
    float speed;
    private float alpha;
    boolean flying;

    PlayerProjectile(Game g, float x, float y, float angle, boolean right) {
        super(g);
        this.angle = angle;
        alpha = 1;

        rotationSpd = 800;
        speed = 600;

        // The circle's radius is half the width of collectibleR[1]. Its center starts 20 units
        // left of x when right is true, and 20 units right of x otherwise.
        bounds.set(right ? x - 20 : x + 20, y, assets.getTextureWidth(assets.collectibleR[1]) / 2f);

        this.right = right;
        flying = true;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        // The projectile spins at 800 degrees per second, with the direction set by right: at
        // delta 0.016, rotation gains 12.8 when right is true and loses 12.8 otherwise.
        rotation -= rotationSpd * delta * (right ? -1 : 1);

        checkOutOfBounds();
        move();

        if (flying)
            checkCollision();
    }

    private void checkCollision() {
        // The break after a hit ends the scan, so at most one enemy is hit per frame; the tile
        // checks below still run.
        for (DynamicObject o : game.objects) {
            if (o instanceof HorizontalEnemy) {
                HorizontalEnemy e = (HorizontalEnemy) o;

                if ((Intersector.overlaps(bounds, e.boundingBox))) {
                    if (!e.flying) {

                        e.destroyed(0.6f, bounds.x);
                        destroyed();
                        break;
                    }
                }
            }

            if (o instanceof VerticalEnemy) {
                VerticalEnemy e = (VerticalEnemy) o;

                if ((Intersector.overlaps(bounds, e.boundingBox))) {
                    if (!e.flying) {

                        e.destroyed(0.6f, bounds.x);
                        destroyed();
                        break;
                    }
                }
            }

            if (o instanceof DynamicEnemy) {
                DynamicEnemy e = (DynamicEnemy) o;

                if (e.box) {
                    if ((Intersector.overlaps(bounds, e.boundingBox))) {
                        if (!e.flying) {

                            e.destroyed(0.6f, bounds.x);
                            destroyed();
                            break;
                        }
                    }
                } else {
                    if ((Intersector.overlaps(bounds, e.boundingCircle))) {
                        if (!e.flying) {

                            e.destroyed(0.6f, bounds.x);
                            destroyed();
                            break;
                        }
                    }
                }
            }
        }

        // Two points are probed, half a radius above and below the center, so a tile is hit even
        // when the projectile passes near its edge. Each destructible tile found is broken for 50
        // points, scored at that tile's center; the projectile keeps flying.
        int tx = game.th.getTileX(bounds.x);
        int ty = game.th.getTileY(bounds.y + bounds.radius / 2);

        if (game.th.tileContainsProperty(tx, ty, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tx, ty, game.boxScatterR, 0.8f);
            game.addScore((tx + 0.5f) * game.worldLayer.getTileWidth(), (ty + 0.5f) * game.worldLayer.getTileHeight(), 50);
        }

        ty = game.th.getTileY(bounds.y - bounds.radius / 2);

        if (game.th.tileContainsProperty(tx, ty, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tx, ty, game.boxScatterR, 0.8f);
            game.addScore((tx + 0.5f) * game.worldLayer.getTileWidth(), (ty + 0.5f) * game.worldLayer.getTileHeight(), 50);
        }
    }

    private void checkOutOfBounds() {
        if (skipDraw(bounds)) active = false;
    }

    private void move() {
        if (!flying && active) {
            // The explosion advances one expR frame every 0.05 s and deactivates after its last
            // frame.
            if (fps < 0.05f) fps += delta;
            else {
                fps = 0;
                frame++;

                if (frame >= assets.expR.length) {
                    frame = 0;
                    active = false;
                }
            }
        } else {
            // This branch also runs while flying. At angle 0 the projectile moves +600*delta along
            // x; at angle 90 it moves along y.
            bounds.x += MathUtils.cosDeg(angle) * speed * delta;
            bounds.y += MathUtils.sinDeg(angle) * speed * delta;
        }
    }

    private void destroyed() {
        flying = false;
        game.playSound(assets.enemy_hitS, 1);
    }

    @Override
    public void draw() {
        if (skipDraw(bounds)) return;

        batch.setColor(1, 1, 1, alpha);

        if (flying) {
            float width = assets.getTextureWidth(assets.collectibleR[1]), height = assets.getTextureHeight(assets.collectibleR[1]);
            // When right is true, width and the origin offset are negated, which mirrors the
            // sprite; the origin sits at its center, so the sprite spins in place.
            batch.draw(assets.collectibleR[1], bounds.x - width / 2 * (right ? -1 : 1), bounds.y - height / 2, width / 2 * (right ? -1 : 1), height / 2, width * (right ? -1 : 1), height, 1, 1, rotation);
        } else
            batch.draw(assets.expR[frame], bounds.x - (right ? -80 : 80) / 2f, bounds.y - 35, (right ? -80 : 80), 70);

        // Resetting the color keeps later batch draws from inheriting this alpha.
        batch.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
