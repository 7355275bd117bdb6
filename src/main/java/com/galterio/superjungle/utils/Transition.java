/*
 * A full-screen black fade. start() sets the target alpha to 1, and each update moves alpha toward
 * the target by speed per second. Once fully black, it waits blackoutTime, calls the listener with
 * the start reference, and fades back out. addListener must come before a fade reaches full black.
 * draw paints only while alpha is above 0.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galterio.superjungle.Main;
import com.galterio.superjungle.interfaces.TransitionListener;

public class Transition {
    Main m;
    SpriteBatch b;
    Assets a;
    float transitionTarAlpha, transitionAlpha;
    float blackoutTime, blackTimer, speed;
    float delta;
    TransitionListener listener;
    int callbackReference;


    public Transition(Main m) {
        this.m = m;
        this.b = m.b;
        this.a = m.a;

        speed = 1f;
        blackoutTime = 0.0f;
    }

    public void setSpeed(float spd) {
        this.speed = spd;
    }

    public void setBlackoutTime(float sec) {
        this.blackoutTime = sec;
    }

    public void addListener(TransitionListener listener) {
        this.listener = listener;
    }

    public void update(float delta) {
        this.delta = delta;
        updateTransitions();
    }

    /**
     * True from start() until the listener is called, and false during the fade-out.
     */
    public boolean started() {
        return transitionTarAlpha == 1f;
    }
    public void start(int reference) {
        // Calling start during a fade-out retargets to 1, so the screen darkens again from its
        // current alpha.
        this.callbackReference = reference;
        transitionTarAlpha = 1f;
    }

    void updateTransitions() {

        if (transitionAlpha < transitionTarAlpha) {
            // Example: speed 1 takes 1 s to go fully black (about 63 frames at 0.016 s), and speed
            // 2 takes 0.5 s. Clamping to the target makes the exact comparison with 1 below
            // succeed.
            transitionAlpha += delta*speed;
            if (transitionAlpha >= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;
            }
        } else if (transitionAlpha > transitionTarAlpha) {
            transitionAlpha -= delta*speed;
            if (transitionAlpha <= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;
            }
        }

        // blackTimer restarts once the listener is called, so every transition holds black for
        // blackoutTime.
        if (transitionAlpha == 1) {
            blackTimer += delta;
            if (blackTimer >= blackoutTime) {
                // Setting the target to 0 right after the callback starts the fade-out on the next
                // update.
                listener.transitionDone(callbackReference);
                transitionTarAlpha = 0;
                blackTimer = 0;
            }
        }
    }

    public void draw() {

        if (transitionAlpha > 0) {
            // Overwrites the batch's projection with an 800x480 screen-space view on every draw,
            // replacing whatever projection was set before.
            b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
            b.begin();
            b.setColor(1,1,1,transitionAlpha);
            b.draw(a.blackR,0,0,800,480);
            b.end();
        }
    }
}
