package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world: one field of 16 px tiles, 15 across and 19 down below the 16 px status line, with the
 * two characters, the village's NPCs and five kinds of monster. GameCanvas2 gives it the keys,
 * one tick a frame and the drawing while the game screen is up.
 */
public class GameCanvas {
	private static final int ROLE_SHOP = 0;
	private static final int ROLE_QUEST = 1;
	private static final int ROLE_INN = 2;
	private static final int ROLE_SAVE = 3;

	/** World states: on the field, in a shopkeeper's box, awaiting the inn prompt's answer. */
	private static final int STATE_FIELD = 0;
	private static final int STATE_SHOP = 1;
	private static final int STATE_INN = 3;
	/** Set by GameCanvas2 when the save prompt is answered. */
	private static final int STATE_RETURN = 44;
	/** At stage 56 the save prompt is up, and the field is not drawn behind it. */
	private static final int STAGE_SAVE = 56;

	private static final int COLUMNS = 15;
	/**
	 * The screen is 320 px tall, which is 20 rows of 16 px. Row 0 lies under the status line, so
	 * step refuses y 0.
	 */
	private static final int ROWS = 20;
	private static final int INN_PRICE = 50;
	/** Ticks between steps while a direction key is held. */
	private static final int STEP_TICKS = 3;
	/** Ticks of one unit of a monster's spawnDelay, about a second. */
	private static final int RESPAWN_TICKS = 14;

	/** NPCs: x, y, BuildingConfig type, state and role. */
	private static final int[][] NPCS = {
		{2, 2, 10, 2, ROLE_SHOP}, {5, 2, 15, 2, ROLE_SHOP}, {8, 2, 34, 2, ROLE_SHOP},
		{11, 2, 0, 0, ROLE_INN}, {13, 2, 0, 0, ROLE_SAVE},
		{2, 5, 2, 4, ROLE_QUEST}, {5, 5, 10, 4, ROLE_QUEST}, {8, 5, 15, 3, ROLE_QUEST}, {11, 5, 34, 3, ROLE_QUEST}
	};
	/** Monster kinds 0 to 4: BuildingConfig type and power. */
	private static final int[][] KINDS = {
		{11, 2}, {13, 4}, {15, 6}, {16, 9}, {18, 12}
	};
	/** Monsters: x, y and kind. */
	private static final int[][] MONSTERS = {
		{1, 12, 0}, {3, 12, 0}, {5, 12, 0}, {2, 14, 0}, {4, 14, 0},
		{9, 12, 1}, {11, 12, 1}, {13, 12, 1},
		{1, 16, 2}, {3, 16, 2}, {5, 16, 2}, {2, 18, 2},
		{9, 16, 3}, {11, 16, 3}, {13, 16, 3},
		{10, 18, 4}, {12, 18, 4}
	};
	/**
	 * The fill colour of each monster kind, by the same index as KINDS.
	 */
	private static final int[] KIND_COLOURS = {
		0xe07030, 0xf0f0f0, 0xd0d0b0, 0x804020, 0x8040c0
	};
	/**
	 * One label for each role, by role number.
	 */
	private static final String[] ROLE_LABELS = {
		"店", "任", "宿", "存"
	};

	/** The character banner that the card pages show. */
	public static Image bannerImage;
	/** The BuildingConfig.groupTable row the shop page sells. */
	public static int mapIndex;

	private GameCanvas2 host;
	/** Direction keys held: one bit for each of 2, 4, 6 and 8. */
	public int inputFlags;
	public boolean active;
	public int stage;
	public int state;
	public Scene scene;
	private Unit shopkeeper;
	private int shopCursor;
	private int stepTimer;
	private String message;
	private int messageTimer;

