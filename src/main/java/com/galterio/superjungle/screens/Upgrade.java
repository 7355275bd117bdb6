/*
 * Runs the upgrade shop overlay: a carousel of six items that scrolls sideways, buy and help
 * buttons, a reward-video button and a coin balance, all faded and scaled in and out by tweens.
 * Main feeds drag, fling and tap input through shopPos, shopFlingVel and shopTap. update runs
 * updateShop, whose shopSwipe moves the carousel, snaps it, and recomputes shopScale and every hit
 * rectangle from shopPos. draw and shopTap then read that same per-frame state, so the rectangles
 * and scales are only current after an update. setScreen starts the open or close animation and
 * controls onScreen, which gates both update and draw.
 */
package com.galterio.superjungle.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.galterio.superjungle.Main;
import com.galterio.superjungle.utils.Assets;
import com.galterio.superjungle.utils.Dialog;
import com.galterio.superjungle.utils.Tweenable;
import com.galterio.superjungle.values.Shop;

public class Upgrade {

    /**
     * Item indices into the per-item arrays; index 5 is special in buyItem, where buying it raises
     * starsBought instead of the unlock level.
     */
    public static final int ITEM_FLASH = 0, ITEM_TIME = 1, ITEM_SHIELD = 2, ITEM_MAGNET = 3,
            ITEM_OXYGEN = 4, ITEM_GOODS = 5;

    private static final int WORLD = 0;

    /**
     * Spacing in pixels between neighbouring items; item i is centred when shopPos equals
     * -distance*i, and shopSwipe clamps shopPos to the range [-6*distance, distance], that is
     * [-1800, 300].
     */
    private float distance = 300;
    /**
     * shopFlingVel is added to shopPos once per frame and then decays, so a fling keeps scrolling
     * after release.
     */
    private float shopFlingVel, shopPos;
    /**
     * One rectangle of each kind per item, moved and resized every frame in shopSwipe and
     * hit-tested in shopTap.
     */
    private Rectangle[] buyRect, helpRect;
    private Rectangle exitRect, tvRect;

    /**
     * tvD is a sine phase in degrees and tvS the resulting scale of the reward button.
     */
    private float tvD, tvS;
    /**
     * Only the x value of each Tweenable is used, as an animated scalar: shopIconTween drives
     * overlay fade and button scale, shopItemTween the item scale, and coinShake the coin bar's
     * horizontal offset times 20 pixels.
     */
    private Tweenable shopIconTween, shopItemTween, coinShake;
    private float[] shopScale;
    private Main main;
    private SpriteBatch batch;
    private Assets assets;
    private boolean onScreen;

    /**
     * The per-item rectangles start empty and only get real bounds after the first shopSwipe;
     * coinShake starts at 0.3 so the bar rests where the shake tween ends.
     */
    Upgrade(Main main) {
        this.main = main;
        this.batch = main.b;
        this.assets = main.a;

        buyRect = new Rectangle[6];
        helpRect = new Rectangle[6];
        for (int i = 0; i < buyRect.length; i++) {
            buyRect[i] = new Rectangle();
            helpRect[i] = new Rectangle();
        }
        exitRect = new Rectangle(148, 0, 112, 82);
        tvRect = new Rectangle(550, 0, 112, 82);

        shopIconTween = new Tweenable();
        shopItemTween = new Tweenable();
        coinShake = new Tweenable();
        coinShake.setX(0.3f);
        shopScale = new float[6];
    }

//                                                                                    - Controllers

    public void shopPos(float amount) {
        shopPos += amount;
    }

    public void shopFlingVel(float amount) {
        shopFlingVel += amount;
    }

    /**
     * Hit-tests the point (main.x, main.y) against every item; for one item the buy area is
     * checked before its help area, so a point inside both only buys.
     */
    public void shopTap() {
        for (int i = 0; i < buyRect.length; i++) {
            if (buyRect[i].contains(main.x, main.y)) {
                buyItem(i);
            } else if (helpRect[i].contains(main.x, main.y)) {
                main.showDialog(Shop.title[i], Shop.description[i], null, 4);
            }
        }
    }
//                                                                                          - Logic

    private void updateShop(float delta) {
        // Moving the carousel first keeps the rectangles tested below in step with this frame's
        // scroll.
        shopSwipe(delta);

        // Acts only while main.backDelay is negative; setting it to 0.5 blocks another back press
        // until the value drops below zero again.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0) {
            main.backDelay = 0.5f;
            setScreen(false);
            main.playSound(assets.menu_pickS, 1);
        }

