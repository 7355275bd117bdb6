package com.galterio.superjungle.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.galterio.superjungle.Main;

/**
 * A guide arrow in place of an "arrow" tile, whose value (0 to 3) picks the arrow; it bobs 5 units
 * up and down once a second. It is drawn only: nothing collides with it.
 */
public class Arrow {
	private Main m;
	private TextureRegion region;
	private float x, y, deg;

	public Arrow(Main m, MapProperties prop, int tileX, int tileY) {
		this.m = m;
		// The value is read through its text, so a string property and a number property both
		// work.
		region = m.a.arrowR[Integer.parseInt(String.valueOf(prop.get("arrow")))];
		x = tileX * 70;
		y = tileY * 70;
	}

	public void update(float delta) {
		// 360 degrees a second gives one full bob each second.
		deg += 360 * delta;
	}

	public void draw() {
		m.b.setColor(1, 1, 1, 1);
		m.b.draw(region, x, y + 5 * MathUtils.sinDeg(deg));
	}
}
