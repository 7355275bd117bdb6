package com.galterio.superjungle.utils;

/**
 * A pair of floats for the tween engine to animate through TweenableAccessor.
 */
public class Tweenable {
	/**
	 * Dialog uses x as its pop-in scale and never touches y.
	 */
	private float x, y;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
