/*
 * Runs the libGDX game on a fixed 800x480 virtual screen and owns the loading, menu and game
 * screens, switching between them through a fade to black. render() clamps the frame time, maps
 * touch input to virtual coordinates, and fades music toward MUSIC_VOLUME. It then advances the
 * transition and updates and draws the active screen, and shows either the modal Dialog or the
 * redirects on top. Settings are the menu's settings array, indexed 0 music, 1 sound and 2
 * notifications. Rewarded videos go through the Communicator and report back through a single
 * stored RewardCallback.
 */
package com.galterio.superjungle;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.galterio.superjungle.entities.Hero;
import com.galterio.superjungle.interfaces.Communicator;
import com.galterio.superjungle.redirects.RedirectManager;
import com.galterio.superjungle.screens.Game;
import com.galterio.superjungle.screens.Select;
import com.galterio.superjungle.utils.Assets;
import com.galterio.superjungle.utils.CamHandler;
import com.galterio.superjungle.utils.Dialog;
import com.galterio.superjungle.utils.Tweenable;
import com.galterio.superjungle.utils.TweenableAccessor;

import java.util.Locale;
import java.util.Random;

public class Main extends ApplicationAdapter {
	/**
	 * GAME_FROM_VICTORY is only a transition target: setNewScreen turns it into GAME without
	 * loading a level.
	 */
	private static final int LOADING = 0, GAME = 1;
	public static final int MENU = 2;
	private static final int GAME_FROM_VICTORY = 4;
	private static final boolean TEST_LEVEL = false;
	private static final int LEVEL_TO_TEST = 39;
	
	private boolean skipUpdate = false;
	public static final boolean DEBUG_LEVEL = false;
	public static final boolean REDIRECTS_ACTIVE = false;
	
	public SkeletonRenderer renderer;
	public Preferences prefs;
	
	public TweenManager tweenManager, tweenDialog;
	public SpriteBatch b;
	public Assets a;
	public ShapeRenderer debug;
	public Game game;
	public Select menu;
	public Hero player;
	public boolean isTouched;
	public boolean justTouched;
	public float x, y;
	
	public CamHandler camHandler;
	
	public float MUSIC_VOLUME = 0.5f;
	
	/**
	 * Alpha of the black overlay and the value it moves toward at 2 per second, so a full fade
	 * takes about half a second.
	 */
	private float transitionAlpha, transitionTarAlpha; 
	private int screen, newScreen;
	
	private float blackTimer;
	public float backDelay;
	
	RedirectManager redirects;	
	private float redirectT;
	private boolean gameLoaded = false;
	
	private GlyphLayout glyphLayout;
	private Dialog dialog;
	
	public Random gen;
	private RewardCallback rewardCall;
	/**
	 * Seconds left before showRatePrompt may return true; it starts at 100 and only counts down
	 * while the game is not rated.
	 */
	private float rateTimer;
	
	public boolean showRatePrompt() {
		if (rateTimer < 0) {
			// Rearms the prompt for 200 to 499 seconds, since nextInt(300) yields 0 to 299.
			rateTimer = gen.nextInt(300) + 200;
			return true;
		}
		return false;
	}
	
	public interface RewardCallback {
		void onReward();
		void onAbort();
		void onFailed();
	}
	
	public Communicator communicator;
	
	public Main(Communicator c) {
		communicator = c;
		gen = new Random();
		rateTimer = 100;
	}
	
	@Override
	public void create () {
		renderer = new SkeletonRenderer();
		prefs = Gdx.app.getPreferences("superjunglenewhd");
		
		b = new SpriteBatch();
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		a = new Assets(b);
		debug = new ShapeRenderer();
		
		redirects = new RedirectManager(this);		
		

		Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
		tweenManager = new TweenManager();
		tweenDialog = new TweenManager();
		
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);
		camHandler = new CamHandler(camera);
		
		camera.zoom = 1;
		
		game = new Game(this);
		menu = new Select(this);
		
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		
		dialog = new Dialog(this, b);
		
