package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen layouts read from text resources "/layoutID.txt". Each line of a resource is one glyph:
 * "frame glyph x y width height [label]", with x and y the offset of its top left corner from the
 * point the frame is drawn at. Lines of the same frame id make one frame, in the order they come.
 * A layout has one layer, so the layer arguments are always 0.
 */
public class MenuPanel {
	private short[] resourceIds;
	/** [resource][frame] frame id. */
	private int[][] frameIds;
	/** [resource][frame][glyph] glyph id, x, y, width and height. */
	private int[][][][] glyphs;
	/** [resource][frame][glyph] the label drawn right-aligned in the glyph, or null. */
	private String[][][] labels;

	/**
	 * Copies the first count ids, so ids must hold at least that many. load reads one resource per
	 * id.
	 */
	public void setFrames(int count, short[] ids) {
		resourceIds = new short[count];
		System.arraycopy(ids, 0, resourceIds, 0, count);
	}

	/**
	 * A frame's index is the order in which its id first appears, not the id itself, so look it up
	 * with frameFor. Frames keep their glyphs in file order.
	 */
	public void load() {
		int count = resourceIds.length;
		frameIds = new int[count][];
		glyphs = new int[count][][][];
		labels = new String[count][][];
		for (int r = 0; r < count; r++) {
			Vector frames = new Vector();
			Vector frameGlyphs = new Vector();
			Vector frameLabels = new Vector();
			String[] lines = readLines("/layout" + resourceIds[r] + ".txt");
			for (int i = 0; i < lines.length; i++) {
				String[] words = split(lines[i]);
				// Blank lines, lines under six words and lines starting with # are skipped. A
				// seventh word is the label; words past it are ignored, so a label cannot hold
				// spaces.
				if (words.length < 6 || words[0].startsWith("#")) {
					continue;
				}
				// A non-numeric frame or glyph field throws NumberFormatException and stops the
				// load.
				Integer frame = Integer.valueOf(words[0]);
				// indexOf compares with equals, so lines with equal frame ids share one frame.
				int f = frames.indexOf(frame);
				if (f < 0) {
					f = frames.size();
					frames.addElement(frame);
					frameGlyphs.addElement(new Vector());
					frameLabels.addElement(new Vector());
				}
				int[] glyph = new int[5];
				for (int k = 0; k < 5; k++) {
					glyph[k] = Integer.parseInt(words[k + 1]);
				}
				((Vector) frameGlyphs.elementAt(f)).addElement(glyph);
				((Vector) frameLabels.elementAt(f)).addElement(words.length > 6 ? words[6] : null);
			}
			frameIds[r] = new int[frames.size()];
			glyphs[r] = new int[frames.size()][][];
			labels[r] = new String[frames.size()][];
			for (int f = 0; f < frames.size(); f++) {
				frameIds[r][f] = ((Integer) frames.elementAt(f)).intValue();
				Vector g = (Vector) frameGlyphs.elementAt(f);
				glyphs[r][f] = new int[g.size()][];
				g.copyInto(glyphs[r][f]);
				Vector l = (Vector) frameLabels.elementAt(f);
				labels[r][f] = new String[l.size()];
				l.copyInto(labels[r][f]);
			}
		}
	}

	/** Index of the frame with this id, or -1. */
	public int frameFor(int resource, int id) {
		// Linear search; the first frame with the id wins.
		for (int f = 0; f < frameIds[resource].length; f++) {
			if (frameIds[resource][f] == id) {
				return f;
			}
		}
		return -1;
	}

	/** Index of the glyph with this id in the frame, or -1 when the frame lacks it. */
	public int glyphFor(int resource, int frame, int layer, int id) {
		// The layer argument is ignored, since a layout has only one layer.
		int[][] list = glyphs[resource][frame];
		for (int i = 0; i < list.length; i++) {
			if (list[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	public int offsetX(int resource, int frame, int layer, int glyph) {
		return glyphs[resource][frame][glyph][1];
	}

	public int offsetY(int resource, int frame, int layer, int glyph) {
		return glyphs[resource][frame][glyph][2];
	}

	public int width(int resource, int frame, int layer, int glyph) {
		return glyphs[resource][frame][glyph][3];
	}

	public int height(int resource, int frame, int layer, int glyph) {
		return glyphs[resource][frame][glyph][4];
	}

	/** Draws the frame's labels around the point (x, y), over whatever the page drew. */
	public void draw(Graphics g, int x, int y, int resource, int frame, int layer) {
		// Sets the clip to the whole 240 by 320 screen and leaves it that way.
		g.setClip(0, 0, 240, 320);
		g.setFont(GameCanvas2.font);
		g.setColor(0xf8b850);
		int[][] list = glyphs[resource][frame];
		for (int i = 0; i < list.length; i++) {
			if (labels[resource][frame][i] != null) {
				// The label's right edge is 2 px inside the glyph and its top 1 px down. A glyph
				// at (10, 20) of width 40 drawn at (0, 0) puts the right edge at 48 and the top at
				// 21.
				g.drawString(labels[resource][frame][i], x + list[i][1] + list[i][3] - 2, y + list[i][2] + 1, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	private static String[] readLines(String name) {
		Vector lines = new Vector();
		InputStream in = MenuPanel.class.getResourceAsStream(name);
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			// Reads one character at a time. A newline ends a line and \r is dropped, so LF and
			// CRLF files read alike. Text after the last newline becomes a final line, perhaps
			// empty.
			while ((c = reader.read()) != -1) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			lines.addElement(line.toString());
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static String[] split(String line) {
		Vector words = new Vector();
		int start = -1;
		// Runs one past the end so that a word reaching the end of the line is closed. Spaces and
		// tabs separate words, and runs of them give no empty words.
		for (int i = 0; i <= line.length(); i++) {
			boolean space = i == line.length() || line.charAt(i) == ' ' || line.charAt(i) == '\t';
			if (space && start >= 0) {
				words.addElement(line.substring(start, i));
				start = -1;
			} else if (!space && start < 0) {
				start = i;
			}
		}
		String[] result = new String[words.size()];
		words.copyInto(result);
		return result;
	}
}
