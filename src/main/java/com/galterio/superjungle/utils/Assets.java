/*
 * Loads and holds the game's images, fonts, Spine skeletons, sounds, music and Tiled maps, and
 * draws a fading loading screen while the libGDX AssetManager streams its queue in. The
 * constructor builds the loading screen's own textures and font directly. It queues fonts,
 * atlases, sounds and music with the manager, and synchronously loads the twelve background
 * textures and the tile-data map. Each frame update() advances the manager and draws progress;
 * once loading ends, alpha fades to zero, then createTextures() copies every asset into the public
 * fields, done is set and the loading-screen resources are freed. Public asset fields are null
 * until done is true, and afterwards loadLevel, loadDebugLevel and loadMusic swap the current map
 * and track.
 */
package com.galterio.superjungle.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * One instance owns the AssetManager and every texture created here; dispose() releases what it
 * owns, and menuBgT is handled separately through loadMenu.
 */
public class Assets {

    private SpriteBatch batch;
    private AssetManager manager;
    private Texture loadingScreenT;
    private TextureRegion loadingScreenR;
    private Texture titleIconT;
    private TextureRegion titleIconR;
    private BitmapFont loadingFont;
    private Texture menuBgT;
    public TextureRegion menuBgR;
    private Texture gamebgT[];
    /**
     * Replaced on each successful loadLevel or loadDebugLevel call; a failed parse leaves the
     * previous map in place.
     */
    public TiledMap map;
    /**
     * Loaded once in the constructor from maps/data.tmx and never drawn as a level: its tilesets
     * are the source that getTileTextureRegion pulls tile images from by id, and it stays null if
     * parsing fails.
     */
    public TiledMap tiles;
    /**
     * Turns true in update() right after createTextures() has filled the public fields.
     */
    public boolean done;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// TEXTURE REGIONS
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////
    // ground platform etc
    ////////////////////////////////////////////////////////

    public TextureRegion[] platformTextureR = new TextureRegion[4];
    public TextureRegion[] spikeTextureR = new TextureRegion[4];
    public TextureRegion[] cactusTextureR = new TextureRegion[8];
    public TextureRegion[] springTextureR = new TextureRegion[4];
    public TextureRegion[] portalTextureR = new TextureRegion[4];
    public TextureRegion[] tsunamiBaseR = new TextureRegion[4];
    public TextureRegion[] levelStarR = new TextureRegion[4];
    public TextureRegion[] levelButtonR = new TextureRegion[7];
    public TextureRegion[] powerTimerR = new TextureRegion[5];
    public TextureRegion[] powerUpR = new TextureRegion[4];



    public TextureRegion[] gamebgR = new TextureRegion[12];
    public TextureRegion[] circleFlameR = new TextureRegion[3];
    public TextureRegion[] puffR = new TextureRegion[8];
    public TextureRegion[] expR = new TextureRegion[9];
    public TextureRegion[] lavaR = new TextureRegion[6];
    public TextureRegion[] shopIconR = new TextureRegion[6];

    /**
     * These three arrays are sized in the constructor but filled only by loadTileTexture, after
     * loading ends.
     */
    public TextureRegion[] collectibleR;
    public TextureRegion[] treasureR;
    public TextureRegion[] arrowR;
    public TextureRegion[] mysteryBoxR;
    /**
     * mysteryBoxR and fallBlockR are allocated inside loadTileTexture, so they stay null until
     * then.
     */
    public TextureRegion[] fallBlockR;
    public TextureRegion incomingAlertR;
    public TextureRegion swingSpikeR;
    public TextureRegion swingSawR;
    public TextureRegion swingRopeR;
    public TextureRegion coinBoxR;
    public TextureRegion coinBoxDepletedR;
    public TextureRegion destructibleR;
    public TextureRegion wheelBase;
    public TextureRegion wheelBranch;
    public TextureRegion wheelDot;
    public TextureRegion railWayR;
    public TextureRegion railEndR;
    public TextureRegion railLR;

    ////////////////////////////////////////////////////////
    // player
    ////////////////////////////////////////////////////////