		glyphLayout = new GlyphLayout();
	}
		
	@Override
	public void render () {
		// Caps the step at 1/30 s, so a long stall advances the game by at most about 33 ms.
		float d = Math.min((float) 1/30, Gdx.graphics.getDeltaTime());
		
		x = Gdx.input.getX()*800f/Gdx.graphics.getWidth();
		// Flips y because input y grows downward. Example: a touch at (540, 270) on a 1080x1920
		// screen gives x = 400 and y = 412.5.
		y = (Gdx.graphics.getHeight() - Gdx.input.getY())*480f/Gdx.graphics.getHeight();
		
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();
		
		if (!Gdx.input.isKeyPressed(Input.Keys.BACK)) backDelay -= d;

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
		if (a.activeMusic != null) {
			boolean musicOn = menu.settings[0];
			if (musicOn) {
				if (a.activeMusic.getVolume() < MUSIC_VOLUME) {
					// The volume moves d/4 per frame, so fading from 0 to the default 0.5 takes
					// about 2 seconds.
					a.activeMusic.setVolume(a.activeMusic.getVolume() + d/4);
					if (a.activeMusic.getVolume() > MUSIC_VOLUME) a.activeMusic.setVolume(MUSIC_VOLUME);
				}
				else if (a.activeMusic.getVolume() > MUSIC_VOLUME) {
					a.activeMusic.setVolume(a.activeMusic.getVolume() - d/4);
					if (a.activeMusic.getVolume() < MUSIC_VOLUME) a.activeMusic.setVolume(MUSIC_VOLUME);
				}
			}
			
			boolean musicPlaying = a.activeMusic.isPlaying();
			
			if (musicOn && !musicPlaying) a.activeMusic.play();
			if (!musicOn && musicPlaying) a.activeMusic.pause();
		}
		
		
		if (!skipUpdate) updateTransitions(d);
		
		if (screen != LOADING) {
			redirectT += d;
			// Redirects may appear once more than 1.5 s has passed outside the loading screen; the
			// timer is never reset here.
			if (redirectT > 1.5f) {
				if (redirects.isReady()) redirects.show();
			}
		}
		
		switch (screen) {
		case LOADING:
			a.update(d);
			if (a.done) {
				newScreen = MENU;				
				screen = MENU;
				// postConstruct sets the overlay to full black with a target of 0, so the menu
				// fades in from black.
				postConstruct();
			}
			break;
		case GAME:
			if (!skipUpdate) {
				// The game waits for the player's bounding box and stays frozen while a dialog or
				// redirect is up.
				if (!dialog.hasDialog() && !redirects.active && gameLoaded && player.boundingBox != null) game.update(d);
			}
			game.draw();
			break;
		case MENU:
			if (!skipUpdate) {
				if (!dialog.hasDialog() && !redirects.active) menu.update(d);
			}
			menu.draw();
			break;
		}
		
		// Drawn after the screen so the fade covers it.
		if (transitionAlpha > 0) drawTransitionOverlay();
		
		if (dialog.hasDialog()) {
			// While a dialog is open only its own tween manager runs, so the main tweens and
			// redirects stay frozen.
			tweenDialog.update(d);
			dialog.update(d);
			dialog.draw();
		}
		else {
			tweenManager.update(d);
			redirects.update();
			redirects.draw();
		}
		
		if (!game.ratedApp) rateTimer -= d;
	}
	
	private void drawTransitionOverlay() {
		// Resets the projection because a screen may have left the batch with another matrix.
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		b.begin();
		b.setColor(1,1,1,transitionAlpha);
		b.draw(a.blackR, 0, 0, 800, 480);
		b.end();
	}
	
	public String convertScore(long s) {
		if (s < 1000) return "" + s;
		double l = s;
        // Example: 2,500,000 gives exp = 2 and "2.5M"; 1500 gives "1.5K", with the decimal
        // separator of the default locale.
        int exp = (int) (Math.log(l) / Math.log(1000));
        return String.format(Locale.getDefault(), "%.1f%c", l / Math.pow(1000, exp), "KMGTPE".charAt(exp-1));
	}
	
	private void setNewScreen() {
		if (screen == newScreen) return;
		
		// Resizes the player and returns to the current level without reloading it.
		if (newScreen == GAME_FROM_VICTORY) {
			player.setSize(1);
			screen = GAME;
			return;
		}
		
		screen = newScreen;

		switch(screen) {
		case GAME:
			game.loadLevel(menu.levelToLoad);
			menu.loadingWorld = false;
			break;
		case MENU:
			menu.load();
			break;
		}
	}
	
	private void disposeLastScreen() {
		if (screen == MENU) {
			menu.dispose();
		}
	}
	
	private void updateTransitions(float d) {
		if (transitionAlpha < transitionTarAlpha) {
			transitionAlpha += 2*d;
			 
			if (transitionAlpha >= transitionTarAlpha) {
				transitionAlpha = transitionTarAlpha;
				// Runs at the moment the screen is fully black, so the menu's resources are
				// released while it is hidden.
				disposeLastScreen();
			}
		}
		else if (transitionAlpha > transitionTarAlpha) {
			transitionAlpha -= 2*d;
			if (transitionAlpha <= transitionTarAlpha) transitionAlpha = transitionTarAlpha;
		}
		
		// The exact compare holds because the rising branch clamps alpha to the target of 1.
		if (transitionAlpha == 1) {
			blackTimer += d;
			// After 0.1 s of full black the screen is swapped, and the new target of 0 fades it
			// back in.
			if (blackTimer >= 0.1f) {
				setNewScreen();
				transitionTarAlpha = 0;
			}
		}
	}
	
	/**
	 * Only starts the fade; the screen changes later, in updateTransitions.
	 */
	public void chgScreen(int s) {
		newScreen = s;
		blackTimer = 0;
		transitionTarAlpha = 1;
	}
	
	private void postConstruct() {
		// Runs once, when assets finish loading; the dialog, game and menu are set up only after
		// the player exists.
		getScore();
		player = new Hero(this);
		dialog.postConstruct();
		game.postConstruct();
		menu.postConstruct();
		transitionAlpha = 1;
		transitionTarAlpha = 0;
		gameLoaded = true;
	}
	
	@Override
	public void resume() {	  
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		
		if (gameLoaded) redirects.downloader.onResume();
	}
	
	@Override
	public void pause() {   
		// Nothing is saved before loading finishes, since game and menu data are not set up until
		// then.
		if (gameLoaded) {
			redirects.downloader.onPause();
		
			saveScores();
			menu.saveData();
			prefs.flush();
		}
	}
	
	private void saveScores() {
		prefs.putInteger("score", game.score);
		prefs.flush();
	}
	
	private void getScore() {
		// Reads 0 when no score has been stored yet.
		game.score = prefs.getInteger("score");
		game.scoreString = convertScore(game.score);
	}
	
	@Override
	public void resize(int width, int height) {
		
	}
	
	public void postReward(boolean isReward, boolean purchase) {
		if (!isReward) {
			rewardCall.onFailed();
		}
		else {
			rewardCall.onReward();
		}
	}
	
	/**
	 * The callback is stored before either path, because the result comes back later through
	 * postReward or rewardFound.
	 */
	public void showRewardVideo(final boolean death, final RewardCallback call) {
		rewardCall = call;
		if (communicator.hasReward()) {
			communicator.showRewardVideo(death);
		}
		else {
			serchReward(death);
		}
	}
	
	private void serchReward(final boolean option) {
		communicator.showRewardVideoOnLoad(true, option);
		// Confirming the wait dialog cancels the pending show and reports an abort to the caller.
		showDialog("Wait", "Searching for movie ...", new Dialog.DialogListener() {
			@Override
			public void confirm() {
				communicator.showRewardVideoOnLoad(false, option);
				rewardCall.onAbort();
			}
		}, 5);
	}
	
	public void rewardFound(boolean found) {
		if (!found) {
			showDialog("Error", "Please check your network connection!", null, 4);
			rewardCall.onFailed();
		}
	}
	
	public void addCoins(int amount) {
		game.score += amount;
		game.scoreString = convertScore(game.score);
		
		playSound(a.purchaseS, 1);
	}
	
	public void playSound(Sound s, float volume) {
		if (s != null && menu.settings[1]) s.play(volume);
	}
	
	public void loopSound(Sound s, float volume, boolean loop) {
		// A loop is stopped even with sound off, so one started before sound was turned off ends.
		if (s != null && (menu.settings[1] || !loop)) {
			if (loop) s.loop(volume);
			else s.stop();
		}
	}
	
	public boolean notifOn() {
		return menu.settings[2]; 
	}
	
	public void toggleSetting(int s) {
		menu.settings[s] = !menu.settings[s];
		// Checks the setting after the toggle, so switching sound on gives audible feedback and
		// switching it off is silent.
		if (menu.settings[1]) playSound(a.messageS, 1);
	}
	
	public void updateMusic() {
		a.loadMusic(gen.nextInt(a.music.length));
	}
	
	@Override
	public void dispose () {
		if (a != null) a.dispose();
		b.dispose();
		debug.dispose();
	}

	public void skipUpdate(boolean b) {
		skipUpdate = b;
	}

	public void showDialog(String title, String text, Dialog.DialogListener list, int type) {
		dialog.showDialog(title, text, list, type);
	}
	
	public void privacyAgree(boolean agree) {
		prefs.putBoolean("agreement", agree);
		prefs.flush();
	}
	
	// Draw text into bounding box, automatic text scale
	public void drawText(SpriteBatch b, BitmapFont f, String s, float x, float y, float width, int align, boolean wrap, float maxHeight, float maxScale) {
		glyphLayout.setText(f, s, Color.WHITE, width, align, wrap);
		// dif is at least 250, so ml is at least 1.25 and h at most 0.8 of maxScale. Example: a
		// text 600 taller than maxHeight gives ml = 3 and h = maxScale / 3.
		float dif = Math.max(glyphLayout.height - maxHeight, 250);
		float ml = Math.max(dif*0.005f, 0);
		float h = (1/ml) * maxScale;
		h = Math.min(h, maxScale);
		f.getData().setScale(h);
		// Shifts the baseline up by half the layout height, and by more as the text is scaled
		// further down.
		f.draw(b, s, x, y + glyphLayout.height/2 - (maxScale - h) * glyphLayout.height, width, align, wrap);
	}
	
	public void log(String s) { Gdx.app.log("APP", "@@ " + s); }
}