	/** A new game, or the saved one when the host's continueGame is set. */
	public GameCanvas(GameCanvas2 host) {
		this.host = host;
		GameData.reset();
		scene = new Scene();
		// Units 0 and 1 are the characters, then come the NPCs, then the monsters. Tick,
		// syncCharacters and selectedUnit all rely on this order.
		scene.units = new Unit[2 + NPCS.length + MONSTERS.length];
		for (int c = 0; c < 2; c++) {
			scene.units[c] = place(7 + c, 8, Unit.KIND_CHARACTER);
		}
		for (int i = 0; i < NPCS.length; i++) {
			Unit npc = place(NPCS[i][0], NPCS[i][1], Unit.KIND_NPC);
			npc.type = NPCS[i][2];
			npc.state = NPCS[i][3];
			npc.role = NPCS[i][4];
			scene.units[2 + i] = npc;
		}
		for (int i = 0; i < MONSTERS.length; i++) {
			Unit monster = place(MONSTERS[i][0], MONSTERS[i][1], Unit.KIND_MONSTER);
			monster.monsterKind = MONSTERS[i][2];
			monster.type = KINDS[monster.monsterKind][0];
			monster.power = KINDS[monster.monsterKind][1];
			// configureTower fills the monster's stats from its type and power before they are
			// copied below.
			BuildingConfig.configureTower(monster);
			// pendingCost is the monster's current hit points and cost its maximum, as the hit
			// point bar reads them.
			monster.pendingCost = monster.cost;
			monster.timer = monster.cooldown;
			scene.units[2 + NPCS.length + i] = monster;
		}
		// Loading runs after every unit exists, because it writes the characters' positions into
		// them.
		if (host.continueGame) {
			load();
		}
		// The active character's number is also the index of its unit.
		scene.selectedUnit = GameData.activeCharacter;
		GameData.player = scene.units[GameData.activeCharacter];
		syncCharacters();
	}

	private static Unit place(int x, int y, byte kind) {
		Unit unit = new Unit();
		unit.x = x;
		unit.y = y;
		unit.kind = kind;
		return unit;
	}

	/**
	 * Runs on every frame the game screen is next: settles the answer of the inn prompt, and
	 * brings the world back to the field after the save prompt.
	 */
	public void enterState() {
		active = true;
		// The inn prompt's answer is read here, once the host has shown the prompt and come back.
		if (state == STATE_INN) {
			state = STATE_FIELD;
			if (host.dialogYes) {
				// Without enough gold the party stays as it was.
				if (GameData.gold < INN_PRICE) {
					show(GameStrings.messageTexts[2]);
				} else {
					GameData.gold -= INN_PRICE;
					for (int c = 0; c < 2; c++) {
						GameData.hitPoints[c] = GameData.maxHitPoints[c];
						GameData.magicPoints[c] = GameData.maxMagicPoints[c];
					}
					show(GameStrings.messageTexts[7]);
				}
			}
		} else if (state == STATE_RETURN) {
			// Clearing STAGE_SAVE lets the field be drawn again.
			stage = 0;
			state = STATE_FIELD;
		}
	}

	/** One tick: the held direction, the monsters, and the end when both characters are down. */
	public void tick() {
		if (!active) {
			return;
		}
		if (messageTimer > 0) {
			messageTimer--;
		}
		// Syncing first lets hit points changed elsewhere decide the down check below.
		syncCharacters();
		if (scene.units[0].kind == Unit.KIND_DOWN && scene.units[1].kind == Unit.KIND_DOWN) {
			// With both characters down the game ends, and the host drops it.
			GameCanvas2.hasGame = false;
			host.nextState = GameCanvas2.STATE_START;
			return;
		}
		Unit player = GameData.player;
		// stepTimer counts down only while the facing key is held. After the first step from
		// handleKey, a held key moves one tile every STEP_TICKS ticks.
		if (state == STATE_FIELD && player.kind == Unit.KIND_CHARACTER && (inputFlags & bit(player.facing)) != 0 && --stepTimer <= 0) {
			step(player);
		}
		// Only the monsters tick; they follow the characters and the NPCs in units.
		for (int i = 2 + NPCS.length; i < scene.units.length; i++) {
			tickMonster(scene.units[i]);
		}
	}

