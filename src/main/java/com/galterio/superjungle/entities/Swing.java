/*
 * Runs a pendulum-like hazard: either a single saw on a rope or an arm of spike circles, turning
 * around the centre of a map ellipse. The constructor works out the pivot, radii and turning rate,
 * and sizes the array of collision circles. Each update moves every circle onto a shrinking radius
 * along one shared angle and then tests those circles against the player. Draw turns the art by
 * the same angle, measured from the pivot to the outermost circle.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class Swing extends DynamicEnemy {

	private final static int SPIKE = 0;
	private final static int SAW = 1;

	private float angle;
	float WIDTH = 35f;

	/* Ellipse path */
	private Circle[] bounds;
	private float pX, pY;
	private float radX, radY;
	private float area;
	private int type;

	public Swing(Game game, MapObject mapObject) {
		super(game);

		box = false;

		Ellipse ellipse = ((EllipseMapObject)mapObject).getEllipse();
		pX = ellipse.x + ellipse.width / 2;
		pY = ellipse.y + ellipse.height / 2;
		radX = ellipse.width / 2;
		radY = ellipse.height / 2;
		if(mapObject.getProperties().containsKey("clockwise")) {
			boolean clockwise = mapObject.getProperties().get("clockwise", Boolean.class);

			// As in Spinner, the step is scaled by 10 / circumference and defaults to the positive
			// sign.
			area = 10 / ellipse.circumference() * (clockwise ? 1 : -1);
		} else area = 10 / ellipse.circumference();

		speed = 100 + game.level * 2;
		solid = true;

		if(mapObject.getName().equals("saw")) {
			type = SAW;
			bounds = new Circle[1];
		} else {
			type = SPIKE;
			// The spike arm gets one 35-unit circle per 35 units of vertical radius. For example,
			// radY 140 gives 4 circles, and a small radY can round down to 0.
			bounds = new Circle[Math.round(radY / WIDTH)];
		}
		for(int a=0;a<bounds.length; a++) {
			float ii = a * WIDTH;
			// These starting positions only last until the first moveEclipse call, which moves
			// every circle onto the ellipse.
			bounds[a] = new Circle(ellipse.x + ii, pY, WIDTH / 2);
		}
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		// super.update runs only while flying, so in normal play the movement and the player hit
		// test are all handled here.
		if(freeze()) return;

		if(!flying) {
			moveEclipse();
		} else super.update(delta);
	}

	private void moveEclipse() {
		// The sweep is per frame at 60 fps, scaled by delta like the other moving enemies.
		angle -= Math.toRadians(speed) * area * delta * 60;
		for(int a=0;a<bounds.length; a++) {
			// Circle a sits at radius - 35a - 20 from the pivot, so the outer circle is 20 units
			// inside the ellipse and the rest step inward to form a rigid arm.
			float ii = radX - (a * WIDTH ) - 20;
			float ee = radY - (a * WIDTH ) - 20;
			bounds[a].x = pX + ii * MathUtils.cos(angle);
			bounds[a].y = pY + ee * MathUtils.sin(angle);
		}

		checkPlayerCollision();
	}

	@Override
	public void draw() {
		// Visibility is judged only by the outermost circle.
		if(skip(bounds[0])) return;

		rotation = angles(pX, pY, bounds[0].x, bounds[0].y);

		switch(type) {
			case SPIKE:
				float tileWidth = game.worldLayer.getTileWidth();
				// Each spike segment is drawn 70 units further from the pivot, with its origin
				// moved down by the same amount, so every segment rotates around the pivot.
				for(int a=0;a< radY / tileWidth; a++) {
					float off = 70 * a;
					batch.draw(assets.swingSpikeR, pX - assets.getTextureWidth(assets.swingSpikeR) / 2,
						pY - assets.getTextureHeight(assets.swingSpikeR) / 2 + off, assets.getTextureWidth(assets.swingSpikeR) / 2,
						assets.getTextureHeight(assets.swingSpikeR) / 2 - off, assets.getTextureWidth(assets.swingSpikeR), assets.getTextureHeight(assets.swingSpikeR),
						1,1, rotation);
				}
				break;
			case SAW:
				// The rope is stretched to radY in height, with its origin at the pivot.
				batch.draw(assets.swingRopeR, pX - assets.getTextureWidth(assets.swingRopeR) / 2, pY, assets.getTextureWidth(assets.swingRopeR) / 2,
					0, assets.getTextureWidth(assets.swingRopeR), radY, 1,1,
					rotation);
				batch.draw(assets.swingSawR, bounds[0].x - assets.getTextureWidth(assets.swingSawR) / 2,
					bounds[0].y - assets.getTextureHeight(assets.swingSawR) / 1.7f, assets.getTextureWidth(assets.swingSawR) / 2,
					assets.getTextureHeight(assets.swingSawR) / 1.7f, assets.getTextureWidth(assets.swingSawR), assets.getTextureHeight(assets.swingSawR), 1,1, rotation);
				break;
		}
	}

	private float angles(float baseX, float baseY, float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - baseY, x - baseX)) - 90;
	}

	private void checkPlayerCollision() {
		for(Circle c : bounds)
			if(Intersector.overlaps(c, game.player.boundingBox) && solid) {
				// If power-up slot 1 is active or the player is reincarnating, touching the swing
				// destroys it. Otherwise the player dies, pushed by a force taken from the x of
				// the circle that was hit.
				if(game.pwrUpT[1] > 0 || game.player.isReincarnate())
					destroyed(1, game.player.skel.getX());
				else game.player.died(false, getForce(c.x));
			}
	}

	@Override
	public void drawDebug() {
		for(Circle c : bounds)
			debug.circle(c.x, c.y, c.radius);
	}

}
