/*
 * A map trigger area that, on triggered(), starts every Tsunami among the game objects whose
 * containValue accepts this trigger's target number. It then deactivates, so it fires only once.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.blueprints.Helper;
import com.galterio.superjungle.entities.Tsunami;
import com.galterio.superjungle.screens.Game;

public class TsunamiTriggered extends Helper {
    private int target;
    private Game g;
    public Rectangle boundingBox;

    public TsunamiTriggered(Game g, MapObject obj) {
        super(g);
        this.g = g;
        // The "target" property must be a string holding an integer, or parseInt throws
        // NumberFormatException.
        target = Integer.parseInt(obj.getProperties().get("target", String.class));
        boundingBox = new Rectangle();
        Rectangle r = ((RectangleMapObject) obj).getRectangle();
        boundingBox.set(r.x,r.y,r.width,r.height);
    }

    public void triggered() {
        // Once active is false, later calls do nothing.
        if (active) {
            for (DynamicObject obj : g.objects) {
                if (obj instanceof Tsunami) {
                    Tsunami t = (Tsunami) obj;
                    if (t.containValue(target)) {
                        t.start();
                    }
                }
            }
            active = false;
        }
    }

    @Override
    public void drawDebug() {
        // Outlines the trigger area for debug drawing.
        debug.rect(boundingBox.x,boundingBox.y,boundingBox.width, boundingBox.height);
    }

    /**
     * Does nothing per frame; all the work happens in triggered().
     */
    @Override
    public void update(float d) {

    }
}
