/*
 * A lava blob that rises and falls inside a map rectangle. The constructor sizes its launch speed
 * from the rectangle's height. update applies gravity while not flying and cycles the animation,
 * and draw flips the sprite upside down while it falls.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.VerticalEnemy;
import com.galterio.superjungle.screens.Game;

public class Lava extends VerticalEnemy {

	float WIDTH = 26, HEIGHT = 26;
	
	public Lava(Game game, MapObject object) {
		super(game);
		
		Rectangle rect = ((RectangleMapObject) object).getRectangle();
		
		this.startPoint = rect.y;
		// endPoint subtracts the blob's 26-unit size so its top stays inside the rectangle; a
		// 200-tall rectangle gives 174 units of travel.
		this.endPoint = rect.y + rect.height - WIDTH;
		
		boundingBox.set(rect.x + game.worldLayer.getTileWidth() / 2f - WIDTH / 2f, rect.y, WIDTH, HEIGHT);
		
		float dist = endPoint - startPoint;
		
		this.affectedByGravity = true;
		drawOrder = -1;
		
		// Launch speed grows with the square root of the travel; 174 units gives sqrt(60 * 174) ≈
		// 102.2.
		this.jumpSpeed = (float) Math.sqrt(60f * dist);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);

		if(freeze()) {
			return;
		}
		
		if(!flying)
			moveGravity();
		
		// Steps one frame every 0.05 seconds and wraps to 0 after the last lavaR region.
		if(frameT > 0f) {
			frameT -= delta;
		} else {
			frame += 1;
			
			if(frame == assets.lavaR.length) {
				frame = 0;
			}
			
			frameT = 0.05F;
		}
		
		moveUp = velocityY > 0;
	}
	
	@Override
	public void destroyed(float sx, float sy) {
		super.destroyed(sx, sy);
		game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 50);
		game.playSound(assets.enemy_throwS, 1f);
	}

	@Override
	public void draw() {
		if(skipDraw())
			return;
		
		Rectangle rect = boundingBox;
		float width = assets.getTextureWidth(assets.lavaR[frame]);
		float height = assets.getTextureHeight(assets.lavaR[frame]);
		
		batch.draw(assets.lavaR[frame], rect.x + rect.width/2f - width/2f,
				rect.y + rect.height/2f - height * 0.8f, width/2f,
				height * 0.8f, width, height, 0.8f, 0.8f, moveUp? 0f : 180f);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
