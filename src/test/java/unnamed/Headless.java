package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

	@Before
	public void startMidlet() throws Exception {
		if (!ready) {
			EmulatorContext context = new EmulatorContext() {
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
			new Common(context).initParams(new ArrayList(Arrays.asList("--rms", "memory")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					org.microemu.device.j2se.J2SEDevice.class);
			ready = true;
		}
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore("Game");
		} catch (Exception e) {
		}
		midlet = new Main();
		canvas = midlet.canvas;
		g = Image.createImage(240, 320).getGraphics();
	}

	/** One frame: input, the screens' hooks, one tick and the drawing. */
	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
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
		return key < 10 ? '0' + key : key == 10 ? -6 : -7;
	}

	/** From the logo through the sound prompt, answered yes or no, to the title menu. */
	protected void toTitleMenu(boolean sound) {
		frames(20);
		press(sound ? 4 : 6);
		press(5);
		frames(30);
		press(5);
		frames(15);
	}

	protected byte[] record(int id) {
		return GameCanvas2.recordStore.read(id);
	}
}
