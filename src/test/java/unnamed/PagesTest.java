/*
 * Drives the card pages of the in-game menu by key presses on a headless canvas started with a new
 * game, then checks the shared static data in GameData and MonsterTable and the card screen's
 * private fields. Most tests first write inventory slots directly with give and then let the pages
 * act, so each assertion reads state that the pages changed. useOn and shop replay the key
 * sequences that reach a slot's character choice and a shopkeeper's options.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The nine card pages, opened as the program opens them, on the data of a new game. */
public class PagesTest extends Headless {
	private void emptyInventory() {
		for (int i = 0; i < 16; i++) {
			GameData.itemIds[i] = -1;
			GameData.itemCounts[i] = 0;
		}
	}

	/**
	 * Writes a stack straight into the inventory arrays; nothing else, such as the pin or
	 * equipment, is touched.
	 */
	private void give(int slot, int id, int count) {
		GameData.itemIds[slot] = (short) id;
		GameData.itemCounts[slot] = (byte) count;
	}

	/** On the items page: opens the slot's box, takes option 0 and confirms it for the character. */
	private void useOn(int slot, int character) {
		// Setting the cursor skips moving it by keys. The first press opens the slot's box, the
		// second takes option 0, and screen 8 must be the character choice that follows.
		canvas.menu.cursor = slot;
		press(5);
		press(5);
		assertEquals(8, canvas.menu.screenId);
		// The choice starts on the active character, and one press of 8 moves to the other one.
		if (character != GameData.activeCharacter) {
			press(8);
		}
		press(5);
	}

	@Test
	public void boardShowsTheActiveCharacterAndLeftRightSwitch() {
		newGame();
		press(9);
		menuEntry(3);
		frames(1);
		// The check assumes the banner is drawn unscaled with its top left at (24, 48), so its
		// pixel (24, 32) lands on screen pixel (48, 80).
		int[] banner = new int[1];
		GameCanvas2.loader.load("1").getRGB(banner, 0, 1, 24, 32, 1, 1);
		assertEquals(banner[0] & 0xffffff, pixel(48, 80));
		press(6);
		GameCanvas2.loader.load("0").getRGB(banner, 0, 1, 24, 32, 1, 1);
		assertEquals(banner[0] & 0xffffff, pixel(48, 80));
		// The right soft key leaves the pages, and one more frame lets the state change.
		press(11);
		frames(1);
		assertEquals(GameCanvas2.STATE_MAIN_MENU, GameCanvas2.state);
	}

	@Test
	public void potionsAndStatItemsKeepTheirCapsAndEmptyStacksFreeSlotAndPin() {
		newGame();
		// Character 1 is hurt so the potion in slot 0 has something to heal. The heal stops at the
		// maximum, and the stack drops to 2.
		GameData.hitPoints[1] = 50;
		menuEntry(1);
		useOn(0, 1);
		assertEquals(GameData.maxHitPoints[1], GameData.hitPoints[1]);
		assertEquals(2, GameData.itemCounts[0]);
		// Item 53 raises constitution from 5 to 6 and the maximum hit points to 160. Slot 1 is
		// pinned so the test can check that an emptied stack drops the pin.
		give(1, 53, 2);
		GameData.pinnedSlot = 1;
		useOn(1, 0);
		assertEquals(6, GameData.constitution[0]);
		assertEquals(160, GameData.maxHitPoints[0]);
		// At 99 the stat no longer rises, but the use still takes the last item.
		GameData.constitution[0] = 99;
		useOn(1, 0);
		assertEquals(99, GameData.constitution[0]);
		assertEquals(-1, GameData.itemIds[1]);
		assertEquals(-1, GameData.pinnedSlot);
	}

	@Test
	public void equippingSingleItemsKeepsTheInventoryConsistent() throws Exception {
		newGame();
		menuEntry(1);
		give(1, 0, 1);
		useOn(1, 0);
		assertEquals(0, GameData.slotItems[0][0]);
		assertEquals(-1, GameData.itemIds[1]);
		give(1, 0, 1);
		useOn(1, 0);
		assertEquals(0, GameData.itemIds[1]);
		give(1, 1, 1);
		useOn(1, 0);
		assertEquals(1, GameData.slotItems[0][0]);
		assertEquals(0, GameData.itemIds[1]);
		// Swapping back to item 0 returns item 1 onto the stack in slot 2, making it 2, and leaves
		// slot 1 empty.
		give(2, 1, 1);
		useOn(1, 0);
		assertEquals(0, GameData.slotItems[0][0]);
		assertEquals(-1, GameData.itemIds[1]);
		assertEquals(2, GameData.itemCounts[2]);
		// Item 5 is refused with message 10, and both equipment and inventory stay as they were.
		give(3, 5, 1);
		useOn(3, 0);
		assertSame(GameStrings.messageTexts[10], cardField("message"));
		assertEquals(0, GameData.slotItems[0][0]);
		assertEquals(5, GameData.itemIds[3]);
	}

