package unnamed;

/**
 * Maps the device's key codes to the game's keys: digits 0 to 9 as themselves, the arrows and fire
 * as 2, 4, 6, 8 and 5, the left soft key as 10 and the right one as 11. Anything else is -1.
 */
public final class KeyMapper {
	private KeyMapper() {
	}

	public static int map(int keyCode) {
		// Digit keys report their character code, so '7' (55) maps to 7.
		if (keyCode >= '0' && keyCode <= '9') {
			return keyCode - '0';
		}
		// Negative codes are the handset's arrow, fire and soft keys; any other negative code
		// gives -1.
		switch (keyCode) {
			case -1: // up
				return 2;
			case -3: // left
				return 4;
			case -4: // right
				return 6;
			case -2: // down
				return 8;
			case -5: // fire
				return 5;
			case -6: // left soft key
				return 10;
			case -7: // right soft key
				return 11;
			default:
				return -1;
		}
	}
}