    public TextureRegion bulletR;
    public TextureRegion playerAlertR;

    ////////////////////////////////////////////////////////
    // ui items
    ////////////////////////////////////////////////////////

    public TextureRegion oxyFillR;
    public TextureRegion oxyBarR;
    public TextureRegion bubbleR;
    public TextureRegion lifeBarR;
    public TextureRegion coinBarR;
    public TextureRegion timeBarR;
    public TextureRegion starBarR;
    public TextureRegion levelDisableR;
    public TextureRegion levelStepR;
    public TextureRegion levelStepOnR;
    public TextureRegion levelNextBtnR;
    public TextureRegion starCollectedR;
    public TextureRegion rateBtnR;
    public TextureRegion optBtnR;
    public TextureRegion exitBtnR;
    public TextureRegion fbBtnR;
    public TextureRegion yesBtnR;
    public TextureRegion noBtnR;
    public TextureRegion netralBtnR;
    public TextureRegion shopBtnR;
    public TextureRegion cancelBtnR;
    public TextureRegion overlayHorizontalR;
    public TextureRegion overlayVerticalR;
    public TextureRegion arrowUpR;
    public TextureRegion arrowDownR;
    public TextureRegion arrowLeftR;
    public TextureRegion arrowRightR;
    public TextureRegion powerBtnBaseR;
    public TextureRegion powerGlowR;
    public TextureRegion buttonShootR;
    public TextureRegion circleSawR;
    public TextureRegion dialogBgR;
    public TextureRegion switchOnR;
    public TextureRegion switchOffR;
    public TextureRegion shopItemBgR;
    public TextureRegion shopBtnBuyR;
    public TextureRegion shopBtnBackR;
    public TextureRegion shopBtnFullR;
    public TextureRegion shopCoinBarR;
    public TextureRegion shopRewardOnR;
    public TextureRegion shopItemHelpR;

    public TextureRegion blackR;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// SPINE DATA
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public SkeletonData playerData;
    public SkeletonData bugData;
    public SkeletonData dialogData;
    public SkeletonData venusData;
    public SkeletonData shooterData;
    public SkeletonData ghostData;
    public SkeletonData turtleData;
    public SkeletonData sharkData;
    public SkeletonData birdData;
    public SkeletonData spiderData;
    public SkeletonData crabData;
    public SkeletonData fuguData;
    public SkeletonData buzzData;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// SOUNDS & MUSIC
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public Sound axeS;
    public Sound blockS;
    public Sound trampolineS;
    public Sound jumpS;
    public Sound coinS;
    public Sound coinBoxS;
    public Sound keyS;
    public Sound breakWeakS;
    public Sound hurtS;
    public Sound treasureS;
    public Sound cannonS;
    public Sound lockS;
    public Sound gameoverS;
    public Sound starS;
    public Sound victoryS;
    public Sound power_takeS;
    public Sound purchaseS;
    public Sound power_stateS;
    public Sound messageS;
    public Sound menu_noS;
    public Sound menu_pickS;
    public Sound throwAxeS;
    public Sound lifeS;
    public Sound inletS;
    public Sound outletS;
    public Sound levelS;
    public Sound enemy_hitS;
    public Sound enemy_throwS;
    public Sound fireballS;
    public Sound sawS;
    public Sound rocketS;
    public Sound earth_quakeS;
    /**
     * The track chosen by the last loadMusic call; it starts null, so the first call has nothing
     * to stop.
     */
    public Music activeMusic;
    /**
     * Slot i holds music/i.ogg, queued in the constructor and fetched in createTextures.
     */
    public Music music[] = new Music[5];

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// FONTS & ATLAS
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public BitmapFont font;
    public BitmapFont whiteFont;
    private TextureAtlas items;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// PRIVATES
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private float alpha = 1f;
    /**
     * Countdown that must reach zero before the fade starts; it begins at 0, so the fade begins on
     * the first frame after loading completes.
     */
    private float alphaCD;
    /**
     * -1 matches no valid index, so the first loadMusic call always switches tracks.
     */
    private int currentTrack;