	/** One tile in the facing direction, unless the edge or a unit is in the way. */
	private void step(Unit player) {
		// The timer is reset even when the step is blocked, so pushing against a wall retries at
		// the same pace.
		stepTimer = STEP_TICKS;
		int x = player.x + dx(player.facing);
		int y = player.y + dy(player.facing);
		// Row 0 is under the status line, so the top row a unit may stand on is 1.
		if (x >= 0 && x < COLUMNS && y >= 1 && y < ROWS && scene.unitAt(x, y) == null) {
			player.x = x;
			player.y = y;
		}
	}

	/** A character's unit shows its hit points, and is down (kind 2) at 0. */
	private void syncCharacters() {
		for (int c = 0; c < 2; c++) {
			Unit unit = scene.units[c];
			unit.pendingCost = GameData.hitPoints[c];
			unit.cost = GameData.maxHitPoints[c];
			unit.kind = GameData.hitPoints[c] > 0 ? Unit.KIND_CHARACTER : Unit.KIND_DOWN;
		}
	}

	/** A monster away comes back when its home tile is free; one at home strikes a neighbour. */
	private void tickMonster(Unit monster) {
		// A waitTicks above 0 means the monster is away. It counts down to 1, then holds at 1
		// until its home tile is empty, so a returning monster never lands on a unit.
		if (monster.waitTicks > 0) {
			// unitAt skips the monster while it is away, so this finds whoever stands on its tile.
			if (monster.waitTicks > 1 || scene.unitAt(monster.x, monster.y) == null) {
				monster.waitTicks--;
			}
			return;
		}
		if (monster.timer > 0) {
			monster.timer--;
			return;
		}
		// Character 0 is tried first, so it takes the strike when both characters are adjacent.
		for (int c = 0; c < 2; c++) {
			Unit unit = scene.units[c];
			if (unit.kind == Unit.KIND_CHARACTER && Math.abs(unit.x - monster.x) + Math.abs(unit.y - monster.y) == 1) {
				monster.timer = monster.cooldown;
				// A roll of 0 to 99 at or above the dodge chance hits. With agility 5 and no
				// equipment the chance is 2, so 98 strikes in 100 land.
				if (ScreenEffects.nextInt(100) >= GameData.dodgeChance(c, GameData.agility[c])) {
					// At least 1 damage always gets through; buildTime 12 against defence 10 deals
					// 2.
					int damage = Math.max(1, monster.buildTime - GameData.defence(c, GameData.constitution[c]));
					// Hit points never drop below 0, and syncCharacters then marks the character
					// down.
					GameData.hitPoints[c] = Math.max(0, GameData.hitPoints[c] - damage);
				}
				syncCharacters();
				return;
			}
		}
	}

	/** The character on the field strikes: attack plus `bonus` less the monster's defence. */
	private void strike(Unit monster, int bonus) {
		int c = GameData.activeCharacter;
		// The same floor of 1 applies. Character 0 at level 1 has attack 25, so against health 5 a
		// plain strike deals 20, or 40 on a double.
		int damage = Math.max(1, GameData.attack(c, GameData.strength[c], GameData.intelligence[c]) + bonus - monster.health);
		if (ScreenEffects.nextInt(100) < GameData.critChance(c, GameData.agility[c])) {
			damage *= 2;
		}
		// pendingCost holds the monster's remaining hit points.
		monster.pendingCost -= damage;
		if (monster.pendingCost > 0) {
			return;
		}
		// A kill counts for the quests, pays, may drop an item, and the monster comes back later.
		monster.waitTicks = monster.spawnDelay * RESPAWN_TICKS;
		// Hit points and the strike pause are restored now, ready for when it returns.
		monster.pendingCost = monster.cost;
		monster.timer = monster.cooldown;
		MonsterTable.countKill(monster.monsterKind);
		GameData.gold += monster.upgradeCost;
		if (GameData.addExperience(c, monster.upkeep)) {
			show(GameStrings.messageTexts[4]);
		}
		// -1 means no drop. A drop that finds no slot is lost, and only the message says so.
		short drop = BuildingConfig.pickSpawn((short) monster.type, monster.power);
		if (drop > -1 && !GameData.addItem(drop)) {
			show(GameStrings.messageTexts[0]);
		}
	}

