/*
 * Static tables and switch lookups that configure Tower objects by type, price and describe ids,
 * roll weighted spawns for a building type and wave, and map type/state pairs to codes and
 * prerequisite id lists. Many methods read shared static state from GameData, MonsterTable and
 * Campaign instead of taking it as arguments, so the same call can answer differently as that
 * state changes. applyUpgrade is the one method that writes GameData. pickSpawn draws from
 * weightTable through ScreenEffects.nextInt. collectPrerequisites builds the id list that
 * hasRequiredTech and hasUnlockedDependency scan for a status, and getStateCode answers for
 * largely the same type/state pairs.
 */
package unnamed;

public final class BuildingConfig {

  public static int initialValue = 100;

  /**
   * Each row is a list of two-int pairs, from one to sixteen pairs per row. The second element of
   * the pairs ranges from 0 to 241, mostly in ascending order down the table. The first element
   * comes from a small set of values: 0, 1, 20, 23 and 30 to 37. Several one-pair rows share the
   * second value 172.
   */
  public static final int[][][] sequenceTable = {
    {{0,0},{32,1}}, {{0,2},{32,3}}, {{0,4}}, {{0,5},{32,6}}, {{0,7}},
    {{0,7},{0,8}}, {{0,9},{30,10}},
    {{32,11},{0,12},{32,13},{0,14},{32,15},{0,16},{32,17},{0,18},{32,19},{0,20},{32,21},
      {0,22},{32,23},{0,24},{32,25},{0,26}}, {{0,27},{30,28},{0,29},{30,30}}, {{32,31}},
    {{32,32}}, {{30,33}}, {{34,35}}, {{35,36}}, {{30,37}}, {{30,44},{0,45},{30,46}}, {{30,38}},
    {{30,34}}, {{30,39}}, {{30,47}}, {{35,40}}, {{34,41}}, {{33,48}}, {{35,42}}, {{35,43}},
    {{30,49},{0,50},{30,51}}, {{30,52}}, {{30,53}}, {{30,54}}, {{30,55}}, {{33,56}}, {{31,57}},
    {{33,58}}, {{33,59}}, {{0,60}}, {{30,61}}, {{0,62}}, {{1,63}}, {{0,64}},
    {{1,65},{0,66},{1,67},{0,68},{1,69},{0,70},{1,71},{0,72}},
    {{0,73},{35,74},{0,75},{35,76}}, {{35,77}}, {{34,78}}, {{34,79}}, {{34,80}}, {{34,81}},
    {{35,82}}, {{30,83}}, {{30,84}}, {{34,85}}, {{35,86}}, {{35,87},{0,88}}, {{0,89},{1,90}},
    {{0,91},{1,92}}, {{0,93},{1,94},{0,95}}, {{36,96}}, {{36,97}}, {{36,99},{0,100},{36,101}},
    {{36,102}}, {{36,108}}, {{36,109}}, {{36,110}}, {{36,111}}, {{36,114}}, {{34,112}}, {{34,113}},
    {{34,98}}, {{34,103}}, {{34,104}}, {{0,105},{34,106}}, {{34,107}},
    {{0,115},{1,116},{0,117},{1,118}},
    {{32,119},{0,120},{1,121},{0,122},{32,123},{0,124},{32,125},{0,126},{32,127},{0,128},
      {32,129},{0,130},{1,131},{32,132}}, {{1,133}}, {{0,134}}, {{30,135},{0,136},{1,137}},
    {{1,138},{0,139}}, {{20,140},{0,141}}, {{0,142},{1,143},{0,144}},
    {{30,145},{0,146},{30,147}},
    {{0,148},{32,149},{0,150},{32,151},{0,152},{32,153},{0,154},{32,155}},
    {{1,156},{0,157},{1,158},{0,159}}, {{35,172}}, {{34,172}}, {{30,172}},
    {{0,160},{35,161},{0,162},{35,163}},
    {{0,164},{37,165},{0,166},{37,167},{0,168},{37,169},{0,170},{37,171}}, {{37,173}},
    {{37,174}}, {{37,175},{0,176},{37,177},{0,178},{37,179}}, {{37,180}}, {{35,181}}, {{36,182}},
    {{36,183}}, {{34,184}}, {{34,185}}, {{30,186}}, {{30,187},{0,188},{30,189},{0,190},{30,191}},
    {{0,192},{30,193}}, {{35,200}}, {{34,194}}, {{30,195}}, {{30,196}}, {{30,172}}, {{30,197}},
    {{0,198},{37,199}}, {{37,172}}, {{23,201},{0,202}}, {{0,203},{1,204},{0,205},{1,206}},
    {{32,207},{0,208},{32,209},{0,210},{32,211}}, {{36,212}}, {{36,213}},
    {{32,214},{0,215},{32,216},{0,217},{32,218},{0,219},{32,220},{0,221},{32,222},{0,223},
      {32,224}},
    {{1,225},{0,226},{1,227},{0,228},{1,229},{0,230},{0,231},{1,232},{0,233},{1,234},
      {0,235},{1,236}}, {{36,172}}, {{36,237}}, {{36,238}}, {{1,239},{0,240},{1,241}}
  };

