package unnamed;

/**
 * The game's texts. Each array is as long as the highest index the code reads; entries nothing
 * reads are empty. "/n" is the line break the text box knows.
 */
public final class GameStrings {
	private GameStrings() {
	}

	/** The scrolling hint line of each card page. */
	public static final String[] controlHints = {
		"左右键切换角色  右软键返回",
		"方向键选择物品  确定键操作  右软键返回",
		"上下键选择技能  右软键返回",
		"方向键选择部位  确定键卸下  右软键返回",
		"上下键选择商品  确定键购买  右软键离开",
		"方向键选择物品  确定键出售  右软键离开",
		"上下键选择任务  确定键查看  右软键返回",
		"左右键选择奖励  确定键操作  右软键返回",
		"上下键选择  确定键确认  右软键取消"
	};

	/** The two characters, then the owner of an item either can use. */
	public static final String[] characterNames = {
		"罗杰", "安妮", "通用"
	};

	/**
	 * By equipment slot, 0 to 4, as in slotItems.
	 */
	public static final String[] equipmentSlotNames = {
		"武器", "护甲", "头饰", "靴子", "饰品"
	};

	/** Items 0 to 63, then the name of an empty slot. */
	public static final String[] itemNames = {
		"短刀", "弯刀", "长剑", "海盗刀", "黑曜刀",
		"火枪", "短铳", "长铳", "双管枪", "龙息枪",
		"布衣", "皮甲", "锁甲", "铁甲", "船长服",
		"布裙", "皮衣", "镶钉衣", "锦衣", "女王服",
		"头巾", "皮帽", "铁盔", "三角帽", "船长帽",
		"发带", "羽帽", "银冠", "珠冠", "星冠",
		"草鞋", "皮靴", "铁靴", "航海靴", "风暴靴",
		"布鞋", "软靴", "银靴", "水晶靴", "月影靴",
		"铜戒", "铁环", "骷髅坠", "红宝戒", "海神链", "船长徽",
		"小红药", "中红药", "大红药",
		"小蓝药", "中蓝药", "大蓝药",
		"力量果", "体质果", "智力果", "敏捷果",
		"藏宝图", "旧罗盘", "船票", "朗姆酒", "贝壳", "宝石", "信件", "钥匙",
		"空"
	};

	/**
	 * In the order of the equipment values: attack, defence, crit and dodge.
	 */
	public static final String[] combatStatNames = {
		"攻击", "防御", "暴击", "闪避"
	};

	/**
	 * The four stats in GameData's order, then maximum hit and magic points.
	 */
	public static final String[] attributeNames = {
		"力量", "体质", "智力", "敏捷", "生命上限", "法力上限"
	};

	/** What items 46 to 55 do, then the HP and MP labels and the line of the other items. */
	public static final String[] hudLabels = {
		"恢复生命100", "恢复生命300", "恢复生命500",
		"恢复法力100", "恢复法力300", "恢复法力500",
		"力量+1", "体质+1", "智力+1", "敏捷+1",
		"", "生命 ", "法力 ", "特殊物品"
	};

	/**
	 * The shopkeeper's box shows entries 4, 5 and 3.
	 */
	public static final String[] actionNames = {
		"装备", "使用", "丢弃", "返回", "购买", "出售", "卸下", "完成", "领取", "放弃", "快捷"
	};

	/** Three skills for each character, then the name of a locked row. */
	public static final String[] skillNames = {
		"旋风斩", "重击", "破浪斩", "火药弹", "速射", "炮击", "未解锁"
	};

	/**
	 * By skill id: 0 to 2 belong to character 0 and 3 to 5 to character 1, as in skillIds.
	 */
	public static final String[] skillDescriptions = {
		"消耗法力10/n伤害:攻击+20+等级x2",
		"消耗法力50/n伤害:攻击",
		"消耗法力50/n伤害:攻击+等级x5",
		"消耗法力20/n伤害:攻击+等级x3",
		"消耗法力50/n伤害:攻击",
		"消耗法力100/n伤害:攻击+等级x2"
	};

	/**
	 * Entries are read by index: 0 when a drop finds no slot, 2 when the inn cannot be paid, 3
	 * with five quests taken, 4 on a level, 5 when magic points fall short, 6 when no quest is
	 * offered, and 7 after the inn.
	 */
	public static final String[] messageTexts = {
		"背包已满", "接受了任务", "金币不足", "任务已满", "升级了", "法力不足", "暂时没有委托", "体力已恢复", "", "",
		"该角色无法装备", "装备成功", "", "", "现在无法使用", "", "", "", "已放弃任务", "",
		"", "", "", "", "", "该物品无法出售", "已达上限", "", "等级5以后学会技能"
	};

	/**
	 * Only entries 16 and 17 are read.
	 */
	public static final String[] confirmTexts = {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"确定放弃这个任务吗?", "确定丢弃这些物品吗?"
	};

	/** Quest titles by id, then the line shown when no quest is taken. */
	public static final String[] questHints = {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "寻找蓝药",
		"", "", "", "", "", "清理海滩", "", "", "", "", "扫荡洞穴", "", "", "",
		"", "", "", "", "", "", "", "", "", "最后的战斗", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "", "", "",
		"没有任务"
	};

	/**
	 * By quest id, as in questHints.
	 */
	public static final String[] questDescriptions = {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"老船医要一瓶小蓝药,带着它去找他.",
		"", "", "", "", "",
		"海滩上的螃蟹和海鸥越来越多,打倒10只螃蟹和5只海鸥.",
		"", "", "", "",
		"洞穴里的骷髅兵挡住了去路,打倒20只.",
		"", "", "", "", "", "", "", "", "", "", "", "",
		"海盗和幽灵守着宝藏,各打倒10个.",
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
	};

	/**
	 * By monster kind, 0 to 4, as in KINDS.
	 */
	public static final String[] monsterNames = {
		"螃蟹", "海鸥", "骷髅兵", "海盗", "幽灵"
	};

	public static final String[] storyPages = {
		"传说中的大海盗把他一生的财宝藏在了一座无名小岛上,从此再也没有人见过他./n/n多年以后,年轻的水手罗杰在酒馆里得到了一张残破的地图.",
		"地图指向一座被怪物占据的小岛./n罗杰找到了他的老朋友,神枪手安妮./n两人买下一条小船,向着地图上的岛屿出发.",
		"小岛的村子里住着几位商人和一位老船医,他们都被岛上的怪物困扰./n帮助村民,变得更强,然后找到传说中的宝藏吧!"
	};

	/**
	 * Entry 14 is the save prompt and 15 the inn prompt. Entry 15 quotes the price, so keep it
	 * equal to GameCanvas.INN_PRICE.
	 */
	public static final String[] tutorialHints = {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"保存进度?",
		"花50金币住宿一晚?",
		"", "", "", "",
		"金币:"
	};
}
