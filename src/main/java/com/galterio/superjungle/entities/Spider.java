/*
 * Runs a spider enemy that either patrols a rectangular map area through the inherited horizontal
 * movement, or walks from vertex to vertex of a map polygon and loops back to the first vertex.
 * The constructor sizes the 50×50 box and picks the mode, and in polygon mode it calls newPoint to
 * start the first leg. Each update then moves along the current leg through moveInLine, which
 * calls newPoint again whenever a vertex is reached. Draw places the Spine skeleton on the box
 * centre and advances the walk animation.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;

public class Spider extends HorizontalEnemy {

	float WIDTH = 50f;
	float HEIGHT = 50f;

	private float directionX;
	private float directionY;
	private float distance;
	private int offset;

	private float startX, startY;
	private float endX, endY;
	private boolean moving;
	private boolean poly;

	private float[] point;
	private int target;

	private AnimationState state;

	public Spider(Game game, MapObject mapObject, boolean poly) {
		super(game);

		Rectangle rect = new Rectangle();
		this.poly = poly;
		if(poly) {
			point = ((PolygonMapObject)mapObject).getPolygon().getTransformedVertices();

			target = 0;
			rect.set(point[target] - WIDTH / 2, point[target + 1] - HEIGHT / 2, WIDTH, HEIGHT);
		} else {
			if(mapObject.getProperties().containsKey("offset"))
				offset = Integer.parseInt(mapObject.getProperties().get("offset", String.class));
			else offset = 0;
			rect = ((RectangleMapObject)mapObject).getRectangle();
		}

		// In rectangle mode the patrol runs from the area's left edge to its right edge minus the
		// spider width, so the box never leaves the area. For example, x 100 and width 300 give a
		// range of 100 to 350.
		startPoint = rect.x;
		endPoint = rect.x + rect.width - WIDTH;
		boundingBox.set(rect.x, rect.y + rect.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);
		// Speed grows by 2 per level and is capped at 220. Level 10 gives 100, and any level from
		// 70 upward gives 220.
		speed = 80 + game.level * 2;
		if(speed > 220) speed = 220;

		setSkel(new Skeleton(assets.spiderData));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x + boundingBox.width / 2 +  offset * 70);
		skel.setY(boundingBox.y - boundingBox.height / 2);

		state = new AnimationState(new AnimationStateData(assets.spiderData));
		state.setAnimation(0, "move", true);

		solid = true;

		if(poly) newPoint();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(freeze()) return;

		// The animation clock is scaled by speed, so the legs keep pace with the movement. At
		// speed 100 the animation plays at normal rate.
		state.update((Math.abs(speed) * delta) * 0.01f);

		if(!flying) {
			updateVelocity();
			if(poly) moveInLine();
			else moveHorizontal();
		}
	}

	private void newPoint() {
		// Steps through the flattened x,y vertex array and wraps to index 0 after the last pair.
		// With four vertices (length 8), target 6 becomes 0, and any other target grows by 2.
		target += target >= point.length - 2 ? -point.length + 2 : 2;

		startX = boundingBox.x + boundingBox.width / 2;
		startY = boundingBox.y + boundingBox.height / 2;
		endX = point[target];
		endY = point[target + 1];

		distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));

		// The direction is a unit vector, so moveInLine covers speed × delta units per frame
		// whatever the length of the leg.
		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;

		moving = true;
	}

	private void moveInLine() {
		if (moving) {
			boundingBox.x += directionX * speed * delta;
			boundingBox.y += directionY * speed * delta;

			double path = Math.sqrt(
				Math.pow((boundingBox.x + boundingBox.width / 2) - startX, 2) +
					Math.pow((boundingBox.y + boundingBox.height / 2) - startY, 2)
			);

			// The distance travelled is measured from the leg's start. Once it passes the leg
			// length, the box snaps exactly onto the vertex so overshoot does not build up, and
			// the next leg starts from there.
			if (path >= distance) {
				boundingBox.x = endX - boundingBox.width / 2;
				boundingBox.y = endY - boundingBox.height / 2;
				moving = false;
				newPoint();
			}
		}
	}

	@Override
	public void destroyed(float hitDir, float hitX) {
		super.destroyed(hitDir, hitX);

		game.addScore(boundingBox.x + boundingBox.width / 2,
			boundingBox.y + boundingBox.height / 2, 150);
		game.playSound(assets.enemy_throwS, 1f);
	}

	@Override
	public void updateDeathAnimation() {
		// Gravity of 900 units per second squared pulls the dead spider down, and it is
		// deactivated once it has fallen below y = -200.
		velocityY -= delta * 60 * 15;
		boundingBox.y += velocityY * delta;

		if (boundingBox.y < -200) active = false;
	}

	@Override
	public void draw() {
		if(skipDraw()) return;

		// Flipping follows the patrol direction only in rectangle mode, because polygon legs do
		// not set moveRight.
		if(!poly)
			skel.setFlipX(moveRight);

		skel.setY(boundingBox.y + boundingBox.height / 2);
		skel.setX(boundingBox.x + boundingBox.width / 2);
		if(rotation > 0)
			skel.findBone("root").setRotation(rotation);

		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
