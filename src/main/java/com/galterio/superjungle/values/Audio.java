/*
 * Three fixed float volume levels, each between 0 and 1, rising in order.
 */
package com.galterio.superjungle.values;

public class Audio {
    public static final float VOLUME_LOW = .1f;
    public static final float VOLUME_MEDIUM = .5f;
    public static final float VOLUME_HIGH = .9f;
}