        if (main.justTouched) {
            if (exitRect.contains(main.x, main.y)) {
                setScreen(false);
                main.playSound(assets.menu_pickS, 1);
            } else if (tvRect.contains(main.x, main.y)) {
                // The dialog opens whether or not a reward is available; only a confirmed and
                // rewarded video grants the 10,000 coins, a failure shows a message and an abort
                // does nothing.
                main.showDialog("Ads!", "Watch Movie for free 10.000 coins",
                        new Dialog.DialogListener() {
                            @Override
                            public void confirm() {
                                main.showRewardVideo(false, new Main.RewardCallback() {
                                    @Override
                                    public void onReward() {
                                        main.showDialog("Free Coins",
                                                "You've earn 10,000 coins", null, 4);
                                        main.addCoins(10_000);
                                    }

                                    @Override
                                    public void onFailed() {
                                        main.showDialog("Opps!",
                                                "Something went wrong. Try later!",
                                                null, 4);
                                    }

                                    @Override
                                    public void onAbort() {
                                    }
                                });
                            }
                        }, 0);
            }
        }

        // pulse the reward button while a reward video is available
        if (main.communicator.hasReward()) {
            // 9000 is 25 full turns, so wrapping there causes no jump in the sine; at 300 degrees
            // per second one pulse takes 1.2 s and tvS swings between 0.95 and 1.05.
            if (tvD > 9000) tvD = 0;
            tvD += 300 * delta;
            tvS = 0.05f * (20 + MathUtils.sinDeg(tvD));
        } else {
            tvS = 1;
        }
    }

    /**
     * Only items with an unlock level below 4 can be bought; the cost table holds thousands, so a
     * table value of 5 means 5000, and the dialog needs main.game.score of at least that much,
     * otherwise the coin bar shakes.
     */
    private void buyItem(final int item) {
        if (main.menu.itemUnlock[item] < 4) {
            final int cost = main.menu.itemCost[item][main.menu.itemUnlock[item]] * 1000;
            if (cost <= main.game.score) {
                main.showDialog("Upgrade", Shop.buyInfo[item] + cost, new Dialog.DialogListener() {
                    @Override
                    public void confirm() {
                        // Item 5 leaves its unlock level unchanged, so it stays on sale at the
                        // same table entry and each purchase only adds a star.
                        if (item != 5) main.menu.itemUnlock[item]++;
                        else main.menu.starsBought++;
                        main.game.score -= cost;
                        // Refreshing scoreString is what makes draw show the new balance.
                        main.game.scoreString = main.convertScore(main.game.score);
                        main.playSound(assets.purchaseS, 1);
                    }

                    @Override
                    public void decline() {
                        super.decline();
                    }
                }, 0);
            } else {
                // Each run tweens the offset from 0 back to 0.3 in 0.1 s; with three repeats the
                // bar jumps four times, 0.4 s in all, and comes to rest at 0.3.
                coinShake.setX(0);
                Tween.to(coinShake, 0, 0.1f).target(0.3f).ease(Linear.INOUT)
                        .repeat(3, 0.0f).start(main.tweenManager);
                main.playSound(assets.menu_noS, 1);
            }
        }
    }

    private void shopSwipe(float delta) {
        // The velocity is applied per frame, not scaled by delta.
        if (shopFlingVel > 3.5f || shopFlingVel < -3.5f) shopPos += shopFlingVel;
        else shopPos += shopFlingVel;
        // Losing 7% per frame halves a fling in about ten frames.
        shopFlingVel *= 0.93f;
        // Hitting either end also stops the fling, so the carousel does not press against the
        // limit.
        if (shopPos > distance) {
            shopPos = distance;
            shopFlingVel = 0;
        }
        if (shopPos < -(distance * 6)) {
            shopPos = -(distance * 6);
            shopFlingVel = 0;
        }
        // Each step of distance away from centre costs 0.1 scale; with shopPos -300 and
        // shopItemTween at 1, item 1 gets 1.0, item 0 gets 0.9 and item 3 gets 0.8.
        for (int i = 0; i < shopScale.length; i++) {
            shopScale[i] = (1f * shopItemTween.getX()) -
                    (Math.abs(0 - (distance * i) - shopPos) / distance) * 0.1f;
        }

        // snap to the largest (closest) item once the fling has slowed down
        if (!main.isTouched && shopFlingVel >= -3.5f && shopFlingVel <= 3.5f) {
            // Picks the item with the largest scale, which is the one nearest centre; on a tie the
            // lower index wins because only a strictly larger scale replaces the choice.
            float tempScale = -1;
            int selectedNode = -1;
            for (int i = 0; i < shopScale.length; i++) {
                if (shopScale[i] > tempScale) {
                    tempScale = shopScale[i];
                    selectedNode = i;
                }
            }

            float goTo = selectedNode * -distance;
            if (shopPos > goTo) {
                // The step grows with the remaining gap: 150 px away at delta 1/60 it moves about
                // 2.6 px, and the 0.1 keeps it moving near the target; overshoot is clamped to
                // goTo.
                shopPos -= 60 * delta * (Math.abs(goTo - shopPos) / 20 + 0.1f);
                if (shopPos < goTo) shopPos = goTo;
            } else if (shopPos < goTo) {
                shopPos += 60 * delta * (Math.abs(goTo - shopPos) / 20 + 0.1f);
                if (shopPos > goTo) shopPos = goTo;
            }
        }
        // buy rectangle
        for (int i = 0; i < buyRect.length; i++) {
            // Adds half the width lost to scaling, so the shrunken rectangle stays centred where
            // the full-size button would be.
            buyRect[i].setX(315
                    + i * distance + shopPos
                    + (assets.getTextureWidth(assets.shopBtnBuyR) -
                    assets.getTextureWidth(assets.shopBtnBuyR) * shopScale[i]) * 0.5f);
            // offSet(140, 100, s) gives 240 - 100*s, so y is 140 at scale 1 and 150 at scale 0.9.
            buyRect[i].setY(offSet(140, 100, shopScale[i]));

            buyRect[i].setSize(assets.getTextureWidth(assets.shopBtnBuyR) * shopScale[i],
                    assets.getTextureHeight(assets.shopBtnBuyR) * shopScale[i]);

            // item info

            helpRect[i].setX(440 + (i * distance) + shopPos);
            // The help rectangle moves with the scale but keeps its full size, unlike the buy
            // rectangle.
            helpRect[i].setY(offSet(225, 10, shopScale[i]));
            helpRect[i].setSize(assets.getTextureWidth(assets.shopItemHelpR),
                    assets.getTextureHeight(assets.shopItemHelpR));
        }
    }