  // Spawn weight table - entries: { type id, cumulative weight }
  private static final short[][][] weightTable = {
    {{0,2},{10,4},{20,6},{30,8},{46,12},{49,14},{53,15}},
    {{1,2},{11,4},{21,6},{31,8},{46,12},{49,14},{53,15}},
    {{2,2},{12,4},{22,6},{32,8},{47,12},{50,14},{53,15}},
    {{3,2},{13,4},{23,6},{33,8},{47,12},{50,14},{53,15}},
    {{4,2},{14,4},{24,6},{34,8},{48,12},{51,14},{53,15}},
    {{5,2},{15,4},{25,6},{35,8},{46,12},{49,14},{54,15}},
    {{6,2},{16,4},{26,6},{36,8},{46,12},{49,14},{54,15}},
    {{7,2},{17,4},{27,6},{37,8},{47,12},{50,14},{54,15}},
    {{8,2},{18,4},{28,6},{38,8},{47,12},{50,14},{54,15}},
    {{9,2},{19,4},{29,6},{39,8},{48,12},{51,14},{54,15}},
    {{0,2},{10,4},{20,6},{30,8},{46,12},{49,14},{52,15}},
    {{1,2},{11,4},{21,6},{31,8},{46,12},{49,14},{52,15}},
    {{2,2},{12,4},{22,6},{32,8},{47,12},{50,14},{52,15}},
    {{3,2},{13,4},{23,6},{33,8},{47,12},{50,14},{52,15}},
    {{4,2},{14,4},{24,6},{34,8},{48,12},{51,14},{52,15}},
    {{5,2},{15,4},{25,6},{35,8},{46,12},{49,14},{55,15}},
    {{6,2},{16,4},{26,6},{36,8},{46,12},{49,14},{55,15}},
    {{7,2},{17,4},{27,6},{37,8},{47,12},{50,14},{55,15}},
    {{8,2},{18,4},{28,6},{38,8},{47,12},{50,14},{55,15}},
    {{9,2},{19,4},{29,6},{39,8},{48,12},{51,14},{55,15}},
    {{42,50},{43,100}},
    {{42,50},{43,100}},
    {{63,100}},
    {{56,100}},
    {{62,100}},
    {{46,4},{49,6},{40,7},{52,8}},
    {{47,4},{50,6},{40,7},{52,8}},
    {{46,4},{49,6},{41,7},{53,8}},
    {{47,4},{50,6},{41,7},{53,8}},
    {{46,4},{49,6},{40,7},{54,8}},
    {{47,4},{50,6},{40,7},{54,8}},
    {{46,4},{49,6},{41,7},{55,8}},
    {{47,4},{50,6},{41,7},{55,8}},
    {{44,50}}
  };

  /**
   * Five rows of ids. Rows 0, 1 and 4 hold ten, ten and twelve ids, and rows 2 and 3 hold twenty
   * each. Every id here also appears in weightTable, and 46 and 49 occur in all five rows.
   */
  public static final short[][] groupTable = {
    {0,10,20,30,5,15,25,35,46,49},
    {1,11,21,31,6,16,26,36,46,49},
    {1,2,11,12,21,22,31,32,6,7,16,17,26,27,36,37,46,47,49,50},
    {2,3,12,13,22,23,32,33,7,8,17,18,27,28,37,38,46,47,49,50},
    {3,13,23,33,8,18,28,38,46,47,49,50},
  };

