/*
 * Map block holding two to four items that it releases one at a time as BoxCoin objects. It drops
 * one when hit, and while the player has the magnet power it drops one automatically every 0.4
 * seconds if on screen. Its look is the map cell itself, switched between two tiles as it empties.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class CoinBox extends DynamicObject {
	public Rectangle boundingBox=new Rectangle();
	private TiledMapTileLayer.Cell cell;
	private int[] item,id;
	private boolean depleted;
	private float velocity,offsetY,magnetD;
	float delta;
	private static int[] random=new int[]{9,10,11,12,2,3,1,17,7,8,6};
	private static int[] tile=new int[]{20,21,22,23,0,143,0,0,0,0,0};

	private int frame=5;
	private int value;
	public CoinBox(Game game, int x, int y){
		super(game);
		
		float xx=(  x * game.worldLayer.getTileWidth());
		float yy=( y * game.worldLayer.getTileHeight());
		
		boundingBox.set(xx, yy, 70, 70);
		// nextInt(3) gives 0 to 2, so value is 2 to 4. Each item uses one index into both tables,
		// so item and id stay paired.
		int rand=game.m.gen.nextInt(3);
		value=2+rand;
		item=new int[value];
		id=new int[value];
		for(int i=0;i<item.length; i++) {
			 rand=game.m.gen.nextInt(11);
			item[i]=random[rand];
			id[i]=tile[rand];
		}
		cell=game.worldLayer.getCell(x, y);
		setDepleted(false);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);

	}

	@Override
	public void draw() {
	
		}


	@Override
	public void update(float delta) {
		this.delta= delta;
		animate();
		if(game.player.powerMagnet()) {
			magneted();
		}
		
	}

	private void setDepleted(boolean depleted) {
		this.depleted=depleted;
		this.cell.setTile(assets.map.getTileSets().getTile(depleted?63:62));
		
	}
	private void animate() {
		offsetY+=velocity*delta;
		// A hit sets velocity to 200 against a fall of 1500 per second squared, which lifts
		// offsetY about 13 units and brings it back in roughly 0.27 seconds.
		velocity-=delta*60*25;
		if(offsetY<0)offsetY=0;
	}
	public void hit() {
	
		// Items leave from the end of the arrays: with value 3, hits give indices 2, 1 and 0, and
		// then the block is depleted. The offsetY<=0 check blocks hits during the bounce.
		if(value>0 && offsetY<=0) {
		
			value--;
			if(value<=0)
				setDepleted(true);
			game.objects.add(new BoxCoin(game,boundingBox.x+boundingBox.width/2,
					boundingBox.y+boundingBox.height,item[value],id[value],false));
			game.playSound(assets.coinBoxS, 1f);
			velocity=200;
		}
		
		// The box is raised 2 units only for the toastEnemy check and then restored.
		boundingBox.y+=2;
		game.toastEnemy(boundingBox);
		boundingBox.y-=2;
	}
	private void magneted() {
		if(magnetD<0.4f && !depleted) {
			magnetD+=delta;
			return;
		}
		
		
		if(value>0 && !outCam()) {
			value--;
			if(value<=0)
				setDepleted(true);
			game.objects.add(new BoxCoin(game,boundingBox.x+boundingBox.width/2,
					boundingBox.y+boundingBox.height/2,item[value],id[value],true));
			magnetD=0;
		}
		
	}
	private boolean outCam() {
		// The vertical bounds are pulled in by 20 units at each edge.
		return boundingBox.x+boundingBox.width<
				game.camHandler.getCam().position.x-game.camHandler.getCam().viewportWidth/2 ||
				boundingBox.x>
				game.camHandler.getCam().position.x+game.camHandler.getCam().viewportWidth/2
				|| boundingBox.y>
				game.camHandler.getCam().position.y+game.camHandler.getCam().viewportHeight/2-20||
				boundingBox.y+boundingBox.height<
				game.camHandler.getCam().position.y-game.camHandler.getCam().viewportHeight/2 +20;
	}
	
	
}
