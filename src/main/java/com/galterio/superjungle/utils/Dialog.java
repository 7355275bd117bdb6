/*
 * Runs one modal panel at a time over the current screen. showDialog saves the input processor and
 * the fingers already down, stores the title, text, listener and button row for the type, and
 * starts the grow tween. update rebuilds the button boxes each frame and turns BACK, or a lift on
 * a button, into press. press closes the panel for every button except SHARE, then calls the
 * listener, shows an interstitial, starts a Game transition, changes screen or plays a reward
 * video. postConstruct must run before update or draw, because both read the assets it stores.
 */
package com.galterio.superjungle.utils;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.galterio.superjungle.Main;
import com.galterio.superjungle.screens.Game;

/**
 * The game's modal dialogs. Types: 0 question (Yes, No), 1 level complete, 2 game over, 3 pause,
 * 4 message (OK), 5 waiting for a video (Cancel), 6 settings. While one is up it holds the input
 * processor, so no tap reaches the menu, shop or level below (only a finger already down when it
 * opened is still let go there); a button acts when the finger is lifted on it, and BACK presses
 * the last button.
 */
public class Dialog {
	/**
	 * Button ids index both LABEL and the buttonR array built in postConstruct, so all three must
	 * keep the same order.
	 */
	private static final int YES = 0, NO = 1, OK = 2, CANCEL = 3, NEXT = 4, MENU = 5, SHARE = 6,
			CONTINUE = 7, RESTART = 8, RESUME = 9, CLOSE = 10;
	private static final String[] LABEL = {"YES", "NO", "OK", "CANCEL", "NEXT", "MENU", "SHARE",
			"CONTINUE", "RESTART", "RESUME", "CLOSE"};
	/**
	 * Used only when the caller passes an empty title, so types 0, 4 and 5 then show no title.
	 */
	private static final String[] TITLE = {"", "Level Complete", "Game Over", "Paused", "", "", "Settings"};
	private static final String[] SETTING = {"Music", "Sound", "Notifications"};
	/**
	 * Button rows by type, with at most three buttons to fit buttonRect. BACK presses the last
	 * button, so it declines a question, resumes from pause and goes to the menu from game over.
	 */
	private static final int[][] BUTTONS = {{YES, NO}, {SHARE, MENU}, {CONTINUE, RESTART, MENU},
			{RESTART, MENU, RESUME}, {OK}, {CANCEL}, {CLOSE}};
	private static final int[] VICTORY_NEXT = {SHARE, NEXT, MENU};

