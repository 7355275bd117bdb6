/*
 * Runs one level of the platformer. loadLevel reads the tiled map's layers, moves diving-zone
 * water tiles into separate front and back layers, picks the level type and cuts tile-scatter
 * fragments, then reset builds the dynamic objects, enemies, helpers and arrows from map objects
 * and tile properties. Each update advances button fades, the portal grow effect, the transition
 * overlay and the player; while the player is alive and no victory is showing, it also updates and
 * prunes every list, animates water and moves the camera. draw paints parallax, tile layers and
 * objects in depth passes, then the HUD in a fixed 800x480 projection. Finished transitions call
 * transitionDone to move the player, restart or load the next level.
 */
package com.galterio.superjungle.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galterio.superjungle.Main;
import com.galterio.superjungle.blueprints.DynamicObject;
import com.galterio.superjungle.blueprints.Helper;
import com.galterio.superjungle.blueprints.HorizontalEnemy;
import com.galterio.superjungle.entities.Bees;
import com.galterio.superjungle.entities.Bird;
import com.galterio.superjungle.entities.Bug;
import com.galterio.superjungle.entities.Cactus;
import com.galterio.superjungle.entities.Cannon;
import com.galterio.superjungle.entities.CoinBox;
import com.galterio.superjungle.entities.Collectible;
import com.galterio.superjungle.entities.Crab;
import com.galterio.superjungle.entities.Eater;
import com.galterio.superjungle.entities.Effect;
import com.galterio.superjungle.entities.FallingBlock;
import com.galterio.superjungle.entities.Fish;
import com.galterio.superjungle.entities.Hero;
import com.galterio.superjungle.entities.Lava;
import com.galterio.superjungle.entities.Pipe;
import com.galterio.superjungle.entities.Platform;
import com.galterio.superjungle.entities.PlatformDynamic;
import com.galterio.superjungle.entities.PlatformWheel;
import com.galterio.superjungle.entities.Portal;
import com.galterio.superjungle.entities.Rocket;
import com.galterio.superjungle.entities.Snail;
import com.galterio.superjungle.entities.Spider;
import com.galterio.superjungle.entities.Spike;
import com.galterio.superjungle.entities.Spinner;
import com.galterio.superjungle.entities.Swing;
import com.galterio.superjungle.entities.TileScatter;
import com.galterio.superjungle.entities.Toast;
import com.galterio.superjungle.entities.Treasure;
import com.galterio.superjungle.entities.Tsunami;
import com.galterio.superjungle.entities.WaterEnemy;
import com.galterio.superjungle.interfaces.TransitionListener;
import com.galterio.superjungle.utils.Arrow;
import com.galterio.superjungle.utils.Assets;
import com.galterio.superjungle.utils.CamHandler;
import com.galterio.superjungle.utils.FloatingText;
import com.galterio.superjungle.utils.Parallax;
import com.galterio.superjungle.utils.PlayerAlert;
import com.galterio.superjungle.utils.Points;
import com.galterio.superjungle.utils.RadialProgress;
import com.galterio.superjungle.utils.RemovedTile;
import com.galterio.superjungle.utils.TiledHelper;
import com.galterio.superjungle.utils.Transition;
import com.galterio.superjungle.utils.TsunamiTriggered;

import java.util.Locale;
import java.util.Random;

/**
 * Implements TransitionListener so the overlay built in the constructor reports each finished fade
 * to transitionDone with the toggle it was started with.
 */
public class Game implements TransitionListener {
    public boolean victoryScreen;
    public Hero player;
    public SpriteBatch b;
    private OrthogonalTiledMapRenderer mapRenderer;
    public Transition overlay;
    public Assets a;
    /**
     * Counts down by delta in every update call and may go negative; draw shows the red edge frame
     * only while it is above zero, using it as the alpha.
     */
    public float redOverlayT;
    /**
     * worldLayer holds the solid tiles and is the layer the TiledHelper reads properties from.
     */
    public TiledMapTileLayer worldLayer, waterLayer;
    private TiledMapTileLayer undergroundLayer, environmentLayer, miscellaneousLayer;
    /**
     * Built in loadLevel from water tiles that carry dive_zone. The back copy is drawn opaque
     * behind objects, and the front copy is drawn at 0.3 opacity over a submerged player.
     */
    public TiledMapTileLayer waterFrontLayer, waterBackLayer;
    private MapLayer objectLayer, enemiesLayer, alertLayer;
    private Random gen = new Random();
    private static final boolean DEBUG_ENABLE = false;
    public static final boolean INVINSIBLE = false;
    private static final boolean START_MENU = true;
    /**
     * Frame time stored by update and reused by methods that have no delta argument, including
     * parallax updates during transitions and the player draw call.
     */
    private float delta;
    public TiledHelper th;
    public ShapeRenderer debug;
    /**
     * Moves the camera target 100 px ahead of the player on the side they last moved toward.
     */
    public boolean lastMovedRight = true;
    /**
     * Seconds played in the current attempt. It stops advancing while the player's freeze power is
     * active and is cleared by reset.
     */
    private float gameTimer;
    /**
     * Points earned in the current attempt only. levelCompleted adds them to score, and reset sets
     * them back to zero.
     */
    private int currentScore;
    /**
     * score is the running total across levels, and negative addScore amounts are taken from it.
     * levelType is 0 to 3 and indexes MUSIC_BY_LEVEL_TYPE. transformTarget is the point id that
     * setPlayerTransform looks up.
     */
    public int score, level, levelType, starsCollected, transformTarget;
    /**
     * Toggle codes handled by transitionDone together with RESTART (0) and VICTORY_NEXT (1), so
     * all four values must stay distinct.
     */
    public static final int PIPE = 5, TRANSFORM = 4;
    /**
     * Number of each of the four power-ups held, indexed the same way as powerUpBtnRect and
     * powerTimer.
     */
    public int[] powerUpGained;
    public static final int[] MUSIC_BY_LEVEL_TYPE = new int[]{1, 2, 3, 4};
    public String timerString;
    public String scoreString, currentScoreStr;
    private RadialProgress[] powerTimer;
    /**
     * pwrUpT holds the seconds left on each active power-up and pwrUpTarT its full duration. Their
     * ratio drives the radial timer drawn over each button.
     */
    public float[] pwrUpT, pwrUpTarT;
    /**
     * Destination points registered by portal and pipe map objects that have no target property.
     */
    private Points point;
    private static final boolean DEMO = false;
    /**
     * A destroyed tile is cut into SCATTER_FRG by SCATTER_FRG pieces of 23 px, giving 9 fragments
     * per tile.
     */
    private static final int SCATTER_FRG = 3;
    /**
     * transformDelta runs from 0 to 1 during the portal grow effect. freezeD is a phase angle in
     * degrees, and freezeS is the oscillating scale it produces while the freeze power runs.
     */
    public float transformDelta, freezeD, freezeS;
    public boolean ratedApp, ratedCoin, showNextButton;

