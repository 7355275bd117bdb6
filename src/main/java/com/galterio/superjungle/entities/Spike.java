/*
 * Runs a static spike hazard that takes the place of one map tile and points in one of four
 * directions given by type. The constructor turns tile coordinates into world space, sets a thin
 * collision strip along one tile edge and removes the original tile. Update gives a slow
 * squash-and-stretch pulse, and draw shifts the texture back so it lines up with the tile corner.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class Spike extends DynamicEnemy {

	private TextureRegion texture;

	private float sx, sy;
	private boolean up;
	private float offsetX, offsetY;
	private int type;

	public Spike(Game game, int x, int y, int type) {
		super(game);
		box = true;
		texture = assets.spikeTextureR[type];

		// The x and y arguments are tile indices, multiplied by the tile size to get the tile's
		// lower-left corner in world space.
		float minX = (int) (x * game.worldLayer.getTileWidth());
		float minY = (int) (y * game.worldLayer.getTileHeight());

		this.type = type;

		// Each case puts a 50×17 or 17×50 strip on one edge of the tile. For example, case 1 sits
		// 53 units up, so its top lies 70 units above the tile corner.
		switch(type) {
			case 0:
				boundingBox.set(minX + 10, minY, 50, 17);
				break;
			case 1:
				boundingBox.set(minX + 10, minY + 53, 50, 17);
				break;
			case 2:
				boundingBox.set(minX, minY + 10, 17, 50);
				break;
			case 3:
				boundingBox.set(minX + 53, minY + 10, 17, 50);
				break;
		}

		game.removeTile(x, y);
		sx = 0.8f;
		sy = 1f;

		solid = true;
		drawOrder = -1;
	}

	@Override
	public void draw() {
		if(skipDraw()) return;

		float xx = assets.getTextureWidth(texture) / 2;
		float yy = assets.getTextureHeight(texture) / 2;

		// The offsets undo the insets made in the constructor. For type 1 the box y is minY + 53
		// and offsetY is -53, so the texture is drawn at minY. The origin moves 35 units so that
		// the scaling pulse is anchored toward the spike's base.
		switch (type) {
			case 0: // UP
				yy -= 35;
				offsetX = -10;
				break;
			case 1: // DOWN
				yy += 35;
				offsetX = -10;
				offsetY = -53;
				break;
			case 2: // LEFT
				xx -= 35;
				offsetY = -10;
				break;
			case 3: // RIGHT
				xx += 35;
				offsetX = -53;
				offsetY = -10;
				break;
		}

		batch.draw(texture, boundingBox.x + offsetX, boundingBox.y + offsetY, xx, yy,
			assets.getTextureWidth(texture), assets.getTextureHeight(texture), sx, sy, rotation);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(skipDraw()) return;
		if(freeze()) return;

		// Slows the pulse to 0.2 scale units per second.
		delta *= 0.2f;

		// sx first rises from 0.8 to 1, then swings between 0.9 and 1. sy always moves by the
		// opposite amount, so sx + sy stays at 1.8.
		if(up) {
			sx -= delta;
			sy += delta;
			up = sx >= 0.9f;
		} else {
			sx += delta;
			sy -= delta;
			up = sx >= 1f;
		}
	}

	@Override
	public void destroyed(float hitDir, float hitX) {
		super.destroyed(hitDir, hitX);

		game.addScore(boundingBox.x + boundingBox.width / 2,
			boundingBox.y + boundingBox.height / 2, 150);
		game.playSound(assets.enemy_throwS, 1f);
	}

}