	/** The NPC in front: a shop's box, a quest, the inn's prompt or the save point's. */
	private void talk(Unit npc) {
		switch (npc.role) {
			case ROLE_SHOP:
				// The NPC is kept so the buy page can use its type to pick the shop's row.
				shopkeeper = npc;
				shopCursor = 0;
				state = STATE_SHOP;
				break;
			case ROLE_QUEST:
				// Quest 15 is refreshed first, so a carried item 49 counts as ready below.
				checkQuestItem();
				int[] ids = BuildingConfig.collectPrerequisites(npc.type, npc.state);
				if (BuildingConfig.hasRequiredTech(npc.type, npc.state)) {
					// ids[0] is one past the last id, so the ids sit at 1 to ids[0] - 1.
					for (int i = 1; i < ids[0]; i++) {
						// Status 3 is ready; the first ready quest opens the reward page.
						if (MonsterTable.entries[ids[i]].status == 3) {
							host.menu.itemIndex = ids[i];
							openPage(7);
							return;
						}
					}
				} else if (BuildingConfig.hasUnlockedDependency(npc.type, npc.state)) {
					// At most five quests can be taken, and this check comes before anything
					// changes.
					if (GameData.listSize == GameData.listItems.length) {
						show(GameStrings.messageTexts[3]);
						return;
					}
					for (int i = 1; i < ids[0]; i++) {
						// Status 1 is available. Only the first one found is taken, which turns it
						// to 2.
						if (MonsterTable.entries[ids[i]].status == 1) {
							MonsterTable.entries[ids[i]].status = 2;
							GameData.listItems[GameData.listSize++] = (byte) ids[i];
							show(GameStrings.messageTexts[1]);
							return;
						}
					}
				} else {
					show(GameStrings.messageTexts[6]);
				}
				break;
			case ROLE_INN:
				// The answer comes back through enterState when the host returns to the game.
				state = STATE_INN;
				host.exitKind = 3;
				host.nextState = GameCanvas2.STATE_EXIT;
				break;
			case ROLE_SAVE:
				// The host's prompt sets STATE_RETURN when answered, and enterState then clears
				// this stage.
				stage = STAGE_SAVE;
				host.exitKind = 2;
				host.nextState = GameCanvas2.STATE_EXIT;
				break;
		}
	}

	/** Quest 15 is ready while an item 49 is carried, the rule GameCanvas2 applies on leaving the pages. */
	private static void checkQuestItem() {
		MonsterTable.Entry quest = MonsterTable.entries[15];
		// Only a taken or ready quest follows the item; available and done quests keep their
		// status.
		if (quest.status == 2 || quest.status == 3) {
			int carried = 0;
			for (int i = 0; i < 16; i++) {
				// This counts slots holding the item, not stack sizes; only whether it is more
				// than none matters.
				carried += GameData.itemIds[i] == 49 ? 1 : 0;
			}
			quest.status = (byte) (carried > 0 ? 3 : 2);
		}
	}

	/** Claims a ready quest of action 1: gold, experience, and all reward items for type 3. */
	public void claimQuest(int quest) {
		// The type test sits in the loop condition, so other types grant no items and go straight
		// to finish.
		for (int i = 0; i < MonsterTable.entries[quest].itemIds.length && MonsterTable.entries[quest].type == 3; i++) {
			grant(quest, i);
		}
		finish(quest);
	}

	/** Claims a ready quest of action 3 with reward item `choice`. */
	public void claimQuestWithItem(int quest, int choice) {
		grant(quest, choice);
		finish(quest);
	}

	/** Adds the quest's reward item `i`, as many as it gives, to the inventory. */
	private static void grant(int quest, int i) {
		MonsterTable.Entry entry = MonsterTable.entries[quest];
		for (int n = 0; n < entry.itemCounts[i]; n++) {
			GameData.addItem(entry.itemIds[i]);
		}
	}

