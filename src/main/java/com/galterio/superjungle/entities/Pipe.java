/*
 * A 140-unit pipe area that pulls the player to its center and then hands the player a
 * destination. The "id" property is what getTarget returns, and "target" names the id of the
 * destination pipe, which getPosition finds in game.objects. While enterPipe is set and the player
 * overlaps, update nudges the player along the pipe's direction. Once triggered() is called,
 * update draws the player to the center, sets player.targetPosition and starts overlay 5.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class Pipe extends DynamicObject {

	private float forceX;
	private float forceY;
	private int transform;
	private int value;
	public boolean movePlayer;
	Rectangle box;

	public Pipe(Game game, MapObject object) {
		super(game);
		
		box = new Rectangle();
		Rectangle rect = ((RectangleMapObject) object).getRectangle();
		box.set(rect.x, rect.y, 140, 140);
		String type = object.getProperties().get("type", String.class);
		transform = Integer.parseInt(object.getProperties().get("target", String.class));
		value = object.getProperties().get("id", Integer.class);
		
		// At most one of forceX and forceY ends nonzero; a type other than left, right, up or down
		// leaves both at zero, so no nudge happens.
		switch (type) {
			case "left": {
				forceX = -1f;
				break;
			}
			case "right": {
				forceX = 1f;
				break;
			}
			default: {
				forceX = 0f;
			}
		}
		
		switch (type) {
			case "up": {
				forceY = 1f;
				break;
			}
			case "down": {
				forceY = -1f;
				break;
			}
			default: {
				forceY = 0;
			}
		}
		
	}
	
	public boolean triggered;
	public void triggered() {
		triggered = true;
	}
	public boolean isTrigger() {
		return triggered;
	}

	@Override
	public void draw() {
	}

	@Override
	public void drawDebug() {
		debug.rect(box.x, box.y, box.width, box.height);
	}

	@Override
	public void update(float delta) {
		if(triggered) {
			if(movePlayer) { // move player to the pipe center
				Vector2 oldPos = new Vector2(game.player.getPosition());
				Vector2 newPos = new Vector2(box.x + box.width / 2f, box.y + box.height / 2f);
				
				// Each frame covers a fraction delta * 3 of the remaining distance, about 5% at
				// delta 0.016, so the approach slows near the center.
				Vector2 interopolated = oldPos.lerp(newPos, delta * 3f);
				game.player.setPosition(interopolated.x, interopolated.y);
			}
			// This runs every frame while triggered, once the player's height is within 20 units
			// of the center; targetPosition is null if no pipe has this pipe's target as its id.
			if(Math.abs(game.player.getPosition().y - (box.y + box.height / 2f)) < 20f) {
				movePlayer = false;
				
				game.player.targetPosition = getPosition();
				
				game.overlay.start(5);
			}
			
			// triggered clears only after the player has left this box.
			if(!Intersector.overlaps(game.player.boundingBox, box)) {
				triggered = false;
			}
			return;
		}

		if(game.player.enterPipe) { // start transform
			if(Intersector.overlaps(game.player.boundingBox, box)) {
				Vector2 oldPos = new Vector2(game.player.getPosition());
				
				float dirX = this.forceX;
				float dirY = this.forceY;
				oldPos.x += dirX * 3f;
				oldPos.y += dirY * 3f;
				
				game.player.setPosition(oldPos.x, oldPos.y);
				movePlayer = true;
			} else if(movePlayer) {
				movePlayer = false;
				game.player.enterPipe = false;
			}
			return;
		}
		
		movePlayer = false;
	}
	
	private Vector2 getPosition() {
		for(Object o : game.objects) {
			if(o instanceof Pipe) {
				Pipe p = (Pipe) o;
				if(p.getTarget() == transform){
					Rectangle rect = p.box;
					return new Vector2(rect.x + rect.width / 2f, rect.y + rect.height / 2f);
				}
			}
		}
		
		return null;
	}

	public int getTarget() {
		return value;
	}

}
