/*
 * Unit tests for the rules in BuildingConfig, GameData and MonsterTable, each checked against a
 * new game's values. Before each test, JUnit runs the @Before step, which calls GameData.reset()
 * and installs a fresh Unit as GameData.player. This matters because every test writes straight
 * into static arrays such as hitPoints, itemCounts or MonsterTable.entries and then calls one
 * rule. The expected numbers therefore come from the reset values plus the few entries each test
 * sets.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** BuildingConfig's rules and GameData's, on the values of a new game. */
public class RulesTest {
	@Before
	public void newGameValues() {
		GameData.reset();
		// applyUpgrade's check compares with player.pendingCost, so each test needs its own player
		// Unit.
		GameData.player = new Unit();
	}

	@Test
	public void monsterTypesAreConfiguredFromTheirPower() {
		// Type 11 at power 2 is expected to get cost 40, build time 10, health 6, cooldown 70,
		// upkeep 20 and upgrade cost 6, all from one configureTower call.
		Tower crab = new Tower();
		crab.type = 11;
		crab.power = 2;
		BuildingConfig.configureTower(crab);
		assertEquals(40, crab.cost);
		assertEquals(10, crab.buildTime);
		assertEquals(6, crab.health);
		assertEquals(70, crab.cooldown);
		assertEquals(20, crab.upkeep);
		assertEquals(6, crab.upgradeCost);
		// Type 14 at power 7 keeps slot at -1 but still receives cost 105 and health 10.
		Tower fallThrough = new Tower();
		fallThrough.type = 14;
		fallThrough.power = 7;
		BuildingConfig.configureTower(fallThrough);
		assertEquals(-1, fallThrough.slot);
		assertEquals(105, fallThrough.cost);
		assertEquals(10, fallThrough.health);
	}

	/**
	 * The test passes only if ArithmeticException escapes. A failing assert would throw
	 * AssertionError instead, so both values must hold before the power-0 call divides by zero.
	 */
	@Test(expected = ArithmeticException.class)
	public void upgradeCostGrowsWithPowerCubedAndPowerZeroDividesByZero() {
		assertEquals(66, BuildingConfig.computeUpgradeCost(10));
		assertEquals(308, BuildingConfig.computeUpgradeCost(20));
		BuildingConfig.computeUpgradeCost(0);
	}

	@Test
	public void upgradesStopAtTheCapsAndResyncTheSelectedUnit() {
		// Hit points of 100 are expected to clamp to maxHitPoints[0] under upgrade 48, and the
		// same value is copied into the player's pendingCost.
		GameData.hitPoints[0] = 100;
		BuildingConfig.applyUpgrade((byte) 0, (short) 48);
		assertEquals(GameData.maxHitPoints[0], GameData.hitPoints[0]);
		assertEquals(GameData.hitPoints[0], GameData.player.pendingCost);
		// Upgrade 49 on character 1 sets both the magic cap and the current magic points to 72,
		// starting here from 0.
		GameData.magicPoints[1] = 0;
		BuildingConfig.applyUpgrade((byte) 1, (short) 49);
		assertEquals(72, GameData.maxMagicPoints[1]);
		assertEquals(72, GameData.magicPoints[1]);
		// Intelligence 98 rises to 99 and the magic cap is recomputed through maxMagicPointsFor. A
		// second upgrade 54 leaves it at 99, which is the ceiling.
		GameData.intelligence[1] = 98;
		BuildingConfig.applyUpgrade((byte) 1, (short) 54);
		assertEquals(99, GameData.intelligence[1]);
		assertEquals(GameData.maxMagicPointsFor(1, 99), GameData.maxMagicPoints[1]);
		BuildingConfig.applyUpgrade((byte) 1, (short) 54);
		assertEquals(99, GameData.intelligence[1]);
	}

