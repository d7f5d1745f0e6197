package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The party, the inventory and the taken quests. Character 0 and 1 each have a level, experience,
 * the four stats strength, constitution, intelligence and agility, hit and magic points, three
 * skills and five equipment slots.
 */
public final class GameData {
	private GameData() {
	}

	public static short[] levels;
	public static int[] experience;
	public static short[] strength;
	public static short[] constitution;
	public static short[] intelligence;
	public static short[] agility;
	public static int[] hitPoints;
	public static int[] maxHitPoints;
	public static int[] magicPoints;
	public static int[] maxMagicPoints;
	public static byte[][] skillIds;
	public static byte[] skillChoice;
	/** [character][slot] the equipped item id, -1 for none. */
	public static short[][] slotItems;
	/** [character][combat value] what the equipment adds to attack, defence, crit and dodge. */
	private static int[][] equipment;

	/** The 16 inventory slots: item id (-1 empty) and stack size, up to 9. */
	public static short[] itemIds;
	public static byte[] itemCounts;
	/** The slot key 1 uses, -1 for none. */
	public static byte pinnedSlot;
	public static int gold;

	/** The taken quests, -1 past listSize. */
	public static byte[] listItems;
	/**
	 * The number of taken quests; listItems holds them at 0 to listSize - 1.
	 */
	public static int listSize;

	public static boolean choiceEnabled;
	public static boolean hasPartner;
	public static byte partnerIndex;
	/** The character on the field. */
	public static byte activeCharacter;
	public static Progress progress;
	/** The field unit of the character on the field. */
	public static Unit player;

	/** The values of a new game. */
	public static void reset() {
		levels = new short[] {1, 1};
		experience = new int[2];
		strength = new short[] {5, 4};
		constitution = new short[] {5, 4};
		intelligence = new short[] {3, 7};
		agility = new short[] {5, 5};
		hitPoints = new int[2];
		maxHitPoints = new int[2];
		magicPoints = new int[2];
		maxMagicPoints = new int[2];
		skillIds = new byte[][] {{0, 1, 2}, {3, 4, 5}};
		skillChoice = new byte[2];
		slotItems = new short[2][5];
		equipment = new int[2][4];
		for (int c = 0; c < 2; c++) {
			for (int s = 0; s < 5; s++) {
				slotItems[c][s] = -1;
			}
			// refreshUnit must run before the points are filled, because they copy the maximums.
			refreshUnit(c);
			hitPoints[c] = maxHitPoints[c];
			magicPoints[c] = maxMagicPoints[c];
		}
		itemIds = new short[16];
		itemCounts = new byte[16];
		for (int i = 0; i < 16; i++) {
			itemIds[i] = -1;
		}
		// A new game starts with three of item 46 in the first slot.
		itemIds[0] = 46;
		itemCounts[0] = 3;
		pinnedSlot = -1;
		gold = BuildingConfig.initialValue;
		listItems = new byte[] {-1, -1, -1, -1, -1};
		listSize = 0;
		choiceEnabled = true;
		hasPartner = true;
		partnerIndex = 1;
		activeCharacter = 0;
		progress = new Progress();
		progress.phase = 1;
		MonsterTable.reset();
	}

	/** Attack: strength, and for character 1 intelligence too. */
	public static int attack(int chara, int strength, int intelligence) {
		// Character 0 at level 1 has 10 + 5 * 3 = 25. Character 1 has 5 + 4 * 2 + 7 = 20.
		return (chara == 1 ? 5 + strength * 2 + intelligence : 10 + strength * 3) + equipment[chara][0];
	}

	/** Defence from constitution. */
	public static int defence(int chara, int constitution) {
		return constitution * 2 + equipment[chara][1];
	}

	/** Maximum hit points from constitution. */
	public static int maxHitPointsFor(int chara, int constitution) {
		// Starting constitution 5 gives 150, and 4 gives 140.
		return 100 + constitution * 10;
	}

	/** Maximum magic points from intelligence. */
	public static int maxMagicPointsFor(int chara, int intelligence) {
		// Starting intelligence 3 gives 48, and 7 gives 72.
		return 30 + intelligence * 6;
	}

	/** Chance in 100 of a double strike, from agility. */
	public static int critChance(int chara, int agility) {
		return agility + equipment[chara][2];
	}

	/** Chance in 100 of dodging a strike, from agility. */
	public static int dodgeChance(int chara, int agility) {
		// Agility 5 gives 2 before equipment, because integer division drops the half.
		return agility / 2 + equipment[chara][3];
	}

	/** Sums the four combat values of each character's equipment. */
	public static void refreshSlots() {
		for (int c = 0; c < 2; c++) {
			for (int v = 0; v < 4; v++) {
				// The sums are cleared first, then built again from every slot.
				equipment[c][v] = 0;
			}
			for (int s = 0; s < 5; s++) {
				if (slotItems[c][s] > -1) {
					// Entries 0 to 3 of the properties are the four combat values, and entry 5 is
					// the slot.
					int[] props = BuildingConfig.getUnitProperties(slotItems[c][s]);
					for (int v = 0; v < 4; v++) {
						equipment[c][v] += props[v];
					}
				}
			}
		}
	}

	/** Puts the item in its slot of the character and returns the item it replaced, or -1. */
	public static short equipItem(int chara, short id) {
		int slot = BuildingConfig.getUnitProperties(id)[5];
		short replaced = slotItems[chara][slot];
		slotItems[chara][slot] = id;
		// Both characters' sums are rebuilt.
		refreshSlots();
		return replaced;
	}

