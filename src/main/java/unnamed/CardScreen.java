/*
 * Runs a full-screen character menu with nine pages chosen by screenId: a stat board, a 16-slot
 * inventory, skill choice, equipment slots, a buy list, a sell list, a quest list, a quest reward
 * view, and a page 8 that is either a character picker or a yes/no prompt. setScreen picks the
 * character and page, and showScreen lays the page out from its MenuPanel frame and fills the
 * shared text box and hint with describe* strings. tick advances the scrolling control hint and
 * the message timer, paint draws the current page, and handleKey routes an event to that page's
 * handler. Handlers change GameData directly, move the cursor, and switch pages by setting
 * screenId and calling showScreen again. Page 8 is reached only from the inventory page, and it
 * returns there on cancel or once an action completes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All page state lives in fields shared by the draw and key methods. A handler that changes
 * screenId must call showScreen before the next paint, so that frameId, the text box and the clip
 * rectangle match the new page. drawX, drawY and glyphIndex are scratch values that every locate
 * call resets.
 */
public class CardScreen
{
    /**
     * Current page, 0 to 8. paint, handleKey and showScreen each switch on it, and showScreen
     * indexes pageFrames and GameStrings.controlHints with it, so it must stay below 9.
     */
    public int screenId;
    
    /**
     * Page drawn by the previous paint, or -1 right after setScreen. While it differs from
     * screenId, the world is painted under the panel. showScreen keeps the cursor when either this
     * or screenId is 8.
     */
    public int lastScreen;
    
    /**
     * Owner canvas. The pages read its world, state and frame counter, and leave by writing
     * host.timer or host.nextState.
     */
    private GameCanvas2 host;
    
    /**
     * Layout source. frameFor maps a page to a frame, and glyphFor, offsetX/offsetY, width and
     * height give each region's box relative to the screen centre (120, 160).
     */
    private MenuPanel menu;
    
    /**
     * Frame for the current page, set by showScreen from pageFrames[screenId]; every layout query
     * passes it.
     */
    private int frameId;
    
    /**
     * Result of the last glyphFor call. locate, drawIconAt, drawOptions and showScreen all
     * overwrite it, so each menu.width or menu.height call must come right after the locate it
     * refers to.
     */
    private int glyphIndex;
    
    /**
     * Screen position of the last located glyph: 120 and 160 plus the glyph's offsets. drawY is
     * set alongside it.
     */
    private int drawX;
    
    private int drawY;
    
    /**
     * Values for subMode. In MODE_MAIN, movement events move the page cursor. In MODE_SUB (and
     * MODE_DETAIL) they move the highlight in the pop-up that drawOptions draws.
     */
    private final byte MODE_MAIN = 0;
    
    private final byte MODE_SUB = 1;
    
    private final byte MODE_DETAIL = 2;
    
    /**
     * One of MODE_MAIN, MODE_SUB or MODE_DETAIL. MODE_DETAIL is used only on the reward page,
     * for its yes/no confirmation step.
     */
    private byte subMode;
    
    /**
     * Left edge of the scrolling control hint. showScreen starts it at 120, and tick moves it 2
     * pixels left per call.
     */
    private int scrollX;
    
    /**
     * Baseline for the control hint. It is drawn with a bottom anchor, so the text sits vertically
     * centred in the hint glyph.
     */
    private int labelY;
    
    /**
     * Horizontal bounds of the hint glyph (49). paint clips the scrolling text to them, and tick
     * restarts the scroll at panelLeft.
     */
    private int panelLeft;
    
    private int panelRight;
    
    /**
     * Pixel width of the current page's control hint in the shared font, used to place the second
     * copy and to detect when the text has scrolled out.
     */
    private int textWidth;
    
    /**
     * Pop-up text that paint draws while messageTimer is above zero. Handlers set the timer to 15,
     * so the text lasts 15 tick calls.
     */
    private String message;
    
    private int messageTimer;
    
    /**
     * Selected index on the current page: an inventory slot 0-15, an equipment slot 0-4, a buy
     * list index, a quest row or a reward item. Page 8 keeps the inventory slot it was opened
     * from, and handleConfirmKey acts on that slot.
     */
    public int cursor;
    
    /**
     * Scratch string the describe methods build into. Each call overwrites it, so a result must be
     * used before the next describe call.
     */
    private String buffer;
    
    /**
     * Box of the description glyph (59), recorded by showScreen. The draw methods clip to it
     * before drawing the shared text box.
     */
    private int clipX;
    
    private int clipY;
    
    private int clipWidth;
    
    private int clipHeight;
    
    /**
     * Buy list index shown in the row drawBuyPage is currently drawing; it only has meaning inside
     * that loop.
     */
    private int cursorSlot;
    
    /**
     * Number of pop-up entries, 2 or 3. Every option move wraps modulo this value.
     */
    private int optionCount;
    
    private int charIndex;
    
    /**
     * Pop-up labels. Page 8 tells its character picker from its yes/no prompt by comparing
     * optionLabels[0] by reference with GameStrings.characterNames[0]. Picker labels must
     * therefore be assigned from that array element itself, never from an equal string.
     */
    private String[] optionLabels = new String[3];
    
    /**
     * Highlighted pop-up entry, 0 to optionCount - 1. On the character picker it doubles as the
     * character index passed to equipItem, applyUpgrade and the preview methods.
     */
    public int option;
    
    /**
     * Equipment slot (property 5) of the item being equipped from page 8, so the hint can preview
     * what each character currently wears there.
     */
    private byte pendingTarget;
    
    /**
     * Quest entry shown on page 7. It indexes MonsterTable.entries, GameStrings.questDescriptions
     * and GameStrings.questHints.
     */
    public int itemIndex;
    
    /**
     * Character whose data the pages show. setScreen sets it, page 0 toggles it between 0 and 1,
     * and it indexes GameData's per-character arrays.
     */
    private byte selectedSlot;
    
    /**
     * Frame id for each page, indexed by screenId, so it holds one entry for each page from 0 to
     * 8.
     */
    private final short[] pageFrames =
    {
        44, 46, 45, 104, 47, 90, 91, 105, 106
    };
    
    /**
     * Second word-wrapping text area, used for stat previews, quest descriptions and prompts;
     * showScreen sizes it per page.
     */
    private HintDrawer hint;

    /**
     * Builds the panel with a single frame list and loads it before anything else. showScreen's
     * layout queries depend on load having run, and the hint gets the shared font once here.
     */
    public CardScreen(GameCanvas2 host)
    {
        this.host = host;
        short[] frames = new short[1];
        frames[0] = 126;
        menu = new MenuPanel();
        menu.setFrames(1, frames);
        menu.load();
        hint = new HintDrawer();
        hint.setFont(GameCanvas2.font);
    }

    

    /**
     * Drops the panel and the hint. showScreen, paint and the draw methods use both without null
     * checks, so none of them may run after this.
     */
    public void release()
    {
        menu = null;
        hint = null;
    }