	@Test
	public void spawnsFollowTheSeededRollOverTheCumulativeWeights() {
		// For each of 50 seeds, a second Random with the same seed replays the draws pickSpawn
		// takes from GameCanvas2.random, in the same order. Type 20 gives 42 on a roll below 50
		// and 43 otherwise.
		for (int seed = 0; seed < 50; seed++) {
			Random roll = new Random(seed);
			GameCanvas2.random = new Random(seed);
			assertEquals(roll.nextInt(100) < 50 ? 42 : 43, BuildingConfig.pickSpawn((short) 20, 0));
			int r = roll.nextInt(100);
			// For type 11 with 2, rolls 0–3 give 46, 4–5 give 49, 6 gives 41 and 7 gives 53. Any
			// roll of 8 or more gives -1; for example, roll 5 gives 49.
			short[] expected = {46, 46, 46, 46, 49, 49, 41, 53};
			assertEquals(r < 8 ? expected[r] : -1, BuildingConfig.pickSpawn((short) 11, 2));
		}
		assertEquals(-1, BuildingConfig.pickSpawn((short) 99, 0));
	}

	@Test
	public void questGiversReadTheQuestStatuses() {
		// The first element is one more than the number of ids after it. It is 2 with a single 21,
		// and 3 with 21 twice once entry 21's status becomes 2.
		assertArrayEquals(new int[] {2, 21, 0, 0, 0}, BuildingConfig.collectPrerequisites(10, 4));
		assertTrue(BuildingConfig.hasUnlockedDependency(10, 4));
		assertFalse(BuildingConfig.hasRequiredTech(10, 4));
		MonsterTable.entries[21].status = 2;
		assertArrayEquals(new int[] {3, 21, 21, 0, 0}, BuildingConfig.collectPrerequisites(10, 4));
		assertFalse(BuildingConfig.hasUnlockedDependency(10, 4));
		assertFalse(BuildingConfig.hasRequiredTech(10, 4));
		// hasRequiredTech for giver 10 turns true only at status 3. Statuses 1 and 2 both leave it
		// false.
		MonsterTable.entries[21].status = 3;
		assertTrue(BuildingConfig.hasRequiredTech(10, 4));
		MonsterTable.entries[53].status = 1;
		assertFalse(BuildingConfig.hasUnlockedDependency(6, 1));
		assertFalse(BuildingConfig.hasRequiredTech(99, 1));
	}

	@Test
	public void shopRowsComeFromTheShopkeeperType() {
		// Shopkeeper types map to rows: 10→0, 15→1, 34→3 with 2, and 10 with 4 gives -1. Type 3's
		// row rises to 2 when entry 6 reaches status 4, and to 4 once entry 11 does as well.
		assertEquals(0, BuildingConfig.getVariantIndex(10, 2));
		assertEquals(1, BuildingConfig.getVariantIndex(15, 2));
		assertEquals(3, BuildingConfig.getVariantIndex(34, 2));
		assertEquals(-1, BuildingConfig.getVariantIndex(10, 4));
		MonsterTable.entries[6].status = 4;
		assertEquals(2, BuildingConfig.getVariantIndex(3, 2));
		MonsterTable.entries[11].status = 4;
		assertEquals(4, BuildingConfig.getVariantIndex(3, 2));
	}

	@Test
	public void stockStacksToNineThenTakesAFreeSlotUntilFull() {
		// Slot 0 holds item 46 in a new game. At 8, one add fills it to 9, and the next 46 opens
		// slot 1 with a count of 1.
		GameData.itemCounts[0] = 8;
		assertTrue(GameData.addItem((short) 46));
		assertEquals(9, GameData.itemCounts[0]);
		assertTrue(GameData.addItem((short) 46));
		assertEquals(46, GameData.itemIds[1]);
		assertEquals(1, GameData.itemCounts[1]);
		// Full stacks of item 60 in slots 2–15 leave no free slot. A new 60 is then refused, while
		// 46 still stacks onto the partial slot 1 and raises it from 1 to 2.
		for (int i = 2; i < 16; i++) {
			GameData.itemIds[i] = 60;
			GameData.itemCounts[i] = 9;
		}
		assertTrue(GameData.isInventoryFull());
		assertFalse(GameData.addItem((short) 60));
		assertTrue(GameData.addItem((short) 46));
		assertEquals(2, GameData.itemCounts[1]);
	}

