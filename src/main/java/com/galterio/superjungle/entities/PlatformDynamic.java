/*
 * Moves a platform along a Tiled polyline from vertex to vertex, but only on frames where
 * something sets movePlayer, and draws the rail beneath it. The constructor reads the polyline's
 * world vertices into point and calls reset. reset centres the platform on the first vertex and
 * aims it at the second. update either carries the player by the horizontal step that moveInLine
 * makes, or only pushes the player out of the platform box. After a ride, it sends the platform
 * back to the start once the player is in lava or dead.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class PlatformDynamic extends DynamicObject {

    public boolean moveRight;
    /**
     * Set from outside this class; update uses it for one frame and clears it, so it must be set
     * again every frame for the platform to keep moving.
     */
    public boolean movePlayer;
    /**
     * Fixed step factor used in place of delta: each moveInLine call advances 80 * 0.02 = 1.6
     * units along the segment.
     */
    private float elapsed = .02f;
    /**
     * The current segment runs from the platform centre at aiming time to the target vertex, with
     * its length and unit direction.
     */
    private float startX, startY, endX, endY, distance, directionX, directionY;
    /**
     * triggered records that the player has ridden the platform since the last reset; moving is
     * false while the platform rests at the last vertex.
     */
    private boolean triggered, moving;

    private TextureRegion[] texture = assets.platformTextureR;

    public Rectangle boundingBox = new Rectangle();
    /**
     * Flat x,y pairs of the polyline vertices; target is the x index of the vertex being headed
     * to, so it is always even.
     */
    private float[] point;
    private int target;

    public PlatformDynamic(Game game, MapObject mapObject) {
        super(game);

        float width = assets.getTextureWidth(texture[0]);
        // The collision box is half as tall as the texture.
        float height = assets.getTextureHeight(texture[0])/2;

        point = ((PolylineMapObject) mapObject).getPolyline().getTransformedVertices();
        boundingBox.setSize(width, height);
        reset();
    }

    @Override
    public void update(float delta) {

        float prevX = boundingBox.x;
        if (movePlayer) {
            moveInLine();
            triggered = true;
            // The step is measured after the move and added to the player so they ride along,
            // while vertically the player is snapped onto the top.
            float distanceX = boundingBox.x - prevX;
            game.player.velocityY = 0f;
            game.player.boundingBox.x += distanceX;
            game.player.boundingBox.y = boundingBox.y + boundingBox.height;
            game.player.platformDynamicCollision();
            movePlayer = false;
        } else {
            checkPlayerHorizontal();
            checkPlayerVertical();
        }
        // Returns to the start only after a ride, and only when the player is in lava or dead.
        if (!triggered || !(game.player.inLava() || (!game.player.playerAlive())))return;
        reset();
    }

    private void reset() {
        target = 0;
        // Centres the box on the first vertex.
        boundingBox.setPosition(point[target] - boundingBox.width / 2,
                point[target + 1] - boundingBox.height / 2);
        newPoint();
        triggered = false;
    }

    private void newPoint() {
        // advance to the next vertex, wrapping back to the first one after the last
        target += (target >= point.length - 2 ? -point.length + 2 : 2);

        startX = (boundingBox.x + boundingBox.width / 2);
        startY = (boundingBox.y + boundingBox.height / 2);

        endX = point[target];
        endY = point[target + 1];

        // Direction is normalised by the segment length: from (0,0) to (30,40) the distance is 50
        // and the direction is (0.6, 0.8).
        distance = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)));
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;

        // Wrapping back to vertex 0 leaves moving false, so the platform stops at the last vertex
        // until reset; with three vertices, target runs 2, 4, then 0.
        if (target != 0) moving = true;
    }

    private void moveInLine() {
        if (!moving) return;

        Vector2 calc = calculatePath();

        // Moving one axis at a time and pushing out after each resolves the player on the axis
        // that just moved.
        setX(calc.x);
        setY(calc.y);

        // Stops once the centre has travelled at least the segment length; in the example above
        // that takes 32 steps of 1.6. The centre is then snapped exactly onto the vertex and the
        // next segment is aimed.
        if (Math.sqrt(Math.pow(boundingBox.x + boundingBox.width / 2 - startX, 2) + Math.pow(boundingBox.y + boundingBox.height / 2 - startY, 2)) < distance)
            return;

        setX(endX - boundingBox.width / 2);
        setY(endY - boundingBox.height / 2);
        moving = false;
        newPoint();
    }

    private Vector2 calculatePath() {
        float x = this.boundingBox.x + 80 * this.directionX * elapsed;
        float y = this.boundingBox.y + 80 * this.directionY * elapsed;

        return new Vector2(x, y);
    }

    private void setY(float y) {
        this.boundingBox.y = y;
        checkPlayerVertical();
    }

    private void setX(float x) {
        this.boundingBox.x = x;
        checkPlayerHorizontal();
    }

    private void checkPlayerVertical() {
        if (Intersector.overlaps(this.boundingBox, game.player.boundingBox)) {
            // If the player's centre is above the platform's centre they land on top, otherwise
            // they are placed flush underneath.
            if (game.player.boundingBox.y + game.player.boundingBox.height / 2 >
                    this.boundingBox.y + this.boundingBox.height / 2)
                game.player.boundingBox.y = this.boundingBox.y + this.boundingBox.height;
            else game.player.boundingBox.y = this.boundingBox.y - game.player.boundingBox.height;
        }
    }

    private void checkPlayerHorizontal() {
        if (!Intersector.overlaps(this.boundingBox, game.player.boundingBox)) return;

        // Pushes the player flush against whichever side is nearer their centre.
        if (game.player.boundingBox.x + game.player.boundingBox.width / 2 <
                this.boundingBox.x + this.boundingBox.width / 2)
            game.player.boundingBox.x = this.boundingBox.x - game.player.boundingBox.width;
        else game.player.boundingBox.x = this.boundingBox.x + this.boundingBox.width;
    }

    @Override
    public void draw() {
        int target = 0;
        // Draws one rail piece per segment, centred between its two vertices and rotated about its
        // centre to the segment angle; after the loop, target is the x index of the last vertex.
        for (int i = 0; i < point.length - 2; i = target) {
            target = i + 2;

            int p1X = (target >= point.length) ? 0 : target;
            int p1Y = (target >= point.length) ? 1 : target + 1;

            float distance = 0;
            distance += distance(point[i], point[i + 1], point[p1X], point[p1Y]);
            float angle = angles(point[i], point[i + 1], point[p1X], point[p1Y]);
            batch.draw(assets.railWayR, (point[i] + point[p1X]) / 2 - distance / 2,
                    (point[i + 1] + point[p1Y]) / 2 - assets.getTextureHeight(assets.railWayR) / 1.5f,
                    distance / 2, assets.getTextureHeight(assets.railWayR) / 2,
                    distance, assets.getTextureHeight(assets.railWayR), 1, 1, angle);
        }

        // End caps go at the first and last vertex, and the second uses a negative width and
        // origin to mirror the sprite. Both read point[2] and point[3], so the polyline needs at
        // least two vertices.
        batch.draw(assets.railEndR, point[0] - assets.getTextureWidth(assets.railEndR) / 2 - 20,
                point[1] - assets.getTextureHeight(assets.railEndR) / 1.5f,
                assets.getTextureWidth(assets.railEndR) / 2 + 20, assets.getTextureHeight(assets.railEndR) / 2,
                assets.getTextureWidth(assets.railEndR), assets.getTextureHeight(assets.railEndR), 1, 1,
                angles(point[0], point[1], point[2], point[3]));
        batch.draw(assets.railEndR, point[target] + assets.getTextureWidth(assets.railEndR) / 2 + 20,
                point[target + 1] - assets.getTextureHeight(assets.railEndR) / 1.5f,
                -assets.getTextureWidth(assets.railEndR) / 2 - 20, assets.getTextureHeight(assets.railEndR) / 2,
                -assets.getTextureWidth(assets.railEndR), assets.getTextureHeight(assets.railEndR), 1, 1,
                angles(point[target - 2], point[target - 1], point[target], point[target + 1]));

        // Rails are drawn even when the platform box is culled.
        if (skipDraw(boundingBox)) return;

        // The sprite sits 35 units below the collision box.
        batch.draw(texture[1], boundingBox.x, boundingBox.y - 35,
                assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));

        batch.draw(assets.wheelDot, boundingBox.x + boundingBox.width / 2 - assets.getTextureWidth(assets.wheelDot) / 2
                , boundingBox.y + boundingBox.height / 2 - assets.getTextureHeight(assets.wheelDot) / 2,
                assets.getTextureWidth(assets.wheelDot), assets.getTextureHeight(assets.wheelDot));
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow((y2 - y1), 2));
    }

    private float angles(float x1, float y1, float x2, float y2) {
        // atan2 yields -180..180 and negatives are shifted into 0..360, so a segment pointing
        // straight down gives -90, then 270.
        float calculatedAngle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        if (calculatedAngle < 0) return calculatedAngle + 360;
        return calculatedAngle;
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
