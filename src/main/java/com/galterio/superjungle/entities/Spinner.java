/*
 * Runs a spinning fire ring or saw blade whose collision circle follows either a polygon path, leg
 * by leg and looping, or an ellipse chosen by the map object type. The constructor sets up one of
 * the two path modes. Update moves the circle along the path and turns the sprite, and draw picks
 * the flame or saw art and plays that art's sound. The fire type also tracks the water layer so it
 * can react when it leaves water, and the saw tracks whether its looping sound has already been
 * started since it came on screen.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class Spinner extends DynamicEnemy {

	float WIDTH = 70f;

	private float angle;
	private float directionX;
	private float directionY;
	private float distance;

	private float startX, startY;
	private float endX, endY;
	private boolean moving;
	private boolean poly;

	private float[] point;
	private int target;

	/* Ellipse path */
	private float pX, pY;
	private float radX, radY;
	private float area;

	private String type;
	private boolean inWater;
	private boolean sawSound;

	public Spinner(Game game, MapObject mapObject, String type) {
		super(game);

		box = false;

		if(mapObject instanceof PolygonMapObject) {
			poly = true;
			// The vertices come as a flat x,y array. The circle starts on the first vertex, and
			// newPoint then aims it at the second.
			point = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
			target = 0;
			boundingCircle.set(point[target], point[target + 1], WIDTH / 2);
			newPoint();
		} else {
			Ellipse ellipse = ((EllipseMapObject)mapObject).getEllipse();
			pX = ellipse.x + ellipse.width / 2;
			pY = ellipse.y + ellipse.height / 2;
			radX = ellipse.width / 2;
			radY = ellipse.height / 2;
			if(mapObject.getProperties().containsKey("clockwise")) {
				boolean clockwise = mapObject.getProperties().get("clockwise", Boolean.class);

				// The angular step is divided by the ellipse circumference, so large and small
				// orbits move at a similar linear speed. When the clockwise property is absent,
				// the sign is the same as clockwise = true.
				area = 10 / ellipse.circumference() * (clockwise ? 1 : -1);
			} else area = 10 / ellipse.circumference();
			boundingCircle.set(ellipse.x,  pY, WIDTH / 2);

			poly = false;
		}

		speed = 100 + game.level * 2;

		solid = true;
		this.type = type;
		drawOrder = -1;

		inWater = true;
		sawSound = false;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(freeze()) return;

		if(!flying) {
			if(poly)
				moveInLine();
			else moveEclipse();
			// The sprite spins at 2 × speed degrees per second, so 200 at speed 100, no matter
			// which path mode is used.
			rotation-=delta * speed * 2;
		}
	}

	private void newPoint() {
		// Wraps after the last vertex pair in the same way as the other polygon walkers. With
		// length 8, target 6 becomes 0.
		target += target >= point.length - 2 ? -point.length + 2 : 2;

		startX = boundingCircle.x;
		startY = boundingCircle.y;
		endX = point[target];
		endY = point[target + 1];

		distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));

		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;

		moving = true;
	}

	private void moveInLine() {
		if (moving) {
			boundingCircle.x += directionX * speed * delta;
			boundingCircle.y += directionY * speed * delta;

			double path = Math.sqrt(
				Math.pow(boundingCircle.x - startX, 2) +
					Math.pow(boundingCircle.y - startY, 2)
			);

			// On arrival the circle snaps onto the vertex and the next leg begins from it, so the
			// loop never drifts.
			if (path >= distance) {
				boundingCircle.x = endX;
				boundingCircle.y = endY;
				moving = false;
				newPoint();
			}
		}
	}

	private void moveEclipse() {
		// The step is taken once per call with no delta. With speed 100 and a circumference of
		// about 628 (radius 100), area is about 0.0159, so each call takes about 0.028 radians.
		angle -= Math.toRadians(speed) * area;
		boundingCircle.x = pX + radX * MathUtils.cos(angle);
		boundingCircle.y = pY + radY * MathUtils.sin(angle);
	}

	@Override
	public void destroyed(float hitDir, float hitX) {
		super.destroyed(hitDir, hitX);

		game.addScore(boundingCircle.x + boundingCircle.radius / 2,
			boundingCircle.y + boundingCircle.radius / 2, 150);
		game.playSound(assets.enemy_throwS, 1f);
	}

	@Override
	public void draw() {
		if(skipDraw()) {
			// Clearing the flag while off screen means the saw sound plays again when the spinner
			// comes back into view.
			if(sawSound) sawSound = false;
			return;
		}

		float x, y;
		x = boundingCircle.x;
		y = boundingCircle.y;

		if(type.equals("fire")) {
			// frameT counts down and advances the flame frame every 0.05 s, wrapping at the end of
			// circleFlameR.
			if(frameT > 0)
				frameT -= delta;
			else {
				frameT = 0.05f;
				frame++;
				if(frame >= assets.circleFlameR.length) frame = 0;
			}
			TextureRegion region = assets.circleFlameR[frame];

			float width = assets.getTextureWidth(region),
				height = assets.getTextureHeight(region);

			batch.setColor(1,1,1,1);
			batch.draw(region, x - WIDTH, y - WIDTH, width / 2, height / 2, width, height,
				0.8f * game.freezeS, 0.8f * game.freezeS, rotation);

			boolean water = game.th.tileContainsProperty(game.waterLayer, boundingCircle.x, boundingCircle.y, "water");
			// The sound plays only on the change from water to dry ground. Because inWater starts
			// true, a fire ring that begins on dry ground plays it once on its first visible draw.
			if(inWater != water) {
				if(inWater)
					game.playSound(assets.fireballS, 1);
				inWater = water;
			}
		} else {
			TextureRegion region = assets.circleSawR;

			float width = assets.getTextureWidth(region),
				height = assets.getTextureHeight(region);

			batch.draw(region, x - WIDTH, y - WIDTH, width / 2, height / 2, width, height,
				0.7f * game.freezeS, 0.7f * game.freezeS, rotation);

			if(!sawSound) {
				sawSound = true;
				game.playSound(assets.sawS, 1f);
			}
		}
	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

}
