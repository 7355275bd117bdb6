/*
 * Runs a spring pad. It holds a 70×35 hit box at the map rectangle's corner and a launch force
 * taken from that rectangle's height. hit() starts a one-shot bounce animation that update
 * advances on a count of frames.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class Toast extends DynamicObject {

	public Rectangle boundingBox = new Rectangle();
	public float force;

	private TextureRegion[] texture;
	private boolean activated;
	private int fps;
	private int frame;

	float delta;

	public Toast(Game game, MapObject mapObject) {
		super(game);
		RectangleMapObject rectangle = (RectangleMapObject)mapObject;
		Rectangle rect = rectangle.getRectangle();
		boundingBox.set(rect.x, rect.y, 70,	35);

		// The force grows with the square root of the rectangle height. A height of 300 gives
		// about 949.
		force = (float) Math.sqrt(3000 * rectangle.getRectangle().height);

		texture = assets.springTextureR;
		frame = 0;
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		updateAnimation();
	}

	public void hit() {
		activated = true;
	}

	private void updateAnimation() {
		if(activated) {
			// The frame advances on every fourth update and plays four frames, so the frame rate
			// is counted in updates rather than delta. Calling hit while the animation plays does
			// not restart it.
			if(fps >= 3) {
				frame++;
				if(frame >= 4) {
					frame = 0;
					activated = false;
				}
				fps = 0;
			} else fps++;
		}
	}

	@Override
	public void draw() {
		if(skipDraw(boundingBox)) return;
		batch.setColor(1,1,1,1);
		batch.draw(texture[frame], boundingBox.x, boundingBox.y - 1,
			assets.getTextureWidth(texture[frame]), assets.getTextureHeight(texture[frame]));
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
