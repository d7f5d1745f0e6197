package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by the screens, and the game's random numbers. Each helper sets the clip
 * it needs and gives the caller's clip back afterwards, except drawFrame, which leaves the whole
 * screen as the clip.
 */
public final class ScreenEffects {
	/** Light text colour of the menus; the divider, the pin box and the message use it. */
	private static final int LIGHT = 0xf8b850;
	private static final int DARK = 0x804020;

	private ScreenEffects() {
	}

	/** 0 to n - 1, from the game's Random. */
	public static int nextInt(int n) {
		return GameCanvas2.random.nextInt(n);
	}

	/**
	 * Darkens the rectangle by the fade timer: a negative timer fades in (-12 is black, -1 almost
	 * clear) and a positive one fades out (11 almost clear, 1 nearly black).
	 */
	public static void drawFade(Graphics g, int x, int y, int w, int h, int colour, int timer) {
		// level 12 is black and 0 is clear. Timer -12 gives 12, timer 1 gives 11 and timer 11
		// gives 1.
		int level = timer < 0 ? -timer : 12 - timer;
		int[] row = new int[w];
		for (int i = 0; i < w; i++) {
			// Alpha is level * 255 / 12 in the top byte, so level 6 gives 127. A single row is
			// built once and drawn h times with blending.
			row[i] = Math.min(255, level * 255 / 12) << 24 | colour & 0xffffff;
		}
		int[] clip = saveClip(g);
		g.setClip(x, y, w, h);
		for (int j = 0; j < h; j++) {
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
		restoreClip(g, clip);
	}

	/**
	 * A panel: the image tiled over the rectangle, with a dark border. It leaves the whole screen
	 * (0, 0, 240, 320) as the clip, which its callers expect.
	 */
	public static void drawFrame(Graphics g, Image image, int x, int y, int w, int h) {
		g.setClip(0, 0, 240, 320);
		drawRegion(g, image, x, y, w, h);
		g.setColor(DARK);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** The image tiled over the rectangle from its top left corner. */
	public static void drawRegion(Graphics g, Image image, int x, int y, int w, int h) {
		int[] clip = saveClip(g);
		g.setClip(x, y, w, h);
		// Tiles start at the top left corner and the clip cuts the last row and column. The image
		// must be at least 1 px in each direction.
		for (int ty = y; ty < y + h; ty += image.getHeight()) {
			for (int tx = x; tx < x + w; tx += image.getWidth()) {
				g.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		restoreClip(g, clip);
	}

	/**
	 * `value` right-aligned in `digits` cells of 8 px from the digit strip, each digit at its
	 * value times 8 in the strip.
	 */
	public static void drawNumber(Graphics g, int value, int x, int y, int digits) {
		int[] clip = saveClip(g);
		// Fills cells from the right. The do-while draws a single 0 for value 0. With 305 in 4
		// digits, cells 3, 2 and 1 get 5, 0 and 3, and cell 0 stays blank. Digits beyond the cells
		// are dropped.
		int cell = digits - 1;
		do {
			int cx = x + cell * 8;
			g.setClip(cx, y, 8, GameCanvas2.numberSmall.getHeight());
			// Shifts the strip left by digit times 8 so that the 8 px clip shows only that digit.
			g.drawImage(GameCanvas2.numberSmall, cx - value % 10 * 8, y, Graphics.TOP | Graphics.LEFT);
			value /= 10;
			cell--;
		} while (value > 0 && cell >= 0);
		restoreClip(g, clip);
	}

	/** The "/" between two numbers, one 8 px cell wide. */
	public static void drawDivider(Graphics g, int x, int y) {
		int[] clip = saveClip(g);
		g.setClip(x, y, 8, 9);
		g.setColor(LIGHT);
		g.drawLine(x + 1, y + 8, x + 6, y);
		restoreClip(g, clip);
	}

	/** A string with a one-pixel outline. */
	public static void drawLabel(Graphics g, String text, int x, int y, int anchor, int colour, int outlineColour) {
		int[] clip = saveClip(g);
		g.setClip(0, 0, 240, 320);
		g.setColor(outlineColour);
		// Four copies offset by one pixel form the outline; the copy drawn last in colour covers
		// their middle.
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
		restoreClip(g, clip);
	}

	/** A short message in a box at the centre of the screen. */
	public static void drawText(Graphics g, String text, Font font) {
		int[] clip = saveClip(g);
		g.setClip(0, 0, 240, 320);
		g.setFont(font);
		// The box is 16 px wider and 8 px taller than the text, centred on (120, 160), the middle
		// of the screen.
		int w = font.stringWidth(text) + 16;
		int h = font.getHeight() + 8;
		g.setColor(DARK);
		g.fillRect(120 - (w >> 1), 160 - (h >> 1), w, h);
		g.setColor(LIGHT);
		g.drawRect(120 - (w >> 1), 160 - (h >> 1), w - 1, h - 1);
		g.drawString(text, 120, 160 - (h >> 1) + 4, Graphics.TOP | Graphics.HCENTER);
		restoreClip(g, clip);
	}

	/** An outline marking a slot. */
	public static void drawBox(Graphics g, int x, int y, int w, int h) {
		int[] clip = saveClip(g);
		g.setClip(0, 0, 240, 320);
		g.setColor(LIGHT);
		g.drawRect(x, y, w - 1, h - 1);
		// The second, inner rectangle makes the outline 2 px thick.
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		restoreClip(g, clip);
	}

	private static int[] saveClip(Graphics g) {
		return new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
	}

	private static void restoreClip(Graphics g, int[] clip) {
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