	public static boolean isInventoryFull() {
		for (int i = 0; i < 16; i++) {
			if (itemIds[i] == -1) {
				return false;
			}
		}
		return true;
	}

	/** Adds one item to a stack of it below 9, else to the first empty slot; false when neither. */
	public static boolean addItem(short id) {
		for (int i = 0; i < 16; i++) {
			// An existing stack below 9 is filled before any empty slot, even an earlier one.
			if (itemIds[i] == id && itemCounts[i] < 9) {
				itemCounts[i]++;
				return true;
			}
		}
		for (int i = 0; i < 16; i++) {
			if (itemIds[i] == -1) {
				itemIds[i] = id;
				itemCounts[i] = 1;
				return true;
			}
		}
		return false;
	}

	/** Sets the character's maximum hit and magic points from its stats. */
	public static void refreshUnit(int chara) {
		maxHitPoints[chara] = maxHitPointsFor(chara, constitution[chara]);
		maxMagicPoints[chara] = maxMagicPointsFor(chara, intelligence[chara]);
	}

	/** Copies the hit points of the character on the field to its unit. */
	public static void refresh() {
		player.pendingCost = hitPoints[activeCharacter];
	}

	/**
	 * Adds experience; each `level * 100` of it is a level, which raises every stat by one and
	 * refills both points. True when a level was gained.
	 */
	public static boolean addExperience(int chara, int amount) {
		boolean gained = false;
		experience[chara] += amount;
		// Level n costs n * 100. With 250 at level 1 the character reaches level 2 with 150 left,
		// short of the 200 level 3 needs. At level 99 the loop stops and experience keeps adding
		// up.
		while (levels[chara] < 99 && experience[chara] >= levels[chara] * 100) {
			experience[chara] -= levels[chara] * 100;
			levels[chara]++;
			// Each stat stops at 99.
			strength[chara] = (short) Math.min(99, strength[chara] + 1);
			constitution[chara] = (short) Math.min(99, constitution[chara] + 1);
			intelligence[chara] = (short) Math.min(99, intelligence[chara] + 1);
			agility[chara] = (short) Math.min(99, agility[chara] + 1);
			refreshUnit(chara);
			hitPoints[chara] = maxHitPoints[chara];
			magicPoints[chara] = maxMagicPoints[chara];
			gained = true;
		}
		return gained;
	}

	/** Writes the party, the inventory and the quests. */
	public static void save(DataOutputStream out) throws IOException {
		for (int c = 0; c < 2; c++) {
			// Levels and stats are written as bytes, which holds their range of up to 99.
			// Experience and points are written as shorts and read back signed. The order must
			// match load.
			out.writeByte(levels[c]);
			out.writeShort(experience[c]);
			out.writeByte(strength[c]);
			out.writeByte(constitution[c]);
			out.writeByte(intelligence[c]);
			out.writeByte(agility[c]);
			out.writeShort(hitPoints[c]);
			out.writeShort(magicPoints[c]);
			out.writeByte(skillChoice[c]);
			for (int s = 0; s < 5; s++) {
				// The -1 of an empty slot survives as a byte, because load reads it signed.
				out.writeByte(slotItems[c][s]);
			}
		}
		for (int i = 0; i < 16; i++) {
			out.writeByte(itemIds[i]);
			out.writeByte(itemCounts[i]);
		}
		out.writeByte(pinnedSlot);
		out.writeInt(gold);
		// All five quest slots are written, -1 included, followed by the count.
		out.write(listItems);
		out.writeByte(listSize);
		out.writeByte(activeCharacter);
		out.writeByte(progress.phase);
		out.writeByte(progress.selected);
		for (int i = 0; i < MonsterTable.entries.length; i++) {
			out.writeByte(MonsterTable.entries[i].status);
		}
		out.write(MonsterTable.counts);
	}

	/** Reads what save wrote over the values of a new game. */
	public static void load(DataInputStream in) throws IOException {
		// reset comes first, so the values are read into fresh arrays of the right sizes.
		reset();
		for (int c = 0; c < 2; c++) {
			levels[c] = in.readByte();
			experience[c] = in.readShort();
			strength[c] = in.readByte();
			constitution[c] = in.readByte();
			intelligence[c] = in.readByte();
			agility[c] = in.readByte();
			hitPoints[c] = in.readShort();
			magicPoints[c] = in.readShort();
			skillChoice[c] = in.readByte();
			for (int s = 0; s < 5; s++) {
				slotItems[c][s] = in.readByte();
			}
			// Maximums are not stored; they are worked out from the stats just read.
			refreshUnit(c);
		}
		// This runs after both characters' slots are read, so both sums are complete.
		refreshSlots();
		for (int i = 0; i < 16; i++) {
			itemIds[i] = in.readByte();
			itemCounts[i] = in.readByte();
		}
		pinnedSlot = in.readByte();
		gold = in.readInt();
		// This fills exactly the five quest slots that save wrote.
		in.readFully(listItems);
		listSize = in.readByte();
		activeCharacter = in.readByte();
		progress.phase = in.readByte();
		progress.selected = in.readByte();
		for (int i = 0; i < MonsterTable.entries.length; i++) {
			MonsterTable.entries[i].status = in.readByte();
		}
		in.readFully(MonsterTable.counts);
	}
}