  /**
   * Fills in Tower fields according to tower.type. A type with no case leaves the tower unchanged,
   * and each case writes only some fields, so the rest keep whatever value they had before the
   * call. Many cases derive cost, buildTime, health, upkeep or upgradeCost from tower.power, so
   * power must already be set for them. Cases 2, 20, 21, 22 and 23 assign power themselves before
   * using it.
   */
  public static void configureTower(Tower tower) {
    switch (tower.type) {
      case 0:
        tower.mode = 3;
        tower.category = 2;
        tower.spawnDelay = 20;
        tower.spriteId = 46;
        break;
      case 1:
        // The mode for type 1 is decided from MonsterTable at configure time: status 4 in entry 3
        // gives mode 0, and any other status gives mode 3. A later change to that entry does not
        // update a tower that is already configured.
        if (MonsterTable.entries[3].status == 4) {
          tower.mode = 0;
        } else {
          tower.mode = 3;
        }
        tower.category = 2;
        tower.spriteId = 27;
        tower.variant = 1;
        tower.spawnDelay = 20;
        break;
      case 2:
        tower.mode = 3;
        tower.category = 1;
        tower.power = 10;
        tower.spriteId = 64;
        tower.rank = 6;
        tower.reach = 80;
        tower.cost = 1000;
        tower.buildTime = 300;
        // power is assigned above before health is derived from it, so for type 2 health is always
        // 10 * 3 = 30.
        tower.health = (short)(tower.power * 3);
        tower.attackRate = 5;
        tower.cooldown = 90;
        tower.radius = 15;
        tower.spawnDelay = 20;
        break;
      case 11:
      case 12:
      case 24:
      case 25:
      case 26:
        // These values scale with the power the caller set. For power 10 this gives cost 200,
        // buildTime 50, health 30, upkeep 100 and upgradeCost 66 from computeUpgradeCost.
        tower.cost = tower.power * 20;
        tower.mode = 4;
        tower.rank = 3;
        tower.flags = 64;
        tower.upgradable = true;
        tower.buildTime = (short)(tower.power * 5);
        tower.health = (short)(tower.power * 3);
        tower.attackRate = 10;
        tower.cooldown = 70;
        tower.spawnDelay = 5;
        tower.damage = 5;
        tower.armor = 200;
        tower.spriteId = 20;
        tower.upkeep = tower.power * 10;
        tower.upgradeCost = computeUpgradeCost(tower.power);
        break;
      case 14:
      case 27:
      case 28:
      case 29:
        // Types 14, 27, 28 and 29 set slot to -1 and then fall through into case 13, since there
        // is no break, so they share all of its settings. Type 13 itself leaves slot untouched.
        tower.slot = -1;
      case 13:
        tower.cost = tower.power * 15;
        tower.spriteId = 39;
        tower.mode = 4;
        tower.radius = 40;
        tower.reach = 120;
        tower.rank = 4;
        tower.flags = 64;
        tower.buildTime = (short)(tower.power * 7);
        // Shifting right by one halves the product and rounds down: power 10 gives 30 >> 1 = 15,
        // and power 7 gives 21 >> 1 = 10.
        tower.health = (short)(tower.power * 3 >> 1);
        tower.attackRate = 5;
        tower.cooldown = 90;
        tower.upgradable = true;
        tower.spawnDelay = 10;
        tower.armor = 200;
        tower.damage = 5;
        tower.upkeep = tower.power * 10;
        tower.upgradeCost = computeUpgradeCost(tower.power);
        break;
      case 15:
      case 133:
      case 134:
      case 135:
      case 136:
        tower.mode = 4;
        tower.spriteId = 36;
        tower.rank = 4;
        tower.flags = 64;
        tower.cost = tower.power * 16;
        // Because * binds tighter than >>, this is power times 6.5 rounded down: power 10 gives
        // 130 >> 1 = 65, and power 3 gives 39 >> 1 = 19.
        tower.buildTime = (short)(tower.power * 13 >> 1);
        tower.health = (short)(tower.power * 2);
        tower.attackRate = 10;
        tower.cooldown = 70;
        tower.upgradable = true;
        tower.spawnDelay = 10;
        tower.armor = 200;
        tower.radius = 40;
        tower.damage = 5;
        tower.upkeep = tower.power * 10;
        tower.upgradeCost = computeUpgradeCost(tower.power);
        break;
      case 17:
      case 130:
      case 131:
      case 132:
        // Types 17 and 130 to 132 set slot to 1 and then fall through into case 16 with no break.
        // Type 16 keeps its existing slot.
        tower.slot = 1;
      case 16:
        tower.spawnDelay = 10;
        tower.spriteId = 29;
        tower.damage = 5;
        tower.cost = tower.power * 18;
        tower.mode = 4;
        tower.rank = 3;
        tower.flags = 64;
        tower.upgradable = true;
        tower.buildTime = (short)(tower.power * 6);
        // Multiplying before dividing keeps the fraction: power 10 gives 120 / 5 = 24, whereas
        // power * (12 / 5) would give 20.
        tower.health = (short)(tower.power * 12 / 5);
        tower.attackRate = 10;
        tower.cooldown = 70;
        tower.armor = 200;
        tower.upkeep = tower.power * 10;
        tower.upgradeCost = computeUpgradeCost(tower.power);
        break;
      case 18:
      case 137:
      case 138:
      case 139:
      case 140:
        tower.spawnDelay = 10;
        tower.spriteId = 31;
        tower.variant = 1;
        tower.damage = 5;
        // This case has the same shape as case 16, but with rank 7, variant 1 and 14 per point of
        // power for cost. For power 10 it gives cost 140 and health 30 >> 1 = 15.
        tower.cost = tower.power * 14;
        tower.mode = 4;
        tower.rank = 7;
        tower.flags = 64;
        tower.upgradable = true;
        tower.buildTime = (short)(tower.power * 7);
        tower.health = (short)(tower.power * 3 >> 1);
        tower.attackRate = 10;
        tower.cooldown = 70;
        tower.armor = 200;
        tower.upkeep = tower.power * 10;
        tower.upgradeCost = computeUpgradeCost(tower.power);
        break;
      case 19:
        // Unlike the neighbouring cases, type 19 sets no upgradable flag, upkeep or upgradeCost,
        // and it sets a fixed sellValue. Cost, buildTime and health still scale with power: power
        // 5 gives cost 500, buildTime 100 and health 30 / 5 = 6.
        tower.cost = tower.power * 100;
        tower.mode = 4;
        tower.reach = 80;
        tower.rank = 6;
        tower.flags = 64;
        tower.buildTime = (short)(tower.power * 20);
        tower.health = (short)(tower.power * 6 / 5);
        tower.spawnDelay = 10;
        tower.armor = 200;
        tower.spriteId = 64;
        tower.sellValue = 15;
        tower.radius = 15;
        tower.damage = 5;
        break;
      case 20:
        tower.mode = 4;
        tower.spriteId = 63;
        // power is fixed at 17 before anything uses it, so every derived value is a constant: cost
        // 680, buildTime 136, health 204 / 5 = 40, upkeep 1360, and upgradeCost 194 * 10 = 1940
        // (5832 / 30 = 194).
        tower.power = 17;
        tower.reach = 32;
        tower.rank = 4;
        tower.flags = 64;
        tower.cost = tower.power * 40;
        tower.buildTime = (short)(tower.power * 8);
        tower.health = (short)(tower.power * 12 / 5);
        tower.attackRate = 10;
        tower.cooldown = 70;
        tower.radius = 10;
        tower.spawnDelay = 15;
        tower.upgradable = true;
        tower.damage = 5;
        tower.upkeep = tower.power * 80;
        tower.upgradeCost = computeUpgradeCost(tower.power) * 10;
        break;
      case 21:
        tower.mode = 3;
        tower.spawnDelay = 20;
        tower.spriteId = 46;
        tower.rank = 5;
        tower.damage = 5;
        tower.radius = 20;
        // power is the larger of 30 and two more than the higher of the first two GameData.levels
        // entries. With levels 10 and 40, power is 42, giving cost 3360, buildTime 336, health
        // 126, upkeep 6300 and upgradeCost 2650 * 10 = 26500.
        tower.power = Math.max(30, 2 + Math.max(GameData.levels[0], GameData.levels[1]));
        tower.rank = 5;
        tower.cost = tower.power * 80;
        tower.buildTime = (short)(tower.power * 8);
        tower.health = (short)(tower.power * 3);
        tower.cooldown = 90;
        tower.attackRate = 10;
        tower.upgradable = true;
        tower.upkeep = tower.power * 150;
        tower.upgradeCost = computeUpgradeCost(tower.power) * 10;
        break;
      case 22:
        tower.mode = 3;
        tower.category = 2;
        // power is fixed at 12, so health is 72 / 5 = 14 after integer division. Cost and
        // buildTime in this case are flat values, not multiples of power.
        tower.power = 12;
        tower.spawnDelay = 10;
        tower.spriteId = 80;
        tower.cost = 3500;
        tower.buildTime = 200;
        tower.health = (short)(tower.power * 6 / 5);
        tower.attackRate = 5;
        tower.cooldown = 90;
        tower.radius = 10;
        tower.waitTicks = 0;
        break;
      case 23:
        tower.mode = 3;
        tower.spawnDelay = 20;
        tower.spriteId = 46;
        tower.radius = 20;
        tower.damage = 5;
        // power is at least 20, and otherwise the higher of the first two GameData.levels entries.
        // rank is copied from the player instead of being fixed.
        tower.power = Math.max(20, Math.max(GameData.levels[0], GameData.levels[1]));
        tower.rank = GameData.player.rank;
        // << binds looser than +, so the inner parentheses give (6 + power * 9 / 5) << 3, and the
        // whole expression is (60 + that) << 1. For power 20: 6 + 36 = 42, 42 << 3 = 336, 60 + 336
        // = 396, and doubled this is 792.
        tower.cost = 60 + (6 + tower.power * 9 / 5 << 3) << 1;
        // For power 20 this is 64 + (20 << 2) = 64 + 80 = 144.
        tower.buildTime = (short)(64 + (tower.power << 2));
        // For power 20 this is (42 * 3 >> 1) + 67 = 63 + 67 = 130.
        tower.health = (short)(((6 + tower.power * 9 / 5) * 3 >> 1) + 67);
        // For power 20: 5 + 140 / 5 = 33, then 33 / 5 = 6, so cooldown is 70 + 6 + 10 = 86.
        tower.cooldown = (byte)(70 + (5 + tower.power * 7 / 5) / 5 + 10);
        // This reuses the same 33 for power 20: 33 / 10 = 3, so attackRate is 10 + 3 + 2 = 15.
        tower.attackRate = (byte)(10 + (5 + tower.power * 7 / 5) / 10 + 2);
        tower.upgradable = true;
        // For power 20 this gives upkeep 2000 and upgradeCost 308 * 10 = 3080.
        tower.upkeep = tower.power * 100;
        tower.upgradeCost = computeUpgradeCost(tower.power) * 10;
        break;
      case 30:
        // Type 30 shares the sprite and offset values of types 31 to 37, but it sets category 0
        // where they set mode 1.
        tower.category = 0;
        tower.spriteId = 42;
        tower.offset.dx = -1;
        tower.offset.dy = -27;
        tower.offset.range = 5;
        break;
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
        tower.spriteId = 42;
        tower.mode = 1;
        tower.offset.dy = -27;
        tower.offset.dx = -1;
        tower.offset.range = 5;
        break;
      case 40:
        tower.waitTicks = 0;
        tower.mode = 1;
        tower.upgradable = true;
        break;
      // These types only clear waitTicks, and every other field keeps its prior value.
      case 42:
      case 43:
      case 88:
        tower.waitTicks = 0;
        break;
      case 85:
        tower.spriteId = 64;
        break;
    }
  }

