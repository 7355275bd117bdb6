/*
 * Base for objects that start active, keep the game's debug renderer, and leave update and
 * drawDebug to subclasses.
 */
package com.galterio.superjungle.blueprints;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.galterio.superjungle.screens.Game;

public abstract class Helper {

    public boolean active;
    protected ShapeRenderer debug;

    public Helper(Game g) {
        active = true;
        this.debug = g.debug;
    }

    public abstract void update(float delta);

    public abstract void drawDebug();

}