    /**
     * Indexed by the BTN_ constants. Each alpha eases toward its target in updateButtonAlpha.
     */
    public float[] buttonAlpha = new float[10], buttonTarAlpha = new float[10];
    /**
     * Touch areas in the fixed 800x480 HUD space, with the origin at the bottom left.
     */
    public Rectangle leftCirc = new Rectangle(), rightCirc = new Rectangle(), upCirc = new Rectangle(), downCirc = new Rectangle(), shootCirc = new Rectangle(), powerUpBtnRect[] = new Rectangle[4];
    /**
     * Level indices for each of the four level types. loadLevel searches these arrays to set
     * levelType.
     */
    private int[] grassLevel = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private int[] desertLevel = new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
    private int[] dungeonLevel = new int[]{20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
    private int[] iceLevel = new int[]{30, 31, 32, 33, 34, 35, 36, 37, 38, 39};

    /**
     * Nine 23 px fragments each, cut in loadLevel, indexed in the same order that destroyBlock
     * numbers its TileScatter pieces.
     */
    public TextureRegion[] boxScatterR = new TextureRegion[9], weakScatterR = new TextureRegion[9];

    public Main m;
    public CamHandler camHandler;
    private Parallax parallax;
    /**
     * Shake state: rumbleT is the time left, totalRumbleT the full length and rumblePower the
     * starting amplitude in pixels.
     */
    private float rumbleT, rumblePower, totalRumbleT;
    /**
     * Every entity that is updated and drawn each frame. An entity is removed from the list during
     * update once it reports inactive.
     */
    public Array<DynamicObject> objects = new Array<>();
    public Array<Helper> objectHelpers = new Array<>();
    private Array<FloatingText> texts = new Array<>();
    private Array<Effect> bubbles = new Array<>();
    private Array<RemovedTile> removedTiles = new Array<>();
    private Array<Arrow> arrows = new Array<>();
    /**
     * Indices into buttonAlpha and buttonTarAlpha. The power buttons use 6 to 9, which matches the
     * i + 6 offset in getPowerUp and draw.
     */
    public static final int BTN_LEFT = 0, BTN_RIGHT = 1, BTN_DOWN = 2, BTN_UP = 3, BTN_SHOT = 4, BTN_PWR0 = 6, BTN_PWR1 = 7, BTN_PWR2 = 8, BTN_PWR3 = 9;
    /**
     * Kept separate from BTN_SHOT but drawn with the same button region at the same shootCirc
     * position.
     */
    private static final int BTN_HIT = 5;

    public static final int RESTART = 0, VICTORY_NEXT = 1;

    /**
     * Takes the shared batch, assets, camera and debug renderer from Main. The player is not
     * available yet, so postConstruct must run before any level is loaded.
     */
    public Game(Main m) {
        this.m = m;
        b = m.b;
        a = m.a;
        camHandler = m.camHandler;
        parallax = new Parallax(this);
        overlay = new Transition(m);
        overlay.setSpeed(2f);
        overlay.setBlackoutTime(0.1f);
        overlay.addListener(this);
        th = new TiledHelper();
        debug = m.debug;

        // Left and right arrows sit side by side at the bottom left (x 0 and 130), down and up at
        // x 540 and 670, and shoot sits directly above up at (670, 140).
        leftCirc.set(0, 0, 130, 140);
        rightCirc.set(leftCirc.x + leftCirc.width, 0, 130, 140);
        downCirc.set(540, 0, 130, 140);
        upCirc.set(downCirc.x + downCirc.width, 0, 130, 140);
        shootCirc.set(upCirc.x, upCirc.y + 140, 130, 140);
        powerTimer = new RadialProgress[4];
        pwrUpT = new float[4];
        pwrUpTarT = new float[4];
        powerUpGained = new int[4];
        // The four power buttons are placed 70 px apart along the bottom, at x 270, 340, 410 and
        // 480.
        for (int i = 0; i < powerUpBtnRect.length; i++)
            powerUpBtnRect[i] = new Rectangle(270 + i * 70, 15, 68, 63);
        point = new Points();
    }

    /**
     * Changes the held count of power-up n by one. Only a gain sets the button's target alpha, so
     * a loss leaves the button's fade unchanged.
     */
    public void getPowerUp(int n, boolean toAdd) {
        int powerNum = toAdd ? 1 : -1;
        powerUpGained[n] += powerNum;
        if (toAdd) buttonTarAlpha[n + 6] = 0.6f;
    }


    /**
     * Records the cell's current tile so that reset(true) can write it back, but leaves the tile
     * in place. The cell at (x, y) must exist.
     */
    public void replaceTile(int x, int y) {
        removedTiles.add(new RemovedTile(x, y, worldLayer.getCell(x, y).getTile()));
    }

    /**
     * Records the tile for a later restore and then empties the cell. The cell must exist.
     */
    public void removeTile(int x, int y) {
        removedTiles.add(new RemovedTile(x, y, worldLayer.getCell(x, y).getTile()));
        worldLayer.getCell(x, y).setTile(null);
    }
    /**
     * An itemblock tile marked box stays in place and turns into a CoinBox. Any other itemblock
     * releases a Collectible and disappears, and every other tile simply disappears. The block is
     * then scattered into 9 pieces.
     */
    public void destroyBlock(int x, int y, TextureRegion[] r, float bgVol) {
        if (th.getProp(x, y) != null) {
            if (th.getProp(x, y).containsKey("itemblock")) {
                if (th.getProp(x, y).containsKey("box")) {
                    replaceTile(x, y);
                    objects.add(new CoinBox(this, x, y));
                } else {
                    objects.add(new Collectible(this, x, y, true));
                    removeTile(x, y);
                }
            } else removeTile(x, y);
        } else removeTile(x, y);

        // The hit rectangle is raised 2 px above the tile so that it overlaps enemies standing on
        // its top edge.
        toastEnemy(new Rectangle(x * worldLayer.getTileWidth(), y * worldLayer.getTileHeight()
                + 2, worldLayer.getTileWidth(), worldLayer.getTileHeight()));

        // k runs from 0 to 8, bottom row first, matching the fragment order in r. For tile (3, 5)
        // on 70 px tiles, the pieces start at (210, 350), (233, 350) and (256, 350), then continue
        // one 23 px row higher.
        int k = 0;
        for (int pY = 0; pY < 3; pY++)
            for (int pX = 0; pX < 3; pX++) {
                objects.add(new TileScatter(this, k, x * worldLayer.getTileWidth() + pX * 23,
                        y * worldLayer.getTileHeight() + pY * 23, r, bgVol));
                k++;
            }
    }

    /**
     * Smashes only solid Snail, Bug, Cannon and Crab enemies that overlap r, passing the player's
     * center x. All other HorizontalEnemy types are ignored.
     */
    public void toastEnemy(Rectangle r) {
        for (DynamicObject o : objects) {
            if (o instanceof HorizontalEnemy) {
                HorizontalEnemy he = (HorizontalEnemy) o;
                if (Intersector.overlaps(he.boundingBox, r)) {
                    if (he.solid && (he instanceof Snail
                            || he instanceof Bug || he instanceof Cannon || he instanceof Crab)) {
                        he.smashed(player.boundingBox.x + player.boundingBox.width / 2);
                    }
                }

            }
        }
    }

    private boolean arrayContainsValue(int[] array, int value) {
        for (int j : array)
            if (j == value) return true;
        return false;
    }

    /**
     * Must run after Main has created the player. Each radial timer is given its region and button
     * position, and only after that is the region flipped vertically.
     */
    public void postConstruct() {
        player = m.player;
        for (int i = 0; i < powerUpBtnRect.length; i++) {
            powerTimer[i] = new RadialProgress(a.powerTimerR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y,
                    a.getTextureWidth(a.powerTimerR[i]), a.getTextureHeight(a.powerTimerR[i]), false);
            a.powerTimerR[i].flip(false, true);
        }
    }

    /**
     * a.loadLevel may return a different index than the one requested, and that returned index is
     * the one kept in level. The map renderer is created once and then reused with each new map.
     */
    public void loadLevel(int level) {
        this.level = level;
        this.level = a.loadLevel(this.level);
        player.handleMultiTouch();
        if (mapRenderer == null) mapRenderer = new OrthogonalTiledMapRenderer(a.map);
        else mapRenderer.setMap(a.map);
        worldLayer = (TiledMapTileLayer) a.map.getLayers().get("world");
        waterLayer = (TiledMapTileLayer) a.map.getLayers().get("water");
        // A map without water gets an empty water layer, so the water checks, animation and
        // drawing find nothing there, and the front and back layers below are built empty.
        if (waterLayer == null) waterLayer = new TiledMapTileLayer(worldLayer.getWidth(), worldLayer.getHeight(), 70, 70);
        undergroundLayer = (TiledMapTileLayer) a.map.getLayers().get("underground");
        miscellaneousLayer = (TiledMapTileLayer) a.map.getLayers().get("miscellaneous");
        environmentLayer = (TiledMapTileLayer) a.map.getLayers().get("environment");
        objectLayer = a.map.getLayers().get("objects");
        enemiesLayer = a.map.getLayers().get("enemies");
        alertLayer = a.map.getLayers().get("guides");

        worldLayer.setOpacity(1);
        if (waterLayer != null) {
            waterLayer.setOpacity(1);
            // Both new layers match the water layer's size and use 70 px tiles.
            waterFrontLayer = new TiledMapTileLayer(waterLayer.getWidth(), waterLayer.getHeight(), 70, 70);
            waterBackLayer = new TiledMapTileLayer(waterLayer.getWidth(), waterLayer.getHeight(), 70, 70);
            for (int y = 0; y < waterLayer.getHeight(); y++) {
                for (int x = 0; x < waterLayer.getWidth(); x++) {
                    TiledMapTileLayer.Cell cell = waterLayer.getCell(x, y);
                    // A water tile with dive_zone is copied into both the front and back layers,
                    // picking one of two tiles by whether dive_zone is "0" and whether the tile
                    // has surface.
                    if (cell != null && cell.getTile() != null) {
                        TiledMapTileSets tileSets = a.map.getTileSets();
                        if (tileSets != null) {
                            MapProperties prop = waterLayer.getCell(x, y).getTile().getProperties();
                            if (prop.containsKey("dive_zone")) {
                                if (prop.containsKey("surface")) {
                                    TiledMapTile tile = tileSets.getTile(prop.get("dive_zone", String.class).equals("0") ? 183 : 216);
                                    waterFrontLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                                    waterBackLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                                    // Emptying the original water cell keeps the tile from being
                                    // drawn a second time by the waterLayer pass.
                                    waterLayer.getCell(x, y).setTile(null);
                                } else {
                                    TiledMapTile tile = tileSets.getTile(prop.get("dive_zone", String.class).equals("0") ? 184 : 202);
                                    waterFrontLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                                    waterBackLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                                    waterLayer.getCell(x, y).setTile(null);
                                }
                            }
                        }
                    }
                }
            }
            waterBackLayer.setOpacity(1);
            waterFrontLayer.setOpacity(0.3f);
        }
        th.setMapLayer(worldLayer);
        // If the level is in none of the four arrays, levelType keeps its previous value.
        if (arrayContainsValue(grassLevel, this.level)) levelType = 0;
        else if (arrayContainsValue(dungeonLevel, this.level)) levelType = 2;
        else if (arrayContainsValue(iceLevel, this.level)) levelType = 3;
        else if (arrayContainsValue(desertLevel, this.level)) levelType = 1;

        // Tile 157 is the source for the box fragments and tile 181 for the weak-block fragments.
        TextureRegion scatterBase = a.map.getTileSets().getTile(157).getTextureRegion();
        int k = 0;
        // Rows are cut from the region's last row upward, because texture y grows downward while
        // world y grows upward. This way fragment 0, which destroyBlock places at the bottom, gets
        // the bottom of the image.
        for (int py = SCATTER_FRG - 1; py >= 0; py--) {
            for (int px = 0; px < SCATTER_FRG; px++) {
                boxScatterR[k] = new TextureRegion(scatterBase, px * 23, py * 23, 23, 23);
                k++;
            }
        }
        TextureRegion scatterBaseWeak = a.map.getTileSets().getTile(181).getTextureRegion();
        k = 0;
        for (int py = SCATTER_FRG - 1; py >= 0; py--) {
            for (int px = 0; px < SCATTER_FRG; px++) {
                weakScatterR[k] = new TextureRegion(scatterBaseWeak, px * 23, py * 23, 23, 23);
                k++;
            }
        }
        // START_MENU is true, so reset(false) runs on every load. With transitInPlace false, tiles
        // recorded in an earlier attempt are dropped rather than written back.
        if (DEBUG_ENABLE || START_MENU) reset(false);
        m.MUSIC_VOLUME = 0.5f;
    }

    /**
     * Clears per-attempt state, then rebuilds the level's entities from the map. It is called with
     * true to restart in place after a RESTART transition.
     */
    private void reset(boolean transitInPlace) {
        a.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
        // The chained assignment sets currentScore to 0 first and then gameTimer.
        gameTimer = currentScore = 0;
        currentScoreStr = "0";
        for (int i = 0; i < powerUpGained.length; i++) powerUpGained[i] = 0;
        freezeS = 1f;
        victoryScreen = false;
        redOverlayT = 0;
        starsCollected = 0;
        rumbleT = 0;
        objects.clear();
        objectHelpers.clear();
        player.gameOver = false;

        // Writes back every tile removed or recorded during the attempt, so broken blocks and
        // collected items reappear before the rescan below finds them again.
        if (transitInPlace)
            for (RemovedTile r : removedTiles)
                worldLayer.getCell(r.tileX, r.tileY).setTile(r.tile);

        removedTiles.clear();
        arrows.clear();

        for (MapObject o : objectLayer.getObjects()) {
            if (o instanceof RectangleMapObject) {
                if (o.getName() != null)
                    switch (o.getName()) {
                        case "spring":
                            objects.add(new Toast(this, o));
                            break;
                        case "lift":
                            objects.add(new Platform(this, o));
                            break;
                        case "portal":
                            // A portal with target becomes a Portal entity. Without one, it only
                            // registers its corner as destination point id, which must be an
                            // integer property.
                            if (o.getProperties().containsKey("target"))
                                objects.add(new Portal(this, o));
                            else {
                                Vector2 v = new Vector2(((RectangleMapObject) o).getRectangle().x,
                                        ((RectangleMapObject) o).getRectangle().y);
                                point.add(o.getProperties().get("id", Integer.class), v);
                            }
                            break;
                        case "pipe":
                            if (o.getProperties().containsKey("target"))
                                objects.add(new Pipe(this, o));
                            else {
                                // A pipe without target is a destination and must carry a boolean
                                // up property and a numeric value string, which becomes its point
                                // id.
                                boolean doUp = o.getProperties().get("up",
                                        Boolean.class);
                                Vector2 v = new Vector2(((RectangleMapObject) o).getRectangle().x,
                                        ((RectangleMapObject) o).getRectangle().y);
                                point.add(Integer.valueOf(o.getProperties().get("value",
                                        String.class)), v, doUp);
                            }
                            break;
                        // Places the player at the horizontal center and bottom edge of the spawn
                        // rectangle.
                        case "spawn":
                            Rectangle r = ((RectangleMapObject) o).getRectangle();
                            player.boundingBox.setPosition(r.x + r.width / 2,
                                    r.y);
                            break;
                    }
            } else if (o instanceof PolygonMapObject) {
                // Polygon, ellipse and polyline objects are compared by name with equals, so they
                // must have a name.
                if (o.getName().equals("lift"))
                    objects.add(new PlatformDynamic(this, o));
            } else if (o instanceof EllipseMapObject) {
                if (o.getName().equals("wheels"))
                    objects.add(new PlatformWheel(this, o));
            } else if (o instanceof PolylineMapObject) {
                if (o.getName().equals("lift"))
                    objects.add(new PlatformDynamic(this, o));
            }
        }
        // Enemy objects must be named, because switching on a null string throws. Unknown names
        // add nothing.
        for (MapObject e : enemiesLayer.getObjects()) {
            if (e instanceof RectangleMapObject) {
                switch (e.getName()) {
                    case "crab":
                        objects.add(new Crab(this, e));
                        break;
                    case "bees":
                        objects.add(new Bees(this, e));
                        break;
                    case "snail":
                        objects.add(new Snail(this, e));
                        break;
                    case "fish":
                        objects.add(new Fish(this, e));
                        break;
                    case "worm":
                        objects.add(new Bug(this, e));
                        break;
                    case "venus":
                        objects.add(new Eater(this, e));
                        break;
                    case "lava":
                        objects.add(new Lava(this, e));
                        break;
                    case "bird":
                        objects.add(new Bird(this, e, false));
                        break;
                    case "spider":
                        objects.add(new Spider(this, e, false));
                        break;
                    case "rocket":
                        objects.add(new Rocket(this, e));
                        break;
                    case "tsunami":
                        // A tsunami with target becomes a helper. Helpers are updated but never
                        // drawn by draw.
                        if (e.getProperties().containsKey("target"))
                            objectHelpers.add(new TsunamiTriggered(this, e));
                        else objects.add(new Tsunami(this, e));
                        break;
                    case "shooter":
                        objects.add(new Cannon(this, e));
                        break;
                    case "falling_block":
                        objects.add(new FallingBlock(this, e));
                }
            } else if (e instanceof PolygonMapObject) {
                switch (e.getName()) {
                    case "saw":
                        objects.add(new Spinner(this, e, "saw"));
                        break;
                    case "bird":
                        objects.add(new Bird(this, e, true));
                        break;
                    case "spider":
                        objects.add(new Spider(this, e, true));
                        break;
                    case "fish":
                        objects.add(new WaterEnemy(this, e, false));
                        break;
                    case "fugu":
                        objects.add(new WaterEnemy(this, e, true));
                        break;
                }
            } else if (e instanceof EllipseMapObject) {
                // Both saw and spike ellipses build the same Swing entity.
                switch (e.getName()) {
                    case "saw":
                        objects.add(new Swing(this, e));
                        break;
                    case "spike":
                        objects.add(new Swing(this, e));
                        break;
                    case "firelava":
                        objects.add(new Spinner(this, e, "fire"));
                        break;
                }
            }
        }
        if (alertLayer != null) for (MapObject alert : alertLayer.getObjects()) {
            if (alert instanceof RectangleMapObject) {
                objects.add(new PlayerAlert(this, alert));
            }
        }
        // Scans every filled world cell, and the first matching tile property decides what it
        // turns into.
        TiledMapTileLayer layer = worldLayer;
        for (int y = 0; y < layer.getHeight(); y++)
            for (int x = 0; x < layer.getWidth(); x++)
                if (layer.getCell(x, y) != null) {
                    MapProperties prop = layer.getCell(x, y).getTile().getProperties();
                    if (prop.containsKey("spike")) {
                        int spikeType = Integer.parseInt(String.valueOf(prop.get("spike")));
                        objects.add(new Spike(this, x, y, spikeType));
                    } else if (prop.containsKey("cactus")) {
                        // An empty cactus value just removes the tile. Otherwise the value is
                        // parsed with Boolean.parseBoolean, so only "true" (ignoring case) flips
                        // it.
                        if (!prop.get("cactus").equals("")) {
                            boolean flip = Boolean.parseBoolean(prop.get("cactus", String.class));
                            objects.add(new Cactus(this, x, y, flip));
                        } else removeTile(x, y);
                    } else if (prop.containsKey("collectible")) {
                        objects.add(new Collectible(this, x, y, false));
                        removeTile(x, y);
                    } else if (prop.containsKey("treasure")) {
                        objects.add(new Treasure(this, prop, x, y));
                        removeTile(x, y);
                    } else if (prop.containsKey("itemblock")) {
                        // Changes the region on the tile object itself, and a tiled map shares
                        // that object between every cell using it.
                        layer.getCell(x, y).getTile().setTextureRegion(a.destructibleR);

                    } else if (prop.containsKey("coinBox")) {
                        // Coin boxes keep their tile, recorded for restore, and get a CoinBox
                        // entity.
                        replaceTile(x, y);
                        objects.add(new CoinBox(this, x, y));
                    } else if (prop.containsKey("arrow")) {
                        arrows.add(new Arrow(m, prop, x, y));
                        removeTile(x, y);
                    }
                }
        // Restarts the horizontal water scroll so each attempt begins with the same water
        // position.
        waterXOffset = 0;
        // The player is reset before the camera is placed, because the camera reads the player's
        // bounding box.
        player.reset();
        // Snaps the camera to the same target camUpdate uses, 100 px ahead and 40 px above, and
        // limits it to the map's size in pixels.
        camHandler.setValues(player.boundingBox.width / 2
                + player.boundingBox.x + (lastMovedRight ? 100 : -100),
                player.boundingBox.y + 40, 1);
        camHandler.setScreenLimits(0, worldLayer.getWidth()
                        * worldLayer.getTileWidth(),
                0, worldLayer.getHeight() * worldLayer.getTileHeight());
    }

    private float waterXOffset, waterAccum, waterDeg;

    /**
     * Scrolls the water one pixel each time 1/40 s accumulates, so 40 px/s, and wraps at 70 px so
     * the offset repeats with the tile width. The vertical offset is round(sin * 3 - 3) + 20,
     * which bobs between 14 and 20. At 160 degrees per second one bob takes 2.25 s, for example 20
     * at 90 degrees and 14 at 270 degrees.
     */
    private void animateFluids() {
        waterAccum += delta * 40;
        if (waterAccum >= 1f) {
            waterAccum -= 1f;
            waterXOffset++;
            if (waterXOffset >= 70) waterXOffset -= 70;
        }
        waterDeg += delta * 160;
        float offsetY = MathUtils.round(MathUtils.sinDeg(waterDeg) * 3f - 3f) + 20;
        waterLayer.setOffsetX(waterXOffset);
        waterFrontLayer.setOffsetX(waterXOffset);
        waterBackLayer.setOffsetX(waterXOffset);
        waterLayer.setOffsetY(offsetY);
        waterFrontLayer.setOffsetY(offsetY);
        waterBackLayer.setOffsetY(offsetY);
    }

    public void update(float d) {
        delta = d;
        updateButtonAlpha();
        updateTransform();
        overlay.update(delta);
        redOverlayT -= delta;
        if (!victoryScreen) {
            player.update(delta);
            // m.backDelay blocks repeated back presses for 0.5 s after one opens the dialog.
            if (Gdx.input.isKeyPressed(Input.Keys.BACK) && m.backDelay < 0) {
                m.backDelay = 0.5f;
                m.showDialog("", "", null, 3);
            }
        }
        // While the player is dead or the victory screen shows, the world, timer and camera stay
        // frozen.
        if (player.alive && !victoryScreen) {
            animateFluids();
            // Walking backward lets removeIndex run without skipping items. Entities appended
            // during an update lie past i, so they wait until the next frame.
            for (int i = objects.size - 1; i >= 0; i--) {
                DynamicObject o = objects.get(i);
                o.update(delta);
                if (!o.active) objects.removeIndex(i);
            }
            for (int i = objectHelpers.size - 1; i >= 0; i--) {
                Helper h = objectHelpers.get(i);
                h.update(delta);
                if (!h.active) objectHelpers.removeIndex(i);
            }
            for (int i = texts.size - 1; i >= 0; i--) {
                FloatingText f = texts.get(i);
                f.update(delta);
                // A floating text is dropped once it has fully faded.
                if (f.alpha <= 0) texts.removeIndex(i);
            }
            for (int i = bubbles.size - 1; i >= 0; i--) {
                Effect bubble = bubbles.get(i);
                bubble.moveUp(delta);
                // Each bubble rises and checks the back water layer, and is removed once it
                // reports inactive.
                bubble.checkSurface(waterBackLayer, th);
                if (!bubble.active) bubbles.removeIndex(i);
            }
            for (Arrow arrow : arrows) {
                arrow.update(delta);
            }
            camUpdate();
            updateGameTimer();
        }
    }

    /**
     * Leaves the camera in place whenever the player cannot move.
     */
    private void camUpdate() {
        if (!player.canMove()) return;
        float camX = player.boundingBox.width / 2 + player.boundingBox.x
                + (lastMovedRight ? 100 : -100);
        float camY = player.boundingBox.y + 40;
        // The shake amplitude decays linearly, and each axis gets a uniform offset within plus or
        // minus that amplitude. For example, power 10 with 0.5 s left of 1 s gives offsets in [-5,
        // 5). The target is set with 1 while shaking and 0.2 otherwise.
        if (rumbleT > 0) {
            float power = rumblePower * (rumbleT / totalRumbleT);
            camX += 2 * power * (gen.nextFloat() - 0.5f);
            camY += 2 * power * (gen.nextFloat() - 0.5f);
            camHandler.setTarget(camX, camY, 1);
            rumbleT -= delta;
        } else camHandler.setTarget(camX, camY, 0.2f);
        parallax.update(delta);
        camHandler.update();
    }

    /**
     * Counts down each active power-up and calls removePower once, on the frame its time reaches
     * zero or below.
     */
    public void updatePowerUps() {
        if (!player.canMove()) return;
        if (pwrUpT[1] > 0) {
            pwrUpT[1] -= delta;
            if (pwrUpT[1] <= 0) player.removePower(8, 1);
        }
        if (pwrUpT[2] > 0) {
            pwrUpT[2] -= delta;
            if (pwrUpT[2] <= 0) player.removePower(11, 2);
        }
        if (pwrUpT[0] > 0) {
            pwrUpT[0] -= delta;
            if (pwrUpT[0] <= 0) player.removePower(10, 0);
        }
        // While freeze runs, freezeS moves between 0.95 and 1.05, that is (sin * 10 + 200) *
        // 0.005, with the phase advancing 500 degrees per second. It returns to exactly 1 on
        // expiry.
        if (pwrUpT[3] > 0) {
            pwrUpT[3] -= delta;
            freezeD += 500 * delta;
            freezeS = (MathUtils.round(MathUtils.sinDeg(freezeD) * 10 + 200)) * 0.005f;
            if (pwrUpT[3] <= 0) {
                freezeS = 1f;
                player.removePower(9, 3);
            }
        }
    }

    /**
     * A new shake replaces the current one only if it lasts at least as long as the time still
     * left. With 0.8 s remaining, a 0.5 s request is ignored.
     */
    public void rumbleScreen(float totalRumbleT, float rumblePower) {
        if (totalRumbleT >= rumbleT) {
            this.rumblePower = rumblePower;
            this.totalRumbleT = totalRumbleT;
            rumbleT = this.totalRumbleT;
        }
    }

    /**
     * Formats whole elapsed seconds as hours, minutes and seconds, so 3725.4 s shows as 01:02:05.
     * The local m shadows the Main field inside this method.
     */
    private void updateGameTimer() {
        if (player.powerFreeze()) return;
        gameTimer += delta;
        long ms = (long) gameTimer;
        int h = (int) (ms / 3600);
        int m = (int) (ms % 3600 / 60);
        int s = (int) (ms % 60);
        timerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
    }

    public void playSound(Sound a, float v) {
        m.playSound(a, v);
    }

    public void loopSound(Sound s, float v, boolean addSound) {
        m.loopSound(s, v, addSound);
    }

    /**
     * The victoryScreen guard makes a second call in the same level do nothing. level is advanced
     * before levelOpen is asked, so showNextButton refers to the following level.
     */
    public void levelCompleted() {
        if (!victoryScreen) {
            victoryScreen = true;
            playSound(a.victoryS, 1);
            m.MUSIC_VOLUME = 0.1f;
            //update stars in level selector
            if (starsCollected > m.menu.starsCollected[level])
                m.menu.starsCollected[level] = starsCollected;
            //unlock next level
            if (level + 1 < m.menu.levelUnlocked.length)
                m.menu.levelUnlocked[level + 1] = true;
            level++;//increase to move on
            score += currentScore;
            scoreString = m.convertScore(score);
            m.showDialog("", "", null, 1);
            showNextButton = m.menu.levelOpen(level);
        }
    }

    /**
     * An index of 40 or more wraps back to level 0.
     */
    private void loadNextLevel() {
        level = level < 40 ? level : 0;
        loadLevel(level);
    }

    /**
     * Painted back to front: clear color and parallax, back tile layers, objects with drawOrder
     * -1, the player if submerged, water and world tiles, arrows and drawOrder 0 objects, the
     * player if not submerged, texts and bubbles, then the HUD and overlay.
     */
    public void draw() {
        Gdx.gl.glClearColor(0.7607843137f, 0.8823529412f, 0.968627451f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        b.setProjectionMatrix(camHandler.getCam().combined);
        b.setColor(1, 1, 1, 1);
        b.enableBlending();
        b.begin();
        parallax.draw(b);
        b.end();

        // Setting the view at zoom 1.2 widens the renderer's visible-tile bounds beyond the
        // screen. Zoom is restored to 1 before anything is drawn.
        camHandler.getCam().zoom = 1.2f;
        mapRenderer.setView(camHandler.getCam());
        camHandler.getCam().zoom = 1;
        mapRenderer.getBatch().enableBlending();
        mapRenderer.getBatch().begin();
        if (undergroundLayer != null)
            mapRenderer.renderTileLayer(undergroundLayer);
        if (miscellaneousLayer != null)
            mapRenderer.renderTileLayer(miscellaneousLayer);
        if (waterBackLayer != null)
            mapRenderer.renderTileLayer(waterBackLayer);
        if (environmentLayer != null)
            mapRenderer.renderTileLayer(environmentLayer);
        mapRenderer.getBatch().end();

        b.enableBlending();
        b.begin();
        for (DynamicObject o : objects)
            if (o.drawOrder == -1) o.draw();
        b.end();

        // A player in water, in a pipe or underground is drawn before the water and world tiles so
        // those tiles cover them.
        if (player.inWater() || player.enterPipe || player.underWorld()) {
            b.begin();
            m.player.draw(
                    player.boundingBox.x + player.boundingBox.width / 2,
                    player.boundingBox.y + 21, delta);
            b.end();
        }
        mapRenderer.getBatch().begin();
        mapRenderer.renderTileLayer(waterLayer);
        if (waterFrontLayer != null)
            mapRenderer.renderTileLayer(waterFrontLayer);
        mapRenderer.renderTileLayer(worldLayer);
        mapRenderer.getBatch().end();
        b.begin();
        for (Arrow arrow : arrows) arrow.draw();
        for (DynamicObject o : objects)
            if (o.drawOrder == 0) o.draw();
        if (!player.inWater() && !player.enterPipe && !player.underWorld()) {
            m.player.draw(
                    player.boundingBox.x + player.boundingBox.width / 2,
                    player.boundingBox.y + 21, delta);
        }
        b.end();

        drawDebug();
        b.begin();
        for (FloatingText f : texts) f.draw();
        for (Effect bubble : bubbles) bubble.draw(b, a.bubbleR);
        b.end();

        // Switches the batch to fixed 800x480 screen coordinates for the HUD. The camera matrix is
        // set again at the start of the next draw.
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        b.begin();
        if (!victoryScreen) {
            b.setColor(1, 1, 1, 1);
            // Each held key is drawn 30 px to the right of the held keys before it. With
            // keyObtained {1, 0, 1}, key 0 is at x 180 and key 2 at x 210.
            int[] k = player.keyObtained;
            for (int j = 0; j < player.keyObtained.length; j++) {
                float dx = 0;
                for (int i = 0; i < j; i++) dx += k[i] > 0 ? 30 : 0;
                if (player.keyObtained[j] > 0)
                    b.draw(a.collectibleR[j + 13],
                            180 + dx,
                            440, a.getTextureWidth(a.collectibleR[j + 13]) / 4,
                            a.getTextureHeight(a.collectibleR[j + 13]) / 4,
                            a.getTextureWidth(a.collectibleR[j + 13]) / 2,
                            a.getTextureHeight(a.collectibleR[j + 13]) / 2,
                            1, 1, 0);
                //collectible(x,y , pivotX,pivotY,  w , h, s,s, angle)
            }

            b.draw(a.coinBarR, 733 - a.getTextureWidth(a.coinBarR) / 2,
                    457 - a.getTextureHeight(a.coinBarR) / 2,
                    a.getTextureWidth(a.coinBarR), a.getTextureHeight(a.coinBarR));
            //coins

            b.draw(a.timeBarR, 600 - a.getTextureWidth(a.timeBarR) / 2,
                    457 - a.getTextureHeight(a.timeBarR) / 2,
                    a.getTextureWidth(a.timeBarR), a.getTextureHeight(a.timeBarR));
            //time

            b.draw(a.starBarR, 44 - a.getTextureWidth(a.starBarR) / 2,
                    457 - a.getTextureHeight(a.starBarR) / 2,
                    a.getTextureWidth(a.starBarR), a.getTextureHeight(a.starBarR));
            //star

            a.font.setColor(1, 1, 1, 1);
            a.whiteFont.setColor(1, 1, 1, 1);
            a.font.getData().setScale(0.35f);
            a.whiteFont.getData().setScale(0.35f);
            if (player.inWater()) {
                b.setColor(1, 1, 1, 1);
                b.draw(a.oxyBarR, 400 - a.getTextureWidth(a.oxyBarR) / 2,
                        457 - a.getTextureHeight(a.oxyBarR) / 2,
                        a.getTextureWidth(a.oxyBarR) / 2,
                        a.getTextureHeight(a.oxyBarR) / 2,
                        a.getTextureWidth(a.oxyBarR),
                        a.getTextureHeight(a.oxyBarR),
                        1, 1, 0);
                // Tints the fill from red toward cyan as oxygen rises. At 0.25 the tint is (0.75,
                // 0.5, 0.25), and at 1 it is (0, 1, 1). The width scales from the left edge by the
                // same value.
                b.setColor(1 - player.getOxy(), Math.min(1, 2 * player.getOxy()), player.getOxy(), 1);
                b.draw(a.oxyFillR, 417 - a.getTextureWidth(a.oxyFillR) / 2,
                        456 - a.getTextureHeight(a.oxyFillR) / 2,
                        0, a.getTextureHeight(a.oxyFillR) / 2,
                        a.getTextureWidth(a.oxyFillR) * player.getOxy(),
                        a.getTextureHeight(a.oxyFillR),
                        1, 1, 0);
                b.setColor(1, 1, 1, 1);
            } else
                a.font.draw(b, "LEVEL " + (level + 1),
                        400 - 50, 478 - 10, 100,
                        Align.center, true);

            a.whiteFont.draw(b, timerString,
                    550, 478 - 10, 130,
                    Align.center, true);

            a.whiteFont.draw(b, currentScoreStr,
                    740 - 60, 478 - 10, 120,
                    Align.center, true);

            a.whiteFont.draw(b, Integer.toString(starsCollected),
                    54, 478 - 10, 10,
                    Align.center, true);

            // The life bar and counter fade together with the player skeleton's alpha.
            b.setColor(1, 1, 1, player.skel.getColor().a);
            b.draw(a.lifeBarR, 129 - a.getTextureWidth(a.lifeBarR) / 2,
                    457 - a.getTextureHeight(a.lifeBarR) / 2,
                    a.getTextureWidth(a.lifeBarR), a.getTextureHeight(a.lifeBarR));

            a.whiteFont.setColor(1, 1, 1, player.skel.getColor().a);
            a.whiteFont.draw(b, Integer.toString(player.lives),
                    137, 478 - 10, 10,
                    Align.center, true);

            // An active power-up shows its radial timer at the remaining share, so 5 s left of 10
            // s draws at 0.5. Otherwise it shows its own icon when held, or region 4 when none is
            // held.
            for (int i = 0; i < 4; i++) {
                b.setColor(1, 1, 1, buttonAlpha[i + 6]);
                b.draw(a.powerBtnBaseR, powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                if (pwrUpT[i] > 0) {
                    powerTimer[i].setPercent(pwrUpT[i] / pwrUpTarT[i]);
                    powerTimer[i].draw(b);
                } else {
                    b.draw(powerUpGained[i] > 0 ? a.powerTimerR[i] : a.powerTimerR[4], powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                }
                b.draw(a.powerUpR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                a.whiteFont.setColor(1, 1, 1, buttonAlpha[i + 6]);
                a.whiteFont.getData().setScale(0.30f);
                a.whiteFont.draw(b, String.valueOf(powerUpGained[i]),
                        40 + powerUpBtnRect[i].x, 25 + powerUpBtnRect[i].y, 50,
                        Align.left, true);
            }
            b.setColor(1, 1, 1, buttonAlpha[BTN_LEFT]);
            b.draw(a.arrowLeftR,
                    leftCirc.x + leftCirc.width / 2 - a.getTextureWidth(a.arrowLeftR) / 2,
                    leftCirc.y + leftCirc.height / 2 - a.getTextureHeight(a.arrowLeftR) / 2);
            b.setColor(1, 1, 1, buttonAlpha[BTN_RIGHT]);
            b.draw(a.arrowRightR,
                    rightCirc.x + rightCirc.width / 2 - a.getTextureWidth(a.arrowRightR) / 2,
                    rightCirc.y + rightCirc.height / 2 - a.getTextureHeight(a.arrowRightR) / 2);
            b.setColor(1, 1, 1, buttonAlpha[BTN_UP]);
            b.draw(a.arrowUpR,
                    upCirc.x + upCirc.width / 2 - a.getTextureWidth(a.arrowUpR) / 2,
                    upCirc.y + upCirc.height / 2 - a.getTextureHeight(a.arrowUpR) / 2);
            if (buttonAlpha[BTN_DOWN] > 0) {
                b.setColor(1, 1, 1, buttonAlpha[BTN_DOWN]);
                b.draw(a.arrowDownR,
                        downCirc.x + downCirc.width / 2 - a.getTextureWidth(a.arrowDownR) / 2,
                        downCirc.y + downCirc.height / 2 - a.getTextureHeight(a.arrowDownR) / 2);
            }
            // BTN_HIT and BTN_SHOT share the shoot region and position. Only the shot button also
            // prints the bullet count.
            if (buttonAlpha[BTN_HIT] > 0) {
                b.setColor(1, 1, 1, buttonAlpha[BTN_HIT]);
                b.draw(a.buttonShootR,
                        shootCirc.x + shootCirc.width / 2 - a.getTextureWidth(a.buttonShootR) / 2,
                        shootCirc.y + shootCirc.height / 2 - a.getTextureHeight(a.buttonShootR) / 2);
            }
            if (buttonAlpha[BTN_SHOT] > 0) {
                b.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                b.draw(a.buttonShootR,
                        shootCirc.x + shootCirc.width / 2 - a.getTextureWidth(a.buttonShootR) / 2,
                        shootCirc.y + shootCirc.height / 2 - a.getTextureHeight(a.buttonShootR) / 2);
                a.whiteFont.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                a.whiteFont.getData().setScale(0.30f);
                a.whiteFont.draw(b, String.valueOf(player.bullets),
                        shootCirc.x + shootCirc.width * 0.75f, shootCirc.y + shootCirc.height * 0.25f, 20,
                        Align.left, true);
            }
            b.setColor(1, 1, 1, 1);
        }
        // Four 50 px strips frame the screen edges. The negative width and height mirror the
        // region on the right and top strips.
        if (redOverlayT > 0) {
            b.setColor(1, 1, 1, redOverlayT);
            b.draw(a.overlayVerticalR, 0, 0, 50, 480);
            b.draw(a.overlayVerticalR, 800, 0, -50, 480);
            b.draw(a.overlayHorizontalR, 50, 0, 700, 50);
            b.draw(a.overlayHorizontalR, 50, 480, 700, -50);
            b.setColor(1, 1, 1, 1);
        }
        b.end();
        // The transition overlay goes last so it covers the world and the HUD.
        overlay.draw();
    }

    /**
     * Alphas move toward their targets at 1.5 per second, or 3 per second for up and down, and are
     * clamped so they never pass the target. With delta 0.1, a normal button goes from 0 to 0.15
     * and an up or down button to 0.3.
     */
    private void updateButtonAlpha() {
        for (int i = 0; i < buttonAlpha.length; i++) {
            if (buttonAlpha[i] < buttonTarAlpha[i]) {
                buttonAlpha[i] += (i == BTN_UP || i == BTN_DOWN) ? 2f * (1.5f * delta) : 1.5f * delta;
                if (buttonAlpha[i] > buttonTarAlpha[i]) buttonAlpha[i] = buttonTarAlpha[i];
            } else if (buttonAlpha[i] > buttonTarAlpha[i]) {
                buttonAlpha[i] -= (i == BTN_UP || i == BTN_DOWN) ? 2f * (1.5f * delta) : 1.5f * delta;
                if (buttonAlpha[i] < buttonTarAlpha[i]) buttonAlpha[i] = buttonTarAlpha[i];
            }
        }
    }

    /**
     * A negative amount is a purchase: it plays a sound and is taken from the total score with no
     * floating text. Zero or more goes to the attempt score and shows a popup, and the label uses
     * grouping, so 12345 shows as "12,345".
     */
    public void addScore(float x, float y, int amount) {
        if (amount < 0) {
            playSound(a.purchaseS, 1);
            score += amount;
        } else {
            currentScore += amount;
            texts.add(new FloatingText(m, x, y, Integer.toString(amount), 0.7f));
            currentScoreStr = String.format(Locale.ENGLISH, "%,d", currentScore);
        }
    }

    public void floatText(float x, float y, String text) {
        // Same popup as addScore but with 1.7 as the last argument instead of 0.7.
        texts.add(new FloatingText(m, x, y, text, 1.7f));
    }

    public void bubbleWater(Circle c) {
        bubbles.add(new Effect(c, true));
    }

    /**
     * Runs once the overlay finishes its fade. Any toggle value other than the four handled here
     * does nothing.
     */
    @Override
    public void transitionDone(int toggle) {
        switch (toggle) {
            case PIPE:
                setPipeDestination();
                break;
            case TRANSFORM:
                setPlayerTransform();
                break;
            case VICTORY_NEXT:
                loadNextLevel();
                break;
            case RESTART:
                reset(true);
                break;
        }
    }

    /**
     * Moves the player to the target the pipe stored on them and snaps the camera there. The
     * parallax is updated so the background matches the new view.
     */
    private void setPipeDestination() {
        Vector2 v = player.targetPosition;
        player.setPosition(v.x, v.y);
        camHandler.setValues(v.x, v.y, 1);
        camHandler.update();
        playSound(a.outletS, 1);
        parallax.update(delta);
    }

    /**
     * transformTarget must be a point id registered by reset from a target-less portal or pipe.
     */
    private void setPlayerTransform() {
        Vector2 v = point.getLocation(transformTarget).location;
        player.setPosition(v.x, v.y);
        camHandler.setValues(v.x, v.y, 1);
        camHandler.update();
        parallax.update(delta);
    }

    /**
     * While enterPortal is set, transformDelta rises by 2 per second from its current value to 1,
     * so 0.5 s from zero. It then clears the flag, and both alpha and scale follow the value.
     */
    private void updateTransform() {
        if (!player.enterPortal) return;
        if (transformDelta < 1) {
            transformDelta += delta * 2;
            if (transformDelta > 1) {
                transformDelta = 1;
                player.enterPortal = false;
            }
        }
        if (transformDelta > 0) {
            player.setAlpha(transformDelta);
            player.setScale(transformDelta);
        }
    }

    /**
     * Centers the alert icon halfway between the player's center and (x, y). For a player at (100,
     * 200) and a point at (300, 400), it is centered at (200, 300). The batch must already be
     * begun.
     */
    public void drawAlert(float x, float y) {
        float iX = (player.boundingBox.x + player.boundingBox.width / 2 + x) / 2 - a.getTextureWidth(a.incomingAlertR) / 2;
        float iY = (player.boundingBox.y + player.boundingBox.height / 2 + y) / 2 - a.getTextureHeight(a.incomingAlertR) / 2;
        b.setColor(1, 1, 1, 1);
        b.draw(a.incomingAlertR, iX, iY);
    }

    private void drawDebug() {
    }
}