  /**
   * Cubes n + 1 and divides by 2n, with the divisor capped at 30 from n = 15 upward; integer
   * division truncates the result. For n = 10 this gives 1331 / 20 = 66, and for n = 20 it gives
   * 9261 / 30 = 308. n must not be 0, because the divisor would then be 0 and the division throws
   * ArithmeticException.
   */
  public static int computeUpgradeCost(int n) {
    return (n + 1) * (n + 1) * (n + 1) / Math.min(30, n * 2);
  }

  /**
   * Returns a new six-int array on each call, and an unknown type returns all zeros. For types 0
   * to 39, slot 5 equals unitType / 10, and slot 4 is 0 for the first five types of each ten and 1
   * for the last five. Types 40 to 45 have slot 4 = 2 and slot 5 = 4. Within 0 to 39, the fifth
   * type of every block of five also sets slot 3.
   */
  public static int[] getUnitProperties(short unitType) {
    // Java zero-fills a new int array, so the explicit zero assignments below only restate the
    // default, and any slot a case skips reads 0.
    int[] props = new int[6];
    switch (unitType) {
      case 0: props[0]=15; props[4]=0; props[5]=0; break;
      case 1: props[0]=31; props[4]=0; props[5]=0; break;
      case 2: props[0]=47; props[4]=0; props[5]=0; break;
      case 3: props[0]=63; props[2]=5; props[4]=0; props[5]=0; break;
      case 4: props[0]=80; props[3]=5; props[4]=0; props[5]=0; break;
      case 5: props[0]=18; props[4]=1; props[5]=0; break;
      case 6: props[0]=38; props[4]=1; props[5]=0; break;
      case 7: props[0]=58; props[4]=1; props[5]=0; break;
      case 8: props[0]=78; props[4]=1; props[5]=0; break;
      case 9: props[0]=98; props[3]=1; props[4]=1; props[5]=0; break;
      case 10: props[1]=3; props[4]=0; props[5]=1; break;
      case 11: props[1]=7; props[4]=0; props[5]=1; break;
      case 12: props[1]=11; props[4]=0; props[5]=1; break;
      case 13: props[1]=15; props[2]=1; props[4]=0; props[5]=1; break;
      case 14: props[1]=20; props[3]=1; props[4]=0; props[5]=1; break;
      case 15: props[1]=3; props[4]=1; props[5]=1; break;
      case 16: props[1]=6; props[4]=1; props[5]=1; break;
      case 17: props[1]=9; props[4]=1; props[5]=1; break;
      case 18: props[1]=13; props[4]=1; props[5]=1; break;
      case 19: props[1]=17; props[3]=1; props[4]=1; props[5]=1; break;
      case 20: props[1]=4; props[4]=0; props[5]=2; break;
      case 21: props[1]=8; props[4]=0; props[5]=2; break;
      case 22: props[1]=12; props[4]=0; props[5]=2; break;
      case 23: props[1]=17; props[2]=2; props[4]=0; props[5]=2; break;
      case 24: props[1]=22; props[3]=2; props[4]=0; props[5]=2; break;
      case 25: props[1]=3; props[4]=1; props[5]=2; break;
      case 26: props[1]=6; props[4]=1; props[5]=2; break;
      case 27: props[1]=10; props[4]=1; props[5]=2; break;
      case 28: props[1]=14; props[4]=1; props[5]=2; break;
      case 29: props[1]=18; props[3]=2; props[4]=1; props[5]=2; break;
      case 30: props[1]=3; props[4]=0; props[5]=3; break;
      case 31: props[1]=6; props[4]=0; props[5]=3; break;
      case 32: props[1]=9; props[4]=0; props[5]=3; break;
      case 33: props[1]=13; props[2]=1; props[4]=0; props[5]=3; break;
      case 34: props[1]=18; props[3]=1; props[4]=0; props[5]=3; break;
      case 35: props[1]=2; props[4]=1; props[5]=3; break;
      case 36: props[1]=5; props[4]=1; props[5]=3; break;
      case 37: props[1]=8; props[4]=1; props[5]=3; break;
      case 38: props[1]=12; props[4]=1; props[5]=3; break;
      case 39: props[1]=16; props[3]=1; props[4]=1; props[5]=3; break;
      case 40: props[0]=10; props[4]=2; props[5]=4; break;
      case 41: props[1]=10; props[4]=2; props[5]=4; break;
      // Type 42 is the only case with a negative value, -2 in slot 2.
      case 42: props[0]=15; props[3]=5; props[2]=-2; props[4]=2; props[5]=4; break;
      case 43: props[0]=20; props[2]=5; props[4]=2; props[5]=4; break;
      case 44: props[0]=30; props[3]=5; props[2]=5; props[4]=2; props[5]=4; break;
      case 45: props[0]=50; props[1]=50; props[3]=10; props[4]=2; props[5]=4; break;
    }
    return props;
  }

