/*
 * Spins a set of platforms around a circle read from a Tiled ellipse and carries the player on
 * whichever platform flags it. The constructor parses tile_width, speed, start, clockwise and
 * child from the map properties and spaces the children evenly by angle. Each update advances the
 * shared angle rotDegre, then moves every child to its point on the circle. Each child pushes the
 * player out of its box and, if its movePlayer flag is set, drags the player along. draw culls the
 * whole wheel by one circle, then draws each child's branches and tiles, with the rotating base on
 * top.
 */
package com.galterio.superjungle.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

import java.util.ArrayList;

public class PlatformWheel extends DynamicObject {

    private TextureRegion[] texture;
    /**
     * rotDegre is the shared wheel angle in degrees, and offset from the start property is
     * subtracted from it when placing children.
     */
    private float distanceCenter, rotDegre, centerX, centerY, speed, offset;
    public ArrayList<PlatformChild> child;
    private boolean clockWise;
    private int tile_width;
    private Circle drawBound;
    private int count;

    public PlatformWheel(Game game, MapObject mapObject) {
        super(game);
        drawOrder = -1;
        texture = assets.platformTextureR;

        //properties
        tile_width = Integer.parseInt(mapObject.getProperties().get("tile_width", String.class));
        float width = assets.getTextureWidth(texture[0]) * tile_width;
        float height = assets.getTextureHeight(texture[0])/2;
        Ellipse ellipse = ((EllipseMapObject) mapObject).getEllipse();
        // The radius comes from the ellipse width only.
        this.distanceCenter = ellipse.width / 2;
        // Shifting by half the platform width and height makes each orbit point the box's
        // lower-left corner, so the box centre circles the ellipse centre.
        this.centerX = ellipse.x + ellipse.width / 2 - width / 2;
        this.centerY = ellipse.y + ellipse.height / 2 - height / 2;
        // Dividing by the circumference makes the property act like a rim speed: speed 2 on a
        // radius-100 circle gives 2 / 628.3 * 280 ≈ 0.89 degrees per unit of delta.
        this.speed = Float.parseFloat(mapObject.getProperties().get("speed", String.class)) / ellipse.circumference() * 280;
        this.offset = Float.parseFloat(mapObject.getProperties().get("start", String.class));
        // Read through toString, so the property may be stored as either a boolean or a string.
        this.clockWise = Boolean.parseBoolean(mapObject.getProperties().get("clockwise").toString());

        // Unboxed directly, so the child property must be present as an integer.
        count = mapObject.getProperties().get("child", Integer.class);
        // Starting at 90 puts a child of degree 0 at the top of the circle when offset is 0.
        rotDegre = 90;
        drawBound = new Circle();
        // The culling circle uses the true ellipse centre and radius.
        drawBound.set(ellipse.x + ellipse.width/2, ellipse.y + ellipse.height/2, distanceCenter);

        child = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            child.add(new PlatformChild(i, width, height));
        }
    }

    private void moveCircle(PlatformChild platformChild) {
        Vector2 calc = calculateOrbit(platformChild.degree);
        platformChild.setX(calc.x);
        platformChild.setY(calc.y);
    }

    private Vector2 calculateOrbit(float degree) {
        // Each child's angle is the shared rotation plus its own spacing minus the start offset;
        // cos and sin of that angle, scaled by the radius, give its corner position.
        float currentDegree = rotDegre - offset + degree;
        float degreeInRadian = (float) Math.toRadians(currentDegree);

        float x = (float) (distanceCenter * Math.cos(degreeInRadian) + centerX);
        float y = (float) (distanceCenter * Math.sin(degreeInRadian) + centerY);

        return new Vector2(x, y);
    }

    @Override
    public void draw() {
        if (skipDraw(drawBound))return;
        // These are the wheel centre point, not sizes: centerX plus half the platform width, and
        // centerY plus a quarter texture height, which equals half the box height.
        float width = centerX + assets.getTextureWidth(texture[0]) * tile_width / 2;
        float height = centerY + assets.getTextureHeight(texture[0]) / 4;

        for (PlatformChild children : child)
            children.draw(width, height);

        // The base is drawn over the branches and platforms and turns with rotDegre.
        batch.draw(assets.wheelBase, width - assets.getTextureWidth(assets.wheelBase) / 2, height - assets.getTextureHeight(assets.wheelBase) / 2,
                assets.getTextureWidth(assets.wheelBase) / 2, assets.getTextureHeight(assets.wheelBase) / 2, assets.getTextureWidth(assets.wheelBase),
                assets.getTextureHeight(assets.wheelBase), 1, 1, rotDegre);
    }

    @Override
    public void drawDebug() {
        for (PlatformChild children : child)children.drawDebug();
        debug.circle(drawBound.x, drawBound.y, drawBound.radius);
    }

    @Override
    public void update(float delta) {
        // The angle is decreased for clockwise motion because, with y pointing up, cos/sin angles
        // grow counter-clockwise.
        rotDegre += delta * this.speed * (this.clockWise ? -1 : 1);
        for (PlatformChild child : this.child) child.update();
    }

    public class PlatformChild {
        public Rectangle boundingBox = new Rectangle();
        private float degree;
        public boolean movePlayer;

        PlatformChild(int i, float width, float height) {
            boundingBox.set(centerX, centerY, width, height);
            // This is integer division, so 3 children get 0, 120 and 240, but 7 children get steps
            // of 51 rather than about 51.4. The box only gets its orbit position on the first
            // update.
            degree = i * (360 / count);
        }

        public void update() {
            // prevX is taken before the orbit move, so distanceX is this frame's horizontal step.
            float prevX = boundingBox.x;
            // moveCircle goes through setX and then setY, and each pushes the player out of the
            // box on that axis.
            moveCircle(this);
            // movePlayer is set elsewhere and cleared after one carry, so it must be set every
            // frame the player stands here.
            if (movePlayer) {
                float distanceX = boundingBox.x - prevX;
                game.player.velocityY = 0f;
                game.player.boundingBox.x += distanceX;
                game.player.boundingBox.y = boundingBox.y + boundingBox.height;
                game.player.platformWheelCollision();
                movePlayer = false;
            }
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
                if (game.player.boundingBox.y + game.player.boundingBox.height / 2 >
                        this.boundingBox.y + this.boundingBox.height / 2)
                    game.player.boundingBox.y = this.boundingBox.y + this.boundingBox.height;
                else game.player.boundingBox.y = this.boundingBox.y - game.player.boundingBox.height;
            }
        }

        private void checkPlayerHorizontal() {
            if (!Intersector.overlaps(this.boundingBox, game.player.boundingBox)) return;
            if (game.player.boundingBox.x + game.player.boundingBox.width / 2 <
                    this.boundingBox.x + this.boundingBox.width / 2)
                game.player.boundingBox.x = this.boundingBox.x - game.player.boundingBox.width;
            else game.player.boundingBox.x = this.boundingBox.x + this.boundingBox.width;
        }

        private void draw(float width, float height) {
            // Branch pieces are stacked 70 units apart, starting 50 from the centre; a radius of
            // 200 gives ceil(160/70) = 3 pieces.
            int stick = (int) Math.ceil((distanceCenter - 40) / 70);
            // Unrotated, the pieces point up, which is orbit angle 90, so 90 is removed to line
            // the arm up with this child.
            float resultDegree = degree + rotDegre - offset - 90;
            for (int i = 0; i < stick; i++) {
                float additionalHeight = 50 + (70 * i);
                // The origin is moved down by additionalHeight so each piece rotates around the
                // wheel centre rather than its own.
                batch.draw(assets.wheelBranch, width - assets.getTextureWidth(assets.wheelBranch) / 2, height - assets.getTextureHeight(assets.wheelBranch) / 2 + additionalHeight,
                        assets.getTextureWidth(assets.wheelBranch) / 2, assets.getTextureHeight(assets.wheelBranch) / 2 - additionalHeight, assets.getTextureWidth(assets.wheelBranch),
                        assets.getTextureHeight(assets.wheelBranch) + 2, 1, 1, resultDegree);
            }
            // Multi-tile platforms lay tile_width copies of the tile texture side by side, each
            // shifted by i world-layer tile widths.
            if (tile_width > 1) {
                for (int i = 0; i < tile_width; i++) {
                    if (i == 0)batch.draw(texture[0], boundingBox.x, boundingBox.y - 35,
                            assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
                    else if (i < (tile_width - 1))batch.draw(texture[0],
                            (boundingBox.x + ((i) * game.worldLayer.getTileWidth())),
                            boundingBox.y - 35, assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
                    else batch.draw(texture[0], (boundingBox.x + ((i) * game.worldLayer.getTileWidth())),
                            boundingBox.y - 35, assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
                }
            } else batch.draw(texture[0], boundingBox.x, boundingBox.y - 35,
                    assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));

            batch.draw(assets.wheelDot, boundingBox.x + boundingBox.width / 2 - assets.getTextureWidth(assets.wheelDot) / 2
                    , boundingBox.y + boundingBox.height / 2 - assets.getTextureHeight(assets.wheelDot) / 2,
                    assets.getTextureWidth(assets.wheelDot), assets.getTextureHeight(assets.wheelDot));
        }

        private void drawDebug() {
            debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
        }
    }
}