	/** Pays the quest's gold and experience, marks it done and counts it. */
	private void finish(int quest) {
		MonsterTable.Entry entry = MonsterTable.entries[quest];
		GameData.gold += entry.gold;
		if (GameData.addExperience(GameData.activeCharacter, entry.experience)) {
			show(GameStrings.messageTexts[4]);
		}
		// Status 4 is done. Talk only ever takes quests of status 1, so this one is never taken
		// again.
		entry.status = 4;
		drop(quest);
		MonsterTable.counts[8]++;
	}

	/** Abandons a taken quest: it leaves the list and is available again. */
	public void abandonQuest(int quest) {
		MonsterTable.entries[quest].status = 1;
		drop(quest);
	}

	/**
	 * The quest must be in the list. Later entries shift down and -1 fills the end: dropping 7
	 * from [3, 7, 9, -1, -1] gives [3, 9, -1, -1, -1].
	 */
	private static void drop(int quest) {
		int at = 0;
		while (GameData.listItems[at] != quest) {
			at++;
		}
		System.arraycopy(GameData.listItems, at + 1, GameData.listItems, at, GameData.listItems.length - at - 1);
		GameData.listItems[GameData.listItems.length - 1] = -1;
		GameData.listSize--;
	}

	public void handleKey(int key) {
		// While the shop box is up, it takes every key.
		if (state == STATE_SHOP) {
			handleShopKey(key);
			return;
		}
		Unit player = GameData.player;
		if (key == 10) {
			host.nextState = GameCanvas2.STATE_MAIN_MENU;
			return;
		}
		if (key == 9 && GameData.choiceEnabled) {
			// Switching works even while the character on the field is down, so play can go on
			// with the other.
			int other = 1 - GameData.activeCharacter;
			GameData.activeCharacter = (byte) other;
			scene.selectedUnit = other;
			GameData.player = scene.units[other];
			// Held keys are cleared so the other character does not start walking.
			inputFlags = 0;
			return;
		}
		// A downed character can only switch or open the menu.
		if (player.kind == Unit.KIND_DOWN) {
			return;
		}
		int c = GameData.activeCharacter;
		// This is the tile ahead. A character facing 0 looks at its own tile.
		Unit front = scene.unitAt(player.x + dx(player.facing), player.y + dy(player.facing));
		switch (key) {
			case 2:
			case 4:
			case 6:
			case 8:
				// The first step is taken at once, so a tap shorter than a frame still moves.
				inputFlags |= bit(key);
				player.facing = key;
				step(player);
				break;
			case 5:
				if (front != null && front.kind == Unit.KIND_MONSTER) {
					strike(front, 0);
				} else if (front != null && front.kind == Unit.KIND_NPC) {
					inputFlags = 0;
					talk(front);
				}
				break;
			case 1:
				int slot = GameData.pinnedSlot;
				// The pinned slot may have been emptied since, so its id is checked as well.
				if (slot > -1 && GameData.itemIds[slot] > -1) {
					BuildingConfig.applyUpgrade(GameData.activeCharacter, GameData.itemIds[slot]);
					// Using the last one frees the slot and unpins it.
					if (--GameData.itemCounts[slot] <= 0) {
						GameData.itemIds[slot] = -1;
						GameData.pinnedSlot = -1;
					}
				}
				break;
			case 7:
				// Steps through the unlocked skills as the skill page does.
				if (GameData.levels[c] >= 5) {
					// Levels 5 to 14 unlock one skill, 15 to 24 two, and 25 on all three; for
					// example (15 + 5) / 10 = 2.
					int unlocked = Math.min(3, (GameData.levels[c] + 5) / 10);
					GameData.skillChoice[c] = (byte) ((GameData.skillChoice[c] + 1) % unlocked);
					GameData.progress.selected = GameData.skillChoice[c];
					show(GameStrings.skillNames[GameData.skillIds[c][GameData.skillChoice[c]]]);
				}
				break;
			case 3:
				if (GameData.levels[c] >= 5 && front != null && front.kind == Unit.KIND_MONSTER) {
					int skill = GameData.skillIds[c][GameData.skillChoice[c]];
					// The cost is checked before it is spent, so magic points never go below 0.
					if (GameData.magicPoints[c] < BuildingConfig.getRepairCost(skill)) {
						show(GameStrings.messageTexts[5]);
					} else {
						GameData.magicPoints[c] -= BuildingConfig.getRepairCost(skill);
						strike(front, BuildingConfig.getBonusAmount(skill));
					}
				}
				break;
		}
	}

