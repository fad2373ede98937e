/*
 * Shows a paid item's name and description, sends an SMS purchase request when the buy key is
 * pressed, then shows a result screen; on success it applies the item's effect to the save data
 * and saves. All per-item data sits in parallel static arrays indexed by itemIndex, so every array
 * must keep the same ten entries in the same order. Painting has three states, checked in priority
 * order: result screen (showingResult), sending animation (smsSending), then the item view.
 * showSuccess and showFailure switch to the result screen, and a confirm key there dismisses the
 * dialog.
 */
package unnamed;

/**
 * Dialog showing a purchasable item's name, description, and purchase button.
 * Handles SMS-based purchasing with animated "sending" text, shows the billing
 * result and grants the purchased feature or items.
 */
public class PurchaseDialog extends ScrollPanel {

    /**
     * Entry i of this array and of the item descriptions, item results, rollCounts, codesA and
     * codesB all describe the same item; an index outside 0–9 fails in the constructor when the
     * description is read.
     */
    private static final String[] itemNames = new String[] {
        "开启等级上限", "开启三倍经验金钱", "连升三级",
        "购买龙王的礼物", "购买觉醒之石", "原地复活",
        "神圣强化", "金钱礼包", "正版激活",
        "开启双倍掉宝"
    };
    /**
     * Descriptions carry RichTextView markup such as |r and |c colour runs, so they are drawn
     * through the description view rather than with plain drawText.
     */
    private static String[] itemDescriptions = new String[] {
        "开启等级上限后，你的所有角色等级上限提高到99级。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "开启三倍经验金钱，你的所有角色将获得三倍经验增长和三倍金钱获取。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "购买此特殊功能后,你的现有角色立刻升三级，并获得50000金币和三个白银宝箱花费2元(不包含通信费)|r|cff0000 注意！请确认您的道具背包里有足够的空格，否则将无法获道具|",
        "购买此特殊道具,你可以拥有真正属于自己的飞龙坐骑，和一张王者之证，使用王者之证后你可以转职成英雄职业，使人物力量，敏捷等属性突破99点上限，英雄职业不受装备限制（如英雄王可自由选择装备大剑或剑盾），并可以学习全部技能。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "购买此特殊道具,你可以重置你的所有属性点和技能点，并额外获得30点属性点和5点技能点。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "你已经死亡，购买此特殊道具，你可以原地满状态复活并补满血瓶和蓝瓶，同时让你连升2级。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "购买此特殊道具,让你可以将选中装备直接强化到10及，增加5次打磨次数，并且提升武器的品质，卡片插槽数为3个。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "购买金钱礼包，你将获得100000金币和三个英雄宝箱。只需信息费2元，需发送1条短信，2元/条(不含通信费)|r|cff0000 注意！请确认您的道具背包里有足够的空格，否则将无法获道具|",
        "试玩关卡已结束，如需继续游戏请购买全部关卡。购买后为你的所有角色开启全部关卡。只需信息费2元，需发送1条短信，2元/条(不含通信费)",
        "开启双倍掉宝后,全部角色获得稀有物品的几率提升至两倍，只需信息费2元，需发送1条短信，2元/条(不含通信费)"
    };
    /**
     * First part of the success text built in showSuccess.
     */
    private static final String[] itemResults = new String[] {
        "开启特殊技能成功", "开启快速升级成功", "开启快速升级成功",
        "购买特殊道具成功", "购买特殊道具成功", "购买特殊道具成功",
        "购买特殊道具成功", "购买金钱礼包成功", "正版激活成功",
        "开启双倍掉宝成功"
    };

    /**
     * Set by the buy key and not cleared anywhere in this class; while true, cancel and repeated
     * buy presses are ignored.
     */
    private boolean smsSending;
    private boolean showingResult;
    /**
     * Advances once per paint in the sending state and picks which character is drawn raised.
     * Example: tick 7 gives 7 % 5 = 2, so the third of the five characters is lifted 4 px.
     */
    private int blinkTick;
    private String[] resultLines;
    private RichTextView descriptionText;
    private int itemIndex;
    /**
     * In mode 1 the entry plus one is the first argument to buildMessage. Example: item 7 gives 4
     * + 1 = 5.
     */
    private static final int[] rollCounts = new int[] {
        3, 1, 1, 2, 2, 2, 2, 4, 0, 1
    };
    /**
     * Mode 0 appends this entry and then the codesB entry near the end of the message. Example:
     * item 7 appends "06" then "10".
     */
    private static final String[] codesA = new String[] {
        "11", "15", "15", "17", "17", "02", "03", "06", "01", "17"
    };
    private static final String[] codesB = new String[] {
        "09", "02", "04", "08", "07", "05", "06", "10", "01", "03"
    };

