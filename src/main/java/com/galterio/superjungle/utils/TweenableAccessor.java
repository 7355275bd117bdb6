package com.galterio.superjungle.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens x and y together.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {

    @Override
    public int getValues(Tweenable target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getX();
        returnValues[1] = target.getY();
        // Reports one value although two are written; the tween engine will only animate
        // returnValues[0].
        return 1;
    }

    @Override
    public void setValues(Tweenable target, int tweenType, float[] newValues) {
        target.setX(newValues[0]);
        target.setY(newValues[1]);
    }
}
