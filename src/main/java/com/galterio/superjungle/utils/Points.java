/*
 * Holds numbered points, which the error message calls portal points, each with an exit height
 * derived from its y. getLocation scans in insertion order and returns the first matching id, so a
 * duplicate id hides later ones. A missing id throws a RuntimeException.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Points {
    private Array<Locations> locations;

    public Points() {
        locations = new Array<Locations>();
    }

    public void add(int index, Vector2 location) {
        locations.add(new Locations(index, location, 0));
    }

    public void add(int index, Vector2 location, boolean offset) {
        // true gives y + 70 and false gives y - 70. This differs from the two-argument add, which
        // keeps y unchanged.
        locations.add(new Locations(index, location, offset ? 70 : -70));
    }

    public Locations getLocation(int index) {
        for (Locations loc : locations) {
            if (loc.contain(index)) {
                return loc;
            }
        }

        throw new RuntimeException("Missing Portal point, create Point with properties portal " + index);
    }

    public class Locations {
        private int id;
        /**
         * The caller's vector reference is stored as given.
         */
        public Vector2 location;
        public float outOffset;

        Locations(int id, Vector2 loc, float offset) {
            this.id = id;
            this.location = loc;
            // Example: y 300 with offset 70 gives an outOffset of 370. It is computed once, so
            // later changes to location do not update it.
            this.outOffset = loc.y + offset;
        }

        private boolean contain(int index) {
            return id == index;
        }
    }
}