	@Test
	public void equippingFromStacksKeepsTheInventoryConsistent() throws Exception {
		newGame();
		menuEntry(1);
		give(1, 10, 2);
		useOn(1, 0);
		assertEquals(10, GameData.slotItems[0][1]);
		assertEquals(1, GameData.itemCounts[1]);
		give(1, 11, 2);
		useOn(1, 0);
		assertEquals(11, GameData.slotItems[0][1]);
		assertEquals(1, GameData.itemCounts[1]);
		assertEquals(10, GameData.itemIds[2]);
		// With slots 3 to 15 filled, no slot is free for the item that equipping would put back.
		for (int i = 3; i < 16; i++) {
			give(i, 46, 9);
		}
		give(1, 12, 2);
		useOn(1, 0);
		assertSame(GameStrings.messageTexts[0], cardField("message"));
		assertEquals(11, GameData.slotItems[0][1]);
		assertEquals(2, GameData.itemCounts[1]);
		// A single 11 in slot 2 gives the displaced item a stack to join, so the swap goes
		// through.
		give(2, 11, 1);
		useOn(1, 0);
		assertEquals(12, GameData.slotItems[0][1]);
		assertEquals(1, GameData.itemCounts[1]);
		assertEquals(2, GameData.itemCounts[2]);
	}

	@Test
	public void potionsArePinnedAndStacksDiscardedAfterYes() {
		newGame();
		menuEntry(1);
		press(5);
		press(8);
		press(5);
		assertEquals(0, GameData.pinnedSlot);
		press(5);
		press(8);
		press(8);
		press(5);
		assertEquals(8, canvas.menu.screenId);
		// Answering at once keeps the stack, so the default answer is the one that keeps it; the
		// later key 8 moves to yes.
		press(5);
		assertEquals(46, GameData.itemIds[0]);
		press(5);
		press(8);
		press(8);
		press(5);
		press(8);
		press(5);
		assertEquals(1, canvas.menu.screenId);
		assertEquals(-1, GameData.itemIds[0]);
		assertEquals(-1, GameData.pinnedSlot);
	}

	@Test
	public void skillRowsUnlockAtLevelsFiveFifteenAndTwentyFive() {
		newGame();
		GameData.levels[0] = 4;
		menuEntry(4);
		press(2);
		// a pixel of the names' colour 0xb07040, or near it where the font smooths its edges
		boolean named = false;
		for (int y = 182; y < 222; y++) {
			for (int x = 152; x < 216; x++) {
				int c = pixel(x, y);
				// The three channel differences must sum to under 0x40.
				named |= Math.abs((c >> 16) - 0xb0) + Math.abs((c >> 8 & 0xff) - 0x70) + Math.abs((c & 0xff) - 0x40) < 0x40;
			}
		}
		assertTrue("the character box shows the names", named);
		press(5);
		assertEquals(2, canvas.menu.screenId);
		// At level 4 no other row is unlocked, so the choice stays 0.
		press(8);
		assertEquals(0, GameData.skillChoice[0]);
		// Once the second row unlocks, choosing it also sets progress.selected, the skill of key
		// 3.
		GameData.levels[0] = 15;
		press(8);
		assertEquals(1, GameData.skillChoice[0]);
		assertEquals(1, GameData.progress.selected);
		// With row 2 still locked, key 8 wraps from row 1 back to row 0.
		press(8);
		assertEquals(0, GameData.skillChoice[0]);
		GameData.levels[0] = 25;
		press(2);
		assertEquals(2, GameData.skillChoice[0]);
	}

	@Test
	public void unequipReturnsToAStackOrAFreeSlotAndRefusesWhenFull() throws Exception {
		newGame();
		GameData.equipItem(0, (short) 0);
		give(1, 0, 8);
		menuEntry(2);
		press(2);
		press(5);
		assertEquals(3, canvas.menu.screenId);
		press(5);
		press(5);
		assertEquals(-1, GameData.slotItems[0][0]);
		assertEquals(9, GameData.itemCounts[1]);
		GameData.equipItem(0, (short) 0);
		// Slot 1 now holds 9 and is not joined, so the item goes to the first free slot, 2.
		press(5);
		press(5);
		assertEquals(0, GameData.itemIds[2]);
		assertEquals(1, GameData.itemCounts[2]);
		for (int i = 2; i < 16; i++) {
			give(i, 46, 9);
		}
		GameData.equipItem(0, (short) 0);
		press(5);
		press(5);
		// With every slot full the unequip is refused with message 0, and the item stays equipped.
		assertSame(GameStrings.messageTexts[0], cardField("message"));
		assertEquals(0, GameData.slotItems[0][0]);
	}

