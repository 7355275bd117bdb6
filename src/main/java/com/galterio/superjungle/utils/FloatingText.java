package com.galterio.superjungle.utils;

import com.badlogic.gdx.utils.Align;
import com.galterio.superjungle.Main;

/**
 * A text in the world that rises, stays for its time in seconds, then fades out; Game removes it
 * once alpha reaches 0.
 */
public class FloatingText {
	public float alpha = 1;
	private Main m;
	private float x, y, time;
	private String text;

	public FloatingText(Main m, float x, float y, String text, float time) {
		this.m = m;
		this.x = x;
		this.y = y;
		this.text = text;
		this.time = time;
	}

	public void update(float d) {
		// Rises 40 units a second.
		y += 40 * d;
		time -= d;
		// Fades out over half a second once its time is up.
		if (time < 0) alpha -= 2 * d;
	}

	public void draw() {
		// Alpha passes below 0 in the last frame, so it is clamped; the colour is reset afterwards
		// so later text stays opaque.
		m.a.whiteFont.setColor(1, 1, 1, Math.max(alpha, 0));
		m.a.whiteFont.getData().setScale(0.4f);
		m.a.whiteFont.draw(m.b, text, x - 150, y, 300, Align.center, false);
		m.a.whiteFont.setColor(1, 1, 1, 1);
	}
}
