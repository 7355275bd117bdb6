package com.galterio.superjungle.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Moves the camera toward a target by a share of the gap each update (speed 1 jumps there, 0.2
 * eases), keeps the view inside the screen limits and records the last horizontal move.
 */
public class CamHandler {
	private OrthographicCamera cam;
	private float targetX, targetY, speed;
	private float minX, maxX, minY, maxY;
	private boolean limited;
	private float move;

	public CamHandler(OrthographicCamera cam) {
		this.cam = cam;
		targetX = cam.position.x;
		targetY = cam.position.y;
		speed = 1;
	}

	public OrthographicCamera getCam() {
		return cam;
	}

	/**
	 * Snaps the camera to the point at once.
	 */
	public void setValues(float x, float y, float speed) {
		cam.position.set(x, y, 0);
		setTarget(x, y, speed);
	}

	public void setTarget(float x, float y, float speed) {
		targetX = x;
		targetY = y;
		this.speed = speed;
	}

	public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		limited = true;
	}

	public void update() {
		float lastX = cam.position.x;
		// Covers speed times the remaining gap: with speed 0.2 and a gap of 100, the camera moves
		// 20 this update.
		float x = cam.position.x + (targetX - cam.position.x) * speed;
		float y = cam.position.y + (targetY - cam.position.y) * speed;
		if (limited) {
			// A map smaller than the view keeps the view at its left or bottom edge.
			float w = cam.viewportWidth / 2, h = cam.viewportHeight / 2;
			x = MathUtils.clamp(x, minX + w, Math.max(minX + w, maxX - w));
			y = MathUtils.clamp(y, minY + h, Math.max(minY + h, maxY - h));
		}
		cam.position.set(x, y, 0);
		// Taken after clamping, so a camera held at a limit reports no move even while the target
		// runs on.
		move = x - lastX;
		cam.update();
	}

	public float getMove() {
		return move;
	}
}
