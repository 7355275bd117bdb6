/*
 * Shakes an orthographic camera around the fixed centre (240, 400). Each update jitters the
 * position by an amplitude that shrinks linearly with the remaining time. Once the shake ends, or
 * after stop(), the next update puts the camera back on centre. A new shake replaces a running one
 * only if it lasts at least as long as the time left.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {
    private OrthographicCamera cam;
    private float rumblePower;
    private float totalRumbleT;
    private float rumbleT;
    private Random gen;
    private boolean resetScreen;

    public ScreenShaker(OrthographicCamera cam) {
        this.cam = cam;
        gen = new Random();
    }

    public void update(float delta) {
        if (rumbleT > 0) {
            // Example: power 10, total 1 s and 0.5 s left give d = 5, so each axis lands within ±5
            // of centre.
            float d = rumblePower*(rumbleT/totalRumbleT);
            float y = 400.0f + 2.0f*(gen.nextFloat()-0.5f)*d;
            cam.position.x = 240.0f + 2.0f*(gen.nextFloat()-0.5f)*d;
            cam.position.y = y;
            cam.update();
            rumbleT -= delta;
            if (rumbleT <= 0) {
                // The reset to centre happens on the following update, through the else-branch.
                resetScreen = true;
            }
        } else if (resetScreen) {
            resetScreen = false;
            cam.position.x = 240.0f;
            cam.position.y = 400.0f;
            cam.update();
        }
    }

    public void rumbleScreen(float duration, float power) {
        // Example: with 0.8 s left, a 0.5 s request is ignored. A longer or equal one restarts at
        // full power.
        if (duration >= rumbleT) {
            rumblePower = power;
            totalRumbleT = duration;
            rumbleT = totalRumbleT;
        }
    }

    public void stop() {
        rumbleT = 0;
        resetScreen = true;
    }
}
