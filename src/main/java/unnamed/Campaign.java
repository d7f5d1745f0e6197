package unnamed;

/**
 * The campaign stage; the spawn rules of BuildingConfig.pickSpawn change on stages 5 and 18. The
 * game has one field, stage 0.
 */
public final class Campaign {
	private Campaign() {
	}

	/**
	 * Read by BuildingConfig.pickSpawn; like any static int it starts at 0.
	 */
	public static int stage;
}
