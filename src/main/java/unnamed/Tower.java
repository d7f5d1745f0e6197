package unnamed;

/**
 * The configuration a map unit carries, filled in by BuildingConfig.configureTower from its type
 * and power. For a monster: cost is its hit points, buildTime its attack, health its defence,
 * cooldown the ticks between strikes, upkeep the experience and upgradeCost the gold a kill pays,
 * and spawnDelay how long it stays away after one.
 */
public class Tower {
	/** Where a sprite sits against its tile, and how far its shadow reaches. */
	public static class Offset {
		public int dx;
		public int dy;
		public int range;
	}

	public int type;
	public int power;
	public int mode;
	public int category;
	public int variant;
	public int spriteId;
	public int rank;
	public int reach;
	public int radius;
	public int flags;
	public int slot;
	/**
	 * For a monster, its full hit points; Unit.pendingCost holds the current ones.
	 */
	public int cost;
	public short buildTime;
	public short health;
	public byte attackRate;
	public byte cooldown;
	public int spawnDelay;
	public int damage;
	public int armor;
	public int upkeep;
	public int upgradeCost;
	public int sellValue;
	/**
	 * For a monster, Scene.unitAt treats it as absent while this is above zero.
	 */
	public int waitTicks;
	public boolean upgradable;
	/**
	 * final: change the fields of this Offset, never the reference.
	 */
	public final Offset offset = new Offset();
}
