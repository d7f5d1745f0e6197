package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the canvas with its display, shows it and starts its thread once.
 */
public class Main extends MIDlet {
	GameCanvas2 canvas;
	private Thread thread;

	public Main() {
		canvas = new GameCanvas2(this, Display.getDisplay(this));
	}

	protected void startApp() {
		canvas.display.setCurrent(canvas);
		if (thread == null) {
			thread = new Thread(canvas);
			thread.start();
		}
	}

	protected void pauseApp() {
	}

	/**
	 * Called by the canvas once the ending has run, or by the host; either way the program ends.
	 */
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