	/** The shopkeeper's box: buy (page 4 on the shop's row), sell (page 5) or leave. */
	private void handleShopKey(int key) {
		switch (key) {
			case 2:
				// Up moves back one and wraps around: 0 becomes 2.
				shopCursor = (shopCursor + 2) % 3;
				break;
			case 8:
				shopCursor = (shopCursor + 1) % 3;
				break;
			case 5:
				// Choosing any row closes the box; row 2 is the leave row.
				state = STATE_FIELD;
				if (shopCursor == 0) {
					// The shopkeeper's type picks the BuildingConfig.groupTable row the buy page
					// sells.
					mapIndex = BuildingConfig.getVariantIndex(shopkeeper.type, 2);
					openPage(4);
				} else if (shopCursor == 1) {
					openPage(5);
				}
				break;
			case 11:
				state = STATE_FIELD;
				break;
		}
	}

	/**
	 * Opens a card page over the field. The host's timer must be 0 there, or the page would close
	 * at once; the story leaves it at 1.
	 */
	private void openPage(int page) {
		host.target = page;
		GameCanvas2.timer = 0;
		host.nextState = GameCanvas2.STATE_CARD;
	}

	public void handleKeyRelease(int key) {
		if (key == 2 || key == 4 || key == 6 || key == 8) {
			inputFlags &= ~bit(key);
		}
	}

	private static int bit(int key) {
		// Shift binds looser than minus, so keys 2, 4, 6 and 8 give bits 1, 2, 4 and 8. Facing 0,
		// as on a new game, gives 1 << -1, which is bit 31, and no key sets that bit.
		return 1 << (key >> 1) - 1;
	}

	private static int dx(int facing) {
		return facing == 4 ? -1 : facing == 6 ? 1 : 0;
	}

	private static int dy(int facing) {
		return facing == 2 ? -1 : facing == 8 ? 1 : 0;
	}

	private void show(String text) {
		message = text;
		// The message shows for 20 ticks, and tick counts it down.
		messageTimer = 20;
	}

