/*
 * Runs the level-select menu. It saves and loads progress in Preferences: settings, stars for each
 * level, unlocked levels and item levels. It lays out 70 level buttons on pages of ten, one page
 * per world, with pages 800 units apart, and scrolls them with tap, fling and pan gestures through
 * its own GestureDetector. Each frame, update moves the pages (fling speed, clamping, snapping)
 * and rebuilds the button rectangles and worldScale values that draw then reads. When screen is
 * not WORLD, both update and draw are handed to an Upgrade shop. The constructor only loads saved
 * data; load, called by postConstruct, makes the menu active and starts its intro tweens.
 */
package com.galterio.superjungle.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.galterio.superjungle.Main;
import com.galterio.superjungle.utils.Assets;
import com.galterio.superjungle.utils.Dialog;
import com.galterio.superjungle.utils.Tweenable;

public class Select extends GestureDetector.GestureAdapter {
    /**
     * Width of the screen relative to an 800-unit design width, used to turn gesture pixel values
     * into design units; on a 1600-pixel-wide screen Sx is 2, so a 100-pixel pan moves menuPos by
     * 50.
     */
    protected final static float Sx = Gdx.graphics.getWidth() / 800f;//lebar layar
    protected final static float Sy = Gdx.graphics.getHeight() / 480f;//tinggi layar
    private final static int WORLD = 0;
    private final static int GAME = 1;
    private final static int SHOP = 2;
    /**
     * Seven worlds of ten levels each; this sizes levelRect, starsCollected and levelUnlocked, and
     * i / 10 gives the world of level i, from 0 to 6, matching the seven WORLD_READY entries.
     */
    private final static int totalLevel = 70;
    private final boolean UNLOCK_MENU = false;// unlock all world
    /**
     * Indexed by world. A world marked false draws faded buttons with a "Coming Soon..." label,
     * and its level taps open a rate dialog instead of a level; the array length also sets the
     * scroll limits.
     */
    private final boolean[] WORLD_READY = new boolean[]{true, true, true, true, false, false, false};// set ready world
    private Main main;
    public int screen;
    private SpriteBatch batch;
    private Assets a;
    private ShapeRenderer debug;
    private Preferences prefs;
    private Upgrade shop;
    /**
     * Page width in design units: world w is centred when menuPos equals -w * 800.
     */
    private int distance = 800;
    /**
     * One scale per world: iconTween minus a tenth of the page's distance from centre in pages.
     * With iconTween at 1 and menuPos at -300, world 0 gets 0.9625 and world 1 gets 0.9375, so
     * world 0 is the snap target.
     */
    private float[] worldScale;
    /**
     * Scroll speed in design units per frame; it is applied only above 23.5 in size and shrinks by
     * 5% each frame.
     */
    private float flingVel;
    // setting
    public final static int MUSIC = 0;
    public final static int SOUND = 1;
    public final static int NOTIF = 2;
    public boolean[] settings;
    public boolean[] levelUnlocked;
    public int[] starsCollected;
    public boolean loadingWorld;
    public int starsBought;
    /**
     * Pan and fling go to the shop only when the touch point is inside this band.
     */
    private Rectangle shopScrollableRect;
    private Rectangle shopRect, rateRect, toolRect, exitRect;
    private Rectangle[] levelRect;
    private Rectangle prevRect, nextRect;
    /**
     * Horizontal offset of all level pages: 0 shows world 0, and more negative values show later
     * worlds.
     */
    private float menuPos;
    /**
     * btnEffectF is a phase in degrees that grows 300 per second; btnEffect is its sine times 7, a
     * wobble of ±7 units for the arrow buttons.
     */
    private float btnEffect, btnEffectF;
    /**
     * Holds the index of the last tapped level button, not a world number; draw compares it with
     * level index i.
     */
    private int currentWorld;
    public boolean active;
    /**
     * Intro scales animated from 0 to 1 in load; iconTween.getX() is the scale for nearly
     * everything on the world screen.
     */
    Tweenable iconTween, starTween;
    /**
     * worldTween scales only the tapped level button during its bounce.
     */
    private Tweenable worldTween, btnTween;
    private float delta;
    /**
     * Six rows of four costs, one row for each of the six entries in itemType and itemUnlock.
     */
    int[][] itemCost;
    public int[] itemUnlock;
    public String[] itemType;
    public float[] itemQuant;
    private GestureDetector detector;
    public int levelToLoad;
    private static String[] messageReview = new String[]{"Does controller smooth?", "Did you find a bug?", "Getting stuck at Level?", "Would you like to rate?"};

