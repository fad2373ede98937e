package game.soullight;

import static game.soullight.GameRun.deck;
import static game.soullight.GameRun.lock;
import static game.soullight.GameRun.scene;
import static game.soullight.TownServicesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The town's shops (JOBS.md job 16) and the gold checks of the services that take money (inn, arena). Helpers: TownServicesTest. */
public class TownShopTest {
    /**
     * Starts the game once for the whole class. Each test then calls newTown first instead of
     * relying on what the previous test left behind.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
        fastClock();
    }

    @Test
    public void blacksmithSellsEquipmentAndBuysItBack() throws Exception {
        newTown(0);
        talkTo(4);
        choose(waitTop("LocationMenu"), 18);
        Object shop = waitTop("InventoryPanel");
        Object[] goods = (Object[]) GameRun.get(shop, "items");
        // Picks the lowest rollValue among the non-empty wares, so a starting hero's gold covers
        // it. The next assert checks this.
        int cheapest = 0;
        for (int i = 0; i < goods.length; i++) {
            if (!isEmpty(goods[i]) && num(goods[i], "rollValue") < num(goods[cheapest], "rollValue")) cheapest = i;
        }
        Object ware = goods[cheapest];
        String name = (String) GameRun.call(ware, "getName");
        int price = num(ware, "rollValue"), gold = num(deck(), "getGold");
        assertTrue("a starting hero can pay for something: " + price, price <= gold);
        moveCursor(shop, "cursor", cheapest);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        assertEquals("是否花费" + price + "金币购买" + name, text(waitTop("BuyItemButton")));
        key(FIRE);
        assertEquals("购买了" + name, text(waitTop("MessageBox")));
        assertEquals(gold - price, num(deck(), "getGold"));
        assertTrue("sold out", isEmpty(ware));
        // The bought piece lands in bag slot 6 of a new hero's bag. The refusal test checks that
        // the same slot stays empty when a purchase fails.
        Object bag = sm("getInventory", 0);
        Object bought = GameRun.call(bag, "getSlot", new Object[] { new Integer(6) });
        assertEquals(name, GameRun.call(bought, "getName"));

        // sell it back from the bag below
        dismiss("InventoryPanel");
        // Shop cursor 36 sits right above bag slot 6, so one press down selects that slot. The
        // chest sale does the same with cursor 30 and slot 0.
        moveCursor(shop, "cursor", 36);
        key(Canvas.KEY_NUM8); // down into the bag, on its slot 6
        assertEquals(6, ((Integer) GameRun.get(shop, "storeCursor")).intValue());
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 35);
        assertEquals("是否卖出" + GameRun.call(bought, "getDisplayName"), text(waitTop("SellItemButton")));
        // Read before the sale, while the slot still holds the item; after the sale it is empty.
        int sell = num(bought, "getSellPrice");
        key(FIRE);
        assertEquals("卖出了" + name, text(waitTop("MessageBox")));
        assertEquals(gold - price + sell, num(deck(), "getGold"));
        assertTrue(isEmpty(bought));
    }

    @Test
    public void itemShopSellsPotionsByTheQuantityPicker() throws Exception {
        newTown(1);
        // Lowers the stocks below the ten-potion cap so the shop will sell: 10 - 5 leaves room for
        // 5 HP potions and 10 - 3 room for 3 MP potions.
        synchronized (lock()) {
            GameRun.call(deck(), "addStamina", new Object[] { new Integer(-5) }); // five HP potions drunk
            GameRun.call(deck(), "addEnergy", new Object[] { new Integer(-3) }); // three MP potions drunk
        }
        talkTo(5);
        choose(waitTop("LocationMenu"), 17);
        Object shop = waitTop("InventoryPanel");
        int gold = num(deck(), "getGold");
        key(FIRE); // HP potion, the first good
        choose(waitTop("OwnedCardSet"), 34);
        Object picker = waitTop("Screen");
        assertEquals(5, ((Integer) GameRun.get(picker, "maxValue")).intValue());
        assertTrue("the prompt shows", ((Boolean) GameRun.call(GameRun.get(picker, "content"), "isVisible")).booleanValue());
        // One press more than maxValue shows the picker stops at 5 instead of going past it.
        for (int i = 0; i < 6; i++) key(Canvas.KEY_NUM6);
        assertEquals(5, num(picker, "getValue"));
        key(FIRE);
        // 5 HP potions for 100 gold is 20 each. The two MP potions below cost 60, which is 30
        // each.
        assertEquals("是否花费100金币购买5瓶生命恢复药剂？", text(waitTop("CoinPurchaseAction")));
        key(FIRE);
        assertEquals(10, num(deck(), "getStamina"));
        assertEquals(gold - 100, num(deck(), "getGold"));

        key(Canvas.KEY_NUM6); // MP potion
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        waitTop("BuyPotionButton");
        // One press right from 1 picks 2 potions, so energy goes 7 + 2 = 9.
        key(Canvas.KEY_NUM6);
        key(FIRE);
        assertEquals("是否花费60金币购买2瓶魔法恢复药剂？", text(waitTop("CoinPurchase")));
        key(FIRE);
        assertEquals(9, num(deck(), "getEnergy"));
        assertEquals(gold - 160, num(deck(), "getGold"));

        // a chest: bought by the stack into the item bag, then sold from it
        key(Canvas.KEY_NUM6);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        waitTop("BuyItemOption");
        key(Canvas.KEY_NUM6);
        key(FIRE);
        waitTop("ItemBuyAction");
        key(FIRE);
        Object chests = GameRun.call(sm("getInventory", 1), "getSlot", new Object[] { new Integer(0) });
        assertEquals("铜宝箱", GameRun.call(chests, "getName"));
        assertEquals(2, num(chests, "getLevel"));
        // Two chests for 400 gold is 200 each. Selling the pair back brings 100, which is 50 each.
        assertEquals(gold - 160 - 400, num(deck(), "getGold"));
        moveCursor(shop, "cursor", 30);
        key(Canvas.KEY_NUM8);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 35);
        waitTop("SellConfirm");
        key(Canvas.KEY_NUM6); // the whole stack
        key(FIRE);
        assertEquals("是否卖出2个铜宝箱总价格:100", text(waitTop("SellAction")));
        key(FIRE);
        assertEquals("卖出了2个铜宝箱", text(waitTop("MessageBox")));
        assertTrue("the stack is gone", isEmpty(chests));
        assertEquals(gold - 160 - 400 + 100, num(deck(), "getGold"));
    }

    /**
     * The deck is changed only through addGold, so the difference is added. Holding 150,
     * setGold(4) adds -146.
     */
    static void setGold(int gold) throws Exception {
        synchronized (lock()) {
            GameRun.call(deck(), "addGold", new Object[] { new Integer(gold - num(deck(), "getGold")) });
        }
    }

