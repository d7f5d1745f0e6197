package unnamed;

/**
 * Story image names, and the glyph ids that the menu layout (resource 126) gives to repeated
 * places: inventory slots, option rows, equipment slots, quest rows and reward items.
 */
public final class ImageNames {
	private ImageNames() {
	}

	public static final String[] names = {
		"story1", "story2", "story3"
	};

	/**
	 * One id per inventory slot, in slot order: slot i uses slotIds[i], sixteen in all.
	 */
	public static final short[] slotIds = {
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
	};

	public static final short[] optionIds = {
		16, 17, 18
	};

	public static final short[] rowIds = {
		20, 21, 22, 23, 24
	};

	/**
	 * Five ids, one per reward row, alongside the five quest rows.
	 */
	public static final short[] rewardRowIds = {
		25, 26, 27, 28, 29
	};

	/** One per reward item: as long as the longest reward list in MonsterTable. */
	public static final short[] rewardItemIds = {
		30, 31, 32
	};
}