	private Main main;
	private SpriteBatch b;
	private Assets a;
	private TextureRegion[] buttonR;
	private boolean shown, pressed;
	private String title, text;
	private DialogListener listener;
	private int type;
	private int[] buttons;
	/**
	 * Switch i sits at x 470 and y 286, 224 or 162, and matches SETTING[i], menu.settings[i] and
	 * toggleSetting(i).
	 */
	private Rectangle[] buttonRect = new Rectangle[3], switchRect = new Rectangle[3];
	/**
	 * Panel scale, kept in x. It is set to 0.5 on show and tweened to 1; easeOutBack passes 1
	 * briefly before settling.
	 */
	private Tweenable scale = new Tweenable();
	private InputProcessor heldInput;
	/**
	 * Records which of pointers 0 to 4 were down when the panel opened. A flag is cleared once its
	 * lift is passed on, so each such lift is forwarded only once; higher pointers are never
	 * forwarded.
	 */
	private boolean[] heldDown = new boolean[5];
	/**
	 * Only lifts are overridden, and returning true swallows each one. The dialog's own taps are
	 * read by polling main in update.
	 */
	private InputAdapter modal = new InputAdapter() {
		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			if (pointer < heldDown.length && heldDown[pointer]) {
				heldDown[pointer] = false;
				if (heldInput != null) heldInput.touchUp(x, y, pointer, button);
			}
			return true;
		}
	};

	public static abstract class DialogListener {
		public abstract void confirm();

		public void decline() {
		}
	}

	public Dialog(Main main, SpriteBatch b) {
		this.main = main;
		this.b = b;
		for (int i = 0; i < 3; i++) {
			buttonRect[i] = new Rectangle();
			switchRect[i] = new Rectangle(470, 286 - i * 62, 100, 50);
		}
	}

	/**
	 * Takes the button art once the assets are loaded.
	 */
	public void postConstruct() {
		a = main.a;
		buttonR = new TextureRegion[]{a.yesBtnR, a.noBtnR, a.netralBtnR, a.cancelBtnR, a.yesBtnR, a.netralBtnR,
				a.fbBtnR, a.yesBtnR, a.netralBtnR, a.yesBtnR, a.netralBtnR};
	}

	public boolean hasDialog() {
		return shown;
	}

	/**
	 * Replaces any dialog already up.
	 */
	public void showDialog(String title, String text, DialogListener listener, int type) {
		// Only the first show saves the processor. Otherwise, replacing a dialog would save modal
		// itself, and close would leave modal installed.
		if (!shown) {
			heldInput = Gdx.input.getInputProcessor();
			for (int i = 0; i < heldDown.length; i++) heldDown[i] = Gdx.input.isTouched(i);
			Gdx.input.setInputProcessor(modal);
		}
		shown = true;
		// A touch that began under the previous panel cannot press a button on this one.
		pressed = false;
		// title must not be null. An empty title takes the type's default: showDialog("", "",
		// null, 2) shows Game Over.
		this.title = title.isEmpty() ? TITLE[type] : title;
		this.text = text;
		this.listener = listener;
		this.type = type;
		buttons = BUTTONS[type];
		main.playSound(main.a.messageS, 1);
		scale.setX(0.5f);
		Tween.to(scale, 0, 0.3f).target(1).ease(TweenEquations.easeOutBack).start(main.tweenDialog);
	}

	public void update(float d) {
		// The victory panel reads showNextButton here, as Game sets it only after showing the panel.
		if (type == 1) buttons = main.game.showNextButton ? VICTORY_NEXT : BUTTONS[1];
		layout();
		// backDelay is shared with main. Setting it to half a second stops a held BACK key from
		// pressing every frame.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			press(buttons[buttons.length - 1]);
			return;
		}
		// A press needs a touch that starts while the panel is up. The button is picked where the
		// finger lifts, so a touch begun off a button and lifted on one still counts.
		if (main.justTouched) pressed = true;
		else if (pressed && !main.isTouched) {
			pressed = false;
			for (int i = 0; i < buttons.length; i++) {
				if (buttonRect[i].contains(main.x, main.y)) {
					press(buttons[i]);
					return;
				}
			}
			// Switches toggle on the same lift and leave the panel open. For other types this loop
			// runs zero times.
			for (int i = 0; type == 6 && i < switchRect.length; i++) {
				if (switchRect[i].contains(main.x, main.y)) main.toggleSetting(i);
			}
		}
	}

	private void layout() {
		for (int i = 0; i < buttons.length; i++) {
			// Buttons are 140 wide on a 160 step, centred on x 400. Three buttons start at 170,
			// 330 and 490; a single button spans 330 to 470.
			buttonRect[i].set(400 - 80 * buttons.length + 160 * i + 10, 100, 140, 60);
		}
	}

	private void close() {
		shown = false;
		Gdx.input.setInputProcessor(heldInput);
	}

	private void press(int button) {
		final Game game = main.game;
		main.playSound(a.menu_pickS, 1);
		// SHARE returns before close, so the victory panel stays up after sharing.
		if (button == SHARE) {
			// The level number has already moved on to the next level, so it is the one finished.
			main.communicator.share(String.valueOf(game.level));
			return;
		}
		close();
		switch (button) {
			// YES and CANCEL call the listener without a null check, so question and waiting
			// dialogs need one. NO and OK accept null. RESUME and CLOSE have no case and only
			// close.
			case YES:
			case CANCEL:
				listener.confirm();
				break;
			case NO:
				if (listener != null) listener.decline();
				break;
			case OK:
				if (listener != null) listener.confirm();
				break;
			case NEXT:
				main.communicator.showInterstitial();
				game.overlay.start(Game.VICTORY_NEXT);
				break;
			case RESTART:
				// An interstitial comes before a restart from game over, not from pause.
				if (type == 2) main.communicator.showInterstitial();
				game.overlay.start(Game.RESTART);
				break;
			case MENU:
				// Every panel except pause shows an interstitial before going to the menu.
				if (type != 3) main.communicator.showInterstitial();
				main.chgScreen(Main.MENU);
				break;
			case CONTINUE:
				// The panel is already closed here, so an aborted or failed video reopens game
				// over through a fresh showDialog.
				main.showRewardVideo(true, new Main.RewardCallback() {
					public void onReward() {
						main.player.reIncarnate();
					}

					public void onAbort() {
						main.showDialog("", "", null, 2);
					}

					public void onFailed() {
						main.showDialog("", "", null, 2);
					}
				});
				break;
		}
	}

	public void draw() {
		float s = scale.getX();
		// The panel has its own 800 by 480 projection, whatever the screen's camera, and the
		// backdrop darkens the whole view.
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		b.begin();
		b.setColor(1, 1, 1, 0.6f);
		b.draw(a.blackR, 0, 0, 800, 480);
		b.setColor(1, 1, 1, 1);
		// The 500 by 360 panel scales about its centre: origin 250, 180 from its corner at 150,
		// 60.
		b.draw(a.dialogBgR, 150, 60, 250, 180, 500, 360, s, s, 0);
		a.font.setColor(1, 1, 1, 1);
		a.font.getData().setScale(0.6f * s);
		a.font.draw(b, title, 150, 400, 500, Align.center, true);
		a.whiteFont.setColor(1, 1, 1, 1);
		main.drawText(b, a.whiteFont, text, 180, 320, 440, Align.center, true, 120, 0.45f * s);
		if (type == 1) {
			TextureRegion star = a.levelStarR[main.game.starsCollected];
			b.draw(star, 400 - a.getTextureWidth(star) / 2, 280);
			a.whiteFont.getData().setScale(0.4f * s);
			a.whiteFont.draw(b, "Time " + main.game.timerString + "   Score " + main.game.currentScoreStr,
					150, 250, 500, Align.center, true);
		}
		for (int i = 0; type == 6 && i < switchRect.length; i++) {
			Rectangle r = switchRect[i];
			a.whiteFont.getData().setScale(0.45f * s);
			a.whiteFont.draw(b, SETTING[i], 200, r.y + 35, 250, Align.left, false);
			b.draw(main.menu.settings[i] ? a.switchOnR : a.switchOffR, r.x, r.y, r.width, r.height);
		}
		a.font.getData().setScale(0.4f * s);
		// Each button scales about its own centre. Its label keeps a fixed position; only the font
		// shrinks with s.
		for (int i = 0; i < buttons.length; i++) {
			Rectangle r = buttonRect[i];
			b.draw(buttonR[buttons[i]], r.x, r.y, r.width / 2, r.height / 2, r.width, r.height, s, s, 0);
			a.font.draw(b, LABEL[buttons[i]], r.x, r.y + 40, r.width, Align.center, false);
		}
		b.end();
	}
}