    @Test
    public void shopsRefuseWhenGoldIsShortOrTheBagIsFull() throws Exception {
        newTown(0);
        // With no gold the purchase is refused, and neither the ware nor bag slot 6 changes.
        setGold(0);
        talkTo(4);
        choose(waitTop("LocationMenu"), 18);
        Object shop = waitTop("InventoryPanel");
        Object ware = ((Object[]) GameRun.get(shop, "items"))[0];
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        waitTop("BuyItemButton");
        key(FIRE);
        assertEquals("金钱不足", text(waitTop("MessageBox")));
        assertTrue(!isEmpty(ware));
        assertTrue(isEmpty(slot(sm("getInventory", 0), 6)));
        dismiss("InventoryPanel");

        setGold(100000);
        synchronized (lock()) {
            // Adds 34 armors to fill slots 6 to 39. The next purchase is then refused as a full
            // bag, and the gold stays at 100000.
            for (int i = 6; i < 40; i++) GameRun.call(GameRun.cls("unnamed.SaveManager"), "addToInventory", new Object[] { GameRun.call(GameRun.cls("unnamed.GameItem"), "newArmor", new Object[] { new Integer(0) }) });
        }
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        waitTop("BuyItemButton");
        key(FIRE);
        assertEquals("背包已满", text(waitTop("MessageBox")));
        assertEquals(100000, num(deck(), "getGold"));
        assertTrue(!isEmpty(ware));
        dismiss("InventoryPanel");
        key(RSK);
        waitTop("LocationMenu");
        key(RSK);

        // 10 gold is less than one 20-gold potion. One stamina is removed so the picker opens
        // instead of the cap message.
        setGold(10);
        synchronized (lock()) {
            GameRun.call(deck(), "addStamina", new Object[] { new Integer(-1) });
        }
        talkTo(5);
        choose(waitTop("LocationMenu"), 17);
        waitTop("InventoryPanel");
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        waitTop("Screen");
        key(FIRE);
        waitTop("CoinPurchaseAction"); // one potion, 20 gold
        key(FIRE);
        assertEquals("金币不够", text(waitTop("MessageBox")));
        assertEquals(9, num(deck(), "getStamina"));
        assertEquals(10, num(deck(), "getGold"));
    }

