/*
 * BoxCoin is a collectible that pops up from a spot, falls under gravity onto blocked tiles and
 * drifts sideways, bouncing off blocked walls. It blinks out after 5 seconds unless the player
 * touches it. When magnetised, or once the player has the magnet power, it homes on the player's
 * centre instead and skips the fall and the expiry timer. Each update first tests overlap with the
 * player: the first touch applies the reward for the coin's type and swaps the sprite for five
 * Effect particles, which fade and end the object.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.TiledHelper;

public class BoxCoin extends DynamicObject {

    private Array<Effect> coinEffect = new Array<Effect>();
    private Circle bounds = new Circle();
    private TiledHelper th;
    float delta;
    private float alpha, tarAlpha, miniAlpha;
    private float velocity;
    float speed;
    private float miniT, activeT;
    private float deg, rot;

    private int type, tileId;
    private boolean magnet, moveRight;

    private boolean collected;
    private float offDrawY;

    /**
     * The circle sits 30 above the given point with radius 30; the coin starts with upward
     * velocity 200 and drifts in a random direction.
     */
    BoxCoin(Game g, float x, float y, int type, int tileId, boolean magnet) {
        super(g);
        th = g.th;
        velocity = 200;
        this.type = type;
        this.tileId = tileId;
        drawOrder = -1;
        this.magnet = magnet;
        miniAlpha = 1;
        bounds.set(x, y + 30, 30);

        speed = 50;
        moveRight = g.m.gen.nextBoolean();
        alpha = 1;
        offDrawY = -50;

    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        checkPlayerCollision();

        // velocity starts at 200 and only falls, so any magnetised coin takes this branch. speed
        // grows by 1 per second and each step is 10 * speed * delta, which is 500 units per second
        // at the starting 50.
        if (magnet && velocity <= 200) {
            drawOrder = 0;
            speed += delta;
            float angle = MathUtils.atan2(game.player.boundingBox.y + game.player.boundingBox.height / 2 - bounds.y,
                    game.player.boundingBox.x + game.player.boundingBox.width / 2 - bounds.x);
            bounds.x += MathUtils.cos(angle) * delta * 10 * speed;
            bounds.y += MathUtils.sin(angle) * delta * 10 * speed;
        } else {
            bounds.y += velocity * delta;
            // Gravity is 1000 units per second squared, so the initial 200 upward is spent after
            // 0.2 seconds; from then on landing is tested.
            velocity -= 40 * delta * 25;

            if (velocity <= 0) {
                verticalCollision();
                drawOrder = 0;
            }


            // While the player's magnet power is active, the coin switches to homing from the next
            // frame.
            if (!game.player.powerMagnet()) {
                if (moveRight) {
                    // At the starting speed the sideways drift is 75 units per second.
                    bounds.x += speed * delta * 1.5f;
                    checkRightSideCollision();
                } else {
                    bounds.x -= speed * delta * 1.5f;
                    checkLeftSideCollision();
                }
            } else magnet = true;

            activeT += delta;
            // From 3 to 5 seconds the coin blinks, and then it is removed.
            if (activeT > 3) {
                updateAlpha();

                if (activeT > 5)
                    active = false;
            }
        }

        deg += delta * 650;
        // Gives a scale that swings between 0.8 and 1.0 with the sine, rounded to hundredths; draw
        // uses it on both axes.
        rot = MathUtils.round(MathUtils.sinDeg(deg) * 10 + 90) * 0.01f;

        // The slide-in counts frames, not time: from -50 it takes 13 steps of 4 to pass 0 and be
        // clamped.
        if (offDrawY < 0) {
            offDrawY += 4;
            if (offDrawY >= 0) offDrawY = 0;
        }

    }

    private void updateAlpha() {
        // Alpha swings between 0 and 1 at 5 per second. tarAlpha starts at 0, so the first swing
        // fades out, and each arrival flips the target.
        if (alpha < tarAlpha) {
            alpha += delta * 5;
            if (alpha >= tarAlpha) {
                alpha = tarAlpha;
                tarAlpha = 0;
            }
        } else if (alpha > tarAlpha) {
            alpha -= delta * 5;
            if (alpha <= tarAlpha) {
                alpha = tarAlpha;
                tarAlpha = 1;
            }
        }
    }

    private void verticalCollision() {
        // Probes the circle's bottom at its centre and at both sides inset by 1. A hit rests the
        // bottom on the top of that tile row and zeroes velocity; gravity makes velocity negative
        // again the next frame, so the check repeats and the coin stays resting.
        float yOffSet = bounds.y - bounds.radius;
        int tileY = th.getTileY(yOffSet);

        if (th.tileContainsProperty(bounds.x, yOffSet, "blocked") ||
                th.tileContainsProperty(bounds.x - bounds.radius + 1, yOffSet, "blocked") ||
                th.tileContainsProperty(bounds.x + bounds.radius - 1, yOffSet, "blocked")) {
            bounds.y = tileY * game.worldLayer.getTileHeight() + game.worldLayer.getTileHeight() + bounds.radius;
            velocity = 0;
        }
    }

    private void checkLeftSideCollision() {
        // Probes at the circle's centre height and at its bottom; a hit pushes the circle to the
        // right edge of the wall tile and reverses the drift.
        float xOffSet = bounds.x - bounds.radius;

        if (th.tileContainsProperty(xOffSet, bounds.y, "blocked") ||
                th.tileContainsProperty(xOffSet, bounds.y - bounds.radius, "blocked")) {
            int tileX = th.getTileX(xOffSet);
            bounds.x = (tileX + 1) * game.worldLayer.getTileWidth() + bounds.radius;
            moveRight = true;
        }
    }

    private void checkRightSideCollision() {
        // Mirrors the left check: a hit pushes the circle to the wall tile's left edge and turns
        // the drift left.
        float xOffSet = bounds.x + bounds.radius;

        if (th.tileContainsProperty(xOffSet, bounds.y, "blocked") ||
                th.tileContainsProperty(xOffSet, bounds.y - bounds.radius, "blocked")) {
            int tileX = th.getTileX(xOffSet);
            bounds.x = tileX * game.worldLayer.getTileWidth() - bounds.radius;
            moveRight = false;

        }
    }


    private void checkPlayerCollision() {

        // While skipDraw(bounds) is true, neither collection nor the particle fade runs.
        if (skipDraw(bounds)) return;

        if (Intersector.overlaps(bounds, game.player.boundingBox)) {

            // collected guards the reward, so continued overlap does not grant it again.
            if (!collected) {
                for (int i = 0; i < 5; i++)
                    coinEffect.add(new Effect(bounds));
                collected = true;
                addScore();
            }
        }

        if (collected) {
            miniT += delta;

            // After 0.3 seconds the particles fade at 3 per second, so about a third of a second
            // later they are cleared and the coin deactivates.
            if (miniT > 0.3f) {
                miniAlpha -= delta * 3;

                if (miniAlpha < 0) {
                    miniAlpha = 0;
                    coinEffect.clear();
                    active = false;
                }
            }

            for (Effect e : coinEffect) {
                e.update(delta, miniAlpha);
            }

        }
    }

    private void addScore() {
        switch (type) {
            case 1:
                game.playSound(assets.axeS, 1);
                game.player.addPowerUp(1, false);
                break;
            case 6:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(3);
                break;
            case 7:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(2);
                break;
            case 8:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(4);
                break;
            case 2://Life
                game.playSound(assets.lifeS, 1);
                game.player.lives++;
                game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
                break;
            case 17:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(5);
                break;
            default:
                game.playSound(assets.coinS, 1);

                // Plain coins read their value from the tile's "worth" property; a missing or
                // non-numeric value makes parseInt throw.
                String worthP = assets.map.getTileSets().getTile(tileId).getProperties().get("worth", String.class);
                int worth = Integer.parseInt(worthP);
                // The bonus is the unlocked item's quantity times worth, truncated: worth 10 with
                // a quantity of 0.5 gives 10 + 5 = 15.
                int points = worth + (int) (game.m.menu.itemQuant[game.m.menu.itemUnlock[5]] * worth);
                game.addScore(bounds.x, bounds.y, points);
        }
    }

    @Override
    public void draw() {

        if (skipDraw(bounds)) return;

        // Before collection the texture is centred on the circle, lifted by the slide-in offset
        // and scaled by the pulse; after collection only the particles are drawn, using the same
        // texture.
        if (!collected) {

            batch.setColor(1, 1, 1, alpha);

            float width = assets.getTextureWidth(assets.collectibleR[type]);
            float height = assets.getTextureHeight(assets.collectibleR[type]);

            batch.draw(assets.collectibleR[type],
                    bounds.x - width / 2,
                    bounds.y - height / 2 + offDrawY,
                    width / 2, height / 2,
                    width, height, rot, rot, 0);
        } else {
            for (Effect e : coinEffect) {
                e.draw(batch, assets.collectibleR[type]);
            }
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