    /**
     * Reads shared objects from main and finishes with loadData, which writes main.game.ratedApp
     * and ratedCoin, so main's batch, assets, prefs and game must already exist.
     */
    public Select(Main m) {
        main = m;
        batch = main.b;
        a = main.a;
        debug = main.debug;
        prefs = main.prefs;
        shop = new Upgrade(main);
        worldScale = new float[WORLD_READY.length];
        settings = new boolean[3];
        levelUnlocked = new boolean[totalLevel];
        starsCollected = new int[totalLevel];
        // All rectangles are in the 800×480 design space; rateRect sits at x 143.2 (20 + 112 ×
        // 1.1) and exitRect at x 663.2.
        shopScrollableRect = new Rectangle(0, 80, 800, 300);
        shopRect = new Rectangle(20, 0, 112, 82);
        rateRect = new Rectangle(shopRect.x + shopRect.width * 1.1f, shopRect.y, shopRect.width, shopRect.height);
        toolRect = new Rectangle(540, shopRect.y, shopRect.width, shopRect.height);
        exitRect = new Rectangle(toolRect.x + (shopRect.width * 1.1f), shopRect.y, shopRect.width, shopRect.height);
        levelRect = new Rectangle[totalLevel];
        prevRect = new Rectangle(10, 210, 82, 98);
        nextRect = new Rectangle(708, 210, 82, 98);
        iconTween = new Tweenable();
        starTween = new Tweenable();
        worldTween = new Tweenable();
        btnTween = new Tweenable();
        detector = new GestureDetector(this);
        // Every level rectangle is 105×141. moveLevelBtn sets their positions each frame, so until
        // the first update they all sit at the origin.
        for (int i = 0; i < levelRect.length; i++) {
            levelRect[i] = new Rectangle(0, 0, 105, 141);
        }
        itemCost = new int[][]{{10, 15, 20, 25}, {15, 20, 25, 30},
                {20, 25, 30, 35}, {25, 30, 35, 40}, {30, 35, 40, 45}, {50, 50, 50, 50}};
        itemUnlock = new int[6];
        itemType = new String[]{"The Flash", "Stop Time", "Shield", "Magnet", "Oxy Tank", "Collectible"};
        itemQuant = new float[]{0f, 0.25f, 0.5f, 0.75f, 1f};
        loadData();
    }

    /**
     * Calls load; the constructor itself never does, so the menu stays inactive and ignores
     * gestures until this runs.
     */
    public void postConstruct() {
        load();
    }

    /**
     * Clearing active makes tap, fling and pan ignore input; loadMenu(false) releases the menu
     * assets that load requested.
     */
    public void dispose() {
        active = false;
        a.loadMenu(false);
    }

