/*
 * A platform from a map rectangle in one of three modes: a step platform ("down") that sinks under
 * the player and drifts back to rest, or a rail platform that moves back and forth horizontally or
 * vertically between startPoint and endPoint. Each update turns speed into a whole-pixel step in
 * actualSpeed, moves the box, then pushes the player out of any overlap. movePlayer is a one-frame
 * flag set from outside and cleared once used.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class Platform extends DynamicObject {

	public Rectangle boundingBox;
	private TextureRegion[] texture;
	private int tile_width;
	private float startPoint;
	private float endPoint;
	public boolean down;
	public boolean moveUp;
	public boolean moveRight;
	public boolean horizontal;
	private float velocityY;
	float speed;
	public boolean movePlayer;

	public Platform(Game game, MapObject object) {
		super(game);
		
		boundingBox = new Rectangle();
		texture = assets.platformTextureR;
		Rectangle rect = ((RectangleMapObject) object).getRectangle();
		
		this.speed = Float.parseFloat(object.getProperties().get("speed", String.class));
		down = Boolean.parseBoolean(object.getProperties().get("down", String.class));
		
		// Step platforms return here, so tile_width, horizontal, endPoint and drawOrder keep their
		// defaults; update and draw check down before using them.
		if(down) { // step platform
			startPoint = rect.y + 35;
			boundingBox.set(rect.x, rect.y + 35, 140, 35);
			return;
		}
		
		tile_width = object.getProperties().get("tile_width", Integer.class);
		horizontal = !object.getProperties().get("vertical", Boolean.class);
		int offset = Integer.parseInt(object.getProperties().get("offset", String.class));
		if(horizontal) {
			startPoint = rect.x;
			// endPoint is the last left edge that keeps the platform inside the rectangle; a
			// 700-wide rectangle at x 0 with 2 tiles of width 70 gives 560.
			endPoint = rect.x + rect.width - tile_width * game.worldLayer.getTileWidth();
		} else {
			startPoint = rect.y - 35f;
			endPoint = rect.y + rect.height - 35f;
		}

		// offset starts the box that many tiles along the track past startPoint.
		if (horizontal)
			boundingBox.set(rect.x + offset * game.worldLayer.getTileWidth(), rect.y + 35,
					tile_width * game.worldLayer.getTileWidth(), 35);
		else
			boundingBox.set(rect.x, startPoint + offset * game.worldLayer.getTileHeight(), tile_width * game.worldLayer.getTileWidth(), 35);
		
		velocityY = 0f;

		drawOrder = -1;
	}
	
	@Override
	public void update(float delta) {
		if(down) {
			// Step platforms use an unsigned step capped at 270; moveVertical scales it by
			// velocityY for direction and rate.
			actualSpeed = (int) Math.min(270, MathUtils.ceil(speed * delta));
			moveVertical(delta);
			checkPlayerVerticalCollision();
			return;
		}
		
		// ceil gives at least one pixel for positive speed and delta: speed 120 at delta 0.016 is
		// 1.92, rounded to 2.
		int speed = MathUtils.ceil(this.speed * delta);
		
		// actualSpeed carries the direction as its sign, positive when moving right or up.
		boolean positive = (horizontal && moveRight) || (!horizontal && moveUp);
		
		actualSpeed = speed * (positive ? 1 : -1);
		
		if(horizontal) {
			moveHorizontal();
			checkPlayerHorizontalCollision();
		} else { // vertical
			moveVertical(delta);
			checkPlayerVerticalCollision();
		}
		
		// Carries a flagged player by the same signed step, then resolves the wall on the side it
		// moved toward; the flag must be set again each frame.
		if(movePlayer) {
			game.player.boundingBox.x += actualSpeed;
			if(actualSpeed > 0f) {
				game.player.checkRightSideCollision();
			} else {
				game.player.checkLeftSideCollision();
			}
			
			movePlayer = false;
		}
	}

	private void moveVertical(float delta) {
		Rectangle rect = boundingBox;
		
		if(down) {
			// While the player rides it off a cliff, upward velocity is dropped and velocity falls
			// by 15 * delta * (1 - delta), about 0.236 at delta 0.016, until it reaches -2 or
			// below.
			if(movePlayer && game.player.offCliff) {
				if(velocityY > 0f)
					velocityY = 0f;
				if(velocityY > -2f)
					velocityY -= MathUtils.lerp(15f * delta, 0f, delta);
				
				movePlayer = false;
			}
			else if(rect.y < startPoint) {
				if(velocityY < 1f)
					velocityY += delta * 2f;
				
				if(game.player.inLava()) {
					velocityY = 0f;
					rect.y = startPoint;
				}
			} else if(rect.y > startPoint) {
				velocityY = 0f;
				rect.y = startPoint;
			}
			// Here actualSpeed is unsigned, so velocityY sets the direction: -2 with a step of 2
			// lowers the box 4 units.
			rect.y += velocityY * actualSpeed;
			return;
		}
		
		// Both directions add the signed step; reaching a bound clamps the box onto it and
		// reverses the flag.
		if(moveUp) {
			rect.y += actualSpeed;
			
			if(rect.y >= endPoint) {
				rect.y = endPoint;
				moveUp = false;
			}
		} else {
			rect.y += actualSpeed;
			if(rect.y <= startPoint) {
				rect.y = startPoint;
				moveUp = true;
			}
		}
	}

	private void moveHorizontal() {
		if(moveRight) {
			boundingBox.x += actualSpeed;
			
			if(boundingBox.x >= endPoint) {
				boundingBox.x = endPoint;
				moveRight = false;
			}
		} else {
			boundingBox.x += actualSpeed;
			if(boundingBox.x <= startPoint) {
				boundingBox.x = startPoint;
				moveRight = true;
			}
		}
	}
	
	private void checkPlayerVerticalCollision() {
		// check if we intersect with the player
		if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			if (game.player.boundingBox.y + game.player.boundingBox.height / 2f > boundingBox.y + boundingBox.height / 2f) {
				 // player top
				game.player.boundingBox.y = boundingBox.y + boundingBox.height;
				
				// The player's vertical speed is zeroed only while the platform rises.
				if(moveUp){
					game.player.velocityY = 0;
				}
				
				game.player.playerOnGround();
			} else {
				// player bottom
				game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight() - 1f;
				// Hitting the underside cancels only upward motion and the jump state, so a
				// falling player keeps falling.
				if (game.player.velocityY > 0) {
					game.player.velocityY = 0;
					game.player.jumping = false;
					game.player.highJump = false;
					game.player.highJumpFrame = 0;
				}
			}
		}
	}

	private void checkPlayerHorizontalCollision() {
		// check if we intersect with the player
		if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			// The player is pushed flush against whichever side its center lies on.
			if (game.player.boundingBox.x + game.player.boundingBox.width / 2f > boundingBox.x + boundingBox.width / 2f) {
				// collide right
				game.player.boundingBox.x = boundingBox.x + boundingBox.width;
			} else {
				// collide left
				game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
			}
		}
	}

	private int actualSpeed;
	/**
	 * Signed step from the last update for rail platforms; the capped step for step platforms.
	 */
	public int getSpeed() {
		return actualSpeed;
	}
	
	@Override
	public void draw() {
		if(!down) { // draw the rail
			float distance = Math.abs(endPoint - startPoint);
			if(horizontal) {
				// Culls on the whole rail span, 70 tall; the right end cap uses a negative width
				// to mirror the left one.
				if(!skipDraw(new Rectangle(startPoint, boundingBox.y, distance, 70))) {
				
				batch.draw(assets.railWayR, startPoint + boundingBox.width / 2f, boundingBox.y - 30,
						distance, assets.getTextureHeight(assets.railWayR));
			batch.draw(assets.railEndR, startPoint + boundingBox.width / 2f
					- assets.getTextureWidth(assets.railEndR) + 10,
					boundingBox.y - 30, assets.getTextureWidth(assets.railEndR),
					assets.getTextureHeight(assets.railEndR));
			
			batch.draw(assets.railEndR, endPoint + boundingBox.width / 2f
					+ assets.getTextureWidth(assets.railEndR) - 10,
					boundingBox.y - 30, -assets.getTextureWidth(assets.railEndR),
					assets.getTextureHeight(assets.railEndR));
				}
			} else {
				if(!skipDraw(new Rectangle(boundingBox.x, startPoint, 70, distance))) {
				
				// The vertical rail is a horizontal strip rotated 90 degrees about its center, so
				// x and y are offset by half the distance to lay it along the track.
				batch.draw(assets.railWayR, boundingBox.x + boundingBox.width / 2f - distance / 2f,
						startPoint - boundingBox.height / 2f + distance / 2f - 10, distance / 2f,
						assets.getTextureHeight(assets.railWayR) / 2f, distance,
						assets.getTextureHeight(assets.railWayR), 1, 1, 90);
				batch.draw(assets.railEndR, boundingBox.x + boundingBox.width / 2f - assets.getTextureWidth(assets.railEndR) / 2f,
						startPoint - boundingBox.height / 2f - assets.getTextureHeight(assets.railEndR) / 2f - 10 + 20,
						assets.getTextureWidth(assets.railEndR) / 2f, assets.getTextureHeight(assets.railEndR) / 2f,
						assets.getTextureWidth(assets.railEndR), assets.getTextureHeight(assets.railEndR), 1, 1, 90);
				
				batch.draw(assets.railEndR, boundingBox.x + boundingBox.width / 2f + assets.getTextureWidth(assets.railEndR) / 2f,
						endPoint - boundingBox.height / 2f + assets.getTextureHeight(assets.railEndR) / 2f - 10 - 20,
						assets.getTextureWidth(assets.railEndR) / 2f, assets.getTextureHeight(assets.railEndR) / 2f,
						assets.getTextureWidth(assets.railEndR), -assets.getTextureHeight(assets.railEndR), 1, 1, -90);
				}
			}
		}
		
		if(skipDraw(boundingBox))
			return;
		batch.setColor(1, 1, 1, 1);
		if(down) {
			// Step platform art is two regions, the second one tile width to the right, drawn 35
			// below the box's y.
			batch.draw(texture[2], boundingBox.x, boundingBox.y - 35,
					assets.getTextureWidth(texture[2]),
					assets.getTextureHeight(texture[2]));
			
			batch.draw(texture[3], boundingBox.x + game.worldLayer.getTileWidth(), boundingBox.y - 35,
					assets.getTextureWidth(texture[3]),
					assets.getTextureHeight(texture[3]));
		} else {
		if(tile_width > 1) {
			// Each of the tile_width segments uses texture[0] at x plus i tile widths.
			for(int i = 0; i < tile_width; i++) {
				if(i == 0) {
					batch.draw(texture[0], boundingBox.x, boundingBox.y - 35,
							assets.getTextureWidth(texture[0]),
							assets.getTextureHeight(texture[0]));
				} else if(i < tile_width - 1) {
					batch.draw(texture[0], boundingBox.x + i * game.worldLayer.getTileWidth(),
							boundingBox.y - 35, assets.getTextureWidth(texture[0]),
							assets.getTextureHeight(texture[0]));
				} else {
					batch.draw(texture[0], boundingBox.x + i * game.worldLayer.getTileWidth(), boundingBox.y - 35,
							assets.getTextureWidth(texture[0]),
							assets.getTextureHeight(texture[0]));
				}
			}
		} else {
			batch.draw(texture[0], boundingBox.x,
					boundingBox.y - 35, assets.getTextureWidth(texture[0]),
					assets.getTextureHeight(texture[0]));
		}
		
		batch.draw(assets.wheelDot, boundingBox.x + boundingBox.width / 2f
				- assets.getTextureWidth(assets.wheelDot) / 2f, boundingBox.y + boundingBox.height / 2f
				- assets.getTextureHeight(assets.wheelDot) / 2f,
				assets.getTextureWidth(assets.wheelDot),
				assets.getTextureHeight(assets.wheelDot));
		}
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
