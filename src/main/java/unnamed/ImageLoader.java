package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the image resource "/NAME.png"; a missing one gives null.
 */
public class ImageLoader {
	public Image load(String name) {
		try {
			// Names are resource paths from the jar root: "a" reads "/a.png".
			return Image.createImage("/" + name + ".png");
		} catch (IOException e) {
			return null;
		}
	}
}
