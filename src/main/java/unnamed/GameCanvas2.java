/*
 * Runs the game's top-level screen state machine on an MIDP Canvas. Its screens are the boot logo
 * with an activation prompt, the sound prompt, staged image loading, the title splash, the main
 * menu, story, help, about, volume, options, card pages, exit dialogs, pause and ending; the
 * in-game screen is handed to the world object. A thread running run() repaints continuously, and
 * each paint() call does one whole frame in a fixed order: dispatch buffered keys, run the old
 * screen's release hook and the new screen's enter hook when nextState differs from state, advance
 * the current screen, then draw it. Screens change only by writing nextState. A change set by a
 * key handler applies later in the same frame, and one set by a tick method applies on the next
 * frame. Screens share static images, timer, frameCounter, the text box, the sound player and the
 * saveData record; enter hooks load images and release hooks drop them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import platform.Notifiable;
import platform.PlatformBridge;

public class GameCanvas2 extends Canvas implements Runnable, Notifiable {
	public static final int STATE_LOGO = -2;
	public static final int STATE_SOUND = -3;
	public static final int STATE_LOADING = -4;
	public static final int STATE_START = -5;
	public static final int STATE_MAIN_MENU = -6;
	public static final int STATE_GAME = -7;
	public static final int STATE_CARD = -8;
	public static final int STATE_EXIT = -9;
	public static final int STATE_ENDING = -10;
	public static final int STATE_PAUSED = -11;
	public static final int STATE_INFO = 1;
	public static final int STATE_VOLUME = 2;
	public static final int STATE_STORY = 3;
	public static final int STATE_ABOUT = 4;
	public static final int STATE_OPTIONS = 6;

	/**
	 * Index into levelTable while an activation request is running, so it must stay within 0 to 4
	 * whenever loading is true.
	 */
	int stage;
	private Main midlet;
	Display display;
	public static Random random;
	public boolean running;
	/**
	 * Set by hideNotify and showNotify and read on every pass of the run() loop; while it is true,
	 * run() issues no repaints, so no frame logic runs.
	 */
	public volatile boolean paused;
	/** Animation tick counter. */
	public static int frameCounter;
	/** General purpose timer. */
	public static int timer;

	/**
	 * Copied from byte 2 of the 185-byte record 2 by loadSave.
	 */
	public static byte saveFlag;

	public static Image titleBg;
	public static Image pressHint;
	public static Image logoImage;
	public static Image menuImage;
	public static Image okIcon;
	public static Image backIcon;
	public static Image numberSmall;
	public static Image numberLarge;
	public static Image uiBackground;
	public static Image messageImage;
	public static Image hpMpImage;
	public static Image crtImage;
	public static Image missImage;
	public static Image menuBack1;
	public static Image menuBack2;
	public static Image itemBack;
	public static Image itemSelect;
	public static Image itemImage;
	public static Image taskLabel;
	/**
	 * Requested screen, written by key handlers, tick methods and hideNotify, and applied by
	 * prepareState and updateState inside paint().
	 */
	public static int nextState;
	/**
	 * Screen that handleInput, tickCurrent and paint dispatch on; it starts at -1, which matches
	 * no case, so the first frame only performs the switch to STATE_LOGO.
	 */
	public static int state;
	/**
	 * Screen before the current one, used as the return target by the pause screen and by exit
	 * dialogs of kinds other than 0 and 1.
	 */
	public int prevState;
	/**
	 * Holds the interrupted screen's own prevState while the pause screen is up.
	 */
	private int pausedPrevState;
	/**
	 * Screen the main menu switches to once its fade-out timer has counted down to 1.
	 */
	public int returnState;

	public static ImageLoader loader;
	public static GameCanvas world;
	public static HintDrawer textBox;
	public static SoundPlayer soundPlayer;
	public static RecordStore recordStore;
	public boolean continueGame;
	/**
	 * initResources first puts record 1 here; after loadSave it holds record 2 (185 bytes): byte 0
	 * is the volume, byte 2 is copied to saveFlag, and byte 3 chooses between the five-row and
	 * six-row title menus.
	 */
	public static byte[] saveData;
	public CardScreen menu;
	/**
	 * Card page passed to menu.setScreen when STATE_CARD is entered; set by the in-game main menu.
	 */
	public int target;
	public int menuIndex;
	public static Font font;
	public static Font smallFont;
	private int inputIndex;
	private int keyCount;
	/**
	 * Up to five mapped key-release codes gathered between frames; further releases in the same
	 * frame are dropped.
	 */
	private int[] keyQueue;
	/**
	 * Most recent mapped key press; only one press per frame is kept, and -1 means none.
	 */
	private int pendingKey;
	public boolean dialogYes;
	/**
	 * Selects the text and confirm action of the exit dialog: 0 quits the program, 1 returns to
	 * the title, and 2 and 3 show other messages and return to prevState.
	 */
	public byte exitKind;
	public int yesWidth;
	public int noWidth;
	public int lineHeight;
	public static boolean soundOn;

	/** Music state: 0=stopped, 1=playing, 2=paused */
	public static byte soundState;
	/**
	 * Volume level from 0 to 11, shown as 11 boxes on the volume screen and stored in saveData[0].
	 */
	public static byte volume;
	/** Resource index of current sound */
	public static byte soundSlot;
	/**
	 * True while a world exists for a game in progress; decides whether menus draw over the world
	 * or over the title background, and whether stopGame keeps the world.
	 */
	public static boolean hasGame;
	private static long lastTime;
	public byte cursor;
	public byte cursorAlt;
	/**
	 * Row in the two-entry character submenu of the in-game main menu, or -1 while that submenu is
	 * closed.
	 */
	public byte subCursor;
	private int fontHeight;
	private int fontBase;
	private int listTop;
	public int scroll;
	public int pageIndex;
	/**
	 * Per-frame scroll step on the help and about screens, kept within -4 to 4 in steps of 2.
	 */
	public byte scrollSpeed;
	/**
	 * loadImageStep runs 13 loads plus one step that leaves the screen, so a total of 14 fills the
	 * loading bar exactly.
	 */
	public int loadTotal;
	public int loadStep;
	/**
	 * Set while key 5 is held on the story screen to double the scroll rate; cleared by the key-5
	 * release and by showNotify.
	 */
	public boolean holdFlag;
	public int menuPos;
	public int unusedInt;
	/**
	 * While false, run() paces frames to at least 62 ms each.
	 */
	public boolean initDone;
	Image warnImage;
	Image warnImage2;
	Image warnImage3;
	Image warnImage4;
	/**
	 * Fill width in pixels of the activation progress bar, drawn inside a 100-pixel frame.
	 */
	int progress;
	/**
	 * Set once the numbered logo images run out and the title background shows; until then
	 * handleSoftKey ignores keys.
	 */
	boolean logoShown;
	/**
	 * True while an activation request started by handleSoftKey awaits its result.
	 */
	boolean loading;
	/**
	 * Set when the request throws or is declined; drawLogo then shows warnImage3 instead of
	 * warnImage2.
	 */
	boolean confirmNo;
	boolean firstRun;
	/**
	 * Progress-bar widths indexed by stage; loadLogo raises progress to the chosen entry while
	 * loading.
	 */
	int[] levelTable = {
		22, 33, 66, 90, 99
	};
	int debugCode;

	public void checkLicense(int i, String s1) {
		Object obj = null;
		if (GameCanvas.isActivated()) {
			return;
		}
		debugCode = 200;
	}

	/**
	 * Result of the activation request. A first argument of 0 sets firstRun, saves it to record 1
	 * and moves on to the sound prompt; any other value stops the progress bar and sets confirmNo,
	 * matching the exception branch in handleSoftKey.
	 */
	public void onDialogResult(int i, int j, int k, String s1) {
		debugCode = 300;
		if (i == 0) {
			loading = false;
			progress = 0;
			firstRun = true;
			saveSettings();
			nextState = STATE_SOUND;
		} else
		{
			loading = false;
			progress = 0;
			confirmNo = true;
		}

	}

	public void logDebug(int i, String s1) {

		debugCode = 400;
		System.out.println("onDebug");
	}

	/**
	 * Chooses which levelTable entry loadLogo uses as the progress-bar width.
	 */
	public void setStage(int i)
	{
		stage = i;
		debugCode = 500;
	}

	public GameCanvas2(Main midlet, Display display) {
		this.display = display;
		this.midlet = midlet;
		// -1 matches no screen, so the first paint runs only the enter hook for STATE_LOGO.
		state = -1;
		nextState = STATE_LOGO;
		prevState = state;
		keyCount = 0;
		keyQueue = new int[5];
		// Face 64 is FACE_PROPORTIONAL and style 0 is STYLE_PLAIN; font uses size 8, SIZE_SMALL,
		// and smallFont size 0, SIZE_MEDIUM.
		font = Font.getFont(64, 0, 8);
		smallFont = Font.getFont(64, 0, 0);
		loader = new ImageLoader();
		hasGame = false;
		textBox = new HintDrawer();
		menu = new CardScreen(this);
		cursor = 0;
		fontHeight = 8;
		fontBase = 13;
		// Subtraction binds tighter than >>, so this is (240 - 118) >> 1 = 61, which centres ten
		// 12-pixel rows on a 240-pixel span.
		listTop = 240 - ((fontHeight + 4) * 10 - 2) >> 1;
		setFullScreenMode(true);
		soundState = 0;
		soundSlot = 1;
		soundPlayer = new SoundPlayer();
		// A successful load marks the music as paused (2), so the first setMusicState(1) starts
		// playback.
		if (soundPlayer.load(soundSlot, 0)) {
			soundState = 2;
		}
		okIcon = loader.load("ok");
		// Widths of the two dialog option labels plus 2 pixels, which size the highlight box
		// behind the selected option in drawExit.
		yesWidth = font.stringWidth("\u662F") + 2;
		noWidth = font.stringWidth("\u5426") + 2;
		lineHeight = font.getHeight() + 2;
		initDone = false;
		// Sets running so the thread running this Runnable keeps looping.
		resume();
	}

	/**
	 * Drops the shared images loaded by loadImageStep along with okIcon; the world is released
	 * only when no game is in progress.
	 */
	public void releaseImages() {
		numberSmall = null;
		numberLarge = null;
		uiBackground = null;
		messageImage = null;
		hpMpImage = null;
		crtImage = null;
		missImage = null;
		menuBack1 = null;
		menuBack2 = null;
		itemBack = null;
		itemSelect = null;
		itemImage = null;
		taskLabel = null;
		okIcon = null;
		backIcon = null;
		if (!hasGame && world != null) {
			world.release();
			world = null;
		}
	}

	public void resume() {
		running = true;
		paused = false;
	}

	public void pause() {
		running = false;
	}

	/**
	 * Unless GameCanvas.checkKeyA0() is true or the logo is showing, this marks the canvas paused,
	 * clears and deactivates the world's input, and queues STATE_PAUSED. Since run() stops
	 * repainting while paused is true, the switch happens on the first frame after showNotify
	 * clears it, so the pause screen is what appears on return.
	 */
	protected void hideNotify() {
		Object obj = null;
		if (GameCanvas.checkKeyA0()) {
			return;
		}
		if (state == STATE_LOGO) {
			return;
		} else {
			paused = true;
			if (hasGame) {
				world.inputFlags = 0;
				world.active = false;
			}
			nextState = STATE_PAUSED;
			return;
		}
	}

	protected void showNotify() {
		paused = false;
		holdFlag = false;
	}

	/**
	 * repaint() requests a frame and serviceRepaints() blocks until paint() has run, so the frame
	 * logic inside paint() never overlaps the next pass of this loop.
	 */
	public void run() {
		while (running) {
			if (!paused) {
				lastTime = GameCanvas.currentTimeOrZero();
				repaint();
				serviceRepaints();
				// Frames are paced only while initDone is false; otherwise the loop requests the
				// next frame at once.
				if (!initDone)
				{
					// hold each frame to at least 62 ms
					while (GameCanvas.currentTimeOrZero() - lastTime < 62L) 
					{
						Thread.yield();
					}
					try {
						Thread.sleep(10L);
					} catch (Exception exception) {
					}
				}
			}
		}
	}

	/**
	 * Enter hooks run while `state` still holds the previous screen. That is why they test `state
	 * != STATE_PAUSED`: returning from the pause screen must keep the screen's scroll, cursor and timer
	 * values instead of resetting them.
	 */
	public void updateState() {
		// This runs on every frame where nextState is STATE_GAME, including frames already in the
		// game, and before the equality test, so world.enterState() is called repeatedly while the
		// game runs, not only on entry.
		if (nextState == STATE_GAME && world != null) {
			world.enterState();
		}
		if (nextState == state) {
			return;
		}
		// Leaving the game screen clears the world's input flags and deactivates it, so input it
		// has recorded does not carry into the next screen.
		if (state == STATE_GAME && hasGame) {
			world.inputFlags = 0;
			world.active = false;
		}
		// Resetting frameCounter starts each screen's blink animations from their first phase.
		frameCounter = 0;
		switch (nextState) {
			case STATE_PAUSED:
				initPaused();
				break;
			case STATE_ENDING:
				initEnding();
				break;
			case STATE_EXIT:
				initExit();
				break;
			case STATE_CARD:
				initCard();
				break;
			case STATE_GAME:
				startGame();
				break;
			case STATE_MAIN_MENU:
				loadMenu();
				break;
			case STATE_START:
				initMenuAssets();
				break;
			case STATE_LOADING:
				initLoading();
				break;
			case STATE_SOUND:
				resetTimer();
				break;
			case STATE_LOGO:
				initResources();
				break;
			case STATE_INFO:
				initHelp();
				break;
			case STATE_VOLUME:
				initVolume();
				break;
			case STATE_STORY:
				initStory();
				break;
			case STATE_ABOUT:
				initAbout();
				break;
			case STATE_OPTIONS:
				initOptions();
				break;
			default:
				break;
		}
		// Going into and out of the pause screen leaves the paused screen's `prevState` as it was.
		if (nextState == STATE_PAUSED) {
			pausedPrevState = prevState;
		}
		// Example: in STATE_STORY with prevState STATE_MAIN_MENU, hiding stores STATE_MAIN_MENU in
		// pausedPrevState and sets prevState to STATE_STORY; key 10 then requests STATE_STORY, and
		// this line restores prevState to STATE_MAIN_MENU.
		prevState = state == STATE_PAUSED ? pausedPrevState : state;
		state = nextState;
	}

	/**
	 * frameCounter counts up to 2520 and then wraps to 0, which keeps it small for the shift and
	 * modulo tests used by blinking icons.
	 */
	public void tickCurrent() {
		if (frameCounter < 2520) {
			frameCounter++;
		} else {
			frameCounter = 0;
		}
		switch (state) {
			case STATE_PAUSED:
				updatePaused();
				break;
			case STATE_ENDING:
				updateEnding();
				break;
			case STATE_EXIT:
				updateExit();
				break;
			case STATE_CARD:
				updateMenuTransition();
				break;
			case STATE_GAME:
				updateWorld();
				break;
			case STATE_MAIN_MENU:
				fadeOut();
				break;
			case STATE_START:
				fadeIn();
				break;
			case STATE_LOADING:
				loadImageStep();
				break;
			case STATE_SOUND:
				decrementTimer();
				break;
			case STATE_LOGO:
				loadLogo();
				break;
			case STATE_INFO:
				updateHelp();
				break;
			case STATE_VOLUME:
				updateVolume();
				break;
			case STATE_STORY:
				updateStory();
				break;
			case STATE_ABOUT:
				updateAbout();
				break;
			case STATE_OPTIONS:
				updateOptions();
				break;
			default:
				break;
		}
	}

	/**
	 * The order matters: key handlers may set nextState, prepareState releases the old screen,
	 * updateState enters the new one, and only then is the screen ticked and drawn, so a draw
	 * method never runs before its enter hook has loaded its images.
	 */
	protected void paint(Graphics graphics) {
		handleInput();
		prepareState();
		updateState();
		tickCurrent();
		// Restores the full 240 by 320 clip, since draw methods narrow it for icons and menu
		// strips.
		graphics.setClip(0, 0, 240, 320);
		switch (state) {
			case STATE_PAUSED:
				drawPaused(graphics);
				break;
			case STATE_ENDING:
				drawEnding(graphics);
				break;
			case STATE_EXIT:
				drawExit(graphics);
				break;
			case STATE_CARD:
				drawWithFade(graphics);
				break;
			case STATE_GAME:
				drawWorld(graphics);
				break;
			case STATE_MAIN_MENU:
				drawMainMenu(graphics);
				break;
			case STATE_START:
				drawSplash(graphics);
				break;
			case STATE_LOADING:
				drawLoading(graphics);
				break;
			case STATE_SOUND:
				drawSoundPrompt(graphics);
				break;
			case STATE_LOGO:
				drawLogo(graphics);
				break;
			case STATE_INFO:
				drawHelp(graphics);
				break;
			case STATE_VOLUME:
				drawVolume(graphics);
				break;
			case STATE_STORY:
				drawStory(graphics);
				break;
			case STATE_ABOUT:
				drawAbout(graphics);
				break;
			case STATE_OPTIONS:
				drawOptions(graphics);
				break;
			default:
				break;
		}

	}

	/**
	 * Runs the release hook of the screen being left. Leaving STATE_SOUND loads record 2 through
	 * loadSave, leaving STATE_CARD clears the card cache and updates entry 15, and STATE_LOADING
	 * has no hook.
	 */
	public void prepareState() {
		if (nextState == state) {
			return;
		}
		switch (state) {
			case STATE_PAUSED:
				releasePaused();
				break;
			case STATE_ENDING:
				releaseEnding();
				break;
			case STATE_EXIT:
				releaseExit();
				break;
			case STATE_CARD:
				updateAchievement();
				break;
			case STATE_GAME:
				stopGame();
				break;
			case STATE_MAIN_MENU:
				releaseMenu();
				break;
			case STATE_START:
				releaseLogo();
				break;
			case STATE_SOUND:
				loadSave();
				break;
			case STATE_LOGO:
				clearLogo();
				break;
			case STATE_INFO:
				releaseHelp();
				break;
			case STATE_VOLUME:
				releaseVolume();
				break;
			case STATE_STORY:
				releaseStory();
				break;
			case STATE_ABOUT:
				releaseAbout();
				break;
			case STATE_OPTIONS:
				releaseOptions();
				break;
			default:
				break;
		}
	}

	/**
	 * Only the latest press is kept; two presses between frames leave just the second.
	 */
	public void keyPressed(int key) {
		pendingKey = KeyMapper.map(key);
	}

	/**
	 * Queues at most five releases per frame; later ones in the same frame are dropped.
	 */
	public void keyReleased(int key) {
		if (keyCount < 5) {
			keyQueue[keyCount++] = KeyMapper.map(key);
		}
	}

	/**
	 * Delivers the pending press and then each queued release to the current screen's handlers,
	 * and then empties both buffers, so input is never carried to a later frame. Only the game and
	 * story screens act on releases.
	 */
	public void handleInput() {
		inputIndex = 0;
		switch (state) {
			case STATE_PAUSED:
				if (pendingKey > -1) {
					handlePausedKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignorePausedKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_EXIT:
				if (pendingKey > -1) {
					handleExitKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreExitKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_CARD:
				if (pendingKey > -1) {
					handleCardKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreCardKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_GAME:
				if (pendingKey > -1) {
					handleWorldKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					handleWorldKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_MAIN_MENU:
				if (pendingKey > -1) {
					handleMenuKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreMenuKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_START:
				if (pendingKey > -1) {
					handleStartKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreStartKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_SOUND:
				if (pendingKey > -1) {
					handleSoundKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreSoundKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_LOGO:
				if (pendingKey > -1) {
					handleSoftKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreLogoKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_INFO:
				if (pendingKey > -1) {
					handleHelpKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreHelpKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_VOLUME:
				if (pendingKey > -1) {
					handleVolumeKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreVolumeKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_STORY:
				if (pendingKey > -1) {
					handleStoryKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					handleStoryKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_ABOUT:
				if (pendingKey > -1) {
					handleAboutKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreAboutKeyUp(keyQueue[inputIndex++]);
				}
				break;
			case STATE_OPTIONS:
				if (pendingKey > -1) {
					handleOptionsKey(pendingKey);
				}
				while (inputIndex < keyCount) {
					ignoreOptionsKeyUp(keyQueue[inputIndex++]);
				}
		}
		keyCount = 0;
		pendingKey = -1;
	}

	///////////////////////////////////////
	private void initResources() {
		// Opens the record store named Game and reads record 1 into saveData before loadSettings
		// reads the same record; loadSave later replaces saveData with record 2.
		recordStore = new RecordStore("Game");
		saveData = recordStore.read(1);
		if (state != STATE_PAUSED) {
			timer = 0;
		}
		loadSettings();
		// warnImage is the tile used by drawTiles; warnImage2 to warnImage4 are the prompts and
		// loading caption drawn by drawLogo.
		warnImage = loader.load("111");
		warnImage2 = loader.load("wenzi1");
		warnImage3 = loader.load("wenzi2");
		warnImage4 = loader.load("wenzi3");
	}

	/**
	 * Every 16 ticks the next numbered logo image is loaded: timer 0 loads Logo1, timer 16 loads
	 * Logo2, and so on. When a number has no image, firstRun decides between showing the title
	 * background with the activation prompt (logoShown) and moving on to the sound prompt.
	 */
	private void loadLogo() {
		System.out.println((new StringBuffer()).append("").append(progress).toString());
		// While a request runs, the bar jumps to at least levelTable[stage]; for stage 2 that is
		// 66 of 100 pixels.
		if (loading) {
			if (progress < levelTable[stage]) {
				progress = levelTable[stage];
			}
		}
		if ((timer & 0xf) == 0) {
			logoImage = loader.load((new StringBuffer()).append("Logo").append((timer >> 4) + 1).toString());
			if (logoImage == null) {
				if (!firstRun) {
					logoImage = loader.load("title_bg");
					logoShown = true;
				} else {
					nextState = STATE_SOUND;
				}
			}
		}
		timer++;
	}

	/**
	 * Covers the bottom of the screen with 24 columns of 10-pixel tiles, rows deep; anchor 36 is
	 * BOTTOM|LEFT, so row 0 rests on y 320.
	 */
	private void drawTiles(Graphics graphics, int rows) {
		graphics.setClip(0, 0, 240, 320);
		for (int col = 0; col < 24; col++) {
			for (int row = 0; row < rows; row++) {
				graphics.drawImage(warnImage, col * 10, 320 - row * 10, 36);
			}
		}
	}

	/**
	 * The logo is centred as (240 - w) >> 1 and (320 - h) >> 1, since subtraction binds before the
	 * shift.
	 */
	private void drawLogo(Graphics graphics) {
		if (logoImage == null) {
			return;
		}
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(logoImage, 240 - logoImage.getWidth() >> 1, 320 - logoImage.getHeight() >> 1, 20);
		// Before any request the bottom prompt is warnImage2, or warnImage3 after a failed or
		// declined one; during a request warnImage4 is shown above a bar filled to progress inside
		// a 100-pixel frame.
		if (logoShown && !loading) {
			graphics.setColor(0xff00);
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0xebeb09);
			if (!confirmNo) {
				graphics.drawImage(warnImage2, 0, 320, 36);
			} else {
				graphics.drawImage(warnImage3, 0, 320, 36);
			}
		} else if (loading) {
			graphics.setColor(0xebeb09);
			graphics.drawImage(warnImage4, 120, 270, 33);
			graphics.setColor(0xffffff);
			graphics.drawRect(70, 290, 100, 10);
			graphics.fillRect(70, 292, progress, 6);
		}
	}

	/**
	 * Release hook for STATE_LOGO; warnImage and logoImage stay referenced, and logoImage is
	 * dropped later by releaseLogo.
	 */
	private void clearLogo() {
		warnImage2 = null;
		warnImage3 = null;
		warnImage4 = null;
	}

	/**
	 * Keys act only after the logo sequence has ended. Key 10 starts the platform request, passing
	 * this canvas, and a thrown exception resets the loading flags the same way a declined result
	 * does. Key 11 quits, but not while a request is pending.
	 */
	private void handleSoftKey(int i) {
		if (!logoShown) {
			return;
		}
		switch (i) {
			case 10:
				loading = true;
				try {
					PlatformBridge.play(this, 8, "nimbus");
				} catch (Exception exception) {
					loading = false;
					progress = 0;
					confirmNo = true;
					debugCode = 100;
				}
				break;
			case 11:
				if (!loading) {
					releaseImages();
					pause();
					midlet.destroyApp(true);
				}
				break;
		}
	}

	private void ignoreLogoKeyUp(int j) {
	}

	/**
	 * Writes firstRun as a one-byte boolean into record 1, the record read by loadSettings and
	 * initResources.
	 */
	public void saveSettings() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeBoolean(firstRun);
			dataOutputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		byte abyte0[] = byteArrayOutputStream.toByteArray();
		recordStore.write(1, abyte0);
	}

	/**
	 * firstRun ends up true whether or not record 1 holds data.
	 */
	public void loadSettings() {
		byte[] saveData = recordStore.read(1);
		if (saveData != null) {
			DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(saveData));
			try {
				firstRun = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			firstRun = true;
		}
	}

	///////////////////////////////////////
	private void initLoading() {
		// Skipped when returning from the pause screen, so loading continues from the step it had
		// reached.
		if (state != STATE_PAUSED) {
			loadTotal = 14;
			loadStep = 0;
		}
	}

	/**
	 * Loads one image per frame so the bar in drawLoading moves between loads. Steps 0 to 12 load
	 * images, step 13 requests STATE_START, and loadStep finishes at 14, equal to loadTotal, which
	 * fills the bar.
	 */
	private void loadImageStep() {
		if (loadStep == 0) {
			numberSmall = loader.load("number_small");
		} else if (loadStep == 1) {
			numberLarge = loader.load("number_large");
		} else if (loadStep == 2) {
			hpMpImage = loader.load("hpmp");
		} else if (loadStep == 3) {
			missImage = loader.load("misscrt");
		} else if (loadStep == 4) {
			messageImage = loader.load("ui_message");
		} else if (loadStep == 5) {
			uiBackground = loader.load("ui_dhk");
		} else if (loadStep == 6) {
			menuBack1 = loader.load("menu_back1");
		} else if (loadStep == 7) {
			menuBack2 = loader.load("menu_back2");
		} else if (loadStep == 8) {
			itemBack = loader.load("item_back");
		} else if (loadStep == 9) {
			itemSelect = loader.load("item_select");
		} else if (loadStep == 10) {
			itemImage = loader.load("item");
		} else if (loadStep == 11) {
			taskLabel = loader.load("tasklabel");
		} else if (loadStep == 12) {
			backIcon = loader.load("back");
		} else {
			nextState = STATE_START;
		}
		loadStep++;
	}

	private void drawLoading(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(0xbbbbbb);
		graphics.drawString("\u6B63\u5728\u52A0\u8F7D...", 120, 158, 33);
		graphics.setColor(0xffffff);
		graphics.drawRect(12, 162, 216, 12);
		// Filled width is loadStep * 212 / loadTotal, for example 106 columns after 7 of 14 steps.
		// Each column's grey is 64 + (|32 - (i & 63)| << 2), a ramp repeating every 64 columns:
		// 192 at column 0, 64 at column 32, back to 188 at column 63.
		for (int i = 0; i < (loadStep * 212) / loadTotal; i++) {
			int j = 64 + (Math.abs(32 - (i & 0x3f)) << 2);
			graphics.setColor(j, j, j);
			graphics.fillRect(14 + i, 164, 1, 9);
		}

	}

	/**
	 * Enter hook for the sound prompt: timer 0 means no fade, and the sound-on option starts
	 * selected.
	 */
	private void resetTimer() {
		if (state != STATE_PAUSED) {
			timer = 0;
			soundOn = true;
		}
	}

	private void decrementTimer() {
		if (timer > 0) {
			timer--;
		}
	}

	/**
	 * A positive timer draws a fade instead of the prompt; decrementTimer counts it down and
	 * handleSoundKey ignores keys until it reaches 0. The selected option is white and the other
	 * grey 0x444444; labels are centred at x 60 and 180 with anchor 17, TOP|HCENTER.
	 */
	private void drawSoundPrompt(Graphics graphics) {
		Object obj = null;
		if (GameCanvas.checkKeyA0()) {
			return;
		}
		if (timer > 0) {
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
			return;
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(0xffffff);
			graphics.drawString("\u6253\u5F00\u58F0\u97F3?", 120, 152, 33);
			if (soundOn) {
				graphics.drawString("\u662F", (240 / 2) / 2, 168, 17);
				graphics.setColor(0x444444);
				graphics.drawString("\u5426", 240 / 2 + (240 / 2) / 2, 168, 17);
			} else {
				graphics.drawString("\u5426", 240 / 2 + (240 / 2) / 2, 168, 17);
				graphics.setColor(0x444444);
				graphics.drawString("\u662F", (240 / 2) / 2, 168, 17);
			}
			graphics.setClip(2, 306, 16, 12);
			// okIcon holds two 16-pixel frames side by side; the 16 by 12 clip shows one, and
			// shifting the image 16 pixels left on alternate pairs of frames makes it blink:
			// frameCounter 0 and 1 draw at x 2, 2 and 3 at x -14.
			graphics.drawImage(okIcon, 2 - ((frameCounter >> 1) % 2) * 16, 306, 20);
			return;
		}
	}

	/**
	 * Runs when leaving the sound prompt. A record 2 of exactly 185 bytes is reused: with sound on
	 * its stored volume applies, 0 becoming 6; with sound off the volume is 0 and bytes 0 and 1
	 * are zeroed and written back. Any other record is replaced by a new 185-byte array holding
	 * only the volume, and the volume reaches the player in both cases.
	 */
	private void loadSave() {
		saveData = recordStore.read(2);
		if (saveData != null && saveData.length == 185) {
			if (soundOn) {
				volume = saveData[0];
				if (volume == 0) {
					volume = 6;
				}
			} else {
				volume = 0;
				saveData[0] = saveData[1] = volume;
				recordStore.write(2, saveData);
			}
			saveFlag = saveData[2];
		} else {
			saveData = new byte[185];
			if (soundOn) {
				volume = 6;
			} else {
				volume = 0;
			}
			saveData[0] = volume;
			recordStore.write(2, saveData);
		}
		soundPlayer.setVolume(volume);
	}

	/**
	 * Key 4 selects the left option (sound on) and key 6 the right (sound off); 5 or 10 confirms
	 * and moves to loading, after which loadSave applies the choice.
	 */
	private void handleSoundKey(int j) {
		if (timer != 0) {
			return;
		}
		switch (j) {
			case 5:
			case 10:
				nextState = STATE_LOADING;
				break;
			case 4:
				if (!soundOn) {
					soundOn = true;
				}
				break;
			case 6:
				if (soundOn) {
					soundOn = false;
				}
				break;
			default:
				break;
		}
	}

	private void ignoreSoundKeyUp(int j) {
	}

	///////////////////////////////////////
	private void initMenuAssets() {
		titleBg = loader.load("title_bg");
		pressHint = loader.load("p1");
		soundSlot = 1;
		if (soundPlayer.load(soundSlot, 0)) {
			soundState = 2;
		}
		if (state != STATE_PAUSED) {
			if (state == STATE_LOADING) {
				timer = -12;
			} else {
				timer = 0;
			}
		}
	}

	/**
	 * A negative timer counts up to 0 as a fade-in; fadeOut, updateStory and drawWithFade also
	 * treat positive values as a fade-out countdown. setMusicState(1) can run every frame because
	 * it only starts music that is not already playing.
	 */
	private void fadeIn() {
		setMusicState((byte) 1);
		if (timer < 0) {
			timer++;
		}
	}

	private void drawSplash(Graphics graphics) {
		graphics.drawImage(titleBg, 240 - titleBg.getWidth() >> 1, 320 - titleBg.getHeight() >> 1, 20);
		if (timer < 0) {
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
			return;
		} else {
			// The press hint is visible for 5 frames and hidden for 5.
			if ((frameCounter / 5) % 2 == 0) {
				graphics.drawImage(pressHint, 120, 292, 33);
			}
			return;
		}
	}

	private void releaseLogo() {
		logoImage = null;
		titleBg = null;
		pressHint = null;
	}

	private void handleStartKey(int j) {
		if (timer != 0) {
			return;
		} else {
			nextState = STATE_MAIN_MENU;
			return;
		}
	}

	private void ignoreStartKeyUp(int j) {
	}

	///////////////////////////////////////
	private void loadMenu() {
		menuImage = loader.load("menu");
		if (!hasGame) {
			titleBg = loader.load("title_bg");
		} else if (state != STATE_PAUSED) {
			world.inputFlags = 0;
			world.active = false;
			subCursor = -1;
		}
		cursor = 0;
		if (state != STATE_PAUSED) {
			timer = 0;
		}
	}

	/**
	 * After a menu choice sets timer to 11, each tick counts it down and at 1, ten ticks later,
	 * the screen switches to returnState; handleMenuKey ignores keys meanwhile because it requires
	 * timer 0.
	 */
	private void fadeOut() {
		setMusicState((byte) 1);
		if (timer > 0) {
			timer--;
			if (timer == 1) {
				nextState = returnState;
			}
		} else if (timer < 0) {
			timer++;
		}
	}

	/**
	 * Each setClip and drawImage pair shows one horizontal band of the menu label strip: the clip
	 * fixes where the band appears and the image offset picks its rows, clip top minus draw y. In
	 * the in-game layout, rows 96 to 175 of menuImage fill y 112 to 191, and rows 32 to 47 fill y
	 * 192 to 207.
	 */
	private void drawMainMenu(Graphics graphics) {
		// On the frame where the game screen has just been requested, only black is drawn.
		if (nextState == STATE_GAME) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			return;
		}
		if (hasGame) {
			world.paintWorld(graphics);
			ScreenEffects.drawFrame(graphics, uiBackground, 56, 96, 128, 128);
			graphics.setColor(0xc995fe);
			graphics.fillRect(64, 112 + (cursor << 4), 112, 16);
			graphics.setClip(240 - menuImage.getWidth() >> 1, 112, menuImage.getWidth(), 80);
			graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 16, 20);
			graphics.setClip(240 - menuImage.getWidth() >> 1, 192, menuImage.getWidth(), 16);
			graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 160, 20);
			// The two-entry character submenu opens beside the selected row, and its highlight
			// moves 20 pixels per entry.
			if (subCursor > -1) {
				ScreenEffects.drawFrame(graphics, uiBackground, 144, 110 + (cursor << 4), 80, 56);
				graphics.setColor(0xc995fe);
				graphics.fillRect(144 + 8, 110 + (cursor << 4) + 8 + 20 * subCursor, 64, 20);
				graphics.setColor(0xb07040);
				for (int i = 0; i < 2; i++) {
					graphics.drawString(GameStrings.characterNames[i], 144 + 40, 110 + (cursor << 4) + 8 + i * 20, 17);
				}
			}
			graphics.setClip(222, 306, 16, 12);
			graphics.drawImage(backIcon, 222 - ((frameCounter >> 1) % 2) * 16, 306, 20);
		} else {
			graphics.drawImage(titleBg, 240 - titleBg.getWidth() >> 1, 320 - titleBg.getHeight() >> 1, 20);
			ScreenEffects.drawFrame(graphics, uiBackground, (240 - 128) / 2, 96, 128, 128);
			// saveData[3] of 0 gives the five-row layout with rows 16 pixels apart from y 120;
			// otherwise six rows from y 112, where cursor * 8 + cursor * 8 is the same 16-pixel
			// spacing.
			if (saveData[3] == 0) {
				graphics.setColor(0xc995fe);
				graphics.fillRect(64, 120 + (cursor << 4), 112, 16);
				graphics.setClip(240 - menuImage.getWidth() >> 1, 120, menuImage.getWidth(), 16);
				graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 104, 20);
				graphics.setClip(240 - menuImage.getWidth() >> 1, 136, menuImage.getWidth(), 48);
				graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 88, 20);
				graphics.setClip(240 - menuImage.getWidth() >> 1, 184, menuImage.getWidth(), 16);
				graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, -8, 20);
			} else {
				graphics.setColor(0xc995fe);
				graphics.fillRect(64, 112 + cursor * 8 + cursor * 8, 112, 8 + fontHeight);
				graphics.setClip(240 - menuImage.getWidth() >> 1, 112, menuImage.getWidth(), 32);
				graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 112, 20);
				graphics.setClip(240 - menuImage.getWidth() >> 1, 144, menuImage.getWidth(), 48);
				graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 96, 20);
				graphics.setClip(240 - menuImage.getWidth() >> 1, 192, menuImage.getWidth(), 16);
				graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 0, 20);
			}
		}
		graphics.setClip(2, 306, 16, 12);
		graphics.drawImage(okIcon, 2 - ((frameCounter >> 1) % 2) * 16, 306, 20);
		if (timer > 0) {
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
			return;
		}
		if (timer < 0) {
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
		}
	}

	private void releaseMenu() {
		menuImage = null;
		titleBg = null;
	}

	/**
	 * Row actions depend on the layout. On the title menu with saveData[3] 0 the rows are new
	 * story, volume, help, about and exit; with it nonzero a continue row comes first and the rest
	 * shift down one. In a game they open card pages 6, 1, 3 (or the character submenu), 0, 2 (or
	 * the submenu), then options.
	 */
	private void handleMenuKey(int key) {
		if (timer != 0) {
			return;
		}
		switch (key) {
			case 8: // 下
				if (!hasGame) {
					if (saveData[3] == 0) {
						cursor = (byte) ((cursor + 1) % 5);
					} else {
						cursor = (byte) ((cursor + 1) % 6);
					}
				} else if (subCursor == -1) {
					cursor = (byte) ((cursor + 1) % 6);
				} else {
					// With two entries, moving in either direction toggles between 0 and 1.
					subCursor = (byte) ((subCursor + 2 - 1) % 2);
				}
				break;
			case 2: // 上
				if (!hasGame) {
					if (saveData[3] == 0) {
						// Adding size minus 1 instead of subtracting keeps the modulo
						// non-negative: with 5 rows, moving up from 0 gives (0 + 4) % 5 = 4.
						cursor = (byte) ((cursor + 4) % 5);
					} else {
						cursor = (byte) ((cursor + 5) % 6);
					}
					break;
				} else {
					if (subCursor == -1) {
						cursor = (byte) ((cursor + 6 - 1) % 6);
					} else {
						subCursor = (byte) ((subCursor + 2 - 1) % 2);
					}
				}
				break;
			case 5: // 确定
			case 10:
				switch (cursor) {
					case 0:
						if (hasGame) {
							nextState = STATE_CARD;
							target = 6;
						} else if (saveData[3] == 0) {
							continueGame = false;
							returnState = STATE_STORY;
							// A new story or a continue goes through the 11-tick fade-out in
							// fadeOut instead of switching at once, and continueGame records which
							// was chosen.
							timer = 11;
						} else {
							continueGame = true;
							returnState = STATE_GAME;
							timer = 11;
						}
						break;
					case 1:
						if (hasGame) {
							nextState = STATE_CARD;
							target = 1;
						} else if (saveData[3] == 0) {
							nextState = STATE_VOLUME;
						} else {
							continueGame = false;
							returnState = STATE_STORY;
							timer = 11;
						}
						break;
					case 2:
						if (hasGame) {
							if (subCursor == -1) {
								// With GameData.hasPartner set, the first confirm opens the
								// character submenu on the current partner and a second confirm
								// opens the card page.
								if (GameData.hasPartner) {
									subCursor = GameData.partnerIndex;
									break;
								}
								nextState = STATE_CARD;
								target = 3;
								break;
							}
							nextState = STATE_CARD;
							target = 3;
						} else if (saveData[3] == 0) {
							nextState = STATE_INFO;
						} else {
							nextState = STATE_VOLUME;
						}
						break;
					case 3:
						if (hasGame) {
							nextState = STATE_CARD;
							target = 0;
						} else if (saveData[3] == 0) {
							nextState = STATE_ABOUT;
						} else {
							nextState = STATE_INFO;
						}
						break;
					case 4:
						if (hasGame) {
							if (subCursor == -1) {
								if (GameData.hasPartner) {
									subCursor = GameData.partnerIndex;
									break;
								}
								nextState = STATE_CARD;
								target = 2;
								break;
							}
							nextState = STATE_CARD;
							target = 2;
						} else if (saveData[3] == 0) {
							exitKind = 0;
							nextState = STATE_EXIT;
						} else {
							nextState = STATE_ABOUT;
						}
						break;
					case 5:
						if (hasGame) {
							nextState = STATE_OPTIONS;
						} else {
							exitKind = 0;
							nextState = STATE_EXIT;
						}
						break;
				}
				break;
			// Back returns to the game, or first closes the submenu if it is open; on the title
			// menu it does nothing.
			case 11: // 返回
				if (hasGame) {
					if (subCursor == -1) {
						nextState = STATE_GAME;
					} else {
						subCursor = -1;
					}
				}
				break;
		}
	}

	private void ignoreMenuKeyUp(int l) {
	}

	///////////////////////////////////////
	private void initCard() {
		menu.setScreen(target);
	}

	/**
	 * Runs when leaving the card screen. Entry 15's status is recomputed whenever it is 2 or 3: it
	 * becomes 3 when any of the 16 inventory slots holds item 49, otherwise 2.
	 */
	private void updateAchievement() {
		menu.clearCache();
		if (MonsterTable.entries[15].status == 2 || MonsterTable.entries[15].status == 3) {
			MonsterTable.entries[15].status = 2;
			for (int i = 0; i < 16; i++) {
				if (GameData.itemIds[i] == 49) {
					MonsterTable.entries[15].status = 3;
					break;
				}
			}

		}
	}

	/**
	 * A positive timer sends the card screen back to the main menu on the next frame, a negative
	 * one fades in, and at 0 the card menu runs.
	 */
	private void updateMenuTransition() {
		setMusicState((byte) 1);
		if (timer > 0) {
			nextState = STATE_MAIN_MENU;
		} else if (timer < 0) {
			timer++;
		} else {
			menu.tick();
		}
	}

	/**
	 * Draws nothing while timer is positive, on the frame before the switch back to the main menu.
	 */
	private void drawWithFade(Graphics graphics) {
		if (timer > 0) {
			return;
		}
		if (timer == 0) {
			menu.paint(graphics);
			return;
		}
		if (timer < 0) {
			menu.paint(graphics);
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
			return;
		} else {
			return;
		}
	}

	private void handleCardKey(int i) {
		menu.handleKey(i);
	}

	private void ignoreCardKeyUp(int i) {
	}

	///////////////////////////////////////
	private void initOptions() {
		if (state != STATE_PAUSED) {
			if (state == STATE_INFO) {
				menuIndex = 1;
			} else if (state == STATE_ABOUT) {
				menuIndex = 2;
			} else if (state == STATE_EXIT) {
				menuIndex = 3;
			} else {
				menuIndex = 0;
			}
		}
		menuImage = loader.load("menu");
		if (!hasGame) {
			titleBg = loader.load("title_bg");
		}
	}

	private void updateOptions() {
		setMusicState((byte) 1);
	}

	/**
	 * Four label bands come from menuImage: clip tops 120, 140, 160 and 180 with draw offsets 72,
	 * 76, 80 and 4 select image rows 48, 64, 80 and 176.
	 */
	private void drawOptions(Graphics graphics) {
		if (hasGame) {
			world.paintWorld(graphics);
		} else {
			graphics.drawImage(titleBg, 240 - titleBg.getWidth() >> 1, 320 - titleBg.getHeight() >> 1, 20);
		}
		ScreenEffects.drawFrame(graphics, uiBackground, 56, 96, 128, 128);
		graphics.setColor(0xc995fe);
		graphics.fillRect(64, 120 + menuIndex * 20, 112, 20);
		graphics.setClip(240 - menuImage.getWidth() >> 1, 120, menuImage.getWidth(), 16);
		graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 72, 20);
		graphics.setClip(240 - menuImage.getWidth() >> 1, 140, menuImage.getWidth(), 16);
		graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 76, 20);
		graphics.setClip(240 - menuImage.getWidth() >> 1, 160, menuImage.getWidth(), 16);
		graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 80, 20);
		graphics.setClip(240 - menuImage.getWidth() >> 1, 180, menuImage.getWidth(), 16);
		graphics.drawImage(menuImage, 240 - menuImage.getWidth() >> 1, 4, 20);
		graphics.setClip(2, 306, 16, 12);
		graphics.drawImage(okIcon, 2 - ((frameCounter >> 1) % 2) * 16, 306, 20);
		graphics.setClip(222, 306, 16, 12);
		graphics.drawImage(backIcon, 222 - ((frameCounter >> 1) % 2) * 16, 306, 20);
	}

	private void releaseOptions() {
		menuImage = null;
		titleBg = null;
	}

	/**
	 * The exit row confirms a return to the title (kind 1) while a game runs, and quitting the
	 * program (kind 0) otherwise.
	 */
	private void handleOptionsKey(int j) {
		if (timer != 0) {
			return;
		}
		switch (j) {
			case 8: // 下
				menuIndex = (menuIndex + 1) % 4;
				break;
			case 2: // 上
				menuIndex = (menuIndex + 3) % 4;
				break;
			case 5: // 确定
			case 10:
				switch (menuIndex) {
					case 0:
						nextState = STATE_VOLUME;
						break;
					case 1:
						nextState = STATE_INFO;
						break;
					case 2:
						nextState = STATE_ABOUT;
						break;
					case 3:
						if (hasGame) {
							exitKind = 1;
						} else {
							exitKind = 0;
						}
						nextState = STATE_EXIT;
						break;
				}
				break;
			case 11: // 取消
				nextState = STATE_MAIN_MENU;
				break;
		}
	}

	private void ignoreOptionsKeyUp(int i) {
	}

	///////////////////////////////////////
	private void initStory() {
		if (state != STATE_PAUSED) {
			timer = -12;
			pageIndex = 0;
			scroll = 0;
			textBox.setSize(208, 163);
			textBox.setFont(font);
			textBox.setText(GameStrings.storyPages[pageIndex]);
			holdFlag = false;
		}
		// After the last page or a skip, `pageIndex` is 3 during the fade-out, which shows the last image.
		titleBg = loader.load(ImageNames.names[Math.min(pageIndex, 2)]);
	}

	private void releaseStory() {
		titleBg = null;
	}

	/**
	 * Timer drives three phases: negative counts up as a fade-in, zero scrolls text, positive
	 * counts down a fade-out. At timer 1 it either loads the next page's image and starts an
	 * 11-tick fade-in or, after the third page, requests the game.
	 */
	private void updateStory() {
		setMusicState((byte) 1);
		if (timer > 0) {
			timer--;
			if (timer == 1) {
				if (pageIndex < 3) {
					titleBg = loader.load(ImageNames.names[pageIndex]);
					timer = -11;
				} else {
					nextState = STATE_GAME;
				}
			}
			return;
		} else if (timer < 0) {
			timer++;
		} else {
			// Text moves 1 pixel every other frame, or 2 pixels per frame while key 5 is held.
			if (!holdFlag) {
				if (frameCounter % 2 == 0) {
					scroll++;
				}
			} else {
				scroll += 2;
			}
			// drawStory puts the text top at y 300 - scroll and clips from y 137, so at scroll
			// textHeight + 163 the last line has left the viewport; for example, 200-pixel text
			// finishes at scroll 363.
			if (scroll >= textBox.getTextHeight() + 163) {
				if (pageIndex < 2) {
					pageIndex++;
					textBox.setText(GameStrings.storyPages[pageIndex]);
					scroll = 0;
					timer = 11;
				} else {
					pageIndex++;
					timer = 11;
				}
			}
			return;
		}
	}

	/**
	 * During the fade-out the image is anchored top-centre at x 120 (anchor 17); in the other
	 * phases it is drawn from the top-left corner.
	 */
	private void drawStory(Graphics graphics) {
		Object obj = null;
		if (GameCanvas.isActivated()) {
			return;
		}
		if (timer > 0) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(titleBg, 120, 0, 17);
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
		} else if (timer == 0) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(titleBg, 0, 0, 20);
			graphics.setClip(16, 137, 208, 163);
			textBox.draw(graphics, 16, 300 - scroll, 0xffffff);
			graphics.setClip(2, 306, 16, 12);
			graphics.drawImage(okIcon, 2 - ((frameCounter >> 1) % 2) * 16, 306, 20);
		} else if (timer < 0) {
			graphics.drawImage(titleBg, 0, 0, 20);
			ScreenEffects.drawFade(graphics, 0, 0, 240, 320, 0, timer);
		}
	}

	private void handleStoryKeyUp(int i) {
		if (i == 5) {
			holdFlag = false;
		}

	}

	/**
	 * Key 10 skips the rest of the story: pageIndex 3 makes the coming fade-out end in the game
	 * screen. Key 5 speeds scrolling until its release arrives through handleStoryKeyUp.
	 */
	private void handleStoryKey(int i) {
		if (timer != 0) {
			return;
		}
		if (i == 10) {
			pageIndex = 3;
			timer = 11;

		} else if (i == 5) {
			holdFlag = true;
		}
	}

	///////////////////////////////////////
	private void initVolume() {
		if (state != STATE_PAUSED) {
			menuIndex = 0;
		}
	}

	private void updateVolume() {
		setMusicState((byte) 1);
	}

	/**
	 * step is (240 - 64) / 11 = 16, so the 11 boxes start at x 33 and sit 16 pixels apart; boxes
	 * with an index below volume are filled, so volume 6 fills the first six.
	 */
	private void drawVolume(Graphics graphics) {
		ScreenEffects.drawFrame(graphics, uiBackground, 0, 0, 240, 320);
		graphics.setClip(8, 300, 16, 12);
		graphics.drawImage(okIcon, 8 - ((frameCounter >> 1) % 2) * 16, 300, 20);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0xb07040);
		graphics.drawString("\u97F3\u91CF", 120, 20, 17);
		graphics.drawString("\u97F3\u91CF", 32, 40, 20);
		int step = (240 - 64) / 11;
		for (int col = 0; col < 11; col++) {
			if (col < volume) {
				graphics.fillRect(32 + col * step + 1, 80, step - 2, 16);
			} else {
				graphics.drawRect(32 + col * step + 1, 80, step - 2, 16);
			}
		}

		// Nine lines from a short vertical edge to one point draw a small arrow at the row for
		// menuIndex, 40 pixels per row.
		for (int row = 0; row < 9; row++) {
			graphics.drawLine(16, 42 + row + 40 * menuIndex, 26, 46 + 40 * menuIndex);
		}
	}

	private void releaseVolume() {
	}

	/**
	 * Left and right change the volume at once within 0 to 11. Confirm sets soundOn from whether
	 * volume is nonzero, marks the music paused so the next setMusicState(1) restarts it at the
	 * new level, and saves the volume into record 2.
	 */
	private void handleVolumeKey(int j) {
		switch (j) {
			case 4: // 左
				if (volume > 0) {
					volume--;
					soundPlayer.setVolume(volume);
				}
				break;
			case 5: // 确定
			case 10: {
				if (volume == 0) {
					soundOn = false;
				} else {
					soundOn = true;
				}
				soundState = 2;
				soundPlayer.setVolume(volume);
				saveData[0] = volume;
				recordStore.write(2, saveData);
				if (hasGame) {
					nextState = STATE_OPTIONS;
				} else {
					nextState = STATE_MAIN_MENU;
				}
				break;
			}
			case 6: // 右
				if (volume < 11) {
					volume++;
					soundPlayer.setVolume(volume);
				}
				break;
		}
	}

	private void ignoreVolumeKeyUp(int l) {
	}

	///////////////////////////////////////
	private void initHelp() {
		if (state != STATE_PAUSED) {
			scroll = 0;
			scrollSpeed = 0;
			textBox.setSize(208, 288);
			String str = "[\u6545\u4e8b\u5185\u5bb9:]/n\u6d77\u76d7\u7684\u4e16\u754c,\u63a0\u593a\u7684\u4e16\u754c,\u8d22\u5b9d\u7684\u4e16\u754c.\u5728\u8fd9\u4e2a\u6df7\u4e71\u5e76\u5145\u6ee1\u8840\u8165\u4e16\u754c\u4e2d,\u6ca1\u6709\u4eba\u4e0d\u77e5\u9053\u9ed1\u80e1\u5b50\u8482\u5947,\u4ed6\u75af\u72c2\u5730\u63a0\u593a\u8239\u961f\u548c\u57ce\u5e02,\u56e4\u79ef\u4e86\u5927\u91cf\u7684\u91d1\u94f6\u73e0\u5b9d,\u4f46\u9664\u4e86\u9ed1\u80e1\u5b50\u6ca1\u6709\u4eba\u77e5\u9053\u8fd9\u6279\u8d22\u5b9d\u57cb\u85cf\u7684\u4f4d\u7f6e\u2026\u2026\u968f\u7740\u9ed1\u80e1\u5b50\u8482\u5947\u5728\u6d77\u6218\u4e2d\u7684\u60e8\u8d25,\u4ed6\u7684\u5b9d\u85cf\u4f3c\u4e4e\u4e5f\u968f\u7740\u4ed6\u4e00\u8d77\u6c89\u5165\u5927\u6d77,\u518d\u4e5f\u6ca1\u6709\u4eba\u77e5\u9053.\u6162\u6162\u7684,\u8fd9\u6279\u8d22\u5b9d\u6210\u4e86\u6d77\u76d7\u754c\u7684\u795e\u8bdd,\u6bcf\u4e00\u540d\u6d77\u76d7\u90fd\u5e0c\u671b\u81ea\u5df1\u80fd\u62e5\u6709\u8fd9\u6279\u8d22\u5b9d,\u5b83\u4e0d\u4ec5\u4ec5\u662f\u8d22\u5bcc,\u66f4\u662f\u6d77\u76d7\u754c\u6743\u5a01\u7684\u8c61\u5f81\u2026\u2026/n/n[\u64cd\u4f5c\u8bf4\u660e]/n\u5de6\u8f6f\u952e-\u5f00\u542f/\u5173\u95ed\u83dc\u5355/n\u6570\u5b57\u952e9\u952e-\u5207\u6362\u89d2\u8272/n\u65b9\u5411\u952e-\u89d2\u8272\u65b9\u5411\u63a7\u5236/n\u6570\u5b57\u952e1-\u4f7f\u7528\u9053\u5177/n\u6570\u5b57\u952e5-\u653b\u51fb/\u9009\u62e9/n\u6570\u5b57\u952e7-\u5207\u6362\u6280\u80fd/n\u6570\u5b57\u952e3-\u4f7f\u7528\u6280\u80fd/n\u6570\u5b57\u952e2/4/6/8-\u89d2\u8272\u65b9\u5411\u63a7\u5236/n";
			textBox.setText(str);
			textBox.setFont(font);
		}
	}

	/**
	 * Scroll moves by scrollSpeed each frame and stops at either end, clearing the speed. Example:
	 * text 500 pixels high, scroll 210, speed 4: 210 is above 500 - 288 - 4 = 208, so scroll snaps
	 * to 212 and the speed drops to 0. Text no taller than 288 pixels never scrolls down.
	 */
	private void updateHelp() {
		setMusicState((byte) 1);
		if (scrollSpeed > 0) {
			if (scroll <= textBox.getTextHeight() - 288 - scrollSpeed) {
				scroll += scrollSpeed;
			} else if (textBox.getTextHeight() > 288) {
				scroll = textBox.getTextHeight() - 288;
				scrollSpeed = 0;
			}
		} else if (scrollSpeed < 0) {
			if (scroll >= -scrollSpeed) {
				scroll += scrollSpeed;
			} else {
				scroll = 0;
				scrollSpeed = 0;
			}
		}
	}

	/**
	 * The up and down arrows, each a fan of ten lines, appear only while text remains above or
	 * below the viewport.
	 */
	private void drawHelp(Graphics graphics) {
		Object obj = null;
		if (GameCanvas.checkKeyA0()) {
			return;
		}
		ScreenEffects.drawFrame(graphics, uiBackground, 0, 0, 240, 320);
		graphics.setColor(0xb07040);
		if (scroll > 0) {
			for (int i = -5; i < 5; i++) {
				graphics.drawLine(120, 8, 120 + i, 16);
			}

		}
		if (scroll < textBox.getTextHeight() - 288) {
			for (int i = -5; i < 5; i++) {
				graphics.drawLine(120, 312, 120 + i, 304);
			}

		}
		graphics.setClip(8, 300, 16, 12);
		graphics.drawImage(okIcon, 8 - ((frameCounter >> 1) % 2) * 16, 300, 20);
		graphics.setClip(16, 16, 208, 288);
		textBox.draw(graphics, 16, 16 - scroll, 0xb07040);
	}

	private void releaseHelp() {
	}

	/**
	 * Keys 2 and 8 change the speed by 2 within -4 to 4, so two presses reach full speed and one
	 * opposite press from 4 slows it to 2.
	 */
	private void handleHelpKey(int j) {
		Object obj = null;
		if (GameCanvas.checkKeyA0()) {
			return;
		}
		switch (j) {
			case 2:
				if (scrollSpeed > -4) {
					scrollSpeed -= 2;
				}
				break;
			case 8:
				if (scrollSpeed < 4) {
					scrollSpeed += 2;
				}
				break;
			case 5:
			case 10:
				if (hasGame) {
					nextState = STATE_OPTIONS;
				} else {
					nextState = STATE_MAIN_MENU;
				}
				break;
		}
	}

	private void ignoreHelpKeyUp(int l) {
	}

	///////////////////////////////////////
	/// about
	private void initAbout() {
		// Same text-box layout and pause handling as the help screen, with a shorter text.
		if (state != STATE_PAUSED) {
			scroll = 0;
			scrollSpeed = 0;
			textBox.setSize(208, 288);
			String str = "\u52A0\u52D2\u6BD4\u4F20\u5947/n\u7248\u672C: 1.0/n\u7248\u6743\u6240\u6709:/nNimbus Games/nwww.nimbus.example/n\u5BA2\u670D\u7535\u8BDD\uFF1A/n000-00000000/n\u5BA2\u670DEmail\uFF1A/nsupport@nimbus.example";
			textBox.setText(str);
			textBox.setFont(font);
		}
	}

	/**
	 * Uses the same clamped scrolling as updateHelp.
	 */
	private void updateAbout() {
		Object obj = null;
		if (GameCanvas.checkKeyA0()) {
			return;
		}
		setMusicState((byte) 1);
		if (scrollSpeed > 0) {
			if (scroll <= textBox.getTextHeight() - 288 - scrollSpeed) {
				scroll += scrollSpeed;
			} else if (textBox.getTextHeight() > 288) {
				scroll = textBox.getTextHeight() - 288;
				scrollSpeed = 0;
			}
		} else if (scrollSpeed < 0) {
			if (scroll >= -scrollSpeed) {
				scroll += scrollSpeed;
			} else {
				scroll = 0;
				scrollSpeed = 0;
			}
		}
	}

	private void drawAbout(Graphics graphics) {
		ScreenEffects.drawFrame(graphics, uiBackground, 0, 0, 240, 320);
		graphics.setColor(0xb07040);
		if (scroll > 0) {
			for (int i = -5; i < 5; i++) {
				graphics.drawLine(120, 8, 120 + i, 16);
			}

		}
		if (scroll < textBox.getTextHeight() - 288) {
			for (int i = -5; i < 5; i++) {
				graphics.drawLine(120, 312, 120 + i, 304);
			}

		}
		graphics.setClip(8, 300, 16, 12);
		graphics.drawImage(okIcon, 8 - ((frameCounter >> 1) % 2) * 16, 300, 20);
		graphics.setClip(16, 16, 208, 288);
		textBox.draw(graphics, 16, 16 - scroll, 0xb07040);
	}

	private void releaseAbout() {
	}

	/**
	 * Confirm returns to options during a game or to the main menu otherwise, as on the help
	 * screen.
	 */
	private void handleAboutKey(int j) {
		switch (j) {
			case 2:
				if (scrollSpeed > -4) {
					scrollSpeed -= 2;
				}
				break;
			case 8:
				if (scrollSpeed < 4) {
					scrollSpeed += 2;
				}
				break;
			case 5:
			case 10:
				if (hasGame) {
					nextState = STATE_OPTIONS;
				} else {
					nextState = STATE_MAIN_MENU;
				}
				break;
		}
	}

	private void ignoreAboutKeyUp(int l) {
	}

	///////////////////////////////////////
	private void startGame() {
		cursor = 0;
		if (hasGame) {
			world.inputFlags = 0;
		} else {
			random = new Random();
			if (world != null) {
				world.release();
				world = null;
			}
			world = new GameCanvas(this);
			world.enterState();
			hasGame = true;
		}
	}

	private void updateWorld() {
		world.tick();
	}

	private void drawWorld(Graphics graphics) {
		world.paintState(graphics);
	}

	/**
	 * Leaving the game screen keeps the world while hasGame is true; the exit dialog clears
	 * hasGame before calling this so the world is released.
	 */
	private void stopGame() {
		if (hasGame) {
			return;
		}
		if (world != null) {
			world.release();
		}
		world = null;
	}

	private void handleWorldKey(int l) {
		world.handleKey(l);
	}

	private void handleWorldKeyUp(int k) {
		world.handleKeyRelease(k);
	}

	/**
	 * Kind 2 starts with the first option selected (dialogYes true) and every other kind with the
	 * second. Kind 3 builds its text from two tutorial hints around the current GameData.gold.
	 */
	public void initExit() {
		if (state != STATE_PAUSED) {
			if (exitKind == 2) {
				dialogYes = true;
			} else {
				dialogYes = false;
			}
			textBox.setSize(96, 64);
			textBox.setFont(font);
			if (exitKind == 0) {
				textBox.setText("\u9000\u51FA\u7A0B\u5E8F?");
			} else if (exitKind == 1) {
				textBox.setText("\u9000\u51FA\u6E38\u620F?");
			} else if (exitKind == 2) {
				textBox.setText(GameStrings.tutorialHints[14]);
			} else if (exitKind == 3) {
				textBox.setText((new StringBuffer()).append(GameStrings.tutorialHints[20]).append("  ").append(GameData.gold).append("/n").append(GameStrings.tutorialHints[15]).toString());
			}
		}
		if (!hasGame) {
			titleBg = loader.load("title_bg");
		}
	}

	public void updateExit() {
		setMusicState((byte) 1);
	}

	public void releaseExit() {
		if (!hasGame) {
			titleBg = null;
		}
	}

	/**
	 * The world is drawn behind the box only while world.stage is below 56. The selected option
	 * gets a filled box with its label drawn by drawLabel in two colours; the other is a plain
	 * string.
	 */
	public void drawExit(Graphics graphics) {
		if (hasGame) {
			if (world.stage < 56) {
				world.paintWorld(graphics);
			}
		} else {
			graphics.drawImage(titleBg, 240 - titleBg.getWidth() >> 1, 320 - titleBg.getHeight() >> 1, 20);
		}
		graphics.setColor(0xb07040);
		graphics.setFont(font);
		ScreenEffects.drawFrame(graphics, uiBackground, 56, 96, 128, 128);
		textBox.draw(graphics, 72, 112, 0xb07040, 0);
		if (dialogYes) {
			graphics.fillRect(96 - (yesWidth >> 1), 185, yesWidth, lineHeight);
			graphics.drawString("\u5426", 145 - (noWidth >> 1), 186, 20);
			ScreenEffects.drawLabel(graphics, "\u662F", 97 - (yesWidth >> 1), 186, 20, 0xb07040, 0xf8b850);
		} else {
			graphics.fillRect(144 - (noWidth >> 1), 185, noWidth, lineHeight);
			graphics.drawString("\u662F", 97 - (yesWidth >> 1), 186, 20);
			ScreenEffects.drawLabel(graphics, "\u5426", 145 - (noWidth >> 1), 186, 20, 0xb07040, 0xf8b850);
		}
		graphics.setClip(2, 306, 16, 12);
		graphics.drawImage(okIcon, 2 - ((frameCounter >> 1) % 2) * 16, 306, 20);
	}

	/**
	 * Left and right toggle the choice. Confirming the first option quits (kind 0) or returns to
	 * the title (kind 1), clearing hasGame first so stopGame releases the world. Other kinds, and
	 * the second option of any kind, return to prevState; when world.stage is 56, world.state
	 * becomes 44, and only the first option on other kinds also calls world.saveState().
	 */
	public void handleExitKey(int key) {
		switch (key) {
			case 4: // 左
			case 6: // 右
				if (dialogYes) {
					dialogYes = false;
				} else {
					dialogYes = true;
				}
				break;
			case 5: // 确定
			case 10:
				if (dialogYes) {
					switch (exitKind) {
						case 0: // 退出程序
							if (hasGame) {
								hasGame = false;
								stopGame();
							}
							nextState = STATE_ENDING;
							return;
						case 1: // 返回标题
							if (hasGame) {
								hasGame = false;
								stopGame();
							}
							nextState = STATE_START;
							return;
						default:
							nextState = prevState;
							if (hasGame && world.stage == 56) {
								world.saveState();
								world.state = 44;
							}
							return;
					}
				}
				nextState = prevState;
				if (hasGame && world.stage == 56) {
					world.state = 44;
				}
				break;
			default:
				break;
		}
	}

	public void ignoreExitKeyUp(int key) {
	}

	///////////////////////////
	private void initPaused() {
	}

	/**
	 * Stops the music without the seek to 0 that a full stop performs.
	 */
	private void updatePaused() {
		setMusicState((byte) 2);
	}

	private void drawPaused(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(0xffffff);
		graphics.drawString("\u6682\u505C", 120, 160, 33);
		graphics.setClip(2, 306, 16, 12);
		graphics.drawImage(okIcon, 2 - ((frameCounter >> 1) % 2) * 16, 306, 20);
	}

	private void releasePaused() {
	}

	/**
	 * Returns to whichever screen was active when the canvas was hidden. The enter hooks skip
	 * their resets because `state` is STATE_PAUSED at that point.
	 */
	private void handlePausedKey(int j) {
		// Only key 10 leaves the pause screen.
		if (j == 10) {
			nextState = prevState;
		}
	}

	private void ignorePausedKeyUp(int l) {
	}

	///////////////////////////
	private void initEnding() {
		if (state != STATE_PAUSED) {
			timer = 20;
			textBox.setSize(208, 288);
			textBox.setText("Nimbus Games");
			textBox.setFont(font);
		}
	}

	private void updateEnding() {
		if (timer > 0) {
			timer--;
			if (timer == 0) {
				releaseImages();
				pause();
				midlet.destroyApp(true);
			}
		}
	}

	private void drawEnding(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
	}

	private void releaseEnding() {
	}

	///////////////////////////
	public void setMusicState(byte newState) {
		if (!soundOn) {
			return;
		}
		if (newState == 0) {  // stop
			if (soundState == 1) {
				soundState = 2;
				soundPlayer.stop();
				soundPlayer.seek(0L);
			}
		} else if (newState == 2) {  // pause
			if (soundState == 1) {
				soundState = 2;
				soundPlayer.stop();
			}
		} else if (newState == 1 && soundState != 1) {  // play
			soundPlayer.setVolume(volume);
			soundPlayer.loop(-1);
			soundState = 1;
		}
	}
}