//                                                                                          - Draw

    public void update(float delta) {
        if (!onScreen) return;

        updateShop(delta);
    }

    /**
     * Uses the shopScale and rectangles computed by the last update.
     */
    public void draw() {
        if (!onScreen) return;
        float[] deg = shopScale;

        // The backdrop's opacity stops at 0.7; the cap of 1 on the next line keeps alpha valid
        // while easeOutBack overshoots above 1.
        batch.setColor(1, 1, 1, Math.min(shopIconTween.getX(), 0.7f));
        batch.draw(assets.blackR, 0, 0, 800, 480);
        batch.setColor(1, 1, 1, Math.min(shopIconTween.getX(), 1));

        for (int i = 0; i < buyRect.length; i++) {
            // Background centred on x = 400 plus this item's scroll offset, raised 40 px times its
            // scale and scaled about its own centre.
            batch.draw(assets.shopItemBgR,
                    400 - assets.getTextureWidth(assets.shopItemBgR) / 2
                            + i * distance + shopPos,
                    240 - assets.getTextureHeight(assets.shopItemBgR)
                            / 2 + 80 * 0.5f * deg[i],
                    assets.getTextureWidth(assets.shopItemBgR) / 2,
                    assets.getTextureHeight(assets.shopItemBgR) / 2,
                    assets.getTextureWidth(assets.shopItemBgR),
                    assets.getTextureHeight(assets.shopItemBgR), deg[i], deg[i], 0);

            batch.draw(assets.shopIconR[i],
                    400 - assets.getTextureWidth(assets.shopIconR[i]) / 2 + i * distance + shopPos,
                    280 + 80 * 0.5f * deg[i] - assets.getTextureHeight(assets.shopIconR[i]) / 2,
                    assets.getTextureWidth(assets.shopIconR[i]) / 2,
                    assets.getTextureHeight(assets.shopIconR[i]) / 2,
                    assets.getTextureWidth(assets.shopIconR[i]),
                    assets.getTextureHeight(assets.shopIconR[i]), 1.5f * deg[i], 1.5f * deg[i], 0);

            Rectangle r = helpRect[i];
            float W = assets.getTextureWidth(assets.shopItemHelpR);
            float H = assets.getTextureHeight(assets.shopItemHelpR);
            // Centred on the help rectangle, which has the texture's own size, so scaling about
            // the centre keeps it on the tap area.
            batch.draw(assets.shopItemHelpR, r.x + r.width / 2 - W / 2,
                    r.y + r.height / 2 - H / 2, W / 2, H / 2, W, H, deg[i], deg[i], 0);

            r = buyRect[i];
            W = assets.getTextureWidth(assets.shopBtnBuyR);
            H = assets.getTextureHeight(assets.shopBtnBuyR);
            // Levels 0 to 3 show a buy button with price; level 4 shows the full button instead.
            if (main.menu.itemUnlock[i] < 4) {
                batch.draw(assets.shopBtnBuyR, r.x + r.width / 2 - W / 2,
                        r.y + r.height / 2 - H / 2, W / 2, H / 2, W, H, deg[i], deg[i], 0);

                // The 0.01 floor keeps the font scale positive when the tween is at 0 or dips
                // below it. With level 2 and a table cost of 8 the text reads "Lvl 3/5  = 8K".
                assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() * 0.4f * deg[i]));
                String s = (i != 5 ? "Lvl " + (main.menu.itemUnlock[i] + 1) + "/5 " : "Star ");
                assets.font.draw(batch, s + (" = " + main.menu.itemCost[i][main.menu.itemUnlock[i]]) + "K",
                        r.x + r.width / 2 - 75 - 25 * shopIconTween.getX(),
                        r.y + r.height / 2 + 10, 150 + 50 * shopIconTween.getX() * deg[i], Align.center, true);
            } else
                batch.draw(assets.shopBtnFullR, r.x + r.width / 2 - W / 2,
                        r.y + r.height / 2 - H / 2, W / 2, H / 2, W, H, deg[i], deg[i], 0);
        }

        batch.draw(assets.shopBtnBackR, exitRect.x, exitRect.y,
                assets.getTextureWidth(assets.shopBtnBackR) / 2,
                assets.getTextureHeight(assets.shopBtnBackR) / 2,
                assets.getTextureWidth(assets.shopBtnBackR),
                assets.getTextureHeight(assets.shopBtnBackR), shopIconTween.getX(),
                shopIconTween.getX(), 0);
        // Multiplying by tvS adds the reward pulse on top of the opening scale.
        batch.draw(assets.shopRewardOnR, tvRect.x, tvRect.y,
                assets.getTextureWidth(assets.shopRewardOnR) / 2,
                assets.getTextureHeight(assets.shopRewardOnR) / 2,
                assets.getTextureWidth(assets.shopRewardOnR),
                assets.getTextureHeight(assets.shopRewardOnR), shopIconTween.getX() * tvS,
                shopIconTween.getX() * tvS, 0);
        // Origin y is 0, so the coin bar scales from its bottom centre and shakes horizontally
        // around x = 400.
        batch.draw(assets.shopCoinBarR, 400 + coinShake.getX() * 20
                        - assets.getTextureWidth(assets.shopCoinBarR) / 2, 0,
                assets.getTextureWidth(assets.shopCoinBarR) / 2, 0,
                assets.getTextureWidth(assets.shopCoinBarR),
                assets.getTextureHeight(assets.shopCoinBarR), shopIconTween.getX(),
                shopIconTween.getX(), 0);

        assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() * 0.56f));
        assets.font.draw(batch, main.game.scoreString + "", coinShake.getX() * 20 + 330,
                shopIconTween.getX() * 20 + 35, 200, Align.center, true);
    }

