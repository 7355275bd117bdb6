/*
 * Maps world coordinates to tile indices and checks Tiled tile properties. setMapLayer must be
 * called before any method that reads mapLayer, including the float overloads that take a layer,
 * because they still use mapLayer's tile size. An empty cell, or a cell without a tile, counts as
 * not having the property. overlaps samples eight edge points of a rectangle and reports whether
 * any lands on a tile with the property.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;

public class TiledHelper {
    private TiledMapTileLayer mapLayer;

    public int getTileX(float x) {
        // The cast truncates toward zero. Example: with 32-wide tiles, x = 70 gives 2, and x = -10
        // gives 0, not -1.
        return (int) (x / mapLayer.getTileWidth());
    }

    public int getTileY(float y) {
        return (int) (y / mapLayer.getTileHeight());
    }

    public boolean tileContainsProperty(float x, float y, String name) {
        TiledMapTileLayer.Cell c = mapLayer.getCell(getTileX(x),getTileY(y));

        return !(c == null || c.getTile() == null) && c.getTile().getProperties().containsKey(name);
    }

    public boolean tileContainsProperty(TiledMapTileLayer layer, float x, float y, String name) {
        // The cell comes from the given layer, but the indices use mapLayer's tile size.
        TiledMapTileLayer.Cell c = layer.getCell(getTileX(x),getTileY(y));

        return !(c == null || c.getTile() == null) && c.getTile().getProperties().containsKey(name);
    }

    public boolean tileContainsProperty(TiledMapTileLayer layer, int x, int y, String name) {
        TiledMapTileLayer.Cell c = layer.getCell(x,y);

        return !(c == null || c.getTile() == null) && c.getTile().getProperties().containsKey(name);
    }

    public String getTilePropertyValue(int x, int y, String name) {
        // Requires a tile at (x, y). Calling it on an empty cell fails, so check with
        // tileContainsProperty first. It returns null if the property is absent.
        return mapLayer.getCell(x,y).getTile().getProperties().get(name, String.class);
    }

    public boolean tileContainsProperty(int x, int y, String name) {
        TiledMapTileLayer.Cell c = mapLayer.getCell(x,y);

        return !(c== null || c.getTile() == null) && c.getTile().getProperties().containsKey(name);
    }

    public MapProperties getProp(int x, int y) {
        TiledMapTileLayer.Cell c = mapLayer.getCell(x,y);

        // Returns null for an empty cell or a missing tile, rather than empty properties.
        if (c == null) return null;
        if (c.getTile() == null) return null;

        return c.getTile().getProperties();
    }

    public void setMapLayer(TiledMapTileLayer mapLayer) {
        this.mapLayer = mapLayer;
    }

    private boolean prop(float x, float y, String prop) {
        return tileContainsProperty(x,y, prop);
    }

    public boolean overlaps(Rectangle r, String prop) {
        // The points sampled are the four corners plus the middle of each side. Example: a 64x32
        // rectangle at (0,0) checks x in {0, 32, 64} and y in {0, 16, 32}, but not (32,16). A tile
        // lying only inside the rectangle is not seen.
        boolean left = prop(r.x, r.y, prop) || prop(r.x,r.y + r.height/2, prop) || prop(r.x,r.y + r.height, prop);
        boolean right = prop(r.x + r.width,r.y, prop) || prop(r.x + r.width,r.y + r.height/2, prop) || prop(r.x + r.width,r.y + r.height, prop);
        boolean up = prop(r.x,r.y + r.height, prop) || prop(r.x + r.width / 2,r.y + r.height, prop) || prop(r.x + r.width,r.y + r.height, prop);
        boolean down = prop(r.x, r.y, prop) || prop(r.x + r.width / 2,r.y, prop) || prop(r.x + r.width,r.y, prop);

        return left || right || up || down;
    }
}
