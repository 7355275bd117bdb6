package com.galterio.superjungle.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws the share of a region swept from twelve o'clock, clockwise (or counter-clockwise), like a
 * clock hand: percent 1 shows it whole, 0.25 a quarter. The region's texture coordinates are
 * copied at construction and mapped with v running upward, so the caller may flip its region
 * afterwards.
 */
public class RadialProgress {
	private Texture texture;
	private float u, v, u2, v2;
	private float x, y, width, height;
	private boolean counterClockwise;
	private float percent = 1;
	/**
	 * Eight pieces of four vertices of five floats each need 160 floats.
	 */
	private float[] vertices = new float[20 * 8];

	public RadialProgress(TextureRegion region, float x, float y, float width, float height, boolean counterClockwise) {
		texture = region.getTexture();
		u = region.getU();
		v = region.getV();
		u2 = region.getU2();
		v2 = region.getV2();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.counterClockwise = counterClockwise;
	}

	public void setPercent(float percent) {
		this.percent = Math.max(0, Math.min(1, percent));
	}

	/**
	 * The sweep is cut at every eighth of a turn, where the square's corners and edge middles lie,
	 * so each piece is one triangle from the centre to a single edge (sent as a quad whose last
	 * corner repeats).
	 */
	public void draw(SpriteBatch batch) {
		float color = batch.getPackedColor();
		// Sweep is measured in eighths: percent 0.3 gives 2.4, which is two whole pieces and 0.4
		// of the third.
		float sweep = percent * 8;
		int n = 0;
		// i < sweep stops after the partial piece; percent 0 draws nothing, and n stays 0.
		for (int i = 0; i < 8 && i < sweep; i++) {
			float a1 = Math.min(i + 1, sweep);
			n = vertex(n, 0, 0, color);
			n = edge(n, i, color);
			n = edge(n, a1, color);
			n = edge(n, a1, color);
		}
		if (n > 0) batch.draw(texture, vertices, 0, n);
	}

	/**
	 * A point on the square's edge, s eighths of a turn from the top.
	 */
	private int edge(int n, float s, float color) {
		double angle = Math.PI / 2 + (counterClockwise ? 1 : -1) * s * Math.PI / 4;
		float dx = (float) Math.cos(angle), dy = (float) Math.sin(angle);
		// Pushes the unit direction out to the square's edge: at 45 degrees, 0.707 becomes 1,
		// which reaches the corner.
		float k = 1 / Math.max(Math.abs(dx), Math.abs(dy));
		return vertex(n, dx * k, dy * k, color);
	}

	/**
	 * Writes one vertex for a point given in -1..1 of the square.
	 */
	private int vertex(int n, float px, float py, float color) {
		float sx = (px + 1) / 2, sy = (py + 1) / 2;
		vertices[n] = x + sx * width;
		vertices[n + 1] = y + sy * height;
		vertices[n + 2] = color;
		vertices[n + 3] = u + sx * (u2 - u);
		// sy 0 is the bottom of the square and maps to v, so v runs upward.
		vertices[n + 4] = v + sy * (v2 - v);
		return n + 5;
	}
}
