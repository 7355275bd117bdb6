/*
 * Pairs a tiled map tile with its column and row on the tile grid, all three public and set by the
 * constructor.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class RemovedTile {
    public TiledMapTile tile;
    public int tileX;
    public int tileY;

    public RemovedTile(int x, int y, TiledMapTile t) {
        tile = t;
        tileX = x;
        tileY = y;
    }
}