	/** The field and its units, in plain colours. */
	public void paintWorld(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0x3a7a30);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xc8b070);
		// The sand band covers rows 1 to 6, where the NPCs stand.
		g.fillRect(0, 16, 240, 96);
		g.setFont(GameCanvas2.font);
		for (int i = 0; i < scene.units.length; i++) {
			Unit unit = scene.units[i];
			// Away monsters are not drawn.
			if (unit.waitTicks > 0) {
				continue;
			}
			// Tiles become pixels here: tile 7 is at x 112.
			int x = unit.x << 4;
			int y = unit.y << 4;
			if (unit.kind == Unit.KIND_NPC) {
				g.setColor(0xe0c040);
				g.fillRect(x + 1, y + 1, 14, 14);
				g.setColor(0);
				g.drawString(ROLE_LABELS[unit.role], x + 8, y + 1, Graphics.TOP | Graphics.HCENTER);
				continue;
			}
			if (unit.kind == Unit.KIND_MONSTER) {
				g.setColor(KIND_COLOURS[unit.monsterKind]);
			} else if (unit.kind == Unit.KIND_DOWN) {
				g.setColor(0x808080);
			} else {
				g.setColor(i == 0 ? 0x3060e0 : 0xe060a0);
			}
			g.fillRect(x + 2, y + 3, 12, 12);
			if (i == scene.selectedUnit) {
				g.setColor(0xffffff);
				// The facing marker sits 5 px toward the facing side; facing 0 centres it.
				g.fillRect(x + 6 + dx(unit.facing) * 5, y + 7 + dy(unit.facing) * 5, 4, 4);
			}
			// hit point bar
			g.setColor(0);
			g.fillRect(x + 1, y, 14, 2);
			g.setColor(unit.kind == Unit.KIND_MONSTER ? 0xff3030 : 0x30ff30);
			// The bar is 14 px scaled by current over maximum, so 50 of 150 gives 4 px. The max(1,
			// cost) avoids dividing by zero, and max(0, ...) avoids a negative width.
			g.fillRect(x + 1, y, 14 * Math.max(0, unit.pendingCost) / Math.max(1, unit.cost), 2);
		}
	}

	/** The field with the status line, the shopkeeper's box and the last message on top. */
	public void paintState(Graphics g) {
		paintWorld(g);
		int c = GameData.activeCharacter;
		g.setColor(0);
		// The status line covers row 0 of the field drawn above it.
		g.fillRect(0, 0, 240, 16);
		g.setColor(0xf8b850);
		g.setFont(GameCanvas2.font);
		g.drawString(GameStrings.characterNames[c] + "  " + GameStrings.hudLabels[11] + GameData.hitPoints[c] + "/" + GameData.maxHitPoints[c]
				+ "  " + GameStrings.hudLabels[12] + GameData.magicPoints[c] + "/" + GameData.maxMagicPoints[c], 4, 2, Graphics.TOP | Graphics.LEFT);
		if (state == STATE_SHOP) {
			ScreenEffects.drawFrame(g, GameCanvas2.uiBackground, 80, 120, 80, 72);
			for (int i = 0; i < 3; i++) {
				g.setColor(0xb07040);
				if (i == shopCursor) {
					g.fillRect(88, 128 + i * 18, 64, 18);
					g.setColor(0xf8b850);
				}
				// The rows show buy, sell and leave, matching shopCursor 0, 1 and 2 in
				// handleShopKey.
				g.drawString(GameStrings.actionNames[i == 0 ? 4 : i == 1 ? 5 : 3], 120, 129 + i * 18, Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (messageTimer > 0) {
			ScreenEffects.drawText(g, message, GameCanvas2.font);
		}
	}

	/**
	 * Writes the game after the three settings bytes of GameCanvas2.saveData, marks byte 3, and
	 * stores it all as record 2.
	 */
	public void saveState() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// GameData is written first, then the characters' tiles; load reads them in this
			// order.
			GameData.save(out);
			for (int c = 0; c < 2; c++) {
				out.writeByte(scene.units[c].x);
				out.writeByte(scene.units[c].y);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = bytes.toByteArray();
		// Bytes 0 to 2 hold the settings and byte 3 the save mark, so the game data starts at byte
		// 4. It must fit in saveData, or arraycopy throws.
		System.arraycopy(data, 0, GameCanvas2.saveData, 4, data.length);
		GameCanvas2.saveData[3] = 1;
		GameCanvas2.recordStore.write(2, GameCanvas2.saveData);
	}

	private void load() {
		// Reading starts at byte 4, past the settings and the save mark.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameCanvas2.saveData, 4, GameCanvas2.saveData.length - 4));
		try {
			// GameData.load resets first. Only the characters' positions are set here, on units
			// built before.
			GameData.load(in);
			for (int c = 0; c < 2; c++) {
				scene.units[c].x = in.readByte();
				scene.units[c].y = in.readByte();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Drops the field when the game ends. */
	public void release() {
		scene = null;
		bannerImage = null;
	}

	public static long currentTimeOrZero() {
		return System.currentTimeMillis();
	}

	/** Guards the canvas consults; nothing in this program makes them true. */
	public static boolean checkKeyA0() {
		return false;
	}

	public static boolean checkKeyA1() {
		return false;
	}

	public static boolean isActivated() {
		return false;
	}
}
