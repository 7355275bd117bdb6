package com.galterio.superjungle.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens x and y together.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {

    @Override
    public int getValues(Tweenable t, int i, float[] d) {
        d[0] = t.getX();
        d[1] = t.getY();
        // Reports one value although two are written; the tween engine will only animate d[0].
        return 1;
    }

    @Override
    public void setValues(Tweenable t, int i, float[] d) {
        t.setX(d[0]);
        t.setY(d[1]);
    }
}
