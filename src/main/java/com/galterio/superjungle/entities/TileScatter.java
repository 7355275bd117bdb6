/*
 * Runs one piece of tile debris: it is thrown upward with a random spread and spin, falls under
 * gravity, and fades out. np scales all the starting velocities, and id selects the region from
 * the given texture array.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class TileScatter extends DynamicObject {

	float timeAlive;
	Vector2 position = new Vector2();
	TextureRegion[] texture;
	int id;
	float alpha, velX, velY, rotation, rotVel, accY;

	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float np) {
		super(game);

		this.texture = texture;
		this.id = id;
		position.set(x,y);

		this.alpha = 1f;

		// The vertical launch speed is 250 to 550 units, times np.
		this.velY = (250 + MathUtils.random(300)) * np;

		float vel = MathUtils.random() * 250;
		// The horizontal speed is 100 plus or minus up to 250, so from -150 to 350 times np, which
		// favours rightward throws. The spin uses the same pattern around 50.
		this.velX = (100 + (MathUtils.randomBoolean() ? 1 : -1) * vel) * np;

		vel = MathUtils.random() * 200;
		this.rotVel = (50 + (MathUtils.randomBoolean() ? 1 : -1) * vel) * np;

	}

	@Override
	public void update(float delta) {
		position.x += velX * delta;
		// Gravity takes 900 units per second from the vertical speed.
		velY -= 15 * delta  * 60;
		position.y += velY * delta;
		rotation += rotVel * delta;

		timeAlive += delta;
		// After 0.5 s the alpha drops by 1 per second, so the piece is deactivated about 1.5 s
		// after it was spawned.
		if(timeAlive > 0.5f) {
			alpha -= delta;
			if(alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

	@Override
	public void draw() {
		batch.setColor(1,1,1, alpha);
		batch.draw(texture[id], position.x, position.y, assets.getTextureWidth(texture[id]) / 2, assets.getTextureHeight(texture[id])/ 2,
			assets.getTextureWidth(texture[id]), assets.getTextureHeight(texture[id]), 1,1, rotation);
		// Resets the batch tint so the fade does not carry over to whatever is drawn next.
		batch.setColor(1,1,1,1);
	}

	@Override
	public void drawDebug() {}

}
