/*
 * A map-placed speech bubble that shows a text message beside the player. It idles until hit()
 * starts a 4-second countdown at 0.8 opacity. Each update then keeps the bubble 200 units to the
 * side the player faces and 20 above their head, fades it over the last 0.4 s, and deactivates it
 * when the countdown reaches 0. draw tints the shared batch and font with the current alpha.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.screens.Game;

public class PlayerAlert extends DynamicObject {
    String msg;
    public float posX;
    public float posY;
    public float alpha;
    public Rectangle boundingBox;
    private float timer;
    boolean flipped;


    public PlayerAlert(Game g, MapObject obj) {
        super(g);

        boundingBox = new Rectangle();
        alpha = 0f;
        // The map object needs a "text" property and must be a rectangle object, or these lines
        // throw.
        msg = obj.getProperties().get("text").toString();
        Rectangle r = ((RectangleMapObject) obj).getRectangle();
        boundingBox.set(r.x,r.y,r.width,r.height);
        // -10 marks "never shown". update skips any value up to -1, and hit() accepts only values
        // up to -10. After one showing the timer rests at 0, so the alert can fire only once.
        timer = -10;
    }

    @Override
    public void update(float d) {
        if (timer > -1) {
            timer -= d;
            if (timer <= 0.4f) {
                // Fades at 1 alpha per 0.4 s. Starting from 0.8, alpha reaches 0 about 0.32 s
                // after the timer passes 0.4.
                alpha -= d / 0.4f;
            }
            if (timer <= 0) {
                timer = 0;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            Rectangle r = game.player.boundingBox;
            flipped = game.player.skel.getFlipX();
            posX = r.x + r.width/2 + (flipped ? 200 : -200);
            posY = r.y + r.height + 20;
            // The timer is clamped to 0 just above, so the countdown ends at exactly 0.
            if (timer <= 0) {
                active = false;
            }
        }
    }

    @Override
    public void draw() {
        batch.setColor(1,1,1,alpha);
        // A negative width mirrors the bubble to the left of posX when the player is flipped.
        batch.draw(assets.playerAlertR, posX, posY, assets.getTextureWidth(assets.playerAlertR) * (flipped ? -1 : 1),  assets.getTextureHeight(assets.playerAlertR));
        assets.whiteFont.setColor(1,1,1,alpha);
        // When flipped, the text box moves left by one texture width so it lands inside the
        // mirrored bubble. The box is inset by 10 on each side and by 20 in height.
        game.m.drawText(batch, assets.whiteFont, msg, posX + 10 - (flipped ? assets.getTextureWidth(assets.playerAlertR) : 0), posY + assets.getTextureHeight(assets.playerAlertR)*0.6f, assets.getTextureWidth(assets.playerAlertR) - 20, Align.center, true, assets.getTextureHeight(assets.playerAlertR) - 20, 0.4f);
        // The shared font and batch colours are restored so other text and sprites are not drawn
        // transparent.
        assets.whiteFont.setColor(1,1,1,1);
        batch.setColor(1,1,1,1);
    }

    public void hit() {
        if (timer <= -10) {
            alpha = 0.8f;
            timer = 4f;
        }
    }

    @Override
    public void drawDebug() {

    }
}