  /**
   * Applies effect types 46 to 55 to index modIndex of GameData's parallel arrays. Types 46 to 48
   * add 100, 300 or 500 to hitPoints, and 49 to 51 add the same amounts to magicPoints, each
   * clamped at the matching max array. Types 52 to 55 raise one attribute by one, up to 99. Any
   * other type changes none of these arrays, but the final step after the switch still runs.
   */
  public static void applyUpgrade(byte modIndex, short upgradeType) {
    switch (upgradeType) {
      // Because of Math.min, the result never exceeds the maximum. For example, hitPoints 950 with
      // max 1000 and type 47 gives min(1250, 1000) = 1000.
      case 46: GameData.hitPoints[modIndex] = Math.min(GameData.hitPoints[modIndex] + 100, GameData.maxHitPoints[modIndex]); break;
      case 47: GameData.hitPoints[modIndex] = Math.min(GameData.hitPoints[modIndex] + 300, GameData.maxHitPoints[modIndex]); break;
      case 48: GameData.hitPoints[modIndex] = Math.min(GameData.hitPoints[modIndex] + 500, GameData.maxHitPoints[modIndex]); break;
      case 49: GameData.magicPoints[modIndex] = Math.min(GameData.magicPoints[modIndex] + 100, GameData.maxMagicPoints[modIndex]); break;
      case 50: GameData.magicPoints[modIndex] = Math.min(GameData.magicPoints[modIndex] + 300, GameData.maxMagicPoints[modIndex]); break;
      case 51: GameData.magicPoints[modIndex] = Math.min(GameData.magicPoints[modIndex] + 500, GameData.maxMagicPoints[modIndex]); break;
      case 52:
        // An attribute already at 99 is left alone, and neither refresh call runs. Otherwise
        // refreshUnit for this index runs before the general refresh, and both run after the
        // increment, so they see the new value.
        if (GameData.strength[modIndex] < 99) { GameData.strength[modIndex]++; GameData.refreshUnit(modIndex); GameData.refresh(); }
        break;
      case 53:
        if (GameData.constitution[modIndex] < 99) { GameData.constitution[modIndex]++; GameData.refreshUnit(modIndex); GameData.refresh(); }
        break;
      case 54:
        if (GameData.intelligence[modIndex] < 99) { GameData.intelligence[modIndex]++; GameData.refreshUnit(modIndex); GameData.refresh(); }
        break;
      case 55:
        if (GameData.agility[modIndex] < 99) { GameData.agility[modIndex]++; GameData.refreshUnit(modIndex); GameData.refresh(); }
        break;
    }
    // This runs for every upgradeType, including one that matched no case. It copies the current
    // hitPoints into player.pendingCost only when modIndex is the active character.
    if (modIndex == GameData.activeCharacter) {
      GameData.player.pendingCost = GameData.hitPoints[modIndex];
    }
  }

  /**
   * A flat price list for ids 0 to 51 and 61; any other id, including 52 to 60, returns 0. Within
   * each run of five ids the price rises, for example ids 0 to 4 cost 1600, 3200, 5600, 11000 and
   * 16000.
   */
  public static int getBuildCost(short buildingId) {
    switch (buildingId) {
      case 0:  return 1600;
      case 1:  return 3200;
      case 2:  return 5600;
      case 3:  return 11000;
      case 4:  return 16000;
      case 5:  return 2000;
      case 6:  return 4000;
      case 7:  return 6400;
      case 8:  return 12000;
      case 9:  return 18000;
      case 10: return 800;
      case 11: return 1600;
      case 12: return 3200;
      case 13: return 5600;
      case 14: return 11000;
      case 15: return 1500;
      case 16: return 3000;
      case 17: return 5000;
      case 18: return 8000;
      case 19: return 12000;
      case 20: return 1000;
      case 21: return 2000;
      case 22: return 4000;
      case 23: return 7000;
      case 24: return 11000;
      case 25: return 1500;
      case 26: return 3000;
      case 27: return 5000;
      case 28: return 8000;
      case 29: return 12000;
      case 30: return 800;
      case 31: return 1600;
      case 32: return 3200;
      case 33: return 5600;
      case 34: return 11000;
      case 35: return 1200;
      case 36: return 2400;
      case 37: return 4000;
      case 38: return 6400;
      case 39: return 12000;
      case 40: return 5000;
      case 41: return 5000;
      case 42: return 10000;
      case 43: return 10000;
      case 44: return 18000;
      case 45: return 20000;
      case 46: return 400;
      case 47: return 1000;
      case 48: return 2500;
      case 49: return 500;
      case 50: return 1500;
      case 51: return 3000;
      case 61: return 6000;
      default: return 0;
    }
  }

