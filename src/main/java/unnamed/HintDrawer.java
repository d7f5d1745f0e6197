package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of text wrapped at the box width; "/n" in a text is a line break. The lines are worked
 * out again whenever the text, the font or the width changes. The box height is left to the
 * caller's clip, so a taller text can scroll under it.
 */
public class HintDrawer {
	private int width;
	private Font font;
	private String text = "";
	private String[] lines;

	/**
	 * The height is not kept; only the width limits the lines.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		lines = null;
	}

	public void setFont(Font font) {
		this.font = font;
		lines = null;
	}

	public void setText(String text) {
		this.text = text;
		lines = null;
	}

	public int getTextHeight() {
		// setFont must have been called first. The height is one font line for each wrapped line.
		return wrap().length * font.getHeight();
	}

	public void draw(Graphics g, int x, int y, int colour) {
		g.setFont(font);
		g.setColor(colour);
		String[] rows = wrap();
		for (int i = 0; i < rows.length; i++) {
			g.drawString(rows[i], x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Draws the outline in `outlineColour` one pixel around the text, then the text on top. */
	public void draw(Graphics g, int x, int y, int colour, int outlineColour) {
		draw(g, x - 1, y, outlineColour);
		draw(g, x + 1, y, outlineColour);
		draw(g, x, y - 1, outlineColour);
		draw(g, x, y + 1, outlineColour);
		draw(g, x, y, colour);
	}

	/** Breaks each "/n" paragraph into lines no wider than the box, one character at a time. */
	private String[] wrap() {
		if (lines != null) {
			return lines;
		}
		Vector rows = new Vector();
		int start = 0;
		while (true) {
			int end = text.indexOf("/n", start);
			String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
			int from = 0;
			for (int i = 1; i <= paragraph.length(); i++) {
				// A line always keeps at least one character, so a character wider than the box
				// gets its own line instead of an empty one.
				if (i - from > 1 && font.substringWidth(paragraph, from, i - from) > width) {
					// The line ends before the character that overflowed, and that character
					// starts the next line.
					rows.addElement(paragraph.substring(from, i - 1));
					from = i - 1;
				}
			}
			rows.addElement(paragraph.substring(from));
			if (end < 0) {
				break;
			}
			// This skips both characters of "/n".
			start = end + 2;
		}
		lines = new String[rows.size()];
		rows.copyInto(lines);
		return lines;
	}
}
