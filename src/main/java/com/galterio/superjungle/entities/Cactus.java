/*
 * Solid cactus enemy made from a map tile. The constructor swaps the tile for this entity, update
 * makes sx and sy oscillate, and draw renders four texture pieces as a two-by-two grid scaled by
 * those values. Upside cacti use texture indices 0 to 3, others 4 to 7.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galterio.superjungle.blueprints.DynamicEnemy;
import com.galterio.superjungle.screens.Game;

public class Cactus extends DynamicEnemy {
	private TextureRegion[] textures;
	private boolean upside,up;
	private float sx,sy;
	public Cactus(Game game, int x, int y,boolean upside){
		super(game);
		box=true;
		this.textures=assets.cactusTextureR;
		this.upside=upside;

		float xx=(int) (x * game.worldLayer.getTileWidth());
		float yy=(int)(y * game.worldLayer.getTileHeight());
		
		// The box is 70 wide and inset 35 from the tile's left edge; non-upside cacti sit 30
		// lower, which draw adds back.
		if(upside) {
			boundingBox.set(xx+35,yy,70,100);
		}else {
			boundingBox.set(xx+35,yy-30,70,100);
		}
		game.removeTile(x, y);
			
		sx=0.8f;
		sy=1;
		
		solid=true;
		drawOrder=-1;
	}
	@Override
	public void draw() {
		if(skipDraw())
			return;
		int start;
		if(upside) {
			start=0;
		}else {
			start=4;
		}
		// Even k form the left column and odd k the right column, 70 further along; each pivot
		// moves 35 toward the other column, so the pieces scale about a shared point.
		for(int k=start;k<start+4;k++) {
		boolean i=isEven(k);
		float originX=assets.getTextureWidth(textures[k])/2+(i ? 35: -35);
		float originY=assets.getTextureHeight(textures[k])/2+(upside ? -35 : 35);
		
		float x=boundingBox.x-boundingBox.width/2 + (i ? 0 : 70);
		float y;
		if(upside) {
			y=(k==0 || k==1 ? boundingBox.y +70*sy : boundingBox.y);
		}else {
			y=(k==6 || k==7 ? boundingBox.y +30-70*sy: boundingBox.y +30);
		}
		
		batch.draw(textures[k], x,y, originX,
				originY,assets.getTextureWidth(textures[k]),
				assets.getTextureHeight(textures[k]), sx,sy , rotation);
		
		}
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(skipDraw())
			return;
		if(freeze())
			return;

		// sx and sy change in opposite directions at 0.2 per second. Rising sx switches to up at
		// 1.0 and falling sx switches back below 0.9, so sx swings between about 0.9 and 1.0.
		if(up) {
			sx-=delta*0.2f;
			sy+=delta*0.2f;
			up=(sx>=0.9f ? true : false);
		}else {
			sx+=delta*0.2f;
			sy-=delta*0.2f;
			up=(sx>=1f ? true : false);
		}
		
	}

	@Override
	public void destroyed(float x,float y) {
		super.destroyed(x,y);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 150);
		game.playSound(assets.enemy_throwS, 1f);
	}
	private boolean isEven(double num) {
		return num%2==0;
	}
	
	
	
}