    public PurchaseDialog(Scene scene, int idx) {
        this(scene, idx, "");
    }

    /**
     * The prefix text is placed in front of the item description; the public constructor passes an
     * empty prefix.
     */
    private PurchaseDialog(Scene scene, int idx, String text) {
        super(scene);
        itemIndex = idx;
        // Static setting, made before the description view is built.
        RichTextView.setDefaultColor(0xFFFFFF);
        // The view is 20 px narrower than the screen and is painted at x = 10, which leaves a 10
        // px margin on each side.
        descriptionText = new RichTextView(text + itemDescriptions[idx], Config.getScreenWidth() - 20, Config.getScreenHeight() - 40);
        descriptionText.setInstant(true);
        descriptionText.showLastPage();
    }

    protected final void initState() {
        super.initState();
        // Paired with onDetached, which sets it back to true, so the flag stays false only while
        // this dialog is attached.
        Config.setActive(false);
    }

    protected void onDetached() {
        super.onDetached();
        Config.setActive(true);
    }

    protected final void paintContent(OffsetGraphics g) {
        if (showingResult) {
            int cx = getWidth() >> 1;
            // Example: three lines give a 72 px block that starts 36 px above the vertical middle.
            int lineH = resultLines.length * 24;
            int y = (getHeight() >> 1) - (lineH >> 1);
            for (int i = 0; i < resultLines.length; i++) {
                UiRenderer.drawColoredText(g, resultLines[i], cx, y, 3);
                y += 24;
            }
            g.setColor(0xFFFFFF);
            g.drawText("\u786E\u5B9A", 4, getHeight() - 4, 36);
        } else if (smsSending) {
            String sendText = "发送短信中";
            char[] chars = sendText.toCharArray();
            int highlight = blinkTick++ % sendText.length();
            // Shift binds looser than minus, so this is (width - textWidth) / 2. Example: width
            // 240 with text 60 px wide starts at x = 90.
            int sx = getWidth() - OffsetGraphics.getDefaultFont().stringWidth(sendText) >> 1;
            int sy = getHeight() >> 1;
            g.setColor(0xFFCC00);
            for (int i = 0; i < chars.length; i++) {
                if (i == highlight) {
                    g.drawChar(chars[i], sx, sy - 4, 36);
                } else {
                    g.drawChar(chars[i], sx, sy, 36);
                }
                // The x position advances by each character's own width, so the raised character
                // keeps its slot in the line.
                sx += OffsetGraphics.getDefaultFont().charWidth(chars[i]);
            }
        } else {
            UiRenderer.drawColoredText(g, itemNames[itemIndex], getWidth() >> 1, 10, 17);
            int ty = getTextTop(g);
            descriptionText.paintText(g, 10, ty);
            UiRenderer.drawColoredText(g, "购买", 4, getHeight() - 4, 36);
            g.setColor(0xFFFFFF);
            g.drawText("取消", getWidth() - 4, getHeight() - 4, 40);
        }
    }

    /**
     * Public hook for the description's y position; subclasses can override it to move the text.
     */
    public int getTextTop(OffsetGraphics g) {
        return 30;
    }

