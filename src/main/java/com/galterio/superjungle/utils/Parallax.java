/*
 * Draws the current level's background layers, each as two viewport-sized copies side by side, so
 * scrolling never shows a gap. update shifts each layer's horizontal offset by the camera movement
 * times a table speed, then wraps the offset into [camLeft - camW, camLeft], so the copies
 * spanning moveHor to moveHor + 2*camW always cover the view. Layers are looked up in the static
 * tables as levelType*3 + slot, and the moveHor offsets are shared between update and draw.
 * Offsets freeze while the player is dead or the victory screen is up.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.galterio.superjungle.screens.Game;

public class Parallax {
    private float[] moveHor;
    private float[] moveVert;
    private float delta;

    private static final boolean BACKGROUND_MOVING = true;
    /**
     * Indexed by levelType*3 + slot; a false entry means that layer is never drawn. Twelve entries
     * cover level types 0 to 3.
     */
    private static final boolean[] BACKGROUND_ITEM = {
            BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            !BACKGROUND_MOVING,
            !BACKGROUND_MOVING,
            BACKGROUND_MOVING,
            !BACKGROUND_MOVING,
            !BACKGROUND_MOVING,
    };

    // -1 marks a layer that is not scrolled by the camera movement
    private static final float[] BACKGROUND_SPEED_HOR = {
            1f, 0.9f, 0.8f,
            1f, 0.9f,0.8f,
            -1f, 0f, 0f,-1f,0f,0f,
            0f,
    };

    /**
     * Read only by checkVertical, using the same levelType*3 + slot indexing.
     */
    private static final float[] BACKGROUND_SPEED_VERT = {
            -1f, 0f, -1f,
            0f,-1f, 0f,
            -1f, 0f, -1f,0f,-1f,0f,
            -1f,
            -1f, 0f, -1f, 0f, -1f, 0f, -1f, 0f, -1f, 0f,
    };

    private Game game;
    private Assets a;
    private float camW;
    private float camH;

    public Parallax(Game g) {
        // One offset per layer slot of the current level type; all start at 0.
        moveHor = new float[3];
        moveVert = new float[3];
        this.game = g;
        a = g.a;
        camW = g.camHandler.getCam().viewportWidth;
        camH = g.camHandler.getCam().viewportHeight;
    }

    public void draw(SpriteBatch b) {
        for (int i = 0; i < 3; i++) {
            // Example: levelType 2, slot 1 gives index 7, which BACKGROUND_ITEM marks as not
            // drawn.
            int org = game.levelType*3+i;
            if (BACKGROUND_ITEM[org]) {
                // The second copy sits one viewport to the right. Both copies are placed from the
                // camera's y, so layers never scroll vertically here.
                b.draw(a.gamebgR[org],moveHor[i] + camW, game.camHandler.getCam().position.y - camH/2, camW, camH);
                b.draw(a.gamebgR[org],moveHor[i], game.camHandler.getCam().position.y - camH/2, camW, camH);
            }
        }
    }

    public void update(float d) {
        delta = d;

        if (game.player.alive && !game.victoryScreen) {
            //move background
            for (int i = 0; i < moveHor.length; i++) {
                int org = game.levelType*3+i;
                checkHorisontal(i, org);
            }
        }
    }

    private void checkHorisontal(int i, int org) {
        // A -1 entry skips the shift, but the wrap below still runs, so such a layer stays pinned
        // to the camera's view.
        if (BACKGROUND_SPEED_HOR[org] != -1) {
            // lerp(from, to, t) = from + (to - from)*t, so the net shift is move*speed*(1 -
            // delta). For example, move 10, speed 0.9 and delta 0.016 shift by about 8.86.
            moveHor[i] = MathUtils.lerp(moveHor[i] + game.camHandler.getMove() * BACKGROUND_SPEED_HOR[i], moveHor[i], delta);
        }

        // Wrap example, with camW 800 and camera x 1000: newPos is 600. An offset of -300 ends at
        // 500, which is below 600, so it jumps to 600. An offset of 700 is past 600, so it becomes
        // -200. An offset of 100 stays.
        float newPos = game.camHandler.getCam().position.x - camW/2;
        if (moveHor[i] + camW < newPos) {
            moveHor[i] = newPos;
        } else if (moveHor[i] > newPos) {
            moveHor[i] = newPos - camW;
        }
    }

    private void checkVertical(int i, int org) {
        if (BACKGROUND_SPEED_VERT[org] != -1) {
            moveVert[i] = MathUtils.lerp(moveVert[i] + game.camHandler.getMove() * BACKGROUND_SPEED_VERT[i], moveVert[i], delta);
        }

        float newPos = game.camHandler.getCam().position.y - camH/2;
        if (moveHor[i] + camW < newPos) {
            moveHor[i] = newPos;
        } else if (moveHor[i] > newPos) {
            moveHor[i] = newPos - camW;
        }
    }
}
