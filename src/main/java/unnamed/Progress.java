package unnamed;

/**
 * The game's phase (0, 8 and 9 block using items) and the skill chosen for the key 3 attack.
 */
public class Progress {
	public byte phase;
	/**
	 * Set from the skill page whenever the character's skill choice changes.
	 */
	public byte selected;
}