	@Test
	public void equipmentReplacesTheSlotAndAddsToTheDerivedValues() {
		// This is character 0's attack with nothing equipped. Item 3 goes into an empty slot,
		// returns -1, and adds 63 attack and 5 crit.
		int attack = GameData.attack(0, GameData.strength[0], GameData.intelligence[0]);
		assertEquals(-1, GameData.equipItem(0, (short) 3));
		assertEquals(attack + 63, GameData.attack(0, GameData.strength[0], GameData.intelligence[0]));
		assertEquals(GameData.agility[0] + 5, GameData.critChance(0, GameData.agility[0]));
		// Equipping item 4 returns the replaced item 3. Attack becomes the base plus 80, and dodge
		// equals agility / 2 + 5.
		assertEquals(3, GameData.equipItem(0, (short) 4));
		assertEquals(attack + 80, GameData.attack(0, GameData.strength[0], GameData.intelligence[0]));
		assertEquals(GameData.agility[0] / 2 + 5, GameData.dodgeChance(0, GameData.agility[0]));
		// Item 42 lowers character 1's crit by 2. One extra intelligence adds one attack for
		// character 1 but none for character 0.
		GameData.equipItem(1, (short) 42);
		assertEquals(GameData.agility[1] - 2, GameData.critChance(1, GameData.agility[1]));
		int mageAttack = GameData.attack(1, GameData.strength[1], GameData.intelligence[1]);
		assertEquals(mageAttack + 1, GameData.attack(1, GameData.strength[1], GameData.intelligence[1] + 1));
		assertEquals(attack + 80, GameData.attack(0, GameData.strength[0], GameData.intelligence[0] + 1));
	}

	@Test
	public void everyLevelTimesHundredExperienceRaisesTheStatsAndRefillsThePoints() {
		// At level 1, the 250 experience pays 100 for level 2 and leaves 150, short of the 200
		// needed for level 3. Strength becomes 6, intelligence 4 and the HP cap 160, and HP 1
		// refills to 160. Adding 49 makes 199 and no level; the next 1 makes 200, giving level 3
		// with 0 left.
		GameData.hitPoints[0] = 1;
		assertTrue(GameData.addExperience(0, 250));
		assertEquals(2, GameData.levels[0]);
		assertEquals(150, GameData.experience[0]);
		assertEquals(6, GameData.strength[0]);
		assertEquals(4, GameData.intelligence[0]);
		assertEquals(160, GameData.maxHitPoints[0]);
		assertEquals(160, GameData.hitPoints[0]);
		assertEquals(GameData.maxMagicPoints[0], GameData.magicPoints[0]);
		assertFalse(GameData.addExperience(0, 49));
		assertTrue(GameData.addExperience(0, 1));
		assertEquals(3, GameData.levels[0]);
		assertEquals(0, GameData.experience[0]);
	}

	@Test
	public void killsCountOnlyForATakenQuestAndUpToItsTargets() {
		// A type-0 kill counts nothing until entry 21 has status 2. After that, twelve kills stop
		// at 10 with the status still 2. Five type-1 kills move it to 3, and a sixth still leaves
		// the count at 5.
		MonsterTable.countKill(0);
		assertEquals(0, MonsterTable.counts[0]);
		MonsterTable.entries[21].status = 2;
		for (int i = 0; i < 12; i++) {
			MonsterTable.countKill(0);
		}
		assertEquals(10, MonsterTable.counts[0]);
		assertEquals(2, MonsterTable.entries[21].status);
		for (int i = 0; i < 5; i++) {
			MonsterTable.countKill(1);
		}
		assertEquals(3, MonsterTable.entries[21].status);
		MonsterTable.countKill(1);
		assertEquals(5, MonsterTable.counts[1]);
	}
}