	/** Talks to the shopkeeper of weapons (type 10) and takes option 0 (buy) or 1 (sell). */
	private void shop(int option) {
		// The weapons shopkeeper stands at (2, 2) on the new game's field. The character is placed
		// below it, facing it, and fire talks to it.
		standBelow(2, 2);
		press(5);
		for (int i = 0; i < option; i++) {
			press(8);
		}
		press(5);
		frames(1);
	}

	@Test
	public void buyingPaysTheBuildCostOrGivesTheMessage() throws Exception {
		newGame();
		shop(0);
		assertEquals(4, canvas.menu.screenId);
		press(5);
		press(5);
		assertSame(GameStrings.messageTexts[2], cardField("message"));
		assertEquals(100, GameData.gold);
		GameData.gold = 2000;
		press(5);
		press(5);
		// 2000 going to 400 puts the first item's price at 1600; the item goes into slot 1 because
		// slot 0 holds the potions.
		assertEquals(400, GameData.gold);
		assertEquals(0, GameData.itemIds[1]);
		for (int i = 2; i < 16; i++) {
			give(i, 46, 9);
		}
		press(8);
		GameData.gold = 2000;
		press(5);
		press(5);
		assertSame(GameStrings.messageTexts[0], cardField("message"));
		assertEquals(2000, GameData.gold);
		press(11);
		frames(1);
		assertEquals(GameCanvas2.STATE_GAME, GameCanvas2.state);
	}

	@Test
	public void sellingPaysAQuarterAndRefusesSpecialItems() throws Exception {
		newGame();
		give(0, 46, 2);
		GameData.pinnedSlot = 0;
		give(1, 56, 1);
		give(2, 61, 1);
		shop(1);
		assertEquals(5, canvas.menu.screenId);
		press(5);
		press(5);
		// One potion sells for 100; after the second sale gold stands at 300.
		assertEquals(200, GameData.gold);
		assertEquals(1, GameData.itemCounts[0]);
		press(5);
		press(5);
		assertEquals(-1, GameData.itemIds[0]);
		assertEquals(-1, GameData.pinnedSlot);
		press(6);
		press(5);
		assertSame(GameStrings.messageTexts[25], cardField("message"));
		assertEquals(56, GameData.itemIds[1]);
		press(6);
		press(5);
		press(5);
		// Item 61 therefore pays 1500 and frees slot 2.
		assertEquals(1800, GameData.gold);
		assertEquals(-1, GameData.itemIds[2]);
	}

	private String text(HintDrawer drawer) throws Exception {
		java.lang.reflect.Field field = HintDrawer.class.getDeclaredField("text");
		field.setAccessible(true);
		return (String) field.get(drawer);
	}

	@Test
	public void questListShowsProgressAndTheDetailAbandonsAfterYes() throws Exception {
		newGame();
		MonsterTable.entries[21].status = 2;
		GameData.listItems[0] = 21;
		GameData.listSize = 1;
		MonsterTable.counts[0] = 3;
		menuEntry(0);
		assertEquals(6, canvas.menu.screenId);
		// One line per target, joined by "/n", shows kills so far over kills needed, taken from
		// targets {0, 10, 1, 5}.
		assertEquals(GameStrings.monsterNames[0] + "    3/10/n" + GameStrings.monsterNames[1] + "    0/5", text(GameCanvas2.textBox));
		press(5);
		assertEquals(7, canvas.menu.screenId);
		assertEquals(21, canvas.menu.itemIndex);
		press(6);
		assertEquals(GameStrings.itemNames[15], text(GameCanvas2.textBox).substring(0, GameStrings.itemNames[15].length()));
		// Three presses leave the quest taken, so abandoning needs the yes answer taken below.
		press(5);
		press(5);
		press(5);
		assertEquals(2, MonsterTable.entries[21].status);
		press(2);
		press(5);
		press(8);
		press(5);
		// Abandoning makes the quest available again and removes it from the list, and the page
		// shows message 18.
		assertEquals(1, MonsterTable.entries[21].status);
		assertEquals(0, GameData.listSize);
		assertEquals(6, canvas.menu.screenId);
		assertSame(GameStrings.messageTexts[18], cardField("message"));
	}

	@Test
	public void leavingThePagesRecomputesQuestFifteenFromTheInventory() {
		newGame();
		MonsterTable.entries[15].status = 2;
		give(5, 49, 1);
		menuEntry(1);
		press(11);
		frames(1);
		// Leaving with item 49 in the inventory makes quest 15 ready. Leaving again once the item
		// is gone puts it back to taken.
		assertEquals(3, MonsterTable.entries[15].status);
		GameData.itemIds[5] = -1;
		press(5);
		frames(1);
		press(11);
		frames(1);
		assertEquals(2, MonsterTable.entries[15].status);
	}
}
