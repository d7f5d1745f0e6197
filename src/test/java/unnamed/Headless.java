package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;

/**
 * Runs the MIDlet without a window: the emulator's device is set up once, then each test starts a
 * new Main on an empty record store and drives its canvas frame by frame, as its thread would.
 */
public abstract class Headless {
	private static boolean ready;

	protected Main midlet;
	protected GameCanvas2 canvas;
	protected Graphics g;
	protected Image screen;

	@Before
	public void startMidlet() throws Exception {
		// The device is set up once for all tests in the JVM.
		if (!ready) {
			EmulatorContext context = new EmulatorContext() {
				// No window is opened; the frames draw into the screen image instead.
				DisplayComponent dc = new org.microemu.app.ui.noui.NoUiDisplayComponent();
				InputMethod im = new org.microemu.device.j2se.J2SEInputMethod();
				DeviceDisplay dd = new org.microemu.device.j2se.J2SEDeviceDisplay(this);
				FontManager fm = new org.microemu.device.j2se.J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return dc;
				}

				public InputMethod getDeviceInputMethod() {
					return im;
				}

				public DeviceDisplay getDeviceDisplay() {
					return dd;
				}

				public FontManager getDeviceFontManager() {
					return fm;
				}

				public InputStream getResourceAsStream(String name) {
					return getClass().getResourceAsStream(name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			// "--rms memory" keeps the record stores in memory for the run.
			new Common(context).initParams(new ArrayList(Arrays.asList("--rms", "memory")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					org.microemu.device.j2se.J2SEDevice.class);
			ready = true;
		}
		try {
			// Removing the store before each test makes every run a first start; the exception
			// when there is no store is ignored.
			javax.microedition.rms.RecordStore.deleteRecordStore("Game");
		} catch (Exception e) {
		}
		midlet = new Main();
		canvas = midlet.canvas;
		// An off-screen 240 by 320 image, so that tests can read back pixels.
		screen = Image.createImage(240, 320);
		g = screen.getGraphics();
	}

	/** One frame: input, the screens' hooks, one tick and the drawing. */
	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			// The canvas thread is never started here, so the game advances only through these
			// calls.
			canvas.paint(g);
		}
	}

	/** Presses a game key (0 to 9, 10 and 11 for the soft keys) and runs the frame that reads it. */
	protected void press(int key) {
		canvas.keyPressed(code(key));
		frames(1);
	}

	protected void release(int key) {
		canvas.keyReleased(code(key));
		frames(1);
	}

	private static int code(int key) {
		// KeyMapper's mapping in reverse: digits as their characters, -6 and -7 as the soft keys.
		return key < 10 ? '0' + key : key == 10 ? -6 : -7;
	}

	/** From the logo through the sound prompt, answered yes or no, to the title menu. */
	protected void toTitleMenu(boolean sound) {
		frames(20);
		// Left, key 4, answers yes and right, key 6, answers no.
		press(sound ? 4 : 6);
		press(5);
		frames(30);
		press(5);
		frames(15);
	}

	/** The host hides the canvas for a frame, shows it again, and the left soft key resumes. */
	protected void pauseAndResume() {
		// Hiding sends the canvas to its pause screen, which the left soft key leaves.
		canvas.hideNotify();
		frames(1);
		canvas.showNotify();
		press(10);
	}

	protected byte[] record(int id) {
		return GameCanvas2.recordStore.read(id);
	}

	/** From the title menu of a first start through the story, skipped, to the field. */
	protected void newGame() {
		toTitleMenu(true);
		press(5);
		frames(12);
		assertEquals(GameCanvas2.STATE_STORY, GameCanvas2.state);
		frames(12);
		press(10);
		frames(12);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
	}

	/** Opens an entry of the in-game menu: 0 quests, 1 items, 3 board, 5 options. */
	protected void menuEntry(int entry) {
		press(10);
		// Key 8 moves the menu cursor down one entry.
		for (int i = 0; i < entry; i++) {
			press(8);
		}
		press(5);
		frames(1);
	}

	/** Stands the character on the field next to the unit at (x, y), facing it from above. */
	protected void standAbove(int x, int y) {
		// Places the character directly, without walking. Facing 8 is down, toward the unit.
		Unit player = GameData.player;
		player.x = x;
		player.y = y - 1;
		player.facing = 8;
	}

	/** Stands the character on the field below the unit at (x, y), facing it. */
	protected void standBelow(int x, int y) {
		GameData.player.x = x;
		GameData.player.y = y + 1;
		// Facing 2 is up, toward the unit.
		GameData.player.facing = 2;
	}

	protected Unit unitAt(int x, int y) {
		return GameCanvas2.world.scene.unitAt(x, y);
	}

	/** The colour of one pixel of the last frame. */
	protected int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha, so results compare with plain 0xRRGGBB colours.
		return rgb[0] & 0xffffff;
	}

	/** A private field of the card screen, such as its message or cursor. */
	protected Object cardField(String name) throws Exception {
		// Reflection reaches the private field; canvas.menu must be a CardScreen at this point.
		java.lang.reflect.Field field = CardScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas.menu);
	}
}