    /**
     * Only events of type 0 are handled, and the method always returns false. The first switch
     * handles cancel (64) and buy (32). The second switch closes the result screen on 16, 32 or
     * 16384, so key 32 can start a purchase or close a result.
     */
    protected final boolean onKeyPress(int type, int key) {
        if (type == 0) {
            switch (key) {
                default:
                    break;
                case 64:
                    if (!smsSending) {
                        onCancel();
                        // The same call the result screen makes when the dialog is closed.
                        setSelectable(false);
                    }
                    break;
                case 32:
                    if (!smsSending) {
                        // Set before the message is built so the next paint shows the sending
                        // animation and later key presses are ignored.
                        smsSending = true;
                        {
                            PurchaseDialog p = this;
                            SmsBilling sms = new SmsBilling(GameMidlet.getInstance());
                            // Mode 0 builds the message here, and mode 1 gets it from
                            // buildMessage. Any other mode leaves pname and smsContent null, but
                            // the listener is still scheduled with them.
                            int p2 = SmsBilling.getMode();
                            String pname = null;
                            String smsContent = null;
                            switch (p2) {
                                case 0: {
                                    // Entry 0 starts the message text and entry 1 becomes pname.
                                    String[] start = SmsBilling.getRoute(10);
                                    String startNumber = start[0];
                                    StringBuffer msgBuf;
                                    (msgBuf = new StringBuffer()).append(startNumber);
                                    msgBuf.append(" ");
                                    msgBuf.append("176");
                                    msgBuf.append(" ");
                                    msgBuf.append("019");
                                    msgBuf.append(" ");
                                    msgBuf.append("Z600");
                                    msgBuf.append(" ");
                                    msgBuf.append(SmsBilling.getDeviceId());
                                    msgBuf.append(" ");
                                    msgBuf.append(SmsBilling.getSubscriberId());
                                    msgBuf.append(" ");
                                    msgBuf.append(SmsBilling.getModel());
                                    msgBuf.append(" ");
                                    msgBuf.append(SmsBilling.getPlatform());
                                    msgBuf.append(" ");
                                    msgBuf.append(SmsBilling.getVersion());
                                    msgBuf.append(" ");
                                    msgBuf.append(codesA[p.itemIndex]);
                                    msgBuf.append(" ");
                                    msgBuf.append(codesB[p.itemIndex]);
                                    msgBuf.append(" ");
                                    msgBuf.append("Z600");
                                    pname = start[1];
                                    smsContent = msgBuf.toString();
                                    break;
                                }
                                case 1: {
                                    int retryCount = rollCounts[p.itemIndex] + 1;
                                    int channels = Integer.parseInt("176");
                                    String[] result = sms.buildMessage(retryCount, channels);
                                    pname = result[1];
                                    smsContent = result[0];
                                    break;
                                }
                                default:
                                    break;
                            }
                            // The listener receives this dialog together with the chosen pname and
                            // message text.
                            new ButtonListener(p, pname, smsContent).schedule2();
                        }
                    }
                    break;
            }
            switch (key) {
                case 16:
                case 32:
                case 16384:
                    if (showingResult) {
                        setSelectable(false);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Empty hook for subclasses; showSuccess calls it after applying the grant and before saving,
     * so changes made here are saved too.
     */
    protected void onPurchaseComplete() {}

    protected void onCancel() {}

    /**
     * Unlike showSuccess, this wraps at the full screen width and changes nothing in the save
     * data.
     */
    public final void showFailure() {
        int maxW = Config.getScreenWidth();
        resultLines = MathUtil.wrapText("\u8BA1\u8D39\u5931\u8D25", OffsetGraphics.getDefaultFont(), maxW);
        showingResult = true;
    }

    public void showSuccess() {
        showingResult = true;
        // Wrap width is the screen width less 16 px.
        int maxW = Config.getScreenWidth() - 16;
        StringBuffer sb = new StringBuffer();
        sb.append(itemResults[itemIndex]);
        sb.append("|r\u795D\u60A8\u6E38\u620F\u6109\u5FEB|r(\u6E38\u620F\u5DF2\u81EA\u52A8\u4FDD\u5B58)");
        String resultMsg = sb.toString();
        resultLines = MathUtil.wrapText(resultMsg, OffsetGraphics.getDefaultFont(), maxW);
        // Items 5 and 6 have no case here, so any effect for them must come from an
        // onPurchaseComplete override.
        switch (itemIndex) {
            case 0:
                // Items 0, 1, 8 and 9 set flags 0, 1, 2 and 3.
                SaveManager.getFlags().setFlag((byte) 0);
                break;
            case 1:
                SaveManager.getFlags().setFlag((byte) 1);
                break;
            case 2: {
                // Item 2 adds three levels, then three of prop type 2, then 50000 gold.
                SaveManager.getHero().levelUpTimes(3);
                GameItem gem = GameItem.newProp(2, 3);
                SaveManager.addToInventory(gem);
                SaveManager.getHero().addGold(50000);
                break;
            }
            case 3: {
                // Item 3 sets the hero's bonus flag and adds one prop of type 5.
                SaveManager.getHero().setBonusFlag();
                GameItem kingCard = GameItem.newProp(5, 1);
                SaveManager.addToInventory(kingCard);
                break;
            }
            case 4:
                // Item 4 adds 30 and 5 to the training bonus, then resets growth.
                SaveManager.getHero().addTrainingBonus(30, 5);
                SaveManager.getHero().resetGrowth();
                break;
            case 7: {
                // Item 7 adds 100000 gold, then three of prop type 4.
                SaveManager.getHero().addGold(100000);
                GameItem chest = GameItem.newProp(4, 3);
                SaveManager.addToInventory(chest);
                break;
            }
            case 8:
                SaveManager.getFlags().setFlag((byte) 2);
                break;
            case 9:
                SaveManager.getFlags().setFlag((byte) 3);
                break;
        }
        onPurchaseComplete();
        // Saving runs last, so it covers both the grant above and the hook's changes.
        SaveManager.saveAll();
    }

    public static final void openShop() {
        // Opens the shop by adding a MeasuredWidget (argument 7) to the current screen.
        Config.getScreen().addChild(new MeasuredWidget(null, 7));
    }

    /**
     * Shows a dialog comparing the item's current stats with the stats after upgrading.
     * Displays current -> new values for attack, defense, HP, MP, grind count and card slots.
     */
    public static final void showUpgradeDiff(GameItem item) {
        // The upgrade is applied to a copy, so the item itself is unchanged here; both objects are
        // passed to EnhanceDialog.
        GameItem copy = GameItem.createEmpty();
        copy.copyFrom(item);
        copy.upgrade();
        byte oldLevel = item.getLevel();
        int oldDamage = item.getDamageAtLevel();
        int oldMagicAttack = item.getMagicAttackAtLevel();
        int oldPhysicalDefense = item.getPhysicalDefenseAtLevel();
        int oldMagicDefense = item.getMagicDefenseAtLevel();
        int oldHp = item.getHpBonus();
        int oldMp = item.getBlockChance();
        int oldSlots = item.getSlotCount();
        short oldGrinds = item.getStat(4);
        byte newLevel = copy.getLevel();
        int newDamage = copy.getDamageAtLevel();
        int newMagicAttack = copy.getMagicAttackAtLevel();
        int newPhysicalDefense = copy.getPhysicalDefenseAtLevel();
        int newMagicDefense = copy.getMagicDefenseAtLevel();
        int newHp = copy.getHpBonus();
        int newMp = copy.getBlockChance();
        int newSlots = copy.getSlotCount();
        short newGrinds = copy.getStat(4);
        StringBuffer msg;
        (msg = new StringBuffer()).append(item.getName() + "+" + oldLevel);
        msg.append(" -> ");
        // Both halves of the header use the original item's name; only the level number differs.
        msg.append(item.getName() + "+" + newLevel);
        msg.append("|r");
        // Each stat line appears only when the current value is above zero. Example: damage 120
        // that becomes 135 adds "…: 120 -> 135|r".
        if (oldDamage > 0) {
            msg.append("\u7269\u7406\u653B\u51FB: " + oldDamage + " -> " + newDamage + "|r");
        }
        if (oldMagicAttack > 0) {
            msg.append("\u9B54\u6CD5\u653B\u51FB: " + oldMagicAttack + " -> " + newMagicAttack + "|r");
        }
        if (oldPhysicalDefense > 0) {
            msg.append("\u7269\u7406\u9632\u5FA1: " + oldPhysicalDefense + " -> " + newPhysicalDefense + "|r");
        }
        if (oldMagicDefense > 0) {
            msg.append("\u9B54\u6CD5\u9632\u5FA1: " + oldMagicDefense + " -> " + newMagicDefense + "|r");
        }
        if (oldHp > 0) {
            msg.append("\u751F\u547D\u503C: " + oldHp + " -> " + newHp + "|r");
        }
        if (oldMp > 0) {
            msg.append("\u9B54\u6CD5\u503C: " + oldMp + " -> " + newMp + "|r");
        }
        // The grind-count and card-slot lines are always shown, each wrapped in |c colour markup.
        msg.append("|cB48CDD\u53EF\u6253\u78E8\u6B21\u6570: ");
        msg.append(oldGrinds + " -> " + newGrinds);
        msg.append("||r");
        msg.append("|c00D8FF\u5361\u7247\u63D2\u69FD: ");
        msg.append(oldSlots + " -> " + newSlots);
        msg.append("||r");
        Config.getScreen().addChild(new EnhanceDialog(null, 6, msg, item, copy));
    }
}
