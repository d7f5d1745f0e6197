package unnamed;

/**
 * A unit on the field: a character (kind 0, or 2 while down), an NPC (kind 1) or a monster (kind
 * 3). pendingCost holds its hit points now; for a monster, waitTicks counts down while it is away.
 */
public class Unit extends Tower {
	public static final byte KIND_CHARACTER = 0;
	public static final byte KIND_NPC = 1;
	public static final byte KIND_DOWN = 2;
	public static final byte KIND_MONSTER = 3;

	/**
	 * Compare against the constants. A character reads 2, not 0, while down, so a test for 0 alone
	 * misses it.
	 */
	public byte kind;
	/**
	 * Current hit points, set against cost, the monster's full value.
	 */
	public int pendingCost;
	/** Tile position. */
	public int x;
	public int y;
	/** Facing: 2, 4, 6 or 8, the direction keys. */
	public int facing = 8;
	/** Ticks until a monster strikes again. */
	public int timer;
	/** The NPC's state in BuildingConfig's tables, and what it does: shop, quest giver, inn or save point. */
	public int state;
	public int role;
	/** Monster kind 0 to 4, the index of its kill counter. */
	public int monsterKind;
}
