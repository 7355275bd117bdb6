/*
 * Projectile spawned by Cannon. It travels in a straight line along its starting angle, fades out
 * after covering 400 units and then deactivates; while flying it only spins.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.math.MathUtils;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class CanonBall extends DynamicEnemy {
	float speed,delta;
	private float origX,origY;
	private float alpha;
	
	private boolean fadeOut;
	float rotation;
	float angle;
	private float rotationSpd;
	boolean flying;
	CanonBall(Game game,float x,float y,float speed,float rotation,float rotationSpd) {
		super(game);
		box=false;
		this.speed=speed;
		this.rotation=rotation;
		this.rotationSpd=rotationSpd;
		this.angle=rotation;
		alpha=1;
		// The spawn point is pushed 50 units along the firing direction from the given point.
		origX=	x+MathUtils.cosDeg(rotation)*50;
		origY=	y+MathUtils.sinDeg(rotation)*50;
		
		boundingCircle.set(origX, origY,
				assets.getTextureWidth(assets.bulletR)/6);
		solid=true;
	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		this.delta=delta;
		if(flying) {
			// Spinning does not move the ball, because the return skips move.
			angle+=rotationSpd*delta;
			return;
		}
		if(freeze())
			return;
		
		move();
		checkDistanceTraveled();
		updateAlpha();
	}

	private void updateAlpha() {
		if(fadeOut) {
			// Alpha drops by 5 per second, so the fade lasts 0.2 seconds before active is cleared.
			alpha-=delta*5;
			if(alpha<0) {
				alpha=0; 
				active=false;
			}
		}
	}

	private void checkDistanceTraveled() {
		if(distance(boundingCircle.x, boundingCircle.y,origX,origY)>400) {
			fadeOut=true;
		}
	}

	private float distance(float x1, float y1, float x2, float y2) {
		float dx=(x1-x2);
		float dy=(y1-y2);
		return (float) Math.sqrt(dx*dx + dy*dy);
	}

	private void move() {
		boundingCircle.x+=MathUtils.cosDeg(angle)*speed*delta;
		boundingCircle.y+=MathUtils.sinDeg(angle)*speed*delta;
	}

	@Override
	public void draw() {
		if(skipDraw())
			return;
		batch.setColor(1,1,1,alpha);
		// The sprite is drawn at half its texture size and offset by a quarter, so it is centred
		// on the circle. The colour is reset afterwards so later sprites are not tinted.
		batch.draw(assets.bulletR, boundingCircle.x-assets.getTextureWidth(assets.bulletR)/4,
				boundingCircle.y-assets.getTextureHeight(assets.bulletR)/4,
				assets.getTextureWidth(assets.bulletR)/4,
				assets.getTextureHeight(assets.bulletR)/4,
				assets.getTextureWidth(assets.bulletR)/2,
				assets.getTextureHeight(assets.bulletR)/2,
				1,1,rotation);
		batch.setColor(1,1,1,1);
	}

	
}