    /**
     * Resets the camera, returns to the world screen, takes input and restarts the intro animation
     * each time the menu is shown.
     */
    public void load() {
        main.camHandler.getCam().zoom = 1.0f;
        main.camHandler.setValues(0f, 0f, 1.0f);
        main.camHandler.update();
        active = true;
        screen = WORLD;
        a.loadMenu(true);
        // From here this menu's detector gets all touch input until another processor is set.
        Gdx.input.setInputProcessor(detector);
        // Scales restart at 0. Icons grow to full size after 0.5 s over 1 s, and starTween follows
        // one second later; easeOutBack briefly goes past 1.
        iconTween.setX(0f);
        starTween.setX(0f);
        worldTween.setX(1f);
        btnTween.setX(0f);
        ((Tween) Tween.to(iconTween, 0, 1f).target(1f)
                .delay(0.5f).ease(TweenEquations.easeOutBack)).start(main.tweenManager);
        ((Tween) Tween.to(starTween, 0, 1f).target(1f)
                .delay(1.5f).ease(TweenEquations.easeOutBack)).start(main.tweenManager);
        a.loadMusic(0);
        main.MUSIC_VOLUME = 0.5f;
        // Gifts and rate prompts appear only after the privacy agreement was accepted; until then
        // each load shows the agreement instead.
        if (prefs.getBoolean("agreement")) {
            if (main.communicator.dailyCoins()) {
                // nextInt(5) returns 0 to 4, so the bonus is 10,000 to 50,000 coins in steps of
                // 10,000.
                int dailyBonus = 10000 * (main.gen.nextInt(5) + 1);
                main.showDialog("Daily Gifts", "You've got daily " + String.valueOf(dailyBonus) + " Coins",
                        null, 4);
                main.addCoins(dailyBonus);
                // Stores the time of this grant and flushes it at once; getLastOpen reads it back.
                prefs.putInteger("lastOpen", main.communicator.currentTime());
                prefs.flush();
            } else {
                // The rate offer appears only while ratedApp is false. Once a rate dialog sets
                // ratedApp, a later load grants 200,000 coins once and sets ratedCoin.
                if (main.showRatePrompt() && !main.game.ratedApp) {
                    main.showDialog("Free Coins", "Rate Me on Playstore and unlock 200,000 Coins FREE!", new Dialog.DialogListener() {
                        public void confirm() {
                            showRateDialog();
                        }
                    }, 0);
                } else if (main.game.ratedApp && !main.game.ratedCoin) {
                    main.showDialog("Free Bonus!", "Great! You've unlock 200,000 Coins", new Dialog.DialogListener() {
                        public void confirm() {
                            main.game.ratedCoin = true;
                            main.addCoins(200_000);
                            main.playSound(a.treasureS, 1f);
                        }
                    }, 4);
                }
            }
        } else {
            main.communicator.showPrivacyAgreement();
        }
    }

    /**
     * Writes every progress array under its name plus index, such as "levelUnlocked12". This
     * method does not call prefs.flush() itself.
     */
    public void saveData() {
        for (int i = 0; i < settings.length; i++) {
            prefs.putBoolean("setting" + i, settings[i]);
        }
        prefs.putBoolean("ratedApp", main.game.ratedApp);
        prefs.putBoolean("ratedCoin", main.game.ratedCoin);
        for (int i = 0; i < starsCollected.length; i++) {
            prefs.putInteger("starsCollected" + i, starsCollected[i]);
        }
        prefs.putInteger("starsBought", starsBought);
        for (int i = 0; i < levelUnlocked.length; i++) {
            prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
        }
        for (int i = 0; i < itemUnlock.length; i++) {
            prefs.putInteger("itemUnlock" + i, itemUnlock[i]);
        }
    }

