/*
 * A collectible placed on one map tile, worth a score read from the tile's "treasure" property.
 * The constructor turns tile coordinates into a 70x70 box centred on that tile and picks one of
 * two sprites from the score. Each update advances a wobble animation and, the first time the
 * player's box overlaps, marks the treasure collected, plays a sound and adds the score at its
 * position. draw renders the glowing, tilting sprite until then and the collected sprite
 * afterwards.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class Treasure extends DynamicObject {

    private int type, value;
    Rectangle boundingBox;
    private float deg, rot, glowRot, delta;
    private boolean collected;

    public Treasure(Game game, MapProperties mp, float x, float y) {
        super(game);
        this.active = true;
        boundingBox = new Rectangle();
        // Converts the tile index to the tile's pixel centre: x = 3 with 64-wide tiles gives 3*64
        // + 32 = 224, and the int cast drops any fraction.
        x = (int) ( (x * game.worldLayer.getTileWidth() + game.worldLayer.getTileWidth() / 2f) );
        y = (int) ( (y * game.worldLayer.getTileHeight() + game.worldLayer.getTileHeight() / 2f) );
        // Centres the box on that point, so with x = 224 it spans 189 to 259.
        boundingBox.set(x - 35f, y - 35f, 70, 70);
        value = Integer.parseInt(mp.get("treasure", String.class));
        // Scores below 8000 use sprite index 1 and the rest use index 0. draw adds 2 for the
        // collected variant, so treasureR needs entries up to index 3.
        if (value < 8000) type = 1;
        else type = 0;
        this.drawOrder = -1;
    }

    @Override
    public void draw() {
        float x = boundingBox.x + boundingBox.width / 2f;
        float y = boundingBox.y + boundingBox.height / 2f;
        float w = assets.getTextureWidth(assets.treasureR[type]);
        float h = assets.getTextureHeight(assets.treasureR[type]);
        if (!collected) {
            batch.setColor(1, 1, 1, 1);
            batch.draw(assets.powerGlowR, x - assets.getTextureWidth(assets.powerGlowR) / 2f,
                    y - assets.getTextureHeight(assets.powerGlowR) / 2f,
                    assets.getTextureWidth(assets.powerGlowR) / 2f,
                    assets.getTextureHeight(assets.powerGlowR) / 2f,
                    assets.getTextureWidth(assets.powerGlowR),
                    assets.getTextureHeight(assets.powerGlowR),
                    1, 1, glowRot);
            batch.draw(assets.treasureR[type], x - w / 2f, y - h / 2f, w / 2f, h / 2f, w, h, 1, 1, rot);
        } else batch.draw(assets.treasureR[type + 2], x - w / 2f, y - h / 2f, w / 2f, h / 2f, w, h, 1, 1, rot);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        updateAnimation();
        // The collected test makes the sound and score happen only once, even while the player
        // keeps overlapping.
        if (Intersector.overlaps(boundingBox, game.player.boundingBox) && !collected) {
            collected = true;
            game.playSound(assets.treasureS, 1f);
            game.addScore(boundingBox.x, boundingBox.y, value);
        }
    }

    private void updateAnimation() {
        // While skipDraw reports the box, the animation stays frozen.
        if (skipDraw(boundingBox)) return;
        if (!collected) {
            deg += delta * 460f;
            // The tilt swings between -9 and 3 degrees, rounded to whole degrees. Because deg
            // grows by 460 per second, one swing takes about 0.78 s.
            rot = MathUtils.round(MathUtils.sinDeg(deg) * 6f - 3f);
            // The glow turns one degree per update call, regardless of delta.
            glowRot -= 1f;
        } else rot = 0f;
    }
}
