package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the canvas with its display, shows it and starts its thread on the first
 * start, and passes the host's pause and later starts on to the canvas.
 */
public class Main extends MIDlet {
	GameCanvas2 canvas;
	private Thread thread;

	public Main() {
		canvas = new GameCanvas2(this, Display.getDisplay(this));
	}

	protected void startApp() {
		// Only the first start makes the thread. A start after a pause only resumes the canvas, so
		// a second game loop never runs.
		if (thread == null) {
			canvas.display.setCurrent(canvas);
			thread = new Thread(canvas);
			thread.start();
		} else {
			canvas.showNotify();
		}
	}

	/** The host's pause sends the canvas to its pause screen; the next start shows it again. */
	protected void pauseApp() {
		canvas.hideNotify();
	}

	/**
	 * Called by the canvas once the ending has run, or by the host; either way the program ends.
	 */
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