    /**
     * The "setting0" key marks that a save exists, and saveData always writes it. Without it,
     * defaults apply: all settings on, only level 0 unlocked, and stars and item levels at zero.
     */
    private void loadData() {
        if (prefs.contains("setting0")) {
            for (int i = 0; i < settings.length; i++) {
                settings[i] = prefs.getBoolean("setting" + i);
            }
            main.game.ratedApp = prefs.getBoolean("ratedApp");
            main.game.ratedCoin = prefs.getBoolean("ratedCoin");
            for (int i = 0; i < starsCollected.length; i++) {
                starsCollected[i] = prefs.getInteger("starsCollected" + i);
            }
            starsBought = prefs.getInteger("starsBought");
            for (int i = 0; i < levelUnlocked.length; i++) {
                levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);
            }
            for (int i = 0; i < itemUnlock.length; i++) {
                itemUnlock[i] = prefs.getInteger("itemUnlock" + i);
            }
        } else {
            for (int i = 0; i < settings.length; i++) {
                settings[i] = true;
            }
            // The first level must start open, otherwise no level could ever be entered.
            levelUnlocked[0] = true;
            for (int i = 0; i < itemUnlock.length; i++) {
                itemUnlock[i] = 0;
            }
        }
    }

    /**
     * Returns 0 when no daily gift has been recorded yet.
     */
    public int getLastOpen() {
        return prefs.getInteger("lastOpen", 0);
    }

    /**
     * Second step of the rate offer. Confirming sets ratedApp before opening the store page, which
     * makes the next load offer the 200,000-coin bonus.
     */
    private void showRateDialog() {
        main.showDialog("Give Rate", "Tell us how to achieve 5 Stars. Continue?", new Dialog.DialogListener() {
            public void confirm() {
                main.game.ratedApp = true;
                main.communicator.openURL();
            }
        }, 0);
    }

    /**
     * delta is kept because updateSwipe and moveLevelBtn, called from updateZone, use it for
     * snapping and button slides.
     */
    public void update(float delta) {
        this.delta = delta;
        if (screen == WORLD) {
            updateZone();
        } else {
            shop.update(delta);
        }
        btnEffectF += delta * 300f;
        btnEffect = MathUtils.sinDeg(btnEffectF) * 2f * 3.5f;
    }

    /**
     * Draws the whole menu inside one batch.begin/end pair; on the shop screen only the background
     * and the shop are drawn.
     */
    public void draw() {
        a.font.setColor(1f, 1f, 1f, 1f);
        batch.setColor(1f, 1f, 1f, 1f);
        batch.begin();
        // Bg Zone
        batch.disableBlending();
        // The background covers the full 800×480 area, so blending is switched off for it and
        // switched back on for everything drawn later.
        batch.draw(a.menuBgR, 0, 0, 800, 480);
        batch.enableBlending();
        if (screen == WORLD) {
            batch.draw(a.starCollectedR, 400 - (a.getTextureWidth(a.starCollectedR) / 2),
                    0, a.getTextureWidth(a.starCollectedR) / 2, 0,
                    a.getTextureWidth(a.starCollectedR), a.getTextureHeight(a.starCollectedR), iconTween.getX(), iconTween.getX(), 0);
            // The scale is kept at least 0.01 because iconTween starts at 0, and BitmapFont
            // rejects a zero scale.
            a.font.getData().setScale(Math.max(0.01f, iconTween.getX() * 0.56f));
            a.font.draw(batch, "" + starsCollected(), 330, 35 + iconTween.getX() * 20, 200, Align.center, true);
            int ten = 0;
            int f = 0;
            float width = 0, height = 0;
            width = levelRect[0].width;
            height = levelRect[0].height;
            for (int i = 0; i < totalLevel; i++) {
                // worlds past the fourth share the last button texture
                if (i / 10 >= 4) {
                    f = 4;
                } else {
                    int tmp = i / 10;
                    f = tmp;
                }
                TextureRegion bgr = a.levelButtonR[f];
                // Culls buttons that lie completely outside the visible 0 to 800 range.
                if ((levelRect[i].x + levelRect[i].width) > 0 && levelRect[i].x < 800) {
                    float ww = a.getTextureWidth(bgr);
                    float hh = a.getTextureHeight(bgr);
                    // Centres the texture inside its rectangle, because the texture size can
                    // differ from 105×141.
                    float x = levelRect[i].x + (width / 2) - ww / 2;
                    float y = levelRect[i].y + (height / 2) - hh / 2;
                    if (!WORLD_READY[i / 10]) {
                        float scl = iconTween.getX();
                        batch.setColor(1f, 1f, 1f, 0.1f);
                        batch.draw(a.levelButtonR[4], x, y, ww / 2, hh / 2, ww, hh, scl, scl, 0);
                        // The label is drawn once per world, at the third button, at x 200 +
                        // menuPos + world × 800, so it scrolls with its page.
                        if (i % 10 == 2) {
                            a.whiteFont.setColor(1f, 1f, 1f, 0.8f);
                            scl = iconTween.getX();
                            main.drawText(batch, a.whiteFont, "Coming Soon...", 200 + menuPos + ((i / 10) * 800), 320, 400, Align.center, true, 200, Math.max(0.01f, scl * 1f));
                            a.whiteFont.setColor(1f, 1f, 1f, 1f);
                        }
                        batch.setColor(1f, 1f, 1f, 1f);
                    } else {
                        // The tapped button is drawn with worldTween's scale instead of
                        // iconTween's, and continue skips the normal drawing for it. At scale 1.2
                        // the stars sit at y + 7.
                        if (loadingWorld) {
                            if (i == currentWorld) {
                                if (levelUnlocked[i]) {
                                    batch.draw(bgr, x, y, ww / 2, hh / 2, ww, hh, worldTween.getX(), worldTween.getX(), 0);
                                    // starsCollected[i] is used as an index into levelStarR, so a
                                    // stored star count must stay within that array.
                                    int star = starsCollected[i];
                                    float scl = worldTween.getX();
                                    batch.draw(a.levelStarR[star], levelRect[i].x + 10, levelRect[i].y + 55 - (40 * scl),
                                            a.getTextureWidth(a.levelStarR[star]) / 2, a.getTextureHeight(a.levelStarR[star]) / 2,
                                            a.getTextureWidth(a.levelStarR[star]), a.getTextureHeight(a.levelStarR[star]),
                                            scl, scl, 0);
                                    a.font.getData().setScale(Math.max(0.01f, scl * 0.66f));
                                    a.font.draw(batch, Integer.toString(i + 1), levelRect[i].x + 5, levelRect[i].y + 50 + (scl * 50), 100, Align.center, true);
                                } else {
                                    float scl = worldTween.getX();
                                    batch.setColor(Color.GRAY);
                                    batch.draw(bgr, x, y, ww / 2, hh / 2, ww, hh, scl, scl, 0);
                                    batch.setColor(1f, 1f, 1f, 1f);
                                    batch.draw(a.levelDisableR, levelRect[i].x + 30, levelRect[i].y + 65,
                                            a.getTextureWidth(a.levelDisableR) / 2, a.getTextureHeight(a.levelDisableR) / 2,
                                            a.getTextureWidth(a.levelDisableR), a.getTextureHeight(a.levelDisableR),
                                            scl, scl, 0);
                                }
                                continue;
                            }
                        }
                        if (!levelUnlocked[i]) {
                            float scl = iconTween.getX();
                            batch.setColor(Color.GRAY);
                            batch.draw(bgr, x, y, ww / 2, hh / 2, ww, hh, scl, scl, 0);
                            batch.setColor(1f, 1f, 1f, 1f);
                            batch.draw(a.levelDisableR, levelRect[i].x + 30, levelRect[i].y + 65,
                                    a.getTextureWidth(a.levelDisableR) / 2, a.getTextureHeight(a.levelDisableR) / 2,
                                    a.getTextureWidth(a.levelDisableR), a.getTextureHeight(a.levelDisableR),
                                    scl, scl, 0);
                        } else {
                            float scl = iconTween.getX();
                            batch.draw(bgr, x, y, ww / 2, hh / 2, ww, hh, scl, scl, 0);
                            int star = starsCollected[i];
                            batch.draw(a.levelStarR[star], levelRect[i].x + 10, levelRect[i].y + 15 * scl,
                                    a.getTextureWidth(a.levelStarR[star]) / 2, a.getTextureHeight(a.levelStarR[star]) / 2,
                                    a.getTextureWidth(a.levelStarR[star]), a.getTextureHeight(a.levelStarR[star]),
                                    scl, scl, 0);
                            a.font.getData().setScale(Math.max(0.01f, scl * 0.66f));
                            a.font.draw(batch, Integer.toString(i + 1), levelRect[i].x + 5, levelRect[i].y + 50 + (scl * 50), 100, Align.center, true);
                        }
                    }
                }
            }
            // Drawn with a negative width so the next-arrow texture appears mirrored as a previous
            // arrow.
            batch.draw(a.levelNextBtnR,
                    prevRect.x + prevRect.width / 2 + a.getTextureWidth(a.levelNextBtnR) / 2,
                    prevRect.y + prevRect.height / 2 - a.getTextureHeight(a.levelNextBtnR) / 2,
                    a.getTextureWidth(a.levelNextBtnR) / 2, a.getTextureHeight(a.levelNextBtnR) / 2,
                    -a.getTextureWidth(a.levelNextBtnR), a.getTextureHeight(a.levelNextBtnR),
                    iconTween.getX(), iconTween.getX(), 0);
            batch.draw(a.levelNextBtnR,
                    nextRect.x + nextRect.width / 2 - a.getTextureWidth(a.levelNextBtnR) / 2,
                    nextRect.y + nextRect.height / 2 - a.getTextureHeight(a.levelNextBtnR) / 2,
                    a.getTextureWidth(a.levelNextBtnR) / 2, a.getTextureHeight(a.levelNextBtnR) / 2,
                    a.getTextureWidth(a.levelNextBtnR), a.getTextureHeight(a.levelNextBtnR),
                    iconTween.getX(), iconTween.getX(), 0);
            // Draws one page dot per world, 40 units apart. The lit dot is round(|menuPos| / 800):
            // menuPos -1300 gives 1.625, which rounds to 2.
            for (ten = 0; ten < WORLD_READY.length; ten++) {
                batch.draw(a.levelStepR, 260 + (ten * 40), -30 + (iconTween.getX() * 140),
                        a.getTextureWidth(a.levelStepR) / 2, a.getTextureHeight(a.levelStepR) / 2,
                        a.getTextureWidth(a.levelStepR), a.getTextureHeight(a.levelStepR),
                        iconTween.getX(), iconTween.getX(), 0);
                if (ten == Math.round(Math.abs(menuPos / distance))) {
                    batch.draw(a.levelStepOnR, 265 + (ten * 40), -25 + (140f * iconTween.getX()),
                            a.getTextureWidth(a.levelStepOnR) / 2, a.getTextureHeight(a.levelStepOnR) / 2,
                            a.getTextureWidth(a.levelStepOnR), a.getTextureHeight(a.levelStepOnR),
                            worldScale[ten], worldScale[ten], 0);
                }
            }
            batch.setColor(1f, 1f, 1f, 1f);
            batch.draw(a.optBtnR, toolRect.x, toolRect.y, a.getTextureWidth(a.optBtnR) / 2, a.getTextureHeight(a.optBtnR) / 2,
                    a.getTextureWidth(a.optBtnR), a.getTextureHeight(a.optBtnR),
                    iconTween.getX(), iconTween.getX(), 0);
            batch.draw(a.shopBtnR, shopRect.x, shopRect.y, a.getTextureWidth(a.shopBtnR) / 2, a.getTextureHeight(a.shopBtnR) / 2,
                    a.getTextureWidth(a.shopBtnR), a.getTextureHeight(a.shopBtnR),
                    iconTween.getX(), iconTween.getX(), 0);
            batch.draw(a.rateBtnR, rateRect.x, rateRect.y, a.getTextureWidth(a.rateBtnR) / 2, a.getTextureHeight(a.rateBtnR) / 2,
                    a.getTextureWidth(a.rateBtnR), a.getTextureHeight(a.rateBtnR),
                    iconTween.getX(), iconTween.getX(), 0);
            batch.draw(a.exitBtnR, exitRect.x, exitRect.y, a.getTextureWidth(a.exitBtnR) / 2, a.getTextureHeight(a.exitBtnR) / 2,
                    a.getTextureWidth(a.exitBtnR), a.getTextureHeight(a.exitBtnR),
                    iconTween.getX(), iconTween.getX(), 0);
        } else {
            shop.draw();
        }
        batch.end();
    }

    /**
     * Uses main.x and main.y as the tap point rather than the tap arguments. The buttons are
     * tested before the level grid, so a tap on a button never selects a level.
     */
    private void guiClick() {
        if (toolRect.contains(main.x, main.y)) {
            // settings dialog
            main.showDialog("Settings", "", null, 6);
        } else if (rateRect.contains(main.x, main.y)) {
            main.showDialog("Feedback", "Would you Review this game on Playstore. Continue?", new Dialog.DialogListener() {
                public void confirm() {
                    main.game.ratedApp = true;
                    main.communicator.openURL();
                }
            }, 0);
        } else if (shopRect.contains(main.x, main.y)) {
            main.playSound(a.menu_pickS, 1f);
            shop.setScreen(true);
        } else if (exitRect.contains(main.x, main.y)) {
            // Exit button
            main.showDialog("Exit", "Quit the game?", new Dialog.DialogListener() {
                public void confirm() {
                    main.communicator.exitapp();
                }
            }, 0);
        } else if (prevRect.contains(main.x, main.y)) {
            // A tap sets a fixed scroll speed of 60 toward earlier worlds, unless the pages
            // already move that way faster than 20.
            if (flingVel < 20) {
                flingVel = 60f;
            }
        } else if (nextRect.contains(main.x, main.y)) {
            if (flingVel > -20) {
                flingVel = -60f;
            }
        } else {
            int lev = -1;
            // Scans all 70 rectangles; the last one containing the point wins.
            for (int i = 0; i < levelRect.length; i++) {
                if (levelRect[i].contains(main.x, main.y)) {
                    lev = i;
                }
            }
            // While a level button animates, further level taps wait for it to end.
            if (lev < 0 || loadingWorld) {
                return;
            }
            currentWorld = lev;
            // check available stars
            int StarsCollected = starsCollected();
            int world = 0;
            // Stars needed for each world: 18 more for each later world.
            int[] starsNeed = new int[]{0, 18, 36, 54, 72, 90, 108};
            // Counts 9, 19, 29 and so on below lev, which gives lev / 10: level 10 is world 1 and
            // level 9 is world 0.
            for (int i = 9; i < lev; i += 10) {
                world += 1;
            }
            if (!WORLD_READY[world]) {
                // rate for unlocked
                main.showDialog("Unlock now!", "Rate Us, be the first try on beta version! Continue?", new Dialog.DialogListener() {
                    public void confirm() {
                        main.game.ratedApp = true;
                        main.communicator.openURL();
                    }
                }, 0);
            } else {
                // A locked level plays a short bounce from 0.8 to 1 over 0.2 s; loadingWorld
                // blocks taps and swiping until the callback clears it.
                if (!levelUnlocked[lev]) {
                    main.playSound(a.menu_noS, 1f);
                    loadingWorld = true;
                    worldTween.setX(0.8f);
                    ((Tween) Tween.to(worldTween, 0, 0.2f).target(1.0f).ease(Bounce.INOUT))
                            .start(main.tweenManager).setCallback(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> source) {
                            loadingWorld = false;
                        }
                    });
                } else {
                    // A level must be unlocked and the world's star total must be met. Starting a
                    // level lowers the music, scales the button from 1 to 1.2 over 0.5 s, then
                    // switches screens and removes this input processor.
                    if (StarsCollected >= starsNeed[world]) {
                        levelToLoad = lev;
                        loadingWorld = true;
                        main.playSound(a.levelS, 1f);
                        main.MUSIC_VOLUME = 0.1f;
                        worldTween.setX(1f);
                        ((Tween) Tween.to(worldTween, 0, 0.5f).target(1.2f).ease(Bounce.OUT))
                                .start(main.tweenManager).setCallback(new TweenCallback() {
                            public void onEvent(int type, BaseTween<?> source) {
                                main.chgScreen(1);
                                Gdx.input.setInputProcessor(null);
                            }
                        });
                    } else {
                        // The shortfall shown to the player; for example, world 2 needs 36, so
                        // with 30 stars the message asks for 6 more.
                        int lineToContinue = starsNeed[world] - StarsCollected;
                        main.showDialog("Opps!", "You need " + lineToContinue + " more Star to continue", null, 4);
                    }
                }
            }
        }
    }

    private void updateZone() {
        // backDelay keeps one held back press from opening the exit dialog again before 0.5 s have
        // passed.
        if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0f) {
            main.backDelay = 0.5f;
            main.showDialog("Exit", "Quit the game?", new Dialog.DialogListener() {
                public void confirm() {
                    main.communicator.exitapp();
                }
            }, 0);
        }
        // Swiping and button layout freeze while the shop is on screen or a level button is
        // animating.
        if (!shop.onScreen()) {
            if (!loadingWorld) {
                updateSwipe();
            }
        }
    }

    /**
     * Applies fling speed, clamps menuPos, recomputes worldScale, snaps to the nearest page when
     * idle, then moves the buttons.
     */
    private void updateSwipe() {
        if (flingVel > 23.5f || flingVel < -23.5f) {
            menuPos += flingVel;
        }
        flingVel *= 0.95f;
        // Scroll limits are half a page past each end: from 400 down to -5200 with seven worlds,
        // where world 6 is centred at -4800.
        float stop = (distance - distance / 2);
        float stop2 = (-distance * WORLD_READY.length) + (distance / 2);
        if (menuPos > stop) {
            menuPos = stop;
            flingVel = 0;
        }
        if (menuPos < stop2) {
            menuPos = stop2;
            flingVel = 0;
        }
        for (int i = 0; i < worldScale.length; i++) {
            worldScale[i] = 1.0f * iconTween.getX() - (Math.abs(0 - (distance * i) - menuPos) / distance * 0.1f);
        }
        // The page with the largest worldScale is the one nearest the centre. Snapping moves
        // toward it faster the farther away it is: 200 units away at 60 fps moves about 49 units
        // in one frame, and the step never passes the target.
        if (!main.isTouched && flingVel >= -23.5f && flingVel <= 23.5f) {
            //jika tangan tidak sentuh layar, maka sticky menuPos
            int world = -1;
            float maxx = -1;
            for (int i = 0; i < worldScale.length; i++) {
                if (worldScale[i] > maxx) {
                    maxx = worldScale[i];
                    world = i;
                }
            }
            float pos = world * -distance;
            if (menuPos > pos) {
                menuPos -= delta * 290f * ((Math.abs(pos - menuPos) / 20f) + 0.1f);
                if (menuPos < pos) {
                    menuPos = pos;
                }
            } else if (menuPos < pos) {
                menuPos += delta * 290f * ((Math.abs(pos - menuPos) / 20f) + 0.1f);
                if (menuPos > pos) {
                    menuPos = pos;
                }
            }
        }
        moveLevelBtn();
    }

    /**
     * Places each world's ten buttons in two rows of five on its own 800-unit page. x is slot ×
     * 120 + 107.5 + menuPos + page × 800, and the rows sit 150 × (1.5 - worldScale) above and
     * below y 230, so at scale 1 they are at 305 and 155 and move apart as a page leaves the
     * centre.
     */
    private void moveLevelBtn() {
        float ww = 120;
        float hh = 150;
        float centra = 160;
        int base = 230;
        float middle = centra - (levelRect[0].width / 2);
        int i = 0;
        int rowW = 0;
        for (int col = 0; col < totalLevel; col += 10) {
            int box = rowW * 800;
            for (int row = 0; row < 2; row++) {
                for (int slot = 0; slot < 5; slot++) {
                    Rectangle r = levelRect[i];
                    float x = (slot * ww) + middle + menuPos + box;
                    float y = base + (hh * (1.5f - worldScale[rowW])) * (row < 1 ? 1 : -1);
                    r.setPosition(x, y);
                    i++;
                }
            }
            rowW++;
        }
        // The previous arrow slides in to x 10 - btnEffect once menuPos is below -400, and
        // otherwise slides out to -100; the lerp by delta × 5 eases it each frame.
        float xx = menuPos < -(distance / 2) ? prevRect.x : prevRect.x;
        float yy = menuPos < -(distance / 2) ? 10 - btnEffect : prevRect.x;
        yy = menuPos < -(distance / 2) ? yy : -100;
        float prevX = MathUtils.lerp(xx, yy, delta * 5f);

        // The next arrow stays at 708 + btnEffect while menuPos is above -4400, that is, before
        // the last world, and otherwise slides out to 900.
        xx = menuPos > -(distance * WORLD_READY.length) + distance + (distance / 2) ? nextRect.x : nextRect.x;
        yy = menuPos > -(distance * WORLD_READY.length) + distance + (distance / 2) ? 708 + btnEffect : nextRect.x;
        yy = menuPos > -(distance * WORLD_READY.length) + distance + (distance / 2) ? yy : 900;
        yy = MathUtils.lerp(xx, yy, delta * 5f);
        prevRect.setX(prevX);
        nextRect.setX(yy);
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (active) {
            if (screen == WORLD) {
                guiClick();
            } else if (shop.onScreen()) {
                // Touch shop
                shop.shopTap();
            }
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (active) {
            if (screen == WORLD) {
                // Menu control
                flingVel = velocityX / 35f / Sx;
            } else if (screen == SHOP) {
                if (shopScrollableRect.contains(main.x, main.y)) {
                    shop.shopFlingVel(velocityX / 35f / Sx);
                }
            }
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (active) {
            // Pan move
            if (screen == WORLD) {
                menuPos += deltaX / Sx;
                if (btnTween.getX() == 1.0f) {
                    (Tween.to(btnTween, 0, 0.3f).target(0f)
                            .ease(Back.IN))
                            .start(main.tweenManager);
                }
            } else if (screen == SHOP) {
                if (shopScrollableRect.contains(main.x, main.y)) {
                    shop.shopPos(deltaX / Sx);
                }
            }
        }
        return false;
    }

    /**
     * Total stars: the sum of every level's stars plus bought stars, and the basis of every
     * world's requirement.
     */
    private int starsCollected() {
        int value = 0;
        for (int stars : starsCollected) {
            value += stars;
        }
        value += starsBought;
        return value;
    }

    /**
     * Uses the same world formula and star table as guiClick but does not check levelUnlocked. The
     * level < totalLevel test comes first, so level 70 or higher returns false before starsNeed is
     * indexed.
     */
    public boolean levelOpen(int level) {
        int StarsCollected = starsCollected();
        int world = 0;
        int[] starsNeed = new int[]{0, 18, 36, 54, 72, 90, 108};
        for (int i = 9; i < level; i += 10) {
            world += 1;
        }
        return level < totalLevel && (StarsCollected >= starsNeed[world] && WORLD_READY[world]);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }
}