  // Weighted random spawn selection based on type and wave
  public static short pickSpawn(short buildingType, int wave) {
    // table stays null only on the default path, which returns -1 before any roll, so the walk
    // below always has a row to read.
    short[][] table = null;
    // Most building types pick a weightTable row by wave band: below 8, 8 to 15, 16 to 23, 24 to
    // 31, and 32 or more. Types 20, 21 and 23 ignore the wave.
    switch (buildingType) {
      case 11:
      case 12:
      case 24:
      case 25:
      case 26:
        // For this group, waves below 16 normally use row 27, and waves 16 to 31 use row 28. The
        // cumulative weights of both rows end at 8, so a roll of 8 or more yields -1. From wave 32
        // the group uses row 4, whose weights end at 15.
        if (wave < 8) table = weightTable[27];
        else if (wave < 16) {
          // During Campaign.stage 5, waves 8 to 23 switch to row 22, while MonsterTable entry 23
          // has status 3 and is not taken. Row 22 holds the single id 63 with weight 100.
          // Otherwise the wave's usual row is used.
          if (Campaign.stage == 5) {
            if (MonsterTable.entries[23].status == 3 && !MonsterTable.isTaken(23)) table = weightTable[22];
            else table = weightTable[27];
          } else table = weightTable[27];
        } else if (wave < 24) {
          if (Campaign.stage == 5) {
            if (MonsterTable.entries[23].status == 3 && !MonsterTable.isTaken(23)) table = weightTable[22];
            else table = weightTable[28];
          } else table = weightTable[28];
        } else if (wave < 32) table = weightTable[28];
        else table = weightTable[4];
        break;
      case 13:
      case 14:
      case 27:
      case 28:
      case 29:
        // Waves below 16 use row 29, and waves 16 to 31 use row 30. From wave 32 the row is 9. The
        // exception is from wave 40 onward: row 24 (id 62 at weight 100) is used while entry 24
        // has status 1 and entry 44 has status 3.
        if (wave < 8) table = weightTable[29];
        else if (wave < 16) table = weightTable[29];
        else if (wave < 24) table = weightTable[30];
        else if (wave < 32) table = weightTable[30];
        else if (wave >= 40 && MonsterTable.entries[24].status == 1 && MonsterTable.entries[44].status == 3) table = weightTable[24];
        else table = weightTable[9];
        break;
      case 15:
      case 133:
      case 134:
      case 135:
      case 136:
        // This group makes an extra ScreenEffects.nextInt(2) draw before the main roll. A draw of
        // 0 picks the same rows as types 16 and 17 (31, 32 and 19). Any other draw picks the rows
        // that types 18 and up use, without their stage check (25, 26 and 14).
        if (ScreenEffects.nextInt(2) == 0) {
          if (wave < 8) table = weightTable[31];
          else if (wave < 16) table = weightTable[31];
          else if (wave < 24) table = weightTable[32];
          else if (wave < 32) table = weightTable[32];
          else table = weightTable[19];
        } else {
          if (wave < 8) table = weightTable[25];
          else if (wave < 16) table = weightTable[25];
          else if (wave < 24) table = weightTable[26];
          else if (wave < 32) table = weightTable[26];
          else table = weightTable[14];
        }
        break;
      case 16:
      case 17:
      case 130:
      case 131:
      case 132:
        if (wave < 8) table = weightTable[31];
        else if (wave < 16) table = weightTable[31];
        else if (wave < 24) table = weightTable[32];
        else if (wave < 32) table = weightTable[32];
        else table = weightTable[19];
        break;
      case 18:
      case 137:
      case 138:
      case 139:
      case 140:
        if (wave < 8) table = weightTable[25];
        else if (wave < 16) {
          // During Campaign.stage 18, waves 8 to 23 switch to row 23, while entry 30 has status 3
          // and is not taken. Row 23 holds the single id 56 at weight 100.
          if (Campaign.stage == 18) {
            if (MonsterTable.entries[30].status == 3 && !MonsterTable.isTaken(30)) table = weightTable[23];
            else table = weightTable[25];
          } else table = weightTable[25];
        } else if (wave < 24) {
          if (Campaign.stage == 18) {
            if (MonsterTable.entries[30].status == 3 && !MonsterTable.isTaken(30)) table = weightTable[23];
            else table = weightTable[26];
          } else table = weightTable[26];
        } else if (wave < 32) table = weightTable[26];
        else table = weightTable[14];
        break;
      case 20:
        // Row 20 and row 21 each have two entries: a roll below 50 gives 42, and a roll from 50 up
        // to 99 gives 43.
        table = weightTable[20];
        break;
      case 21:
        // Row 33 has one entry, id 44 at weight 50, so a roll of 50 or more returns -1.
        table = weightTable[33];
        break;
      case 23:
        table = weightTable[21];
        break;
      default:
        // An unknown building type returns -1 without drawing a random number.
        return -1;
    }

    // Walks the cumulative weights to the first one above the roll and returns that entry's id. A
    // roll at or above the last weight runs off the end and returns -1. With row 27
    // ({46,4},{49,6},{41,7},{53,8}): a roll of 0 to 3 gives 46, 4 or 5 gives 49, 6 gives 41, 7
    // gives 53, and 8 or more gives -1.
    int roll = ScreenEffects.nextInt(100);
    int idx = 0;
    while (roll >= table[idx][1]) {
      idx++;
      // The bounds check comes right after the increment, so idx never indexes past the last
      // entry.
      if (idx == table.length) return -1;
    }
    return table[idx][0];
  }

  /**
   * Only ids 6 and 61 have an alternative, 60 and 61 respectively; every other id returns -1.
   */
  public static final short getAltType(int i) {
    switch (i) {
      case 6:  return 60;
      case 61: return 61;
      default: return -1;
    }
  }

  /**
   * Cases 0, 2, 3 and 5 scale with the active character's level: at level 10 they return 40, 50,
   * 30 and 20. Cases 7 and 8 are flat amounts, and any other id gives 0.
   */
  public static final int getBonusAmount(int i) {
    switch (i) {
      case 0: return 20 + GameData.levels[GameData.activeCharacter] * 2;
      case 2: return GameData.levels[GameData.activeCharacter] * 5;
      case 3: return GameData.levels[GameData.activeCharacter] * 3;
      case 5: return GameData.levels[GameData.activeCharacter] * 2;
      case 7: return 100;
      case 8: return 250;
      default: return 0;
    }
  }

  /**
   * Fixed amounts for ids 0 to 6; any other id gives 0.
   */
  public static final int getRepairCost(int i) {
    switch (i) {
      case 0: return 10;
      case 1: return 50;
      case 2: return 50;
      case 3: return 20;
      case 4: return 50;
      case 5: return 100;
      case 6: return 2;
      default: return 0;
    }
  }

  /**
   * Returns -1 for any type/state pair that is not listed. Every inner switch returns on all
   * paths, including its default, so control never falls from one outer case into the next despite
   * the missing breaks. The default clauses written first still match only unlisted values. Some
   * codes depend on MonsterTable status at call time.
   */
  public static final int getStateCode(int type, int state) {
    switch (type) {
      default: return -1;
      case 1:
        switch (state) {
          default: return -1;
          case 1: return 30;
        }
      case 6:
        switch (state) {
          default: return -1;
          case 1: return 30;
        }
      case 3:
        switch (state) {
          default: return -1;
          case 1:
            // Status 4 on either entry 17 or entry 18 gives 16 instead of 15.
            if (MonsterTable.entries[17].status == 4 || MonsterTable.entries[18].status == 4) return 16;
            return 15;
          case 2: return 31;
          case 3: return 18;
        }
      case 17:
        switch (state) {
          default: return -1;
          case 2: return 30;
          case 1:
            // Status 4 on entry 29 raises the code from 64 to 65.
            if (MonsterTable.entries[29].status == 4) return 65;
            return 64;
        }
      case 19:
        switch (state) {
          default: return -1;
          case 50: return 30;
        }
      case 50:
        switch (state) {
          default: return -1;
          case 1: return 114;
        }
      case 30:
        switch (state) {
          default: return -1;
          case 1: return 30;
        }
      case 23:
        switch (state) {
          default: return -1;
          case 1: return 30;
        }
      case 43:
        switch (state) {
          default: return -1;
          case 1: return 30;
          case 2: return 93;
        }
      case 15:
        switch (state) {
          default: return -1;
          case 1: return 30;
          case 2: return 31;
          case 3: return 63;
          case 4: return 60;
        }
      case 26:
        switch (state) {
          default: return -1;
          case 1: return 30;
        }
      case 36:
        switch (state) {
          default: return -1;
          case 1: return 106;
        }
      case 2:
        switch (state) {
          default: return -1;
          case 1:
            // State 1 gives 9 only while entry 2 has status 1. State 2 gives 11 only when that
            // same entry has status 4.
            if (MonsterTable.entries[2].status != 1) return 10;
            return 9;
          case 2:
            if (MonsterTable.entries[2].status == 4) return 11;
            return 6;
          case 4: return 13;
          case 3: return 12;
          case 5: return 14;
          case 6: return 17;
        }
      case 10:
        switch (state) {
          default: return -1;
          case 1: return 30;
          case 2: return 31;
          case 4: return 49;
          case 3:
            // Entry 44 at status 3 gives 46 here, and for state 5, entry 6 at status 4 gives 48.
            if (MonsterTable.entries[44].status == 3) return 46;
            return 50;
          case 5:
            if (MonsterTable.entries[6].status == 4) return 48;
            return 47;
        }
      case 34:
        switch (state) {
          default: return -1;
          case 1: return 30;
          case 2: return 31;
          case 3: return 105;
          case 4:
            // States 4, 5 and 7 each switch to a second code (99, 100 or 104) when entry 38 has
            // status 4.
            if (MonsterTable.entries[38].status == 4) return 99;
            return 82;
          case 5:
            if (MonsterTable.entries[38].status == 4) return 100;
            return 83;
          case 7:
            if (MonsterTable.entries[38].status == 4) return 104;
            return 103;
          case 6:
            // State 6 has three outcomes, checked in order. Entry 38 not at status 4 gives 84.
            // Otherwise, entry 11 not at status 4 gives 101. Only when both entries are at status
            // 4 is the result 102.
            if (MonsterTable.entries[38].status != 4) return 84;
            if (MonsterTable.entries[11].status != 4) return 101;
            return 102;
        }
    }
  }

