/*
 * Turret enemy that charges a shot, plays the Spine "shoot" animation and launches a CanonBall
 * when that animation sends its "fire" event. update advances the animation and fills fireballAcc
 * once cooldownT runs out, then starts the shot when the charge passes 1300. draw aims the turret
 * bone at the player and copies that angle into fireballRot while aim is set. The listener's
 * "idle" event ends the shot.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.utils.AnimListener;

public class Cannon extends HorizontalEnemy {
	AnimationState state;
	AnimationStateData animData;
	boolean right;
	float WIDTH=35,HEIGHT=48,turretRotation;
	boolean aim;
	float cooldown,cooldownT;
	Bone turret;
	float fireballAcc,fireballRot;
	boolean fireAnimationStarted;
	static final int RIGHT=0,UP=1,LEFT=2;
	/**
	 * Animation events drive firing. "fire" shoots only while aim is still set, so a cannon
	 * destroyed mid-shot does not fire, and "idle" returns to the looping idle animation.
	 */
	AnimListener listener=new AnimListener(new AnimListener.OnEventListener() {
		
		@Override
		public void event(int trackIndex, Event event) {
			if(event.getData().getName().equals("fire")) {
				if(!aim)
					return;
			shootFireball();
			}
			if(event.getData().getName().equals("idle")) {
				state.setAnimation(0, "idle", true);
				aim=false;
			}
			
		}
	});
	public Cannon(Game game,MapObject obj){
		super(game);
		Rectangle r=((RectangleMapObject) obj).getRectangle();
		boundingBox.set(r.x+game.worldLayer.getTileWidth()/2-WIDTH/2,
				r.y, WIDTH, HEIGHT);
		
		
		// Both values scale with level: at level 10 speed is 250 and cooldown is 2.2 seconds.
		// Speed caps at 300 from level 27, and cooldown floors at 1 from level 22.
		speed=220+game.level*3;
		if(speed>300) speed=300;
		
		cooldown=3.2f-game.level*0.1f;
		if(cooldown<1)cooldown=1;
		setSkel(new Skeleton(assets.shooterData));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y);
		skel.setSkin(String.valueOf(game.levelType));

		animData=new AnimationStateData(assets.shooterData);
		animData.setMix("shoot", "idle", 0.1f);
		animData.setMix("idle", "shoot", 0.1f);
		state=new AnimationState(animData);
		state.setAnimation(0, "idle", true);
		state.addListener(listener);
		solid=true;
		drawOrder=-1;
		turret=skel.findBone("bn_turret");
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		if(skipDraw())
			return;
		state.update(delta);
		if(!flying) {
			
			
			if(moveUp) {
				actualSpeed=MathUtils.ceil(speed*delta);
			}else {
				actualSpeed=-MathUtils.ceil(speed*delta);
			}
			
			if(cooldownT>0) {
				cooldownT-=delta;
			}
			// Charging runs at 650*fac per second, with fac = 1 + 0.07*level capped at 2.5. At
			// level 0 the 1300 threshold takes 2 seconds, and at level 10 about 1.2.
			if(cooldownT<=0) {
				
				float fac=1+game.level*0.07f;
				if(fac>2.5f)fac=2.5f;
				fireballAcc+=650*delta*fac;
			}
			// fireAnimationStarted keeps the shot from restarting every frame until shootFireball
			// clears it.
			if(fireballAcc>1300 && !fireAnimationStarted && game.player.canMove()) {
				this.fireAnimationStarted=true;
				aim=true;
				state.setAnimation(0, "shoot", false);
			}
			
			
		}
	}
	private void shootFireball() {
		OrthographicCamera cam=game.camHandler.getCam();

		// A cannon that is off screen or no longer solid resets its charge and cooldown without
		// firing.
		if(	  boundingBox.x+boundingBox.width<cam.position.x-cam.viewportWidth/2 ||
				boundingBox.x>cam.position.x+cam.viewportWidth/2 ||
				boundingBox.y>cam.position.y+cam.viewportHeight/2 ||
				boundingBox.y+boundingBox.height<cam.position.y-cam.viewportHeight/2||
				!solid) {
			this.fireballAcc=0;
			fireAnimationStarted=false;
			this.cooldownT=cooldown;
			return;
		}
		// The ball starts at the box's horizontal centre near its top and heads along the stored
		// fireballRot. It receives the charge fireballAcc as its spin rate.
		game.objects.add(new CanonBall(game,boundingBox.x+boundingBox.width/2
					,boundingBox.y+boundingBox.height/1.2f,
					speed,fireballRot,fireballAcc));
	
		game.playSound(assets.cannonS, 1f);
		
		this.fireballAcc=0;
		
		cooldownT=cooldown;
		fireAnimationStarted=false;
	}
	@Override
	public void destroyed(float x,float y) {
		super.destroyed(x,y);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 150);
		game.playSound(assets.enemy_throwS, 1f);
		aim=false;
	}
	@Override
	public void smashed(float x) {
		super.smashed(x);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 200);
	}
	@Override
	public void draw() {
		if(skipDraw())
			return;
		skel.setFlipX(right);
		if(rotation>0) {
			skel.findBone("root").setRotation(rotation);
		}
		if(!freeze() && game.player.canMove()) {
			// This is the angle from the cannon to the player in degrees; while frozen or while
			// the player cannot move, the last angle is kept.
			turretRotation=(float) Math.atan2(game.player.boundingBox.y - boundingBox.y,
					game.player.boundingBox.x - boundingBox.x);
			
			turretRotation*=MathUtils.radiansToDegrees;
			if(aim)
				this.fireballRot=turretRotation;
			
			turret.setRotation(turret.getRotation()-90+turretRotation*1);
		}else {
			turret.setRotation(turret.getRotation()-90+turretRotation*1);
		}
		
		if(cooldownT<=1 && !flying) {
			if(cooldownT>0)
				batch.setColor(1, 1, 1, 1-cooldownT);
		
			batch.setColor(1, 1, 1, 1);
		}
		// The skeleton follows the bounding box every frame, anchored at its bottom centre.
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y);
		skel.updateWorldTransform();
		state.apply(skel);
		game.m.renderer.draw(batch, skel);
	}
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
		
	}
	
	
}
