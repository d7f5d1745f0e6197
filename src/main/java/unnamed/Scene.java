package unnamed;

/**
 * The units on the field: the two characters first (index = character), then the NPCs and the
 * monsters. selectedUnit is the character on the field.
 */
public class Scene {
	public Unit[] units;
	public int selectedUnit;

	/** The unit standing on the tile, or null; a monster that is away stands nowhere. */
	public Unit unitAt(int x, int y) {
		for (int i = 0; i < units.length; i++) {
			// A monster with waitTicks above 0 is away, so its tile counts as empty. The first
			// match wins, so characters are found first.
			if (units[i].x == x && units[i].y == y && units[i].waitTicks == 0) {
				return units[i];
			}
		}
		return null;
	}
}