  // Result slot 0 holds the next free index; the ids follow from slot 1
  public static final int[] collectPrerequisites(int type, int state) {
    int[] result = new int[5];
    // count starts at 1, so a pair that collects no ids returns result[0] == 1. Both callers below
    // treat that value as having no prerequisites.
    int count = 1;
    // For each type/state pair, ids are added in a fixed order, each only when
    // MonsterTable.isTaken or isKnown holds for it at call time. The same id can be added twice
    // when both its checks pass, as 48 can for type 50, state 1. The callers only test whether any
    // listed id matches, so a repeat does not change their answer.
    switch (type) {
      default: break;
      case 1:
        switch (state) {
          case 1:
            if (MonsterTable.isTaken(14)) result[count++] = 14;
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 6:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 3:
        switch (state) {
          case 1:
            if (MonsterTable.isTaken(18)) result[count++] = 18;
            break;
          case 2:
            if (MonsterTable.isKnown(54)) result[count++] = 54;
            if (MonsterTable.isKnown(55)) result[count++] = 55;
            break;
        }
        break;
      case 17:
        switch (state) {
          case 1:
            if (MonsterTable.isTaken(29)) result[count++] = 29;
            if (MonsterTable.isTaken(30)) result[count++] = 30;
            if (MonsterTable.isKnown(28)) result[count++] = 28;
            if (MonsterTable.isKnown(30)) result[count++] = 30;
            if (MonsterTable.isKnown(31)) result[count++] = 31;
            break;
          case 2:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 19:
        switch (state) {
          case 50:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 23:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 26:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 50:
        switch (state) {
          case 1:
            if (MonsterTable.isTaken(48)) result[count++] = 48;
            if (MonsterTable.isKnown(48)) result[count++] = 48;
            break;
        }
        break;
      case 30:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
        }
        break;
      case 43:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
          case 2:
            if (MonsterTable.isTaken(42)) result[count++] = 42;
            break;
        }
        break;
      case 36:
        switch (state) {
          case 1:
            if (MonsterTable.isTaken(38)) result[count++] = 38;
            break;
        }
        break;
      case 15:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
          case 2:
            if (MonsterTable.isKnown(54)) result[count++] = 54;
            if (MonsterTable.isKnown(55)) result[count++] = 55;
            break;
          case 3:
            if (MonsterTable.isTaken(26)) result[count++] = 26;
            if (MonsterTable.isTaken(28)) result[count++] = 28;
            if (MonsterTable.isTaken(31)) result[count++] = 31;
            if (MonsterTable.isKnown(26)) result[count++] = 26;
            if (MonsterTable.isKnown(29)) result[count++] = 29;
            break;
          case 4:
            if (MonsterTable.isTaken(32)) result[count++] = 32;
            if (MonsterTable.isTaken(33)) result[count++] = 33;
            if (MonsterTable.isKnown(32)) result[count++] = 32;
            break;
        }
        break;
      case 2:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(2)) result[count++] = 2;
            if (MonsterTable.isKnown(7)) result[count++] = 7;
            if (MonsterTable.isKnown(9)) result[count++] = 9;
            if (MonsterTable.isKnown(12)) result[count++] = 12;
            break;
          case 2:
            if (MonsterTable.isTaken(2)) result[count++] = 2;
            if (MonsterTable.isKnown(50)) result[count++] = 50;
            if (MonsterTable.isKnown(49)) result[count++] = 49;
            break;
          case 3:
            if (MonsterTable.isKnown(14)) result[count++] = 14;
            break;
          case 4:
            if (MonsterTable.isTaken(15)) result[count++] = 15;
            if (MonsterTable.isTaken(20)) result[count++] = 20;
            if (MonsterTable.isKnown(13)) result[count++] = 13;
            if (MonsterTable.isKnown(15)) result[count++] = 15;
            break;
          case 5:
            if (MonsterTable.isTaken(16)) result[count++] = 16;
            if (MonsterTable.isTaken(19)) result[count++] = 19;
            if (MonsterTable.isKnown(16)) result[count++] = 16;
            if (MonsterTable.isKnown(19)) result[count++] = 19;
            break;
        }
        break;
      case 10:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
          case 2:
            if (MonsterTable.isKnown(54)) result[count++] = 54;
            if (MonsterTable.isKnown(55)) result[count++] = 55;
            break;
          case 3:
            if (MonsterTable.isTaken(13)) result[count++] = 13;
            if (MonsterTable.isKnown(20)) result[count++] = 20;
            break;
          case 4:
            if (MonsterTable.isTaken(21)) result[count++] = 21;
            if (MonsterTable.isTaken(23)) result[count++] = 23;
            if (MonsterTable.isKnown(21)) result[count++] = 21;
            if (MonsterTable.isKnown(23)) result[count++] = 23;
            break;
          case 5:
            // Id 52 is listed only while entry 6 has status 4. This is the same condition
            // getStateCode uses to pick 48 for type 10, state 5.
            if (MonsterTable.entries[6].status == 4 && MonsterTable.isKnown(52)) result[count++] = 52;
            break;
        }
        break;
      case 34:
        switch (state) {
          case 1:
            if (MonsterTable.isKnown(53)) result[count++] = 53;
            if (MonsterTable.isKnown(56)) result[count++] = 56;
            break;
          case 2:
            if (MonsterTable.isKnown(54)) result[count++] = 54;
            if (MonsterTable.isKnown(55)) result[count++] = 55;
            break;
          case 3:
            if (MonsterTable.isTaken(39)) result[count++] = 39;
            if (MonsterTable.isTaken(41)) result[count++] = 41;
            if (MonsterTable.isKnown(39)) result[count++] = 39;
            if (MonsterTable.isKnown(41)) result[count++] = 41;
            break;
          case 4:
            if (MonsterTable.isKnown(38)) result[count++] = 38;
            if (MonsterTable.isKnown(42)) result[count++] = 42;
            break;
          case 5:
            if (MonsterTable.isTaken(43)) result[count++] = 43;
            if (MonsterTable.isKnown(43)) result[count++] = 43;
            break;
          case 6:
            // Likewise, 51 needs entry 11 at status 4, which matches the last check getStateCode
            // makes for type 34, state 6.
            if (MonsterTable.entries[11].status == 4 && MonsterTable.isKnown(51)) result[count++] = 51;
            break;
          case 7:
            if (MonsterTable.isTaken(36)) result[count++] = 36;
            if (MonsterTable.isKnown(44)) result[count++] = 44;
            if (MonsterTable.isTaken(44)) result[count++] = 44;
            break;
        }
        break;
    }
    // Set after the switch, so it reflects every id added. For type 3, state 2 with 54 known and
    // 55 not, the array is {2, 54, 0, 0, 0}.
    result[0] = count;
    return result;
  }

  /**
   * True when at least one prerequisite of the pair has MonsterTable status 3, and scanning stops
   * at the first hit. An empty list, or a list with no such entry, gives false.
   */
  public static boolean hasRequiredTech(int type, int state) {
    int[] prereqs = collectPrerequisites(type, state);
    if (prereqs[0] == 1) return false;
    for (int i = 1; i < prereqs[0]; i++) {
      if (MonsterTable.entries[prereqs[i]].status == 3) return true;
    }
    return false;
  }

  /**
   * True when some prerequisite has status 1, but ids 49 to 56 never count. Many pairs list only
   * 53 and 56, and for those this always returns false. Type 2, state 2 can return true through id
   * 2, but never through 49 or 50.
   */
  public static boolean hasUnlockedDependency(int type, int state) {
    int[] prereqs = collectPrerequisites(type, state);
    if (prereqs[0] == 1) return false;
    for (int i = 1; i < prereqs[0]; i++) {
      if (MonsterTable.entries[prereqs[i]].status == 1) {
        // Exclude certain upgrade IDs
        if (prereqs[i] == 49 || prereqs[i] == 50 || prereqs[i] == 51 ||
            prereqs[i] == 52 || prereqs[i] == 53 || prereqs[i] == 54 ||
            prereqs[i] == 55 || prereqs[i] == 56) continue;
        return true;
      }
    }
    return false;
  }

  /**
   * Maps one id to another and returns -1 for unlisted ids. Only 32 depends on state: it gives 115
   * while MonsterTable.counts[5] is 0, and 116 otherwise. This is not the inverse of
   * mapIdBackward: 13 maps to 20 here but to 40 there, and ids such as 9 and 53 appear only here.
   */
  public static final int mapIdForward(int id) {
    switch (id) {
      default: return -1;
      case 38: return 85;
      case 13: return 20;
      case 41: return 89;
      case 14: return 21;
      case 15: return 23;
      case 16: return 25;
      case 19: return 27;
      case 39: return 87;
      case 2: return 7;
      case 20: return 41;
      case 21: return 42;
      case 7: return 72;
      case 29: return 58;
      case 9: return 80;
      case 23: return 44;
      case 26: return 55;
      case 12: return 109;
      case 42: return 91;
      case 43: return 94;
      case 44: return 97;
      case 48: return 110;
      case 28: return 66;
      case 30: return 68;
      case 31: return 70;
      case 32:
        if (MonsterTable.counts[5] == 0) return 115;
        return 116;
      case 53: return 32;
      case 56: return 33;
    }
  }

  /**
   * A separate lookup with its own key set, returning -1 for unlisted ids. Ids 17, 18, 33 and 36
   * are handled only here.
   */
  public static final int mapIdBackward(int id) {
    switch (id) {
      default: return -1;
      case 41: return 90;
      case 13: return 40;
      case 42: return 92;
      case 14: return 22;
      case 15: return 24;
      case 16: return 26;
      case 19: return 28;
      case 17: return 29;
      case 38: return 86;
      case 2: return 8;
      case 36: return 96;
      case 20: return 51;
      case 21: return 43;
      case 43: return 95;
      case 39: return 88;
      case 23: return 45;
      case 48: return 111;
      case 26: return 56;
      case 28: return 57;
      case 29: return 67;
      case 30: return 69;
      case 31: return 59;
      case 32: return 61;
      case 33: return 62;
      case 44: return 98;
      case 18: return 19;
    }
  }

  /**
   * Only menuState 2 yields an index; any other menu state, or an unlisted upgrade id, gives -1.
   */
  public static final int getVariantIndex(int upgradeId, int menuState) {
    switch (upgradeId) {
      default: return -1;
      case 10:
        switch (menuState) {
          default: return -1;
          case 2: return 0;
        }
      case 15:
        switch (menuState) {
          default: return -1;
          case 2: return 1;
        }
      case 34:
        switch (menuState) {
          default: return -1;
          case 2: return 3;
        }
      case 3:
        switch (menuState) {
          default: return -1;
          case 2:
            // Entry 11 is tested before entry 6, so when both have status 4 the result is 4, not
            // 2.
            if (MonsterTable.entries[11].status == 4) return 4;
            if (MonsterTable.entries[6].status == 4) return 2;
            return 0;
        }
    }
  }
}
