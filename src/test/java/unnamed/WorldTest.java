/*
 * Headless tests of play on the field: the story, a new game, walking, fighting, downed
 * characters, potions and skills, shopkeepers, quest givers, the inn, and the save point with
 * continue. rollsGive swaps GameCanvas2.random for a Random whose nextInt always returns one
 * value, which fixes every hit and miss. saved serialises GameData so a reloaded game can be
 * compared byte for byte. Most tests call newGame, move next to a unit with standAbove or
 * standBelow, and then press keys and run frames.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import org.junit.Test;

/** The world: a new game and what the player does on the field, driven frame by frame. */
public class WorldTest extends Headless {
	/** Every roll gives `value`: 0 makes each strike a double one and each monster strike miss. */
	private static void rollsGive(final int value) {
		// Only nextInt(int) is overridden; the other Random methods keep their normal behaviour.
		GameCanvas2.random = new Random() {
			public int nextInt(int n) {
				return value;
			}
		};
	}

	private static byte[] saved() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GameData.save(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	@Test
	public void storyScrollsFasterWhileFiveIsHeldAndTheLeftSoftKeySkipsIt() {
		// Key 5 on the title menu starts a new game, and twelve frames reach the story.
		toTitleMenu(true);
		press(5);
		frames(12);
		assertEquals(GameCanvas2.STATE_STORY, GameCanvas2.state);
		frames(12);
		int scroll = canvas.scroll;
		// Normally the scroll rises 5 in ten frames. While 5 is held, the press plus nine frames
		// add 20, and after release the rate drops back to 5 per ten frames.
		frames(10);
		assertEquals(scroll + 5, canvas.scroll);
		press(5);
		frames(9);
		assertEquals(scroll + 25, canvas.scroll);
		release(5);
		scroll = canvas.scroll;
		frames(10);
		assertEquals(scroll + 5, canvas.scroll);
		// Key 10 skips the story. A pause and resume along the way still leaves eleven frames to
		// reach the game.
		press(10);
		pauseAndResume();
		frames(11);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
		// Leaving the game for the title and starting a new one shows the story from its start.
		press(10);
		press(2);
		press(5);
		press(2);
		press(5);
		press(4);
		press(5);
		frames(1);
		assertEquals(GameCanvas2.STATE_START, GameCanvas2.state);
		press(5);
		frames(2);
		press(5);
		frames(12);
		assertEquals(GameCanvas2.STATE_STORY, GameCanvas2.state);
		// pageIndex 0 shows that the second story starts from its first page.
		assertEquals(0, canvas.pageIndex);
	}

	@Test
	public void newGameStartsOnTheFieldWithBothCharactersAndFourQuests() {
		// A new game gives 100 gold and full HP, makes unit 0 the player, and sets status 1 only
		// on entries 15, 21, 26 and 39 of the 57.
		newGame();
		Unit[] units = GameCanvas2.world.scene.units;
		assertEquals(Unit.KIND_CHARACTER, units[0].kind);
		assertEquals(Unit.KIND_CHARACTER, units[1].kind);
		assertSame(units[0], GameData.player);
		assertEquals(100, GameData.gold);
		assertEquals(GameData.maxHitPoints[0], GameData.hitPoints[0]);
		for (int i = 0; i < 57; i++) {
			boolean open = i == 15 || i == 21 || i == 26 || i == 39;
			assertEquals(open ? 1 : 0, MonsterTable.entries[i].status);
		}
		// Pixel (120, 8) reads 0. The menu opened by 10 leaves the field pixel at (4, 300) as it
		// was, and 11 closes it.
		assertEquals(0, pixel(120, 8));
		int grass = pixel(4, 300);
		press(10);
		assertEquals(GameCanvas2.STATE_MAIN_MENU, GameCanvas2.state);
		assertEquals(grass, pixel(4, 300));
		press(11);
		frames(1);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
	}

	@Test
	public void walkingGoesWhileAKeyIsHeldAndStopsAtUnitsAndEdges() {
		newGame();
		Unit player = GameData.player;
		// The raw code -4 is later released with release(6). Six frames of holding it leave the
		// player at x 7.
		canvas.keyPressed(-4);
		frames(6);
		assertEquals(7, player.x);
		release(6);
		// Pressing 2 leaves y at 7 until frames run; two frames move it to 6, and after release it
		// stays there.
		press(2);
		assertEquals(7, player.y);
		frames(2);
		assertEquals(6, player.y);
		release(2);
		frames(6);
		assertEquals(6, player.y);
		// At y 1, holding 2 for six frames moves nothing.
		player.y = 1;
		press(2);
		frames(6);
		assertEquals(1, player.y);
		release(2);
		press(4);
		assertEquals(6, player.x);
		// Hiding while 4 is held and resuming with 10 leaves x at 6 and clears inputFlags.
		canvas.hideNotify();
		frames(6);
		canvas.showNotify();
		press(10);
		frames(6);
		assertEquals(6, player.x);
		assertEquals(0, GameCanvas2.world.inputFlags);
	}

	@Test
	public void killsPayCountForTakenQuestsDropAndTheMonsterComesBack() {
		newGame();
		// With every roll at 0, the first strike takes the crab from 40 to 40 − 2 × (25 − 6) = 2,
		// and the second removes it. The kill pays 6 gold and 20 experience, counts once for taken
		// quest 21, and lifts item slot 0 from 3 to 4.
		rollsGive(0);
		MonsterTable.entries[21].status = 2;
		GameData.listItems[0] = 21;
		GameData.listSize = 1;
		Unit crab = unitAt(1, 12);
		standAbove(1, 12);
		press(5);
		assertEquals(40 - 2 * (25 - 6), crab.pendingCost);
		press(5);
		assertNull(unitAt(1, 12));
		assertEquals(106, GameData.gold);
		assertEquals(20, GameData.experience[0]);
		assertEquals(1, MonsterTable.counts[0]);
		assertEquals(4, GameData.itemCounts[0]);
		// Seventy frames bring the same Unit back at (1, 12) with 40 restored.
		frames(5 * 14);
		assertSame(crab, unitAt(1, 12));
		assertEquals(40, crab.pendingCost);
	}

	@Test
	public void monstersStrikeAnAdjacentCharacterAfterTheirCooldown() {
		newGame();
		// Rolls of 99 let the ghost hit after its cooldown, taking HP from 150 by 84 − 10 = 74 to
		// 76. With rolls of 0, its next strike misses.
		rollsGive(99);
		Unit ghost = unitAt(10, 18);
		standAbove(10, 18);
		frames(ghost.cooldown + 1);
		assertEquals(150 - (84 - 10), GameData.hitPoints[0]);
		rollsGive(0);
		frames(ghost.cooldown + 1);
		assertEquals(150 - (84 - 10), GameData.hitPoints[0]);
	}

	@Test
	public void aCharacterAtZeroIsDownNineSwitchesAndBothDownEndTheGame() throws Exception {
		newGame();
		// HP 0 downs unit 0 within a frame, and menu entry 1 then shows message 14. Key 9 switches
		// the player to unit 1, and once that unit is at 0 too, two frames end the game at the
		// start screen.
		GameData.hitPoints[0] = 0;
		frames(1);
		assertEquals(Unit.KIND_DOWN, GameCanvas2.world.scene.units[0].kind);
		menuEntry(1);
		press(5);
		assertSame(GameStrings.messageTexts[14], cardField("message"));
		press(11);
		frames(1);
		press(11);
		frames(1);
		press(9);
		assertEquals(1, GameData.activeCharacter);
		assertEquals(1, GameCanvas2.world.scene.selectedUnit);
		assertSame(GameCanvas2.world.scene.units[1], GameData.player);
		GameData.hitPoints[1] = 0;
		frames(2);
		assertFalse(GameCanvas2.hasGame);
		assertEquals(GameCanvas2.STATE_START, GameCanvas2.state);
	}

	@Test
	public void keysUseThePinnedPotionAndStepAndUseTheChosenSkill() {
		newGame();
		rollsGive(99);
		// Key 1 uses the potion in pinned slot 0. It adds 100 HP (10 to 110) and leaves 2 of 3.
		GameData.pinnedSlot = 0;
		GameData.hitPoints[0] = 10;
		press(1);
		assertEquals(110, GameData.hitPoints[0]);
		assertEquals(2, GameData.itemCounts[0]);
		// At level 15, key 7 toggles skillChoice from 0 to 1 and back.
		GameData.levels[0] = 15;
		press(7);
		assertEquals(1, GameData.skillChoice[0]);
		press(7);
		assertEquals(0, GameData.skillChoice[0]);
		Unit ghost = unitAt(10, 18);
		standAbove(10, 18);
		// With 9 MP, skill key 3 does nothing. With 48 MP it spends 10 and deals 25 + 20 + 15 × 2
		// − 18 = 57, taking the ghost from 168 to 111.
		GameData.magicPoints[0] = 9;
		press(3);
		assertEquals(9, GameData.magicPoints[0]);
		assertEquals(168, ghost.pendingCost);
		GameData.magicPoints[0] = 48;
		press(3);
		assertEquals(38, GameData.magicPoints[0]);
		assertEquals(168 - (25 + 20 + 15 * 2 - 18), ghost.pendingCost);
	}

	@Test
	public void shopkeepersOpenTheBuyAndSellPagesOnTheirRowOrLetThePlayerLeave() {
		newGame();
		// At the shopkeeper below (5, 2), 5 twice opens page 4 on map 1. Choosing 8 opens page 5,
		// and choosing 2 closes the dialog so that 6 can walk the player on to x 6.
		standBelow(5, 2);
		press(5);
		press(5);
		frames(1);
		assertEquals(4, canvas.menu.screenId);
		assertEquals(1, GameCanvas.mapIndex);
		press(11);
		frames(1);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
		press(5);
		press(8);
		press(5);
		frames(1);
		assertEquals(5, canvas.menu.screenId);
		press(11);
		frames(1);
		press(5);
		press(2);
		press(5);
		frames(1);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
		press(6);
		assertEquals(6, GameData.player.x);
	}

	@Test
	public void questGiversHandOutAvailableQuestsUpToFive() {
		newGame();
		// The giver at (5, 5) hands out quest 21 once: status 2, one list entry, and a second
		// press adds nothing. With the list at 5, the giver at (8, 5) leaves quest 26 at status 1.
		standBelow(5, 5);
		press(5);
		assertEquals(2, MonsterTable.entries[21].status);
		assertEquals(21, GameData.listItems[0]);
		assertEquals(1, GameData.listSize);
		press(5);
		assertEquals(1, GameData.listSize);
		GameData.listItems = new byte[] {21, 1, 2, 3, 4};
		GameData.listSize = 5;
		standBelow(8, 5);
		press(5);
		assertEquals(1, MonsterTable.entries[26].status);
	}

	@Test
	public void readyQuestsAreClaimedOnPageSevenWithTheirRewards() {
		newGame();
		// With item 49 placed in slot 1, quest 15 taken at (2, 5) is claimed on page 7. This sets
		// status 4, adds 200 gold to make 300, raises character 0 to level 2, empties the list and
		// sets counts[8] to 1.
		GameData.itemIds[1] = 49;
		GameData.itemCounts[1] = 1;
		standBelow(2, 5);
		press(5);
		assertEquals(2, MonsterTable.entries[15].status);
		press(5);
		frames(1);
		assertEquals(7, canvas.menu.screenId);
		pauseAndResume();
		press(5);
		press(5);
		frames(1);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
		assertEquals(4, MonsterTable.entries[15].status);
		assertEquals(300, GameData.gold);
		assertEquals(2, GameData.levels[0]);
		assertEquals(0, GameData.listSize);
		assertEquals(1, MonsterTable.counts[8]);

		standBelow(5, 5);
		press(5);
		// For quest 21 at status 3, the claim page points at item 21, and 6 picks the reward that
		// puts item 15 in slot 2 and lifts gold from 300 to 600.
		MonsterTable.entries[21].status = 3;
		press(5);
		frames(1);
		assertEquals(21, canvas.menu.itemIndex);
		press(6);
		press(5);
		press(5);
		frames(1);
		assertEquals(15, GameData.itemIds[2]);
		assertEquals(-1, GameData.itemIds[3]);
		assertEquals(600, GameData.gold);

		standBelow(8, 5);
		press(5);
		// Quest 26 at status 3 gives item 47 twice in slot 3 and item 50 in slot 4, taking
		// counts[8] from 1 to 3.
		MonsterTable.entries[26].status = 3;
		press(5);
		press(5);
		press(5);
		frames(1);
		assertEquals(47, GameData.itemIds[3]);
		assertEquals(2, GameData.itemCounts[3]);
		assertEquals(50, GameData.itemIds[4]);
		assertEquals(3, MonsterTable.counts[8]);
	}

	@Test
	public void theInnHealsBothForItsPriceOnlyWithEnoughGold() {
		newGame();
		GameData.hitPoints[0] = 20;
		GameData.magicPoints[1] = 5;
		// The inn raises exit prompt kind 3. Key 5 alone declines, while 4 then 5 accepts for 50
		// gold and refills both characters. With only 10 gold, accepting changes nothing.
		standBelow(11, 2);
		press(5);
		assertEquals(GameCanvas2.STATE_EXIT, GameCanvas2.state);
		assertEquals(3, canvas.exitKind);
		press(5);
		frames(1);
		assertEquals(20, GameData.hitPoints[0]);
		press(5);
		press(4);
		press(5);
		frames(1);
		assertEquals(50, GameData.gold);
		assertEquals(GameData.maxHitPoints[0], GameData.hitPoints[0]);
		assertEquals(GameData.maxMagicPoints[1], GameData.magicPoints[1]);
		GameData.gold = 10;
		GameData.hitPoints[0] = 20;
		press(5);
		press(4);
		press(5);
		frames(1);
		assertEquals(10, GameData.gold);
		assertEquals(20, GameData.hitPoints[0]);
	}

	@Test
	public void theSavePointSavesAndContinueBringsTheGameBack() throws Exception {
		newGame();
		press(9);
		GameData.gold = 1234;
		GameData.addExperience(1, 350);
		GameData.equipItem(0, (short) 2);
		GameData.addItem((short) 52);
		GameData.pinnedSlot = 0;
		GameData.skillChoice[1] = 1;
		GameData.hitPoints[0] = 77;
		MonsterTable.entries[21].status = 2;
		GameData.listItems[0] = 21;
		GameData.listSize = 1;
		MonsterTable.counts[0] = 4;
		MonsterTable.counts[8] = 2;
		// The save point shows stage 56 and exitKind 2 while asking. Confirming returns to stage 0
		// and sets byte 3 of record 2 to 1.
		standBelow(13, 2);
		press(5);
		assertEquals(56, GameCanvas2.world.stage);
		assertEquals(2, canvas.exitKind);
		press(5);
		frames(1);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
		assertEquals(0, GameCanvas2.world.stage);
		assertEquals(1, record(2)[3]);
		byte[] before = saved();

		// A fresh Main continues from the title. It restores the same save bytes, unit 1 as the
		// player at (13, 3), item 2 in slot 0, and attack 10 + 5 × 3 + 47 = 72 for character 0.
		midlet = new Main();
		canvas = midlet.canvas;
		toTitleMenu(true);
		press(5);
		frames(11);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
		assertArrayEquals(before, saved());
		assertEquals(13, GameData.player.x);
		assertEquals(3, GameData.player.y);
		assertSame(GameCanvas2.world.scene.units[1], GameData.player);
		assertEquals(2, GameData.slotItems[0][0]);
		assertEquals(10 + 5 * 3 + 47, GameData.attack(0, GameData.strength[0], GameData.intelligence[0]));
		assertNotNull(GameCanvas2.world);
		assertTrue(GameCanvas2.hasGame);
	}
}