    /**
     * Creates Textures directly, so it must run on the thread that owns the GL context; the batch
     * is kept only for draw().
     */
    public Assets(SpriteBatch batch) {
        alphaCD = 0.0f;
        currentTrack = -1;
        this.batch = batch;
        manager = new AssetManager();
        loadingScreenT = new Texture(Gdx.files.internal("homeBg.png"));
        loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Takes an 800x480 region from the texture's top-left corner, the size the loading screen
        // is drawn at.
        loadingScreenR = new TextureRegion(loadingScreenT, 800, 480);

        titleIconT = new Texture(Gdx.files.internal("titleIcon.png"));
        titleIconT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        titleIconR = new TextureRegion(titleIconT, 800, 480);

        Texture fontTexture = new Texture(Gdx.files.internal("font/main.png"));
        fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The glyph page is a fixed 512x512 region starting at the texture's origin; false keeps y
        // pointing up.
        loadingFont = new BitmapFont(Gdx.files.internal("font/main.fnt"), new TextureRegion(fontTexture, 0, 0, 512, 512), false);
        // A font handed its page does not own it, so it is told to; disposeLoading() then frees both.
        loadingFont.setOwnsTexture(true);

        // One parameter object serves both queued fonts, so both get linear min and mag filtering.
        BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
        param.magFilter = Texture.TextureFilter.Linear;
        param.minFilter = Texture.TextureFilter.Linear;
        manager.load("font/main.fnt", BitmapFont.class, param);
        manager.load("font/text.fnt", BitmapFont.class, param);

        // Twelve slots, matching gamebgR, which createTextures fills from these textures one to
        // one.
        gamebgT = new Texture[12];

        manager.load("items.atlas", TextureAtlas.class);
        manager.load("player/skeleton.atlas", TextureAtlas.class);
        manager.load("venus/skeleton.atlas", TextureAtlas.class);
        manager.load("cannon/skeleton.atlas", TextureAtlas.class);
        manager.load("bug/skeleton.atlas", TextureAtlas.class);
        manager.load("bat/skeleton.atlas", TextureAtlas.class);
        manager.load("snail/skeleton.atlas", TextureAtlas.class);
        manager.load("flies/skeleton.atlas", TextureAtlas.class);
        manager.load("spider/skeleton.atlas", TextureAtlas.class);
        manager.load("shark/skeleton.atlas", TextureAtlas.class);
        manager.load("dialog/skeleton.atlas", TextureAtlas.class);
        manager.load("crab/skeleton.atlas", TextureAtlas.class);
        manager.load("fugu/skeleton.atlas", TextureAtlas.class);
        manager.load("buzz/skeleton.atlas", TextureAtlas.class);
        manager.load("sounds/trampoline.ogg", Sound.class);
        manager.load("sounds/jump.ogg", Sound.class);
        manager.load("sounds/coin.ogg", Sound.class);
        manager.load("sounds/coinBox.ogg", Sound.class);
        manager.load("sounds/block.ogg", Sound.class);
        manager.load("sounds/key.ogg", Sound.class);
        manager.load("sounds/weak.ogg", Sound.class);
        manager.load("sounds/hurt.ogg", Sound.class);
        manager.load("sounds/treasure.ogg", Sound.class);
        manager.load("sounds/cannon.ogg", Sound.class);
        manager.load("sounds/lock.ogg", Sound.class);
        manager.load("sounds/gameover.ogg", Sound.class);
        manager.load("sounds/star.ogg", Sound.class);
        manager.load("sounds/levelup.ogg", Sound.class);
        manager.load("sounds/purchase.ogg", Sound.class);
        manager.load("sounds/axe.ogg", Sound.class);
        manager.load("sounds/power_take.ogg", Sound.class);
        manager.load("sounds/power_state.ogg", Sound.class);
        manager.load("sounds/enemy_hit.ogg", Sound.class);
        manager.load("sounds/menu_pick.ogg", Sound.class);
        manager.load("sounds/menu_no.ogg", Sound.class);
        manager.load("sounds/message.ogg", Sound.class);
        manager.load("sounds/inlet.ogg", Sound.class);
        manager.load("sounds/outlet.ogg", Sound.class);
        manager.load("sounds/life.ogg", Sound.class);
        manager.load("sounds/throw.ogg", Sound.class);
        manager.load("sounds/enemy_throw.ogg", Sound.class);
        manager.load("sounds/level_click.ogg", Sound.class);
        manager.load("sounds/fireball.ogg", Sound.class);
        manager.load("sounds/saw.ogg", Sound.class);
        manager.load("sounds/sudden_jet.ogg", Sound.class);
        manager.load("sounds/earthquake.ogg", Sound.class);

        // Queues music/0.ogg through music/4.ogg, one per slot of the five-slot array.
        for (int i = 0; i < music.length; i++) {
            manager.load("music/" + i + ".ogg", Music.class);
        }

        // Backgrounds bypass the manager and load at once, so manager.clear() never frees them and
        // dispose() must do it explicitly.
        for (int i = 0; i < gamebgT.length; i++) {
            gamebgT[i] = new Texture(Gdx.files.internal("background/" + i + ".png"));
            gamebgT[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        collectibleR = new TextureRegion[18];
        treasureR = new TextureRegion[4];
        arrowR = new TextureRegion[4];

        // Parses the tile map now, synchronously, because loadTileTexture reads it at the end of
        // createTextures.
        loadTiles();
    }

    /**
     * Meant to be called once per frame while loading. The first manager.update() advances
     * loading; the second returns true once every queued asset is in. Fade example: at 60 fps
     * delta is about 0.0167, so alpha drops about 0.02 per frame and hits zero after about 50
     * frames. Calls must stop once done is true: alpha would fall below zero again, and
     * createTextures and disposeLoading would run a second time.
     */
    public void update(float delta) {
        manager.update();
        draw();
        if (manager.update()) {
            alphaCD -= delta;
            if (alphaCD <= 0.0f) {
                alpha -= 1.2f * delta;
                if (alpha < 0.0f) {
                    alpha = 0.0f;
                    createTextures();
                    done = true;
                    disposeLoading();
                }
            }
        }
    }

    /**
     * Tries maps/mapN.tmx starting at index, stepping forward and wrapping from 40 to 0 on each
     * parse failure, and returns the index that loaded. Example: with 38 and 39 failing,
     * loadLevel(38) tries 38, 39, then 0, and returns 0 if map0 parses. An index of 40 or more is
     * tried once before wrapping. At least one map must parse, or the loop never ends.
     */
    public int loadLevel(int index) {
        while (!getLevel(index)) {
            index++;
            if (index >= 40) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Returns 0 when maps/debug.tmx loads into map, with the mipmap and filter settings below, or
     * -1 when parsing throws SerializationException.
     */
    public int loadDebugLevel() {
        try {
            // Same texture settings as getLevel: mipmaps, mipmapped minification, nearest-pixel
            // magnification.
            TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            params.textureMagFilter = Texture.TextureFilter.Nearest;
            map = new TmxMapLoader().load("maps/debug.tmx", params);
            return 0;
        } catch (SerializationException e) {
            return -1;
        }
    }

    /**
     * Maps fixed tile ids in the tiles map's tilesets to named regions; needs tiles loaded and
     * collectibleR, treasureR and arrowR already allocated. Some ids serve two fields: 20 and 21
     * are both coinBoxR/coinBoxDepletedR and collectibleR[9]/[10], and 152 is both swingSpikeR and
     * portalTextureR[2].
     */
    private void loadTileTexture() {



        // Only slot 0 of tsunamiBaseR is filled here.
        tsunamiBaseR[0] = getTileTextureRegion(2);
        destructibleR = getTileTextureRegion(157);
        for (int i = 0; i < springTextureR.length; i++) {
            // Four consecutive ids: spring slots 0 to 3 take tiles 25 to 28.
            springTextureR[i] = getTileTextureRegion(25 + i);
        }
        spikeTextureR[0] = getTileTextureRegion(187);
        spikeTextureR[1] = getTileTextureRegion(115);
        spikeTextureR[2] = getTileTextureRegion(117);
        spikeTextureR[3] = getTileTextureRegion(116);
        coinBoxR = getTileTextureRegion(20);
        coinBoxDepletedR = getTileTextureRegion(21);
        platformTextureR[0] = getTileTextureRegion(150);
        platformTextureR[1] = getTileTextureRegion(151);
        platformTextureR[2] = getTileTextureRegion(70);
        platformTextureR[3] = getTileTextureRegion(84);

        // Slots are filled out of order, and slots 4 and 5 are not set in this method.
        collectibleR[0] = getTileTextureRegion(7);
        collectibleR[1] = getTileTextureRegion(145);
        collectibleR[2] = getTileTextureRegion(129);
        collectibleR[3] = getTileTextureRegion(143);
        collectibleR[6] = getTileTextureRegion(149);
        collectibleR[9] = getTileTextureRegion(20);
        collectibleR[10] = getTileTextureRegion(21);
        collectibleR[11] = getTileTextureRegion(22);
        collectibleR[12] = getTileTextureRegion(23);
        collectibleR[7] = getTileTextureRegion(147);
        collectibleR[8] = getTileTextureRegion(148);
        collectibleR[17] = getTileTextureRegion(146);
        // Slot i takes tile 145 + i, so slots 13 to 16 take tiles 158 to 161.
        for (int i = 13; i < 17; i++)
            collectibleR[i] = getTileTextureRegion(145 + i);

        treasureR[0] = getTileTextureRegion(16);
        treasureR[1] = getTileTextureRegion(17);
        treasureR[2] = getTileTextureRegion(18);
        treasureR[3] = getTileTextureRegion(19);

        arrowR[0] = getTileTextureRegion(175);
        arrowR[1] = getTileTextureRegion(176);
        arrowR[2] = getTileTextureRegion(189);
        arrowR[3] = getTileTextureRegion(190);

        wheelBase = getTileTextureRegion(35);
        wheelBranch = getTileTextureRegion(34);
        wheelDot = getTileTextureRegion(36);
        railWayR = getTileTextureRegion(166);
        railEndR = getTileTextureRegion(167);
        railLR = getTileTextureRegion(168);
        mysteryBoxR = new TextureRegion[2];
        mysteryBoxR[0] = getTileTextureRegion(62);
        mysteryBoxR[1] = getTileTextureRegion(63);
        fallBlockR = new TextureRegion[2];
        fallBlockR[0] = getTileTextureRegion(124);
        fallBlockR[1] = getTileTextureRegion(125);
        incomingAlertR = getTileTextureRegion(182);
        swingSpikeR = getTileTextureRegion(152);
        swingSawR = getTileTextureRegion(153);
        swingRopeR = getTileTextureRegion(154);

        portalTextureR[0] = getTileTextureRegion(37);
        portalTextureR[1] = getTileTextureRegion(65);
        portalTextureR[2] = getTileTextureRegion(152);
        portalTextureR[3] = getTileTextureRegion(56);

        cactusTextureR[0] = getTileTextureRegion(96);
        cactusTextureR[1] = getTileTextureRegion(97);
        cactusTextureR[2] = getTileTextureRegion(110);
        cactusTextureR[3] = getTileTextureRegion(111);
        cactusTextureR[4] = getTileTextureRegion(68);
        cactusTextureR[5] = getTileTextureRegion(69);
        cactusTextureR[6] = getTileTextureRegion(82);
        cactusTextureR[7] = getTileTextureRegion(83);
    }

    /**
     * Loads maps/map{index}.tmx into map and reports success; a SerializationException is turned
     * into false, so loadLevel can move on to the next index.
     */
    private boolean getLevel(int index) {
        try {
            TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            params.textureMagFilter = Texture.TextureFilter.Nearest;
            map = new TmxMapLoader().load("maps/map" + index + ".tmx", params);
            return true;
        } catch (SerializationException e) {
            return false;
        }
    }

    /**
     * Unlike the level maps, this one uses plain linear minification even though mipmaps are
     * generated. A SerializationException is swallowed, which leaves tiles null.
     */
    private void loadTiles() {
        try {
            TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.Linear;
            params.textureMagFilter = Texture.TextureFilter.Nearest;
            tiles = new TmxMapLoader().load("maps/data.tmx", params);
        } catch (SerializationException e) {
        }
    }

    /**
     * true creates a fresh homeBg.png texture and region for the menu; false disposes that
     * texture. Each false call must follow a true call, since it frees the texture the most recent
     * true call made.
     */
    public void loadMenu(boolean loadMenu) {
        if (loadMenu) {
            menuBgT = new Texture(Gdx.files.internal("homeBg.png"));
            menuBgT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            menuBgR = new TextureRegion(menuBgT, 800, 480);
        } else {
            menuBgT.dispose();
        }
    }

    /**
     * Draws one loading-screen frame inside its own begin/end pair, using alpha for the
     * background, the title and the text.
     */
    public void draw() {
        batch.begin();
        if (alpha != 1f) {
            batch.setColor(1f, 1f, 1f, alpha);
        }
        batch.draw(loadingScreenR, 0, 0);
        batch.draw(titleIconR, 0, 0);
        batch.enableBlending();
        batch.setColor(1f, 1f, 1f, alpha);
        loadingFont.setColor(1f, 1f, 1f, alpha);
        loadingFont.getData().setScale(.6f);
        // Progress goes from 0 to 1; for example, 0.374 is shown as "37%" after the int cast. The
        // text is centred in a 400-wide box that starts at x = 200.
        loadingFont.draw(batch, "Please wait... " + (int) (manager.getProgress() * 100.0f) + "%", 200.0f, 100.0f, 400.0f, Align.center, true);
        // The font is returned to opaque white after drawing, but the batch keeps the faded color
        // after end().
        loadingFont.setColor(1f, 1f, 1f, 1f);
        batch.end();
    }

    /**
     * Must run only after the manager reports every queued asset loaded, because each manager.get
     * call here expects its asset to be present. The atlas regions it fetches are shared objects,
     * so the flips below change them in the atlas itself, and a second run would flip them back.
     */
    private void createTextures() {
        items = manager.get("items.atlas", TextureAtlas.class);
        font = manager.get("font/main.fnt", BitmapFont.class);
        whiteFont = manager.get("font/text.fnt", BitmapFont.class);
        TextureAtlas cannonAtlas = manager.get("cannon/skeleton.atlas", TextureAtlas.class);
        bulletR = cannonAtlas.findRegion("ball");

        lifeBarR = items.findRegion("lifeBar");
        coinBarR = items.findRegion("coinBar");
        timeBarR = items.findRegion("timeBar");
        starBarR = items.findRegion("starBar");
        levelDisableR = items.findRegion("levelLock");
        levelNextBtnR = items.findRegion("levelNext");
        levelStepR = items.findRegion("dot");
        levelStepOnR = items.findRegion("dot_on");
        starCollectedR = items.findRegion("starCollected");
        rateBtnR = items.findRegion("rateBtn");
        optBtnR = items.findRegion("optionBtn");
        exitBtnR = items.findRegion("exitBtn");
        fbBtnR = items.findRegion("fbBtn");
        noBtnR = items.findRegion("noBtn");
        yesBtnR = items.findRegion("yesBtn");
        netralBtnR = items.findRegion("okBtn");
        cancelBtnR = items.findRegion("cancelBtn");
        overlayHorizontalR = items.findRegion("overlayHorizontal");
        overlayVerticalR = items.findRegion("overlayVertical");
        overlayHorizontalR.flip(false, true);
        overlayVerticalR.flip(true, false);
        arrowLeftR = items.findRegion("arrowLeft");
        arrowRightR = items.findRegion("arrowRight");
        arrowUpR = items.findRegion("arrowUp");
        arrowDownR = items.findRegion("arrowDown");
        shopBtnR = items.findRegion("shopBtn");
        powerGlowR = items.findRegion("powerGlow");
        buttonShootR = items.findRegion("buttonShoot");
        bubbleR = items.findRegion("bubble");
        oxyFillR = items.findRegion("oxyFill");
        oxyBarR = items.findRegion("oxyBar");
        circleSawR = items.findRegion("saw");
        playerAlertR = items.findRegion("alert_player");
        powerBtnBaseR = items.findRegion("power_timer_base");
        dialogBgR = items.findRegion("dialog_panel");
        switchOffR = items.findRegion("sw_off");
        switchOnR = items.findRegion("sw_on");
        shopItemBgR = items.findRegion("shop_itemBg");
        shopBtnBuyR = items.findRegion("shop_btnBuy");
        shopBtnFullR = items.findRegion("shop_btnFull");
        shopCoinBarR = items.findRegion("shop_coinBar");
        shopRewardOnR = items.findRegion("shop_btnTv1");
        shopBtnBackR = items.findRegion("shop_btnBack");
        shopItemHelpR = items.findRegion("shop_info");
        // A 2x2 region of a texture loaded outside the manager, which dispose() frees through
        // blackR.getTexture().
        blackR = new TextureRegion(new Texture(Gdx.files.internal("black.png")), 0, 0, 2, 2);

        // loadArray asks for names like star0 to star3, sized by each array's length.
        loadArray(levelStarR, "star");
        loadArray(levelButtonR, "levelBtn");
        loadArray(puffR, "poff");
        loadArray(circleFlameR, "fireDemon");
        loadArray(expR, "explode");
        loadArray(lavaR, "lava");
        loadArray(shopIconR, "icon");
        loadArray(powerUpR, "powerUp");

        // Each scale shrinks or grows that skeleton's JSON coordinates as it is read; the folder
        // name also names the atlas fetched from the manager.
        bugData = getSpineData("bug", 0.4f);
        venusData = getSpineData("venus", 0.4f);
        sharkData = getSpineData("shark", 0.6f);
        playerData = getSpineData("player", 0.45f);
        shooterData = getSpineData("cannon", 0.45f);
        ghostData = getSpineData("bat", 0.5f);
        turtleData = getSpineData("snail", 0.4f);
        birdData = getSpineData("flies", 0.4f);
        spiderData = getSpineData("spider", 0.7f);
        dialogData = getSpineData("dialog", 1f);
        crabData = getSpineData("crab", 0.6f);
        fuguData = getSpineData("fugu", 0.5f);
        buzzData = getSpineData("buzz", 0.5f);

        axeS = manager.get("sounds/axe.ogg", Sound.class);
        blockS = manager.get("sounds/block.ogg", Sound.class);
        trampolineS = manager.get("sounds/trampoline.ogg", Sound.class);
        jumpS = manager.get("sounds/jump.ogg", Sound.class);
        coinS = manager.get("sounds/coin.ogg", Sound.class);
        coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
        keyS = manager.get("sounds/key.ogg", Sound.class);
        breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
        hurtS = manager.get("sounds/hurt.ogg", Sound.class);
        treasureS = manager.get("sounds/treasure.ogg", Sound.class);
        cannonS = manager.get("sounds/cannon.ogg", Sound.class);
        lockS = manager.get("sounds/lock.ogg", Sound.class);
        gameoverS = manager.get("sounds/gameover.ogg", Sound.class);
        starS = manager.get("sounds/star.ogg", Sound.class);
        victoryS = manager.get("sounds/levelup.ogg", Sound.class);
        purchaseS = manager.get("sounds/purchase.ogg", Sound.class);
        power_takeS = manager.get("sounds/power_take.ogg", Sound.class);
        power_stateS = manager.get("sounds/power_state.ogg", Sound.class);
        throwAxeS = manager.get("sounds/throw.ogg", Sound.class);
        menu_pickS = manager.get("sounds/menu_pick.ogg", Sound.class);
        menu_noS = manager.get("sounds/menu_no.ogg", Sound.class);
        messageS = manager.get("sounds/message.ogg", Sound.class);
        lifeS = manager.get("sounds/life.ogg", Sound.class);
        inletS = manager.get("sounds/inlet.ogg", Sound.class);
        outletS = manager.get("sounds/outlet.ogg", Sound.class);
        levelS = manager.get("sounds/level_click.ogg", Sound.class);
        enemy_hitS = manager.get("sounds/enemy_hit.ogg", Sound.class);
        enemy_throwS = manager.get("sounds/enemy_throw.ogg", Sound.class);
        fireballS = manager.get("sounds/fireball.ogg", Sound.class);
        sawS = manager.get("sounds/saw.ogg", Sound.class);
        rocketS = manager.get("sounds/sudden_jet.ogg", Sound.class);
        earth_quakeS = manager.get("sounds/earthquake.ogg", Sound.class);

        for (int i = 0; i < music.length; i++) {
            music[i] = manager.get("music/" + i + ".ogg", Music.class);
        }
        for (int i = 0; i < gamebgR.length; i++) {
            gamebgR[i] = new TextureRegion(gamebgT[i], 800, 480);
        }

        // Reads regions powerTimer0 to powerTimer4; slots 0 to 3 are flipped vertically and slot 4
        // is left as stored.
        for (int i = 0; i < powerTimerR.length; i++) {
            powerTimerR[i] = items.findRegion("powerTimer" + i);
            if (i != 4) {
                powerTimerR[i].flip(false, true);
            }
        }
        // Runs last and reads the tiles map, which the constructor loaded.
        loadTileTexture();
    }

    /**
     * Pairs the manager-loaded folder/skeleton.atlas with folder/skeleton.json, which is read
     * straight from internal files and not through the manager, and scales the skeleton by the
     * given factor while parsing.
     */
    private SkeletonData getSpineData(String folderPackName, float scale) {
        SkeletonJson json = new SkeletonJson(manager.get(folderPackName + "/skeleton.atlas", TextureAtlas.class)); // This loads skeleton JSON file based on atlas file.
        json.setScale(scale);
        return json.readSkeletonData(Gdx.files.internal(folderPackName + "/skeleton.json"));
    }

    /**
     * Switches only when index differs from the current track: it stops the old track and selects
     * music[index] at volume 0 without starting playback. Calling again with the same index does
     * nothing, and index must be 0 to 4.
     */
    public void loadMusic(int index) {
        if (currentTrack != index) {
            currentTrack = index;
            if (activeMusic != null) {
                activeMusic.stop();
            }
            activeMusic = music[index];
            activeMusic.setVolume(0.0f);
        }
    }

    /**
     * Fills each slot i with the atlas region named name + i; findRegion returns null for a name
     * the atlas lacks, and that slot then holds null.
     */
    private void loadArray(TextureRegion[] region, String name) {
        for (int i = 0; i < region.length; i++) {
            region[i] = items.findRegion("" + name + i);
        }
    }

    /**
     * tileId is looked up across every tileset of the tiles map.
     */
    private TextureRegion getTileTextureRegion(int tileId) {
        return tiles.getTileSets().getTile(tileId).getTextureRegion();
    }

    /**
     * Width in pixels of the region, not of its whole texture, as a float.
     */
    public float getTextureWidth(TextureRegion r) {
        return r.getRegionWidth();
    }

    /**
     * Height in pixels of the region, not of its whole texture, as a float.
     */
    public float getTextureHeight(TextureRegion r) {
        return r.getRegionHeight();
    }

    /**
     * Frees the assets held by the manager, the backgrounds and blackR's texture. menuBgT and the
     * tile maps are not released.
     */
    public void dispose() {
        // Clearing the manager disposes every asset it loaded, so font, whiteFont, the atlas
        // regions, sounds, music and skeleton textures are no longer usable after this.
        manager.clear();
        for (Texture t : gamebgT) t.dispose();
        if (blackR != null) blackR.getTexture().dispose();
    }

    /**
     * Frees only the loading-screen resources once the fade ends; because loadingFont owns its
     * page, this also frees the font texture made in the constructor.
     */
    private void disposeLoading() {
        titleIconT.dispose();
        loadingScreenT.dispose();
        loadingFont.dispose();
    }
}