    /**
     * Lays out the page named by screenId. It reads the hint glyph (49) for the scroll bounds and
     * baseline, then locates the description glyph (59) and, when that glyph exists, sizes the
     * shared text box and fills it for the page. It ends in MODE_MAIN, so a handler that wants a
     * pop-up or a default option must set it after this call.
     */
    private void showScreen()
    {
        frameId = menu.frameFor(0, pageFrames[screenId]);
        // The cursor survives moves to and from page 8, so returning to the inventory keeps the
        // slot that was acted on. Example: leaving page 8 for page 1, lastScreen is still 8 from
        // the last paint, so the cursor stays. After setScreen, lastScreen is -1, so a fresh entry
        // starts at 0.
        if(screenId!=8&&lastScreen!=8)
            cursor = 0;
        // option is reset here, which is why callers preset a default option only after calling
        // showScreen.
        cursorSlot = 0;
        option = 0;
        textWidth = GameCanvas2.font.stringWidth(GameStrings.controlHints[screenId]);
        glyphIndex = menu.glyphFor( 0,  frameId, 0, 49);
        panelLeft = 120 + menu.offsetX(0, frameId, 0, glyphIndex);
        panelRight = panelLeft + menu.width(0, frameId, 0, glyphIndex);
        scrollX = 120;
        // Precedence makes this (height + fontHeight) >> 1. Example: a 20-pixel glyph and a
        // 14-pixel font put the text's bottom 17 pixels below the glyph top, leaving 3 pixels
        // above and below it.
        labelY = 160 + menu.offsetY(0, frameId, 0, glyphIndex)+(menu.height(0, frameId, 0, glyphIndex) + GameCanvas2.font.getHeight() >> 1);
        locate(59);
        // glyphIndex now refers to glyph 59, from locate. A value of -1 means the frame has no
        // description area, and the text box keeps its old size and text.
        if (glyphIndex > -1)
        {
            clipX = drawX;
            clipY = drawY;
            clipWidth = menu.width(0, frameId, 0, glyphIndex);
            clipHeight = menu.height(0, frameId, 0, glyphIndex);
            GameCanvas2.textBox.setSize(clipWidth, clipHeight);
            GameCanvas2.textBox.setFont(GameCanvas2.font);
            // Pages 1 and 5 both show the 16 inventory slots, so both describe the item under the
            // cursor.
            if (screenId == 1 || screenId == 5)
            {
                GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
            }
            else if (screenId == 2)
            {
                // Below level 5 no skill is unlocked. The hint, sized to glyph 84 where drawSkills
                // draws it, shows a fixed message, and the text box is blanked.
                if (GameData.levels[selectedSlot] >= 5)
                {
                    GameCanvas2.textBox.setText(GameStrings.skillDescriptions[GameData.skillIds[selectedSlot][GameData.skillChoice[selectedSlot]]]);
                }
                else
                {
                    glyphIndex = menu.glyphFor( 0,  frameId, 0, 84);
                    hint.setSize(menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                    hint.setText(GameStrings.messageTexts[28]);
                    GameCanvas2.textBox.setText(" ");
                }
            }
            else if (screenId == 3)
            {
                GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
            }
            else if (screenId == 4)
            {
                // The buy list for the current map is
                // BuildingConfig.groupTable[GameCanvas.mapIndex], and cursor indexes it.
                GameCanvas2.textBox.setText(describeAction(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor]));
            }
            else if (screenId == 6)
            {
                // With an empty quest list the text box keeps its old text; drawQuestList skips
                // drawing it in that case.
                if (GameData.listSize > 0)
                {
                    GameCanvas2.textBox.setText(describeQuest(GameData.listItems[cursor]));
                }
            }
            else if (screenId == 7)
            {
                glyphIndex = menu.glyphFor( 0,  frameId, 0, 50);
                hint.setSize(menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                hint.setText(GameStrings.questDescriptions[itemIndex]);
                // Only entry types 2 and 3 carry reward items, so only they get an item
                // description.
                if (MonsterTable.entries[itemIndex].type == 2 || MonsterTable.entries[itemIndex].type == 3)
                {
                    GameCanvas2.textBox.setText(describeAction(MonsterTable.entries[itemIndex].itemIds[cursor]));
                }
            }
            else if (screenId == 8)
            {
                glyphIndex = menu.glyphFor( 0,  frameId, 0, 50);
                hint.setSize(menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                // Picker or yes/no prompt, told apart by reference exactly as handleMenuKey set
                // the labels.
                if (optionLabels[0] == GameStrings.characterNames[0])
                {
                    
                    // The picker starts on the page's own character, so the first preview matches
                    // the highlighted entry.
                    option = selectedSlot;
                    // The item id picks the preview. Below 46 it is equipment, previewing the
                    // target slot. Ids 46-48 preview hit points and 49-51 magic points. From 52 it
                    // is a stat, with id - 52 giving stat index 0-3; for example, id 54 previews
                    // stat 2. Page 1 refuses ids above 55, so the index stays within 0-3.
                    if(GameData.itemIds[cursor]<46)
                    {
                     pendingTarget=(byte)BuildingConfig.getUnitProperties(GameData.itemIds[cursor])[5];
                     hint.setText(describeSlot((byte) option, pendingTarget));   
                    }
                    else
                    {
                     if(GameData.itemIds[cursor]<52)
                     {
                      if(GameData.itemIds[cursor]<49)
                      hint.setText(describeHitPoints(option));
                      else
                      hint.setText(describeMagicPoints(option));
                     }
                     else
                     hint.setText(describeStat(option,(byte)(GameData.itemIds[cursor]-52)));
                    }
                }
                else
                {
                    // On the yes/no prompt the hint shows the fixed confirmation text, and the
                    // text box still describes the slot's item.
                    hint.setText(GameStrings.confirmTexts[17]);
                }
                GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
            }
        }
        subMode = MODE_MAIN;
    }

    /**
     * The banner is drawn on pages 0 and 3. setScreen for those pages and the page 0 toggle both
     * load it again.
     */
    public void clearCache()
    {
        GameCanvas.bannerImage = null;
    }

    /**
     * Builds the text for one equipment slot of a character: the slot name, then the item name,
     * then each of the four combat properties that is not zero. An empty slot (-1) uses the last
     * itemNames entry and skips the stats. Example: properties starting 5, 0, 2, 0 add entries for
     * stats 0 and 2 only.
     */
    private String describeSlot(byte chara, int equipSlot)
    {
        buffer = GameStrings.equipmentSlotNames[equipSlot] + "/n";
        if (GameData.slotItems[chara][equipSlot] == -1)
        {
            return buffer + GameStrings.itemNames[GameStrings.itemNames.length - 1] + "/n ";
        }
        buffer += GameStrings.itemNames[GameData.slotItems[chara][equipSlot]] + "/n";
        // Properties 0 to 3 are the combat values named by combatStatNames. Index 4 picks a
        // character and index 5 an equipment slot, as describeAction and handleConfirmKey use
        // them.
        int[] is = BuildingConfig.getUnitProperties(GameData.slotItems[chara][equipSlot]);
        for (int i2 = 0; i2 < 4; i2++)
        {
            if (is[i2] != 0)
            {
                buffer = buffer + GameStrings.combatStatNames[i2] + " " + is[i2] + "  ";
            }
        }
        return buffer;
    }

    /**
     * Quest text for the list. Three ids show progress instead of a description: 21, 26 and 39
     * pair names with MonsterTable.counts out of fixed targets (10 and 5, 20, and 10 and 10). Any
     * other id returns its questDescriptions entry.
     */
    private String describeQuest(int selection)
    {
        if (selection == 21)
        {
            return GameStrings.monsterNames[0] + "    " + MonsterTable.counts[0] + "/10/n" + GameStrings.monsterNames[1] + "    " + MonsterTable.counts[1] + "/5";
        }
        if (selection == 26)
        {
            return GameStrings.monsterNames[2] + "    " + MonsterTable.counts[2] + "/20";
        }
        if (selection == 39)
        {
            return GameStrings.monsterNames[3] + "    " + MonsterTable.counts[3] + "/10/n" + GameStrings.monsterNames[4] + "    " + MonsterTable.counts[4] + "/10";
        }
        return GameStrings.questDescriptions[selection];
    }
    /**
     * Name plus current and maximum hit points; this is the preview for ids 46-48.
     */
    private String describeHitPoints(int idx)
    {
     return GameStrings.characterNames[idx]+"/n"+GameStrings.hudLabels[11]+GameData.hitPoints[idx]+"/"+GameData.maxHitPoints[idx];
    }
    /**
     * Name plus current and maximum magic points; this is the preview for ids 49-51.
     */
    private String describeMagicPoints(int idx)
    {
     return GameStrings.characterNames[idx]+"/n"+GameStrings.hudLabels[12]+GameData.magicPoints[idx]+"/"+GameData.maxMagicPoints[idx];
    }
    /**
     * Previews raising one attribute by one point, with statIndex 0 to 3 taken from the item id
     * minus 52. Each case shows the attribute going from its value to value + 1, and the derived
     * values recomputed through GameData with the new value. An attribute already at 99 shows a
     * fixed message instead. An index outside 0-3 leaves only the name.
     */
    private String describeStat(int chara, int statIndex)
    {
        buffer = GameStrings.characterNames[chara] + "     ";
        switch (statIndex)
        {
            case 0:
                if (GameData.strength[chara] == 99)
                {
                    buffer = buffer + "/n" + GameStrings.messageTexts[26];
                    break;
                }
                // Example: strength 40 gives "40 --> 41", then attack(chara, 40, int) -->
                // attack(chara, 41, int) with intelligence unchanged.
                buffer = buffer + GameStrings.attributeNames[statIndex] + "    " + GameData.strength[chara] + " --> " + (GameData.strength[chara] + 1) + "/n" + GameStrings.combatStatNames[0] + "    " + GameData.attack(chara, GameData.strength[chara], GameData.intelligence[chara]) + " --> " + GameData.attack(chara, GameData.strength[chara] + 1, GameData.intelligence[chara]);
                break;
            case 1:
                if (GameData.constitution[chara] == 99)
                {
                    buffer = buffer + "/n" + GameStrings.messageTexts[26];
                    break;
                }
                // Constitution feeds both maximum hit points and defence, so this preview gets two
                // derived lines.
                buffer = buffer + GameStrings.attributeNames[statIndex] + "    " + GameData.constitution[chara] + " --> " + (GameData.constitution[chara] + 1) + "/n" + GameStrings.attributeNames[4] + "    " + GameData.maxHitPointsFor(chara, GameData.constitution[chara]) + " --> " + GameData.maxHitPointsFor(chara, GameData.constitution[chara] + 1) + "/n" + GameStrings.combatStatNames[1] + "    " + GameData.defence(chara, GameData.constitution[chara]) + " --> " + GameData.defence(chara, GameData.constitution[chara] + 1);
                break;
            case 2:
                if (GameData.intelligence[chara] == 99)
                {
                    buffer = buffer + "/n" + GameStrings.messageTexts[26];
                    break;
                }
                buffer = buffer + GameStrings.attributeNames[statIndex] + "    " + GameData.intelligence[chara] + " --> " + (GameData.intelligence[chara] + 1) + "/n" + GameStrings.attributeNames[5] + "    " + GameData.maxMagicPointsFor(chara, GameData.intelligence[chara]) + " --> " + GameData.maxMagicPointsFor(chara, GameData.intelligence[chara] + 1);
                // Only character 1 has an attack that also depends on intelligence, so only that
                // character gets a third preview line here.
                if (chara == 1)
                {
                    buffer = buffer + "/n" + GameStrings.combatStatNames[0] + "    " + GameData.attack(chara, GameData.strength[chara], GameData.intelligence[chara]) + " --> " + GameData.attack(chara, GameData.strength[chara], GameData.intelligence[chara] + 1);
                }
                break;
            case 3:
                if (GameData.agility[chara] == 99)
                {
                    buffer = buffer + "/n" + GameStrings.messageTexts[26];
                    break;
                }
                // Agility feeds both crit chance and dodge chance, each previewed at the old and
                // new value.
                buffer = buffer + GameStrings.attributeNames[statIndex] + "    " + GameData.agility[chara] + " --> " + (GameData.agility[chara] + 1) + "/n" + GameStrings.combatStatNames[2] + "    " + GameData.critChance(chara, GameData.agility[chara]) + " --> " + GameData.critChance(chara, GameData.agility[chara] + 1) + "/n" + GameStrings.combatStatNames[3] + "    " + GameData.dodgeChance(chara, GameData.agility[chara]) + " --> " + GameData.dodgeChance(chara, GameData.agility[chara] + 1);
                break;
        }
        return buffer;
    }

    /**
     * Describes an item id by range. A negative id (empty slot) gives " ". Ids 0-45 are equipment,
     * with character and slot tags and the non-zero combat stats. Ids 46-55 give the name plus
     * hudLabels[id - 46]. Ids 56 and up give the name plus hudLabels[13]. Example: id 50 uses
     * hudLabels[4].
     */
    private String describeAction(short idx)
    {
        buffer = " ";
        if (idx < 0)
        {
            return buffer;
        }
        if (idx < 46)
        {
            int[] is = BuildingConfig.getUnitProperties(idx);
            buffer = GameStrings.itemNames[idx] + "[" + GameStrings.characterNames[is[4]] + "]" + "[" + GameStrings.equipmentSlotNames[is[5]] + "]" + "/n";
            if (is[4] == 2)
            {
                is[4] = selectedSlot;
            }
            for (int i1 = 0; i1 < 4; i1++)
            {
                if (is[i1] != 0)
                {
                    buffer = buffer + GameStrings.combatStatNames[i1] + " " + is[i1] + "  ";
                }
            }
        }
        else if (idx < 56)
        {
            buffer = GameStrings.itemNames[idx] + "/n" + GameStrings.hudLabels[idx - 46] + "/n";
        }
        else
        {
            buffer = GameStrings.itemNames[idx] + "/n" + GameStrings.hudLabels[13];
        }
        return buffer;
    }

    /**
     * Looks up glyph id in the page frame and stores its index and absolute position in the shared
     * scratch fields. The panel is centred on (120, 160), so the offsets are added to that point.
     */
    private void locate(int id)
    {
        glyphIndex = menu.glyphFor( 0,  frameId, 0, id);
        drawX = 120 + menu.offsetX(0, frameId, 0, glyphIndex);
        drawY = 160 + menu.offsetY(0, frameId, 0, glyphIndex);
    }

    /**
     * Draws image over the glyph's box through ScreenEffects.drawRegion. It leaves drawX, drawY
     * and glyphIndex pointing at that glyph, so callers can draw more content into it straight
     * away.
     */
    private void drawIconAt(Graphics graphics, Image image, int id)
    {
        locate(id);
        ScreenEffects.drawRegion(graphics, image, drawX, drawY, menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
    }

    /**
     * Draws the pop-up for the current optionLabels: the background box at glyph 84, then one row
     * per option at ImageNames.optionIds. The chosen row is filled in the first colour and its
     * label drawn in the second, while other labels use the first colour. Anchor 17 is TOP |
     * HCENTER, so each label centres on its row.
     */
    private void drawOptions(Graphics graphics)
    {
        glyphIndex = menu.glyphFor( 0,  frameId, 0, 84);
        ScreenEffects.drawRegion(graphics, GameCanvas2.messageImage, 120 + menu.offsetX(0, frameId, 0, glyphIndex), 160 + menu.offsetY(0, frameId, 0, glyphIndex), menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
        // The clip is reset to the full 240 by 320 screen, because drawing before this may have
        // left a small clip.
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(GameCanvas2.font);
        for (int i1 = 0; i1 < optionCount; i1++)
        {
            locate(ImageNames.optionIds[i1]);
            if (i1 != option)
            {
                graphics.setColor(16300112);
            }
            else
            {
                graphics.setColor(16300112);
                graphics.fillRect(drawX, drawY, menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                graphics.setColor(11563072);
            }
            graphics.drawString(optionLabels[i1], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
        }
    }

    /**
     * Stat page. It draws the backgrounds of the banner and stat glyphs, then the banner, name,
     * level, hit and magic points, experience, the four attributes and four derived values for
     * selectedSlot. The derived values are recomputed from the attributes through GameData on each
     * paint.
     */
    private void drawBoard(Graphics graphics)
    {
        drawIconAt(graphics, GameCanvas2.menuBack2, 57);
        drawIconAt(graphics, GameCanvas2.menuBack2, 76);
        drawIconAt(graphics, GameCanvas2.menuBack2, 77);
        drawIconAt(graphics, GameCanvas2.menuBack2, 78);
        drawIconAt(graphics, GameCanvas2.menuBack2, 79);
        drawIconAt(graphics, GameCanvas2.menuBack2, 80);
        drawIconAt(graphics, GameCanvas2.menuBack2, 81);
        drawIconAt(graphics, GameCanvas2.menuBack2, 82);
        drawIconAt(graphics, GameCanvas2.menuBack2, 83);
        graphics.setFont(GameCanvas2.font);
        locate(57);
        // Anchor 33 is BOTTOM | HCENTER, so the banner stands on the bottom edge of glyph 57,
        // centred.
        graphics.drawImage(GameCanvas.bannerImage, drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + menu.height(0, frameId, 0, glyphIndex), 33);
        locate(59);
        ScreenEffects.drawLabel(graphics, GameStrings.characterNames[selectedSlot], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17, 16300112, 11563072);
        locate(53);
        ScreenEffects.drawNumber(graphics, GameData.levels[selectedSlot], drawX, drawY, 3);
        locate(54);
        ScreenEffects.drawNumber(graphics, GameData.hitPoints[selectedSlot], drawX, drawY, 3);
        // Current value, then a divider 24 pixels to the right and the maximum 32 pixels to the
        // right, all on one row.
        ScreenEffects.drawDivider(graphics, drawX + 24, drawY);
        ScreenEffects.drawNumber(graphics, GameData.maxHitPoints[selectedSlot], drawX + 32, drawY, 3);
        locate(55);
        ScreenEffects.drawNumber(graphics, GameData.magicPoints[selectedSlot], drawX, drawY, 3);
        ScreenEffects.drawDivider(graphics, drawX + 24, drawY);
        ScreenEffects.drawNumber(graphics, GameData.maxMagicPoints[selectedSlot], drawX + 32, drawY, 3);
        locate(56);
        ScreenEffects.drawNumber(graphics, GameData.experience[selectedSlot], drawX, drawY, 7);
        locate(76);
        ScreenEffects.drawNumber(graphics, GameData.constitution[selectedSlot], drawX + 8, drawY + 4, 3);
        locate(80);
        ScreenEffects.drawNumber(graphics, GameData.strength[selectedSlot], drawX + 8, drawY + 4, 3);
        locate(78);
        ScreenEffects.drawNumber(graphics, GameData.intelligence[selectedSlot], drawX + 8, drawY + 4, 3);
        locate(82);
        ScreenEffects.drawNumber(graphics, GameData.agility[selectedSlot], drawX + 8, drawY + 4, 3);
        locate(77);
        ScreenEffects.drawNumber(graphics, GameData.attack(selectedSlot, GameData.strength[selectedSlot], GameData.intelligence[selectedSlot]), drawX + 8, drawY + 4, 3);
        locate(79);
        ScreenEffects.drawNumber(graphics, GameData.defence(selectedSlot, GameData.constitution[selectedSlot]), drawX + 8, drawY + 4, 3);
        locate(81);
        ScreenEffects.drawNumber(graphics, GameData.critChance(selectedSlot, GameData.agility[selectedSlot]), drawX + 8, drawY + 4, 3);
        locate(83);
        ScreenEffects.drawNumber(graphics, GameData.dodgeChance(selectedSlot, GameData.agility[selectedSlot]), drawX + 8, drawY + 4, 3);
    }

    /**
     * Page 0 keys. Events 4 and 6 both switch between characters 0 and 1 and load the matching
     * banner, but only while GameData.choiceEnabled; otherwise they do nothing. No re-layout is
     * needed, because drawBoard reads every value live. Event 11 sets host.timer to 11, as pages
     * 1, 2, 3 and 6 also do.
     */
    private void handleToggleKey(int event)
    {
        switch (event)
        {
            case 4:
            case 6:
                if (GameData.choiceEnabled)
                {
                    if (selectedSlot == 0)
                    {
                        selectedSlot = 1;
                        GameCanvas.bannerImage = GameCanvas2.loader.load("1");
                    }
                    else
                    {
                        selectedSlot = 0;
                        GameCanvas.bannerImage = GameCanvas2.loader.load("0");
                    }
                }
                break;
            case 11:
                host.timer = 11;
                break;
        }
    }

    /**
     * Draws the 16 inventory slots at ImageNames.slotIds with the cursor slot highlighted. Then it
     * draws each item icon (and its count when above 1), the pinned-slot box, the description box
     * and, in MODE_SUB, the pop-up. Page 5 reuses it and adds its price row. When checkKeyA1
     * returns true it draws nothing.
     */
    private void drawInventory(Graphics graphics)
    {
        Unit unit = null;
        if (GameCanvas.checkKeyA1())
        {
            return;
        }
        graphics.setFont(GameCanvas2.font);
        for (int i1 = 0; i1 < 16; i1++)
        {
            locate(ImageNames.slotIds[i1]);
            if (i1 != cursor)
            {
                graphics.drawImage(GameCanvas2.itemBack, drawX, drawY, 20);
            }
            else
            {
                graphics.drawImage(GameCanvas2.itemSelect, drawX, drawY, 20);
            }
        }
        // Only page 1 shows gold in glyph 58; page 5 shows gold in its own price row.
        if (screenId == 1)
        {
            drawIconAt(graphics, GameCanvas2.menuBack2, 58);
            locate(58);
            ScreenEffects.drawNumber(graphics, GameData.gold, drawX + 8, drawY + 6, 7);
        }
        for (int i1 = 0; i1 < 16; i1++)
        {
            if (GameData.itemIds[i1] > -1)
            {
                locate(ImageNames.slotIds[i1]);
                graphics.setClip(drawX + 2, drawY + 2, 16, 16);
                // Icons are 16-pixel cells in itemImage, laid out row by row with width / 16 cells
                // per row; % binds tighter than <<. Example: a 128-pixel-wide sheet and id 19 give
                // column 3, row 2, so the sheet shifts 48 pixels left and 32 up under the 16 by 16
                // clip.
                graphics.drawImage(GameCanvas2.itemImage, drawX + 2 - (GameData.itemIds[i1] % (GameCanvas2.itemImage.getWidth() >> 4) << 4), drawY + 2 - (GameData.itemIds[i1] / (GameCanvas2.itemImage.getWidth() >> 4) << 4), 20);
                if (GameData.itemCounts[i1] > 1)
                {
                    // The count is an 8 by 9 window over numberSmall, shifted left by count * 8
                    // pixels, so it shows the strip's cell at index count. The merge paths in this
                    // file only add to stacks below 9.
                    graphics.setClip(drawX + 2 + 10, drawY + 2 + 9, 8, 9);
                    graphics.drawImage(GameCanvas2.numberSmall, drawX + 2 + 10 - (GameData.itemCounts[i1] << 3), drawY + 2 + 9, 20);
                }
            }
        }
        if (GameData.pinnedSlot > -1)
        {
            locate(ImageNames.slotIds[GameData.pinnedSlot]);
            ScreenEffects.drawBox(graphics, drawX, drawY, 20, 20);
        }
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        // The clip is set to the description glyph so the shared text box stays inside it.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
        if (subMode == MODE_SUB)
        {
            drawOptions(graphics);
        }
    }

    /**
     * Page 1 keys. In MODE_MAIN, events 2 and 8 move between rows and events 4 and 6 move within a
     * row, each refreshing the description; in MODE_SUB, events 2 and 8 move the option. Event 5
     * or 10 opens the action pop-up and then runs the chosen entry. Event 11 closes the pop-up or
     * sets host.timer.
     */
    private void handleMenuKey(int event)
    {
        switch (event)
        {
            case 2:
                if (subMode == MODE_MAIN)
                {
                  // Slots 0-6 and 7-13 form two rows, and 14 and 15 a short third row under
                  // columns 0 and 1. This direction cycles 0 → 14 → 7 → 0 and 1 → 15 → 8 → 1.
                  // Other columns swap rows; for example, 3 → 10 → 3, since (10 + 7) % 14 = 3.
                  if(cursor==0)cursor = 14;
                  else if(cursor==1)cursor = 15;
                  else cursor = (cursor + 7) % 14;
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + optionCount - 1) % optionCount;
                }
                break;
            case 4:
                if (subMode == MODE_MAIN)
                {
                  // Within a row the cursor moves one column and wraps (0 → 6, 7 → 13), while the
                  // short row swaps 14 and 15.
                  if(cursor==14)cursor = 15;
                  else if(cursor==15)cursor = 14;
                  else if(cursor<7)cursor = (cursor + 6) % 7;
                  else if(cursor<14)cursor = 7+(cursor + 6) % 7;
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                break;
            case 5:
            case 10:
                // Any filled slot is refused with messageTexts[14] while the selected scene unit
                // has kind 2. This runs before the subMode test, so it also blocks the pop-up's
                // actions.
                if ((GameData.itemIds[cursor] > -1)&&(host.world.scene.units[host.world.scene.selectedUnit].kind == 2))
                {
                    messageTimer = 15;
                    message = GameStrings.messageTexts[14];
                    return;
                }
                if (subMode == MODE_MAIN)
                {
                    // Ids above 55 have no action on this page and get the same refusal.
                    if(GameData.itemIds[cursor]>55)
                    {
                     messageTimer = 15;
            	     message = GameStrings.messageTexts[14];
                     break;
                    }
                    if (GameData.itemIds[cursor] > -1)
                    {
                        subMode = MODE_SUB;
                        optionCount = 3;
                        option = 0;
                        // Labels depend on the id range. Equipment (0-45) gets actions 0, 2 and 3;
                        // ids 46-51 get 1, 10 and 2; ids 52-55 get 1, 2 and 3. The code below acts
                        // by position, and in each layout actionNames[2] sits where it leads to
                        // the yes/no page.
                        if (GameData.itemIds[cursor] < 46)
                        {
                            optionLabels[0] = GameStrings.actionNames[0];
                            optionLabels[1] = GameStrings.actionNames[2];
                            optionLabels[2] = GameStrings.actionNames[3];
                        }
                        else if(GameData.itemIds[cursor]<52)
                        {
                        	optionLabels[0] = GameStrings.actionNames[1];
                            optionLabels[1] = GameStrings.actionNames[10];	
                            optionLabels[2] = GameStrings.actionNames[2];	
                        }
                        else
                        {
                        	optionLabels[0] = GameStrings.actionNames[1];
                            optionLabels[1] = GameStrings.actionNames[2];	
                            optionLabels[2] = GameStrings.actionNames[3];
                        }
                    }
                }
                else if (subMode == MODE_SUB)
                {
                    if (option == 0)
                    {
                      // Using an item is refused while GameData.progress.phase is 0, 8 or 9.
                      if (GameData.progress.phase == 8 || GameData.progress.phase == 9||GameData.progress.phase==0)
                      {
                          messageTimer = 15;
                          message = GameStrings.messageTexts[14];
                      }
                      else if (GameData.itemIds[cursor] > -1)
                        {
                            	// Without the character choice, the picker offers character 0 and
                            	// actionNames[3], which page 8 treats as going back to page 1.
                            	if (GameData.choiceEnabled)
                                {
                                    optionCount = 2;
                                    optionLabels[0] = GameStrings.characterNames[0];
                                    optionLabels[1] = GameStrings.characterNames[1];
                                }
                                else
                                {
                                    optionCount = 2;
                                    optionLabels[0] = GameStrings.characterNames[0];
                                    optionLabels[1] = GameStrings.actionNames[3];
                                }
                                // showScreen sees optionLabels[0] == characterNames[0] and builds
                                // the preview for this item.
                                screenId = 8;
                                showScreen();
                        }
                        subMode = MODE_MAIN;
                    }
                    else if (option == 1)
                    {
                        // Ids 46-51 pin this slot as GameData.pinnedSlot, which drawInventory
                        // marks with a box. Any other id goes to the yes/no page.
                        if((GameData.itemIds[cursor]>45)&&(GameData.itemIds[cursor]<52))
                        {
                         GameData.pinnedSlot = (byte) cursor;
                         subMode = MODE_MAIN;
                         break;
                        }
                        optionCount = 2;
                     optionLabels[0] = "是";
                     optionLabels[1] = "否";
                     screenId=8;
                     showScreen();
                     // option is set after showScreen, which resets it, so the prompt opens on its
                     // second entry. Yes on page 8 empties the whole slot.
                     option=1;
                    }
                    else if (option == 2)
                    {
                    // For ids 46-51 the third entry opens the yes/no page; for other ids it only
                    // closes the pop-up.
                    if((GameData.itemIds[cursor]>45)&&(GameData.itemIds[cursor]<52))
	                {
	                    optionCount = 2;
	                    optionLabels[0] = "是";
	                    optionLabels[1] = "否";
	                    screenId=8;
	                    showScreen();
	                    option=1;
	                }
	                else
	                 subMode = MODE_MAIN;
                    }
                }
                break;
            case 6:
                if (subMode == MODE_MAIN)
                {
                  // This is the opposite of event 4: the cursor moves one column the other way and
                  // wraps, so 6 → 0 and 13 → 7.
                  if(cursor==14)cursor = 15;
                  else if(cursor==15)cursor = 14;
                  else if(cursor<7)cursor = (cursor + 1) % 7;
                  else if(cursor<14)cursor = 7+(cursor + 1) % 7;
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                break;
            case 8:
                if (subMode == MODE_MAIN)
                {
                  // This reverses event 2: 0 → 7 → 14 → 0 and 1 → 8 → 15 → 1. Elsewhere 2 +
                  // (cursor + 5) % 14 swaps rows; for example, 3 → 10, and 10 → 2 + 15 % 14 = 3.
                  if(cursor==14)cursor = 0;
                  else if(cursor==15)cursor = 1;
                  else cursor = 2+(cursor + 5) % 14;
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + 1) % optionCount;
                }
                break;
            case 11:
                if (subMode == MODE_MAIN)
                {
                    host.timer = 11;
                }
                else if (subMode == MODE_SUB)
                {
                    subMode = MODE_MAIN;
                }
                break;
        }
    }

    /**
     * Page 2. From level 5 it lists three skill rows and highlights GameData.skillChoice. Row i
     * shows its skill name only from level 5 + 10 * i, and skillNames[6] before that; for example,
     * level 17 names rows 0 and 1. Below level 5 it draws the hint that showScreen prepared
     * instead.
     */
    private void drawSkills(Graphics graphics)
    {
        graphics.setFont(GameCanvas2.font);
        drawIconAt(graphics, GameCanvas2.menuBack2, 84);
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        if (GameData.levels[selectedSlot] >= 5)
        {
            for (int i1 = 0; i1 < 3; i1++)
            {
                locate(ImageNames.optionIds[i1]);
                if (i1 != GameData.skillChoice[selectedSlot])
                {
                    graphics.setColor(16300112);
                }
                else
                {
                    graphics.setColor(16300112);
                    graphics.fillRect(drawX, drawY, menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                    graphics.setColor(11563072);
                }
                if (GameData.levels[selectedSlot] >= 5 + i1 * 10)
                {
                    graphics.drawString(GameStrings.skillNames[GameData.skillIds[selectedSlot][i1]], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
                }
                else
                {
                    graphics.drawString(GameStrings.skillNames[6], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
                }
            }
        }
        else
        {
            locate(84);
            hint.draw(graphics, drawX, drawY, 16300112, 0);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
    }

    private void handleSkillKey(int event)
    {
        switch (event)
        {
            case 2:
                // The choice moves back one place, wrapping over the n = min(3, (level + 5) / 10)
                // unlocked skills by adding n - 1. Example: level 17 gives n = 2, so choice 0
                // becomes 1. At level 5 to 14, n = 1 and the choice stays 0.
                if (GameData.levels[selectedSlot] >= 5)
                {
                    // one more skill unlocks every 10 levels, up to three
                    GameData.skillChoice[selectedSlot] = (byte) ((GameData.skillChoice[selectedSlot] + (Math.min(3, (GameData.levels[selectedSlot] + 5) / 10) - 1)) % Math.min(3, (GameData.levels[selectedSlot] + 5) / 10));
                    // The new choice is mirrored into GameData.progress.selected, and the
                    // description is refreshed for the new skill.
                    GameData.progress.selected = GameData.skillChoice[selectedSlot];
                    GameCanvas2.textBox.setText(GameStrings.skillDescriptions[GameData.skillIds[selectedSlot][GameData.skillChoice[selectedSlot]]]);
                }
                break;
            case 8:
                if (GameData.levels[selectedSlot] >= 5)
                {
                    // Same wrap in the other direction. From level 25, n = 3, so choice 2 becomes
                    // 0.
                    GameData.skillChoice[selectedSlot] = (byte) ((GameData.skillChoice[selectedSlot] + 1) % Math.min(3, (GameData.levels[selectedSlot] + 5) / 10));
                    GameData.progress.selected = GameData.skillChoice[selectedSlot];
                    GameCanvas2.textBox.setText(GameStrings.skillDescriptions[GameData.skillIds[selectedSlot][GameData.skillChoice[selectedSlot]]]);
                }
                break;
            case 11:
                host.timer = 11;
                break;
        }
    }

    /**
     * Page 3. It draws the banner, the five equipment slots at ImageNames.rowIds (cursor slot
     * highlighted, equipped icons taken from the item sheet), the character name, the description
     * box and, in MODE_SUB, the pop-up.
     */
    private void drawSlotPicker(Graphics graphics)
    {
        graphics.setFont(GameCanvas2.font);
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        drawIconAt(graphics, GameCanvas2.menuBack2, 57);
        locate(57);
        graphics.drawImage(GameCanvas.bannerImage, drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + menu.height(0, frameId, 0, glyphIndex), 33);
        for (int i1 = 0; i1 < 5; i1++)
        {
            locate(ImageNames.rowIds[i1]);
            // Slot frames are drawn 2 pixels up and left of the glyph, so the 16-pixel icon sits
            // centred in a 20-pixel frame.
            graphics.setClip(drawX - 2, drawY - 2, 20, 20);
            if (i1 != cursor)
            {
                graphics.drawImage(GameCanvas2.itemBack, drawX-2, drawY-2, 20);
            }
            else
            {
                graphics.drawImage(GameCanvas2.itemSelect, drawX-2, drawY-2, 20);
            }
            if (GameData.slotItems[selectedSlot][i1] > -1)
            {
                graphics.setClip(drawX, drawY, 16, 16);
                graphics.drawImage(GameCanvas2.itemImage, drawX - (GameData.slotItems[selectedSlot][i1] % (GameCanvas2.itemImage.getWidth() >> 4) << 4), drawY - (GameData.slotItems[selectedSlot][i1] / (GameCanvas2.itemImage.getWidth() >> 4) << 4), 20);

            }
        }
        graphics.setClip(0, 0, 240, 320);
        locate(53);
        ScreenEffects.drawLabel(graphics, GameStrings.characterNames[selectedSlot], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17, 16300112, 11563072);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
        if (subMode == MODE_SUB)
        {
            drawOptions(graphics);
        }
    }

    /**
     * Page 3 keys. Slots 0-2 form one row and slots 3-4 a row under 0 and 1. Events 2 and 8 swap 0
     * with 3 and 1 with 4, and do nothing on slot 2. Events 4 and 6 wrap within a row. Confirm on
     * a filled slot opens a two-entry pop-up whose first entry moves the item back to the
     * inventory.
     */
    private void handleSlotKey(int event)
    {
        switch (event)
        {
            case 2:
                if (subMode == MODE_MAIN)
                {
                    if (cursor != 2)
                    {
                        // (0 + 9) % 6 = 3 and (3 + 9) % 6 = 0, so this matches event 8's (cursor +
                        // 3) % 6 for slots 0, 1, 3 and 4.
                        cursor = (cursor + 9) % 6;
                        GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
                    }

                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + optionCount - 1) % optionCount;
                }
                break;
            case 4:
                if (subMode == MODE_MAIN)
                {
                    if (cursor < 3)
                    {
                        cursor = (cursor + 2) % 3;
                    }
                    else if (cursor == 3)
                    {
                        cursor = 4;
                    }
                    else
                    {
                        cursor = 3;
                    }
                    GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
                }
                break;
            case 5:
            case 10:
                // Refused with messageTexts[14] while the selected scene unit has kind 2, before
                // any slot check.
                if ((host.world.scene.units[host.world.scene.selectedUnit].kind == 2))
                {
                    messageTimer = 15;
                    message = GameStrings.messageTexts[14];
                    return;
                }
                if (GameData.slotItems[selectedSlot][cursor] > -1)
                {
                    if (subMode == MODE_MAIN)
                    {
                        subMode = MODE_SUB;
                        optionCount = 2;
                        option = 0;
                        optionLabels[0] = GameStrings.actionNames[6];
                        optionLabels[1] = GameStrings.actionNames[3];
                    }
                    else if (subMode == MODE_SUB)
                    {
                        if (option == 0)
                        {
                          int found;
                          // prefer an inventory stack of the same item that still has room
                          for (found = 0; found < 16; found++)
                          {
        		              if (GameData.itemIds[found] == GameData.slotItems[selectedSlot][cursor] && GameData.itemCounts[found] < 9)
        		                  break;
                	        }
                          // found is 16 when no stack matched. A match takes the item with only a
                          // count increase, so it works even with a full inventory.
                          if (found < 16)
                          {
                           GameData.slotItems[selectedSlot][cursor] = -1;
                		   GameData.itemCounts[found]++;
                           GameData.refreshSlots();
                    		GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
            		      }
            		      else
                          {
                          // Without a matching stack a new slot is needed. The loop below assumes
                          // isInventoryFull returns false only when some itemIds entry is -1.
                          if (GameData.isInventoryFull())
                	        {
                          messageTimer = 15;
        			      message = GameStrings.messageTexts[0];
                	        }
                	        else
                	        {
                	        	for (found = 0; found < 16; found++)
                 		         if (GameData.itemIds[found] == -1)
                   		         break;
                              GameData.itemIds[found] = GameData.slotItems[selectedSlot][cursor];
                              GameData.slotItems[selectedSlot][cursor] = -1;
                		      // The count rises from the empty slot's stored value. Every path in
                		      // this file that empties a slot leaves its count at 0, so the new
                		      // slot ends at 1.
                		      GameData.itemCounts[found]++;
                              GameData.refreshSlots();
                    		  GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
                	        }
                          }
                        }
                        // The pop-up closes after either entry, whether or not the item moved.
                        subMode = MODE_MAIN;
                    }
                }
                break;
            case 6:
                if (subMode == MODE_MAIN)
                {
                    if (cursor < 3)
                    {
                        cursor = (cursor + 1) % 3;
                    }
                    else if (cursor == 3)
                    {
                        cursor = 4;
                    }
                    else
                    {
                        cursor = 3;
                    }
                    GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
                }
                break;
            case 8:
                if (subMode == MODE_MAIN)
                {
                    if (cursor != 2)
                    {
                        cursor = (cursor + 3) % 6;
                        GameCanvas2.textBox.setText(describeSlot(selectedSlot, cursor));
                    }
                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + 1) % optionCount;
                }
                break;
            case 11:
                host.timer = 11;
                break;
        }
    }

    /**
     * Page 4. It draws three visible rows of the current map's buy list scrolled around the
     * cursor, the cursor item's cost beside the player's gold in glyph 88, the description box
     * and, in MODE_SUB, the pop-up.
     */
    private void drawBuyPage(Graphics graphics)
    {
        graphics.setFont(GameCanvas2.font);
        drawIconAt(graphics, GameCanvas2.menuBack2, 50);
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        drawIconAt(graphics, GameCanvas2.menuBack2, 88);
        graphics.setClip(0, 0, 240, 320);
        for (int i1 = 0; i1 < Math.min(3, ( BuildingConfig.groupTable[GameCanvas.mapIndex].length)); i1++)
        {
            locate(ImageNames.slotIds[i1]);
            // The highlighted row is the top row when the cursor is first, the bottom row when it
            // is last, and the middle row otherwise. A two-entry list has no third row, so the
            // last clause lights row 1 for its last entry.
            if ((i1 == 0 && cursor == 0) || (i1 == 2 && cursor == ( BuildingConfig.groupTable[GameCanvas.mapIndex].length) - 1) || (i1 == 1 && cursor != 0 && cursor != ( BuildingConfig.groupTable[GameCanvas.mapIndex].length) - 1) || (i1 == 1 && ( BuildingConfig.groupTable[GameCanvas.mapIndex].length) == 2 && cursor == 1))
            {
                graphics.setColor(16300112);
                graphics.fillRect(drawX, drawY, menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                graphics.setColor(11563072);
            }
            else
            {
                graphics.setColor(16300112);
            }
            // three visible rows scrolled around the cursor
            if (cursor == 0)
            {
                cursorSlot = cursor + i1;
            }
            else if (cursor == ( BuildingConfig.groupTable[GameCanvas.mapIndex].length) - 1)
            {
                // At the end of the list the window ends on the last entry. Example: with 5
                // entries and cursor 4, the rows show 2, 3 and 4. With 2 entries and cursor 1, 1 -
                // 1 + i gives 0 and 1.
                cursorSlot = cursor - Math.min(2, ( BuildingConfig.groupTable[GameCanvas.mapIndex].length) - 1) + i1;
            }
            else
            {
                // In the middle of the list the cursor entry sits in row 1; for example, cursor 2
                // shows entries 1, 2 and 3.
                cursorSlot = cursor - 1 + i1;
            }
            graphics.drawString(GameStrings.itemNames[BuildingConfig.groupTable[GameCanvas.mapIndex][cursorSlot]], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
        }
        locate(88);
        // Cost and gold share a row: cost at +4, divider at +44 and gold at +52.
        ScreenEffects.drawNumber(graphics, BuildingConfig.getBuildCost(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor] ), drawX + 4, drawY + 4, 5);
        ScreenEffects.drawDivider(graphics, drawX + 44, drawY + 4);
        ScreenEffects.drawNumber(graphics, GameData.gold, drawX + 52, drawY + 4, 7);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
        if (subMode == MODE_SUB)
        {
            drawOptions(graphics);
        }
    }

    /**
     * Build list keys. Confirming charges the build cost only when the gold check passes and
     * addItem returns true; otherwise a message is shown. Key 11 leaves to host state -7.
     */
    private void handleBuyKey(int event)
    {
        Unit unit = null;
        if (GameCanvas.checkKeyA0())
        {
            return;
        }
        switch (event)
        {
            case 2:
                if (subMode == MODE_MAIN)
                {
                    // Wraps backwards over the list. Example: with 4 entries, 0 becomes (0 + 3) %
                    // 4 = 3.
                    cursor = (cursor + BuildingConfig.groupTable[GameCanvas.mapIndex].length - 1) % BuildingConfig.groupTable[GameCanvas.mapIndex].length;
                    GameCanvas2.textBox.setText(describeAction(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor]));
                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + optionCount - 1) % optionCount;
                }
                break;
            case 5:
            case 10:
                if (subMode == MODE_MAIN)
                {
                    subMode = MODE_SUB;
                    optionCount = 2;
                    option = 0;
                    optionLabels[0] = GameStrings.actionNames[4];
                    optionLabels[1] = GameStrings.actionNames[3];
                }
                else if (subMode == MODE_SUB)
                {
                    if (option == 0)
                    {
                        if (GameData.gold < BuildingConfig.getBuildCost(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor]))
                        {
                            messageTimer = 15;
                            message = GameStrings.messageTexts[2];
                        }
                        else
                        {
                      // Gold is taken only after addItem returns true, so a failed add costs
                      // nothing and shows messageTexts[0] instead.
                      if (GameData.addItem(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor] ))
                    	{
                            GameData.gold -= BuildingConfig.getBuildCost(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor] );
                        }
                        else
                        {
                            messageTimer = 15;
            		        message = GameStrings.messageTexts[0];
                        }
                    }
                    }
                    subMode = MODE_MAIN;
                }
                break;
            case 8:
                if (subMode == MODE_MAIN)
                {
                    cursor = (cursor + 1) % BuildingConfig.groupTable[GameCanvas.mapIndex].length;
                    GameCanvas2.textBox.setText(describeAction(BuildingConfig.groupTable[GameCanvas.mapIndex][cursor]));
                }
                else if (subMode == MODE_SUB)
                {
                    // With two options this steps the same way as event 2, which still toggles
                    // between them.
                    option = (option + optionCount - 1) % optionCount;
                }
                break;
            case 11:
                // Leaving this page writes host.nextState rather than host.timer.
                host.nextState = GameCanvas2.STATE_GAME;
                break;
        }
    }

    /**
     * Page 5. It draws the inventory grid through drawInventory, then the sale price of the cursor
     * item and the player's gold in glyph 88.
     */
    private void drawSellPage(Graphics graphics)
    {
        graphics.setFont(GameCanvas2.font);
        drawInventory(graphics);
            drawIconAt(graphics, GameCanvas2.menuBack2, 88);
            locate(88);
            // selling price is a quarter of the build cost
            ScreenEffects.drawNumber(graphics, (BuildingConfig.getBuildCost(GameData.itemIds[cursor])>>2), drawX + 4, drawY + 4, 5);
            ScreenEffects.drawDivider(graphics, drawX + 44, drawY + 4);
            ScreenEffects.drawNumber(graphics, GameData.gold, drawX + 52, drawY + 4, 7);
            if (subMode == MODE_SUB)
            {
                drawOptions(graphics);
            }
    }

    /**
     * Page 5 keys. Cursor moves match page 1's grid. Confirm opens a sell/cancel pop-up whose
     * first entry sells one item from the stack. Event 11 sets host.nextState to STATE_GAME.
     */
    private void handleSellKey(int event)
    {
        switch (event)
        {
            case 2:
                if (subMode == MODE_MAIN)
                {
                    if (cursor == 0)
                    {
                        cursor = 14;
                    }
                    else if (cursor == 1)
                    {
                        cursor = 15;
                    }
                    else
                    {
                        cursor = (cursor + 7) % 14;
                    }
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + optionCount - 1) % optionCount;
                }
                break;
            case 4:
                if (subMode == MODE_MAIN)
                {
                    if (cursor == 14)
                    {
                        cursor = 15;
                    }
                    else if (cursor == 15)
                    {
                        cursor = 14;
                    }
                    else if (cursor < 7)
                    {
                        cursor = (cursor + 6) % 7;
                    }
                    else if (cursor < 14)
                    {
                        cursor = 7 + (cursor + 6) % 7;
                    }
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                break;
            case 5:
            case 10:
                if (subMode == MODE_MAIN)
                {
                    // Ids above 55 cannot be sold, except id 61; they get messageTexts[25].
                    if (GameData.itemIds[cursor] > 55 && GameData.itemIds[cursor] != 61)
                    {
                        messageTimer = 15;
                        message = GameStrings.messageTexts[25];
                        break;
                    }
                    if (GameData.itemIds[cursor] > -1)
                    {
                        subMode = MODE_SUB;
                        optionCount = 2;
                        option = 0;
                        optionLabels[0] = GameStrings.actionNames[5];
                        optionLabels[1] = GameStrings.actionNames[3];
                    }
                }
                else if (subMode == MODE_SUB)
                {
                    if (option == 0 && GameData.itemIds[cursor] > -1)
                    {
                        // The price is the build cost shifted right by 2, which truncates, so a
                        // cost of 150 pays 37. Each sale removes one item. At 0 the slot is
                        // emptied, its description cleared and any pin on it removed.
                        GameData.gold += BuildingConfig.getBuildCost(GameData.itemIds[cursor]) >> 2;
                        GameData.itemCounts[cursor]--;
                        if (GameData.itemCounts[cursor] <= 0)
                        {
                            GameData.itemIds[cursor] = -1;
                            GameCanvas2.textBox.setText(" ");
                            if (cursor == GameData.pinnedSlot)
                            {
                                GameData.pinnedSlot = -1;
                            }
                        }
                    }
                    subMode = MODE_MAIN;
                }
                break;
            case 6:
                if (subMode == MODE_MAIN)
                {
                    if (cursor == 14)
                    {
                        cursor = 15;
                    }
                    else if (cursor == 15)
                    {
                        cursor = 14;
                    }
                    else if (cursor < 7)
                    {
                        cursor = (cursor + 1) % 7;
                    }
                    else if (cursor < 14)
                    {
                        cursor = 7 + (cursor + 1) % 7;
                    }
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                break;
            case 8:
                if (subMode == MODE_MAIN)
                {
                    if (cursor == 14)
                    {
                        cursor = 0;
                    }
                    else if (cursor == 15)
                    {
                        cursor = 1;
                    }
                    else
                    {
                        cursor = 2 + (cursor + 5) % 14;
                    }
                    GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                }
                else if (subMode == MODE_SUB)
                {
                    option = (option + 1) % optionCount;
                }
                break;
            case 11:
                host.nextState = GameCanvas2.STATE_GAME;
                break;
        }
    }

    /**
     * Page 6. With no entries it shows the last questHints string centred in glyph 50 (anchor 33
     * puts its bottom edge at the glyph's middle). Otherwise it draws five rows at
     * ImageNames.rewardRowIds, skipping -1 entries, plus the description box.
     */
    private void drawQuestList(Graphics graphics)
    {
        drawIconAt(graphics, GameCanvas2.menuBack2, 50);
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(GameCanvas2.font);
        graphics.setColor(16300112);
        if (GameData.listSize == 0)
        {
            locate(50);
            graphics.drawString(GameStrings.questHints[GameStrings.questHints.length - 1], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + (menu.height(0, frameId, 0, glyphIndex) >> 1), 33);
        }
        else
        {
            for (int i1 = 0; i1 < 5; i1++)
            {
                locate(ImageNames.rewardRowIds[i1]);
                if (cursor != i1)
                {
                    graphics.setColor(16300112);
                }
                else
                {
                    graphics.setColor(16300112);
                    graphics.fillRect(drawX, drawY, menu.width(0, frameId, 0, glyphIndex), menu.height(0, frameId, 0, glyphIndex));
                    graphics.setColor(11563072);
                }
                if (GameData.listItems[i1] != -1)
                {
                    graphics.drawString(GameStrings.questHints[GameData.listItems[i1]], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
                }
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
        }
    }

    /**
     * Page 6 keys wrap over GameData.listSize entries and do nothing on an empty list. Example:
     * with 3 entries, cursor 0 steps back to 2. With one entry the cursor stays 0 and showScreen's
     * text already matches, so it is not redone. Confirm opens the entry on page 7.
     */
    private void handleQuestKey(int key)
    {
        switch (key)
        {
            case 2:
                if (GameData.listSize > 0)
                {
                    cursor = (cursor + GameData.listSize - 1) % GameData.listSize;
                    if(GameData.listSize!=1)
                        GameCanvas2.textBox.setText(describeQuest(GameData.listItems[cursor]));
                }
                break;
            case 5:
            case 10:
                if (GameData.listSize > 0)
                {
                    // itemIndex must be set before showScreen, which builds page 7's hint and
                    // reward text from it.
                    itemIndex = GameData.listItems[cursor];
                    screenId = 7;
                    showScreen();
                }
                break;
            case 8:
                if (GameData.listSize > 0)
                {
                    cursor = (cursor + 1) % GameData.listSize;
                    if(GameData.listSize!=1)
                        GameCanvas2.textBox.setText(describeQuest(GameData.listItems[cursor]));
                }
                break;
            case 11:
                host.timer = 11;
                break;
        }
    }

    /**
     * Page 7. It draws the quest description in the hint, the reward gold and experience from
     * MonsterTable.entries[itemIndex] and, for types 2 and 3, the reward items under a
     * type-specific heading plus the description box. The pop-up is drawn in MODE_SUB and
     * MODE_DETAIL.
     */
    private void drawReward(Graphics graphics)
    {
        drawIconAt(graphics, GameCanvas2.menuBack2, 50);
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        drawIconAt(graphics, GameCanvas2.menuBack2, 56);
        drawIconAt(graphics, GameCanvas2.menuBack2, 58);
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(GameCanvas2.font);
        graphics.setColor(16300112);
        locate(50);
        hint.draw(graphics, drawX, drawY, 16300112, 0);
        locate(54);
        graphics.drawString("奖励", drawX+2, drawY+2, 20);
        locate(58);
        ScreenEffects.drawNumber(graphics, MonsterTable.entries[itemIndex].gold, drawX + 8, drawY + 4, 5);
        locate(56);
        ScreenEffects.drawNumber(graphics, MonsterTable.entries[itemIndex].experience, drawX + 8, drawY + 4, 5);
        if (MonsterTable.entries[itemIndex].type == 2 || MonsterTable.entries[itemIndex].type == 3)
        {
            graphics.setClip(0, 0, 240, 320);
            locate(55);
            if (MonsterTable.entries[itemIndex].type == 2)
            {
                graphics.drawString("另可选择", drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
            }
            else
            {
                graphics.drawString("另可获得", drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
            }
            // Items are drawn up to the first -1 or the end of itemIds, whichever comes first.
            for (int i1 = 0; i1 < MonsterTable.entries[itemIndex].itemIds.length && MonsterTable.entries[itemIndex].itemIds[i1] > -1; i1++)
            {
                locate(ImageNames.rewardItemIds[i1]);
                graphics.setClip(drawX, drawY, 20, 20);
                if (i1 != cursor)
                {
                    graphics.drawImage(GameCanvas2.itemBack, drawX, drawY, 20);
                }
                else
                {
                    graphics.drawImage(GameCanvas2.itemSelect, drawX, drawY, 20);
                }
                graphics.setClip(drawX + 2, drawY + 2, 16, 16);
                graphics.drawImage(GameCanvas2.itemImage, drawX + 2 - (MonsterTable.entries[itemIndex].itemIds[i1] % (GameCanvas2.itemImage.getWidth() >> 4) << 4), drawY + 2 - (MonsterTable.entries[itemIndex].itemIds[i1] / (GameCanvas2.itemImage.getWidth() >> 4) << 4), 20);
                if (MonsterTable.entries[itemIndex].itemCounts[i1] > 1)
                {
                    graphics.setClip(drawX + 2 + 10, drawY + 2 + 9, 8, 9);
                    graphics.drawImage(GameCanvas2.numberSmall, drawX + 2 + 10 - (MonsterTable.entries[itemIndex].itemCounts[i1] << 3), drawY + 2 + 9, 20);
                }
            }
            drawIconAt(graphics, GameCanvas2.menuBack2, 59);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
        }
        if (subMode == MODE_SUB || subMode == MODE_DETAIL)
        {
            drawOptions(graphics);
        }
    }

    /**
     * Reward detail keys. When opened from host state -7, entries with action 1 or 3 offer a claim
     * that returns to state -7. Otherwise the first option leads to a yes/no confirmation (subMode
     * MODE_DETAIL) before abandonQuest is called.
     */
    private void handleRewardKey(int event)
    {
        Unit unit = null;
        if (GameCanvas.checkKeyA0())
        {
            return;
        }
        switch (event)
        {
            case 2:
                if (subMode == MODE_SUB || subMode == MODE_DETAIL)
                {
                    option = (option + optionCount - 1) % optionCount;
                }
                break;
            case 4:
                if (subMode == MODE_MAIN)
                {
                    if (MonsterTable.entries[itemIndex].type == 2 || MonsterTable.entries[itemIndex].type == 3)
                    {
                        // The cursor wraps over the whole itemIds array. A -1 entry gets a blank
                        // description, because describeAction returns " " for negative ids.
                        cursor = (cursor + MonsterTable.entries[itemIndex].itemIds.length - 1) % MonsterTable.entries[itemIndex].itemIds.length;
                        GameCanvas2.textBox.setText(describeAction(MonsterTable.entries[itemIndex].itemIds[cursor]));
                    }
                }
                break;
            case 5:
            case 10:
                if (subMode == MODE_MAIN)
                {
                    subMode = MODE_SUB;
                    optionCount = 2;
                    // The claim labels apply only when the page was opened from STATE_GAME and the
                    // entry's action is 1 or 3. Every other case offers actionNames[9], which
                    // leads to the abandon prompt.
                    if (host.prevState == GameCanvas2.STATE_GAME && MonsterTable.entries[itemIndex].action == 1)
                    {
                        optionLabels[0] = GameStrings.actionNames[7];
                    }
                    else if (host.prevState == GameCanvas2.STATE_GAME && MonsterTable.entries[itemIndex].action == 3)
                    {
                        optionLabels[0] = GameStrings.actionNames[8];
                    }
                    else
                    {
                        optionLabels[0] = GameStrings.actionNames[9];
                    }
                    optionLabels[1] = GameStrings.actionNames[3];
                }
                else if (subMode == MODE_SUB)
                {
                    if (option == 0)
                    {
                        if (host.prevState == GameCanvas2.STATE_GAME && MonsterTable.entries[itemIndex].action == 1)
                        {
                            host.world.claimQuest(itemIndex);
                            host.nextState = GameCanvas2.STATE_GAME;
                        }
                        else if (host.prevState == GameCanvas2.STATE_GAME && MonsterTable.entries[itemIndex].action == 3)
                        {
                            // For action 3 the cursor is passed as well, so the reward item
                            // highlighted on this page is part of the claim.
                            host.world.claimQuestWithItem(itemIndex, cursor);
                            host.nextState = GameCanvas2.STATE_GAME;
                        }
                        else
                        {
                            // ask for confirmation before abandoning
                            subMode = MODE_DETAIL;
                            optionCount = 2;
                            // option 1 preselects the second entry, so confirming straight away
                            // does not abandon.
                            option = 1;
                            optionLabels[0] = "是";
                            optionLabels[1] = "否";
                            hint.setText(GameStrings.confirmTexts[16]);

                        }
                    }
                    else
                    {
                        if (host.prevState == GameCanvas2.STATE_GAME && (MonsterTable.entries[itemIndex].action == 1 || MonsterTable.entries[itemIndex].action == 3))
                        {
                            host.nextState = GameCanvas2.STATE_GAME;
                        }
                        else
                        {
                            subMode = MODE_MAIN;
                        }
                    }
                }
                else if (subMode == MODE_DETAIL)
                {
                    if (option == 0)
                    {
                        // After abandoning, page 6 is rebuilt. Since lastScreen is 7, showScreen
                        // resets the cursor to 0, so itemIndex takes the first list entry.
                        host.world.abandonQuest(itemIndex);
                        screenId = 6;
                        showScreen();
                        itemIndex = GameData.listItems[cursor];
                        messageTimer = 15;
                        message = GameStrings.messageTexts[18];
                    }
                    else
                    {
                        // Declining returns to the first pop-up with its second entry preselected,
                        // and puts the quest description back in the hint.
                        subMode = MODE_SUB;
                        optionCount = 2;
                        option = 1;
                        optionLabels[0] = GameStrings.actionNames[9];
                        optionLabels[1] = GameStrings.actionNames[3];
                        hint.setText(GameStrings.questDescriptions[itemIndex]);
                    }
                }
                break;
            case 6:
                if (subMode == MODE_MAIN)
                {
                    if (MonsterTable.entries[itemIndex].type == 2 || MonsterTable.entries[itemIndex].type == 3)
                    {
                        cursor = (cursor + 1) % MonsterTable.entries[itemIndex].itemIds.length;
                        GameCanvas2.textBox.setText(describeAction(MonsterTable.entries[itemIndex].itemIds[cursor]));
                    }
                }
                break;
            case 8:
                if (subMode == MODE_SUB || subMode == MODE_DETAIL)
                {
                    option = (option + 1) % optionCount;
                }
                break;
            case 11:
                // The same origin test as the pop-up decides whether back leaves for STATE_GAME or
                // returns to the quest list.
                if (host.prevState == GameCanvas2.STATE_GAME && (MonsterTable.entries[itemIndex].action == 1 || MonsterTable.entries[itemIndex].action == 3))
                {
                    host.nextState = GameCanvas2.STATE_GAME;
                }
                else
                {
                    screenId = 6;
                    showScreen();
                }
                break;
        }
    }

    /**
     * Page 8. It draws the hint in glyph 50, the text box and the pop-up. The pop-up is drawn
     * whatever subMode is, because this page is entirely a choice.
     */
    private void drawMessage(Graphics graphics)
    {
        graphics.setFont(GameCanvas2.font);
        drawIconAt(graphics, GameCanvas2.menuBack2, 50);
        hint.draw(graphics, drawX, drawY, 16300112, 0);
        drawIconAt(graphics, GameCanvas2.menuBack2, 59);
        GameCanvas2.textBox.draw(graphics, clipX, clipY, 16300112, 0);
        drawOptions(graphics);
    }

    /**
     * Page 8 keys, in one of the two modes set up by handleMenuKey: a character picker that equips
     * or applies the cursor item, or a yes/no prompt whose yes empties the cursor slot. Movement
     * events refresh the hint preview for the highlighted character. Most outcomes return to page
     * 1 through showScreen.
     */
    private void handleConfirmKey(int key)
    {
        switch (key)
        {
            case 2:
                option = (option + optionCount - 1) % optionCount;
                // There is no preview on the cancel entry. The else below belongs to the
                // item-range test, so nothing is refreshed when this outer test fails.
                if (optionLabels[0] == GameStrings.characterNames[0] && optionLabels[option] != GameStrings.actionNames[3])
                    if(GameData.itemIds[cursor]<46)
                    {
                     hint.setText(describeSlot((byte) option, pendingTarget));   
                    }
                    else
                    {
                     if(GameData.itemIds[cursor]<52)
                     {
                      if(GameData.itemIds[cursor]<49)
                      hint.setText(describeHitPoints(option));
                      else
                      hint.setText(describeMagicPoints(option));
                     }
                     else
                     hint.setText(describeStat(option,(byte)(GameData.itemIds[cursor]-52)));
                    }
                break;
            case 5:
            case 10:
                if (optionLabels[0] == GameStrings.characterNames[0])
                {
                    // The cancel entry is detected by reference, the same way as optionLabels[0].
                    if (optionLabels[option] == GameStrings.actionNames[3])
                    {
                        screenId = 1;
                        showScreen();
                    }
                    else
                    {
                        if(GameData.itemIds[cursor]<46)
                        {
                            int[] is = BuildingConfig.getUnitProperties(GameData.itemIds[cursor] );
                            // A property 4 value of 2 fits either character, so it is replaced by
                            // the chosen one before the match test.
                            if (is[4] == 2)
                            {
                                is[4] = option;
                            }
                            // A character mismatch shows messageTexts[10] and stays on page 8.
                            if (is[4] != option)
                            {
                                messageTimer = 15;
                                message = GameStrings.messageTexts[10];
                            }
                            else
                            {
                                // An id the character already wears in that slot is refused.
                                // Because of this check, the stack searches below can never land
                                // on the cursor slot itself.
                                if (GameData.itemIds[cursor] == GameData.slotItems[is[4]][is[5]])
                                {
                                    messageTimer = 15;
                                    message = GameStrings.messageTexts[11];
                                }
                                else
                                {
                                    int found;
                                    // There are four cases, by stack size and whether the target
                                    // slot is filled. Here a stack of more than one replaces a
                                    // worn item, so the replaced item needs its own place while
                                    // the cursor slot keeps the rest of the stack.
                                    if (GameData.itemCounts[cursor] > 1 && GameData.slotItems[is[4]][is[5]] != -1)
                                    {
                                        if (GameData.isInventoryFull())
                                        {
                                            // no free slot: the replaced item must join an existing stack
                                            for (found = 0;found < 16;found++)
                                                if (GameData.itemIds[found] == GameData.slotItems[is[4]][is[5]] && GameData.itemCounts[found] < 9)
                                                    break;
                                            // With a full inventory only a matching stack below 9
                                            // can take the replaced item. If there is none,
                                            // nothing changes and messageTexts[0] appears.
                                            if (found < 16)
                                            {
                                                GameData.equipItem(option, GameData.itemIds[cursor]);
                                                GameData.itemCounts[cursor]--;
                                                GameData.itemCounts[found]++;
                                                messageTimer = 15;
                                                message = GameStrings.messageTexts[11];
                                            }
                                            else
                                            {
                                                messageTimer = 15;
                                                message = GameStrings.messageTexts[0];
                                            }
                                        }
                                        else
                                        {
                                            // The stack count drops first. It stays at least 1,
                                            // because it was above 1.
                                            GameData.itemCounts[cursor]--;
                                            for (found = 0; found < 16; found++)
                                                if (GameData.itemIds[found] == GameData.slotItems[is[4]][is[5]] && GameData.itemCounts[found] < 9)
                                                    break;
                                            if(found<16)
                                            {
                                                GameData.equipItem(option,GameData.itemIds[cursor]);
                                                GameData.itemCounts[found] ++;
                                            }
                                            else
                                            {
                                                // No stack exists for the replaced item, so the
                                                // first empty slot gets it with count 1. equipItem's
                                                // return value is stored as that slot's item.
                                                for (found = 0; found < 16; found++)
                                                    if (GameData.itemIds[found] == -1)
                                                        break;
                                                GameData.itemIds[found] = GameData.equipItem(option,GameData.itemIds[cursor]);
                                                GameData.itemCounts[found] = 1;
                                            }
                                            messageTimer = 15;
                                            message = GameStrings.messageTexts[11];
                                        }
                                    }
                                    else if (GameData.itemCounts[cursor] == 1 && GameData.slotItems[is[4]][is[5]] == -1)
                                    {
                                        // A single item going into an empty slot: it is equipped
                                        // and the cursor slot is cleared.
                                        GameData.equipItem(option,GameData.itemIds[cursor]);
                                        GameData.itemIds[cursor] = -1;
                                        GameData.itemCounts[cursor] = 0;
                                        messageTimer = 15;
                                        message = GameStrings.messageTexts[11];
                                    }
                                    else if (GameData.itemCounts[cursor] == 1)
                                    {
                                        // A single item replacing a worn one. If a stack below 9
                                        // matches the replaced item, that stack grows and the
                                        // cursor slot empties; otherwise the two items swap in the
                                        // slot.
                                        for (found = 0; found < 16; found++)
                                            if (GameData.itemIds[found] == GameData.slotItems[is[4]][is[5]] && GameData.itemCounts[found] < 9)
                                                break;
                                        if(found<16)
                                        {
                                            GameData.equipItem(option,GameData.itemIds[cursor]);
                                            GameData.itemCounts[found]++;
                                            GameData.itemIds[cursor] = -1;
                                            GameData.itemCounts[cursor] = 0;
                                        }
                                        else
                                        {
                                            // swap in place: the slot now holds the replaced item
                                            GameData.itemIds[cursor] = GameData.equipItem(option,GameData.itemIds[cursor]);
                                        }
                                        messageTimer = 15;
                                        message = GameStrings.messageTexts[11];
                                    }
                                    else
                                    {
                                        // A stack above 1 going into an empty slot: one item is
                                        // equipped and the stack shrinks by one.
                                        GameData.equipItem(option,GameData.itemIds[cursor]);
                                        GameData.itemCounts[cursor]--;
                                        messageTimer = 15;
                                        message = GameStrings.messageTexts[11];
                                    }
                                }
                                // Every equip outcome past the character check returns to page 1,
                                // including the same-item refusal and a full inventory. showScreen
                                // keeps the cursor because lastScreen is 8.
                                screenId = 1;
                                showScreen();
                            }
                        }
                        else
                        {
                            // Ids 46-55 are applied to the chosen character through applyUpgrade,
                            // consuming one. An emptied slot also loses its pin.
                            BuildingConfig.applyUpgrade((byte)option, GameData.itemIds[cursor]);
                            GameData.itemCounts[cursor]--;
                            if (GameData.itemCounts[cursor] <= 0)
                            {
                                GameData.itemIds[cursor] = -1;
                                if (cursor == GameData.pinnedSlot)
                                    GameData.pinnedSlot = -1;
                            }
                            screenId = 1;
                            showScreen();
                        }
                        // This replaces the text showScreen set, so the description matches the
                        // slot's contents after the action. After a mismatch it restates the same
                        // item.
                        GameCanvas2.textBox.setText(describeAction(GameData.itemIds[cursor]));
                    }
                }
                    else
                    {
                        if (option == 0)
                        {
                            // Yes empties the whole slot whatever its count and clears any pin on
                            // it; no leaves it unchanged. Both return to page 1.
                            GameData.itemCounts[cursor] = 0;
                            GameData.itemIds[cursor] = -1;
                            GameCanvas2.textBox.setText(" ");
                            if (cursor == GameData.pinnedSlot)
                            {
                                GameData.pinnedSlot = -1;
                            }
                        }
                        screenId = 1;
                        showScreen();
                        
                    }
                break;
            case 8:
                option = (option + 1) % optionCount;
                if (optionLabels[0] == GameStrings.characterNames[0] && optionLabels[option] != GameStrings.actionNames[3])
                    if(GameData.itemIds[cursor]<46)
                    {
                     hint.setText(describeSlot((byte) option, pendingTarget));   
                    }
                    else
                    {
                     if(GameData.itemIds[cursor]<52)
                     {
                      if(GameData.itemIds[cursor]<49)
                      hint.setText(describeHitPoints(option));
                      else
                      hint.setText(describeMagicPoints(option));
                     }
                     else
                     hint.setText(describeStat(option,(byte)(GameData.itemIds[cursor]-52)));
                    }
                break;
            case 11:
                screenId = 1;
                showScreen();
                break;
        }
    }

    /**
     * Entry point for the menu. Pages 2 and 3 take the character from host.subCursor (-1 means
     * character 0); the others use GameData.activeCharacter. Pages 0 and 3 load that character's banner,
     * and any pending message is cleared.
     */
    public void setScreen(int screenId)
    {
        this.screenId = screenId;
        // -1 makes showScreen reset the cursor, and makes the next paint draw the world behind the
        // panel.
        lastScreen = -1;
        if (screenId != 3 && screenId != 2)
        {
            selectedSlot = GameData.activeCharacter;
        }
        else
        {
            if (host.subCursor == -1)
            {
                selectedSlot = 0;
            }
            else
            {
                selectedSlot = host.subCursor;
            }
        }
        if (screenId == 0 || screenId == 3)
        {
            if (selectedSlot == 0)
            {
                GameCanvas.bannerImage = GameCanvas2.loader.load("0");
            }
            else
            {
                GameCanvas.bannerImage = GameCanvas2.loader.load("1");
            }
        }
        // Clearing the timer drops any message left over from a previous visit.
        messageTimer = 0;
        showScreen();
    }
    /**
     * Moves the control hint 2 pixels left, and restarts it at panelLeft once its right end passes
     * panelLeft. Example: with panelLeft 20 and width 100, starting at 120, the text moves until
     * scrollX is -82 (where -82 + 100 < 20), then jumps to 20. It also counts the message timer
     * down to 0.
     */
    public void tick()
    {
        scrollX-=2;
        if(scrollX+textWidth<panelLeft) scrollX=panelLeft;
        if(messageTimer>0)messageTimer--;
    }
    /**
     * Draws nothing while a state change is pending, that is, while host.state differs from
     * host.nextState. Otherwise it draws the world only on a page's first frame, then the panel
     * background, the page, the frame overlay, page titles, the scrolling hint, any message, and
     * the OK and back icons.
     */
    public void paint(Graphics graphics)
    {
        if (host.state != host.nextState)
        {
            return;
        }
        if(lastScreen!=screenId)
            host.world.paintWorld(graphics);
        graphics.setClip(0, 0, 240, 320);
        drawIconAt(graphics, GameCanvas2.menuBack1, 43);
        switch (screenId)
        {
            case 0:
                drawBoard(graphics);
                break;
            case 1:
                drawInventory(graphics);
                break;
            case 2:
                drawSkills(graphics);
                break;
            case 3:
                drawSlotPicker(graphics);
                break;
            case 4:
                drawBuyPage(graphics);
                break;
            case 5:
                drawSellPage(graphics);
                break;
            case 6:
                drawQuestList(graphics);
                break;
            case 7:
                drawReward(graphics);
                break;
            case 8:
                drawMessage(graphics);
                break;
        }
        // The frame overlay is drawn after the page content, so the content sits under it.
        menu.draw(graphics, 120, 160, 0, frameId, 0);
        if(screenId == 6)
        {
         locate(53);
         graphics.setClip(0, 0, 240, 320);
         graphics.setColor(16300112);
         // Shows MonsterTable.counts[8] as a share of 25 with integer division: a count of 10
         // gives 1000 / 25 = 40%.
         graphics.drawString((MonsterTable.counts[8]*100/25)+"%", drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
        }
        if(screenId == 7)
        {
         locate(53);
         graphics.setClip(0, 0, 240, 320);
         graphics.setColor(16300112);
         graphics.drawString(GameStrings.questHints[itemIndex], drawX + (menu.width(0, frameId, 0, glyphIndex) >> 1), drawY + 2, 17);
        }
        // scrolling hint line, drawn twice so it wraps around
        graphics.setClip(panelLeft, 0, panelRight-panelLeft, 320);
        graphics.setColor(16300112);
        graphics.setFont(GameCanvas2.font);
        graphics.drawString(GameStrings.controlHints[screenId], scrollX, labelY,36);
        // The second copy starts where the first ends, filling the gap once the first has partly
        // scrolled out. Anchor 36 is BOTTOM | LEFT, matching labelY.
        if(scrollX+textWidth<panelRight) graphics.drawString(GameStrings.controlHints[screenId], scrollX+textWidth, labelY,36);
        if(messageTimer>0)
            ScreenEffects.drawText(graphics,message,GameCanvas2.font);
		// lastScreen is updated only after drawing, so this frame still counted as the page's
		// first.
		if(lastScreen!=screenId)
			lastScreen = screenId;
		// The OK icon appears only where confirming can act: never on pages 0 and 2, never while
		// the selected unit has kind 2, and on pages 3, 1 and 6 only with a filled slot or a
		// non-empty list.
		if (screenId != 0 && screenId != 2&& (!(host.world.scene.units[host.world.scene.selectedUnit].kind == 2)) && (screenId!=3||GameData.slotItems[selectedSlot][cursor]>-1)&& (screenId!=1||GameData.itemIds[cursor]>-1)&& (screenId!=6||GameData.listSize>0))
        {
			graphics.setClip(40,248,16,12);
            // (frameCounter >> 1) % 2 << 4 shifts the sheet by 0 or 16 pixels, switching between
            // two 16-pixel cells every two frames.
            graphics.drawImage(GameCanvas2.okIcon, 40 - ((host.frameCounter >> 1) % 2 << 4), 248, 20);
        }

        graphics.setClip(184,248,16,12);
        graphics.drawImage(GameCanvas2.backIcon, 184 - ((host.frameCounter >> 1) % 2 << 4), 248, 20);
        
    }

    /**
     * Routes an event to the handler for screenId; ids outside 0-8 are ignored.
     */
    public void handleKey(int event) {

        switch(screenId) {
        case 0:
            handleToggleKey(event);
            break;
        case 1:
            handleMenuKey(event);
            break;
        case 2:
            handleSkillKey(event);
            break;
        case 3:
            handleSlotKey(event);
            break;
        case 4:
            handleBuyKey(event);
            break;
        case 5:
            handleSellKey(event);
            break;
        case 6:
            handleQuestKey(event);
            break;
        case 7:
            handleRewardKey(event);
            break;
        case 8:
            handleConfirmKey(event);
            break;
        }
    }
}