    @Test
    public void potionsStopAtTenOfEach() throws Exception {
        newTown(0);
        talkTo(5);
        choose(waitTop("LocationMenu"), 17);
        waitTop("InventoryPanel");
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        assertEquals("生命恢复药剂已满，无法再购买了", text(waitTop("MessageBox")));
        dismiss("InventoryPanel");
        key(Canvas.KEY_NUM6);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        assertEquals("魔发恢复药剂已满，无法再购买了", text(waitTop("MessageBox")));
        dismiss("InventoryPanel");

        synchronized (lock()) {
            GameRun.call(deck(), "addEnergy", new Object[] { new Integer(-3) });
        }
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 34);
        Object picker = waitTop("BuyPotionButton");
        // Five presses each way show the picker stays between 1 and the 3 missing MP potions.
        for (int i = 0; i < 5; i++) key(Canvas.KEY_NUM6);
        assertEquals(3, num(picker, "getValue"));
        for (int i = 0; i < 5; i++) key(Canvas.KEY_NUM4);
        assertEquals(1, num(picker, "getValue"));
    }

    @Test
    public void innAndArenaTakeNoMoneyTheHeroLacks() throws Exception {
        newTown(0);
        Object hero = GameRun.call(scene(), "getPlayer");
        synchronized (lock()) {
            GameRun.call(hero, "addHp", new Object[] { new Integer(-50) });
        }
        // 4 gold is one short of the inn's 5. The 50 lost HP show that nothing was restored.
        setGold(4);
        talkTo(6);
        choose(waitTop("LocationMenu"), 28);
        assertEquals("是否花费5金钱来回复体力和魔力？", text(waitTop("PurchaseAction")));
        key(FIRE);
        assertEquals("金钱不够", text(waitTop("MessageBox")));
        assertEquals(4, num(deck(), "getGold"));
        assertEquals(num(hero, "getMaxHp") - 50, num(hero, "getHp"));
        dismiss("LocationMenu");
        key(RSK);

        // 99 gold is one short of the arena entry, which the loss test shows costs 100. The hero
        // stays on the world map.
        setGold(99);
        talkTo(10);
        choose(waitTop("LocationMenu"), 27);
        waitTop("ChallengeSelectScreen");
        key(FIRE);
        waitTop("PurchaseOption");
        key(FIRE);
        assertEquals("金币不够", text(waitTop("MessageBox")));
        assertEquals(99, num(deck(), "getGold"));
        assertEquals("unnamed.WorldMap", scene().getClass().getName());
    }

    @Test
    public void arenaLossSendsTheHeroBackToTown() throws Exception {
        newTown(0);
        int gold = num(deck(), "getGold");
        Object shrine = enterArena();
        Object hero = GameRun.call(shrine, "getPlayer");
        kill(hero);
        GameRun.waitUntil("lost banner", new GameRun.Check() { public boolean ok() throws Exception { return liveLayer().indexOf("ProgressAction") >= 0; } }, 3000);
        GameRun.waitUntil("back in town", idleScene("WorldMap", -1), 10000);
        // A loss leaves the hero with 1 HP and keeps the 100 entry gold spent. playCounts[0] stays
        // 0.
        assertEquals(1, num(GameRun.call(scene(), "getPlayer"), "getHp"));
        assertEquals(gold - 100, num(deck(), "getGold"));
        assertEquals(0, ((int[]) GameRun.get(sm("getLevelStats"), "playCounts"))[0]);
    }
}