//                                                                                      - Transition

    public void setScreen(final boolean on) {
        // Forcing the start value makes each transition play its full range even if the previous
        // one was cut short. The callback fires when the close tween completes; it then clears
        // onScreen and restarts the menu's tweens, so the overlay keeps drawing during its closing
        // animation.
        shopIconTween.setX(on ? 0 : 1);
        Tween.to(shopIconTween, 0, 0.5f).target(on ? 1 : 0).delay(0f)
                .ease(on ? TweenEquations.easeOutBack : Back.IN)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (!on) {
                            onScreen = false;
                            main.menu.screen = 0;

                            main.menu.iconTween.setX(0);
                            main.menu.starTween.setX(0);
                            Tween.to(main.menu.iconTween, 0, 0.3f).target(1)
                                    .delay(0.2f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
                            Tween.to(main.menu.starTween, 0, 0.3f).target(1)
                                    .delay(0.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
                        }
                    }
                }).start(main.tweenManager);

        shopItemTween.setX(on ? 0 : 1);
        // Items take 1 s to grow in and 0.5 s to shrink out.
        Tween.to(shopItemTween, 0, !on ? 0.5f : 1).target(on ? 1 : 0).delay(0f)
                .ease(on ? TweenEquations.easeOutBack : Back.IN)
                .start(main.tweenManager);

        if (on) {
            // Set at once on opening so update and draw run during the opening animation;
            // menu.screen becomes 2 here and 0 again when closing finishes.
            onScreen = true;
            main.menu.screen = 2;
        }
    }

    public boolean onScreen() {
        return onScreen;
    }

    /**
     * Returns start at scale 1 and adds range for each full unit the scale drops below 1.
     */
    private float offSet(float start, float range, float scale) {
        return start + range - scale * range;
    }
}
