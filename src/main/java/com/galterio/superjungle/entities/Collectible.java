/*
 * Places a pickup at the centre of a map tile and, each frame, checks it against the player's
 * bounding box. On first overlap it spawns five particles and applies the reward chosen by its
 * category (`object`) and its `type`. It then fades out and deactivates itself. While the player's
 * magnet power is on, it homes in on the player; otherwise it wobbles in place. `update` stores
 * the frame delta that `updateAnimation` uses, and it sets `collected` and the fade values that
 * `draw` reads to choose between the item sprite and the particles.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class Collectible extends DynamicObject {
    /**
     * Type ids double as indexes into `collectibleR`. The four keys are consecutive, so `type -
     * KEY_BLUE` gives 0 to 3 for blue, green, red and yellow. That offset indexes both
     * `keyObtained` and `keyPopText`.
     */
    static final int STAR = 0, LIFE = 2, COIN_GOLD = 3, COIN_SILVER = 4, COIN_BRONZE = 5, FLASH = 6;
      static final int HAMMER = 1, SHIELD = 7, MAGNET = 8, LEMON = 9, APPLE = 10, WATERMELON = 11, MEAT = 12, KEY_BLUE = 13, KEY_GREEN = 14, KEY_RED = 15, KEY_YELLOW = 16, FREEZE = 17;
    /**
     * Category codes from the tile's object property; they select which reward branch in `update`
     * runs.
     */
    static final int GOODS = 102, KEY = 101, POWERUP = 100;
    private Circle bounds = new Circle();
    private int type, object;
    private float radius, rot, deg, glowRot, delta;
    private boolean magnet, collected;
    int coinF; float coinT, yAcc, speed;
    /**
     * `miniT` counts the time since pickup, `miniAlpha` is the fade level shared with the
     * particles, and `offDel` delays the wobble.
     */
    private float miniT, miniAlpha, offDel;
    private Array<Effect> effect = new Array<>();
    private int worth;
    private String[] starPopText;
    private String[] keyPopText;

    public Collectible(Game state, int px, int py, boolean interactive) {
        super(state);

        active = true;
        miniAlpha = 1;

        // Tile centre, truncated to whole units: with 64-wide tiles and px 3 this is 3*64 + 32 =
        // 224.
        float x = (int)(px * state.worldLayer.getTileWidth() + state.worldLayer.getTileWidth() / 2f);
        float y = (int)(py * state.worldLayer.getTileHeight() + state.worldLayer.getTileHeight() / 2f);

        MapProperties prop = state.th.getProp(px, py);

        // Placed items read their type and category from the `collectible` and `object`
        // properties. Interactive ones read `item` and `blocked` instead, and keep `offDel` at 0
        // so their wobble starts at once.
        if (!interactive) {
            type = Integer.parseInt(prop.get("collectible", String.class));
            object = Integer.parseInt(prop.get("object", String.class));
            // A random delay of up to one second staggers when each item starts wobbling.
            offDel = MathUtils.random(0f, 1f);
            if (prop.containsKey("worth"))
                worth = Integer.parseInt(prop.get("worth", String.class));
        } else {
            type = Integer.parseInt(prop.get("item", String.class));
            object = Integer.parseInt(prop.get("blocked", String.class));
            if (prop.containsKey("worth"))
                worth = Integer.parseInt(prop.get("worth", String.class));
        }

        // Radius 30 serves both the overlap test and the 60 by 60 sprite size.
        bounds.set(x, y, 30f);

        drawOrder = -1;

        starPopText = new String[] { "First Star collected", "Second Star collected, Nice!", "All Stars collected, Awesome!" };
        keyPopText = new String[] { "Blue Key!", "Green Key", "Red Key", "Yellow Key" };
    }

    @Override
    public void update(float stateTime) {
        delta = stateTime;

        // When `skipDraw` reports true, the item neither moves nor can be picked up that frame.
        if (skipDraw(bounds))
            return;

        updateAnimation();

        // The `collected` flag makes the reward run only once, even though overlap continues on
        // later frames.
        if (Intersector.overlaps(bounds, game.player.boundingBox) && !collected) {
            // run effect
            for (int i = 0; i < 5; i++)
                effect.add(new Effect(bounds));
            collected = true;

            // Power-up codes passed on are shield 2, flash 3, magnet 4 and freeze 5; any other
            // power-up type gives nothing.
            if (object == POWERUP) {
                if (type == SHIELD) {
                    game.player.getPowerUp(2);
                } else if (type == FLASH) {
                    game.player.getPowerUp(3);
                } else if (type == MAGNET) {
                    game.player.getPowerUp(4);
                } else if (type == FREEZE) {
                    game.player.getPowerUp(5);
                }
            }

            if (object == GOODS) {
                if (type == HAMMER) {
                    game.playSound(assets.axeS, 1f);
                    game.player.addPowerUp(1, false);
                } else if (type == STAR) {
                    game.playSound(assets.starS, 1f);
                    game.starsCollected++;
                    // The count is raised before indexing, so the first star shows entry 0 of
                    // `starPopText`.
                    game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, starPopText[game.starsCollected - 1]);
                } else if (type == LIFE) {
                    game.playSound(assets.lifeS, 1f);
                    game.player.lives++;
                    game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
                } else {
                    game.playSound(assets.coinS, 1f);
                    // Score is `worth` plus `worth` times the unlocked item's quantity, truncated.
                    // For worth 10 and a quantity of 0.5: 10 + 5 = 15.
                    game.addScore(bounds.x, bounds.y, worth + (int)(game.m.menu.itemQuant[game.m.menu.itemUnlock[5]] * worth));
                }
            }

            if (object == KEY) {
                game.player.keyObtained[type - KEY_BLUE]++;
                game.playSound(assets.keyS, 1f);
                game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, keyPopText[type - KEY_BLUE]);
            }
        }

        if (collected) {
            miniT += stateTime;
            // After a 0.3 s hold, alpha falls 3 per second, reaching 0 about 0.33 s later. Only
            // then are the particles dropped and the item deactivated.
            if (miniT > 0.3f) {
                miniAlpha -= stateTime * 3f;
                if (miniAlpha < 0f) {
                    miniAlpha = 0f;
                    effect.clear();
                    this.active = false;
                }
            }

            for (Effect e: effect) {
                e.update(stateTime, miniAlpha);
            }
        }
    }

    private void updateAnimation() {
        // The magnet flag latches. Nothing in this class clears it, so once pulled the item keeps
        // homing.
        if (game.player.powerMagnet() && !magnet && !skipDraw(bounds)) {
            magnet = true;
        }

        if (magnet) {
            speed += delta;
            // Angle from the item toward the centre of the player's box.
            float angle = MathUtils.atan2((game.player.boundingBox.y + game.player.boundingBox.height / 2f) - (bounds.y + bounds.radius / 2f), (game.player.boundingBox.x + game.player.boundingBox.width / 2f) - (bounds.x + bounds.radius / 2f));
            // `speed` grows by the delta each frame, so the pull accelerates: after 0.5 s it moves
            // at 400 * 0.5 = 200 units per second.
            bounds.x += MathUtils.cos(angle) * delta * 400f * speed;
            bounds.y += MathUtils.sin(angle) * delta * 400f * speed;
        } else {
            if (offDel > 0) {
                offDel -= delta;
            } else {
                // The phase advances 460 degrees per second, and `rot` swings between round(-6 -
                // 3) = -9 and round(6 - 3) = 3 degrees.
                deg += delta * 460f;
                rot = MathUtils.round(MathUtils.sinDeg(deg) * 6f - 3f);
                // The glow turns one degree per call, so its spin rate follows the frame rate
                // rather than the delta.
                glowRot -= 1f;
            }
        }
    }

    @Override
    public void draw() {
        if (skipDraw(bounds))
            return;

        if (!collected) {
            batch.setColor(1f, 1f, 1f, 1f);
            // A spinning glow is drawn behind power-ups, stars and lives only.
            if (object == POWERUP || type == STAR || type == LIFE) {
                batch.draw(assets.powerGlowR, bounds.x - (assets.getTextureWidth(assets.powerGlowR) / 2f), bounds.y - (assets.getTextureHeight(assets.powerGlowR) / 2f),
                        assets.getTextureWidth(assets.powerGlowR) / 2f, assets.getTextureHeight(assets.powerGlowR) / 2f,
                        assets.getTextureWidth(assets.powerGlowR), assets.getTextureHeight(assets.powerGlowR),
                        1f, 1f, glowRot);
            }
            // The sprite is rotated by `rot` about its centre.
            batch.draw(assets.collectibleR[type], bounds.x - bounds.radius, bounds.y - bounds.radius, bounds.radius, bounds.radius, bounds.radius * 2f, bounds.radius * 2f, 1f, 1f, rot);
        } else {
            // After pickup only the particles are drawn, each using the item's own texture.
            for (Effect e: effect) {
                e.draw(batch, assets.collectibleR[type]);
            }
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }

}
