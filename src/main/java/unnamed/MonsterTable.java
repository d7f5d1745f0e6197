package unnamed;

/**
 * The quest table, ids 0 to 56. A quest is locked (status 0), available at its giver (1), taken
 * (2), ready to claim (3) or done (4). Type 1 pays gold and experience, type 2 also one reward
 * item of the player's choice, type 3 also all of them; action 1 claims plainly, action 3 with the
 * choice. counts[0..4] are the kills of monster kinds 0 to 4 that a taken quest still needs, and
 * counts[8] the quests done.
 */
public final class MonsterTable {
	private MonsterTable() {
	}

	public static class Entry {
		public byte type = 1;
		public byte action = 1;
		public byte status;
		public short[] itemIds = new short[0];
		public byte[] itemCounts = new byte[0];
		/** Gold and experience paid on the claim. */
		public int gold;
		public int experience;
		/** Pairs of monster kind and kills needed. */
		public byte[] targets = new byte[0];
	}

	public static Entry[] entries;
	public static byte[] counts;

	/** The quests available at a new game; all others stay locked. */
	public static void reset() {
		// Entries not defined below keep type 1, action 1 and status 0 (locked), with no items and
		// no targets.
		entries = new Entry[57];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new Entry();
		}
		counts = new byte[9];
		// 15: bring item 49.
		define(15, 1, 1, 200, 100, new short[0], new byte[0], new byte[0]);
		// 21: kill ten of kind 0 and five of kind 1, then choose one of three items.
		define(21, 2, 3, 300, 200, new short[] {10, 15, 40}, new byte[] {1, 1, 1}, new byte[] {0, 10, 1, 5});
		// 26: kill twenty of kind 2 for two stacks of potions.
		define(26, 3, 1, 500, 400, new short[] {47, 50}, new byte[] {2, 2}, new byte[] {2, 20});
		// 39: kill ten each of kinds 3 and 4.
		define(39, 1, 1, 1000, 800, new short[0], new byte[0], new byte[] {3, 10, 4, 10});
	}

	private static void define(int id, int type, int action, int gold, int experience, short[] itemIds, byte[] itemCounts, byte[] targets) {
		Entry entry = entries[id];
		entry.type = (byte) type;
		entry.action = (byte) action;
		entry.status = 1;
		// The arrays are stored as given, not copied; itemIds and itemCounts run in parallel.
		entry.itemIds = itemIds;
		entry.itemCounts = itemCounts;
		entry.gold = gold;
		entry.experience = experience;
		entry.targets = targets;
	}

	/**
	 * Counts a kill of this kind for a taken quest that still needs one; a taken quest whose
	 * targets are all met becomes ready.
	 */
	public static void countKill(int kind) {
		// Counts at most one kill per call: the labelled break leaves both loops at the first
		// taken quest that still needs this kind.
		search:
		for (int i = 0; i < entries.length; i++) {
			byte[] targets = entries[i].targets;
			for (int t = 0; t < targets.length && entries[i].status == 2; t += 2) {
				// Counters are per kind, not per quest. Two taken quests on the same kind share
				// one counter, which stops rising at the first quest's need.
				if (targets[t] == kind && counts[kind] < targets[t + 1]) {
					counts[kind]++;
					break search;
				}
			}
		}
		for (int i = 0; i < entries.length; i++) {
			byte[] targets = entries[i].targets;
			// A quest with no targets never becomes ready here; quest 15 has none.
			boolean met = entries[i].status == 2 && targets.length > 0;
			for (int t = 0; t < targets.length; t += 2) {
				// Every pair must be met. Needs are bytes, so a need is at most 127.
				met &= counts[targets[t]] >= targets[t + 1];
			}
			if (met) {
				entries[i].status = 3;
			}
		}
	}

	/** Known at its giver: available or further. */
	public static boolean isKnown(int id) {
		return entries[id].status >= 1;
	}

	/** Taken or further. */
	public static boolean isTaken(int id) {
		return entries[id].status >= 2;
	}
}
