/*
 * Drives the upgrade shop, which opens from the world menu, through the same simulated phone and
 * Play helpers as the menu tests. Each test opens the shop with a set coin count and taps the buy
 * button of the centred item. It then checks the confirm dialog, the coins left in game.score, the
 * item levels in menu.itemUnlock and the sounds. The shop scrolls in steps of 300, one item each,
 * so an item is chosen by dragging shopPos to a multiple of -300 before buying.
 */
package com.galterio.superjungle;

import com.galterio.superjungle.phone.Phone;
import com.galterio.superjungle.screens.Upgrade;
import com.galterio.superjungle.utils.Tweenable;
import com.galterio.superjungle.values.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galterio.superjungle.Play.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private static Upgrade shop(Main main) {
        // The Upgrade screen is a private field of Select, so it is read by reflection like the
        // scroll offset below.
        return (Upgrade) get(com.galterio.superjungle.screens.Select.class, main.menu, "shop");
    }

    private static float shopPos(Main main) {
        return (Float) get(Upgrade.class, shop(main), "shopPos");
    }

    /**
     * Opens the shop from the world menu and waits for it to grow in.
     */
    private static Phone inShop(int coins) {
        Phone phone = returning();
        // Coins are set before the shop opens, so the coin bar and the buy checks see this amount.
        main(phone).game.score = coins;
        phone.tap(76, 41);
        // 40 frames let the shop's grow-in animation finish before taps are checked.
        phone.frames(40);
        return phone;
    }

    private static void tapBuy(Phone phone) {
        // (390, 170) is the buy button of the item centred in the shop.
        phone.tap(390, 170);
    }

    @Test
    public void shopOpensWithItsButtonAndClosesWithBackOrBackKey() {
        Phone phone = inShop(0);
        Main main = main(phone);
        assertTrue(shop(main).onScreen());
        assertEquals(2, main.menu.screen);
        // The back button closes the shop and menu.screen goes from 2 to 0.
        phone.tap(204, 41);
        phone.frames(30);
        assertFalse(shop(main).onScreen());
        assertEquals(0, main.menu.screen);

        phone.tap(76, 41);
        phone.frames(40);
        // The BACK key closes only the shop; the menu does not also raise its Exit dialog.
        phone.back();
        phone.frames(30);
        assertFalse(shop(main).onScreen());
        assertNull("the menu's BACK did not ask to exit too", dialogTitle(phone));
    }

    @Test
    public void itemsScrollAndSnapAndHelpShowsTheItem() {
        Phone phone = inShop(0);
        Main main = main(phone);
        // A 280 px drag to the left snaps one item on, to -300, so item 1 is centred.
        drag(phone, 600, 320, 240);
        assertEquals(-300, shopPos(main), 0);
        phone.tap(462, 247);
        assertEquals(Shop.title[1], dialogTitle(phone));
        assertEquals(Shop.description[1], get(com.galterio.superjungle.utils.Dialog.class,
                get(Main.class, main, "dialog"), "text"));
    }

    @Test
    public void buyingAnUpgradeAsksFirstThenTakesTheCost() {
        Phone phone = inShop(100_000);
        Main main = main(phone);
        Sounds purchase = new Sounds();
        main.a.purchaseS = purchase.sound;
        tapBuy(phone);
        assertEquals("Upgrade", dialogTitle(phone));
        // Cancel, the second of two buttons, leaves both the item level and the coins unchanged.
        press(phone, 1, 2);
        assertEquals(0, main.menu.itemUnlock[Upgrade.ITEM_FLASH]);
        assertEquals(100_000, main.game.score);
        tapBuy(phone);
        press(phone, 0, 2);
        assertEquals(1, main.menu.itemUnlock[Upgrade.ITEM_FLASH]);
        // The first flash level costs 100000 - 90000 = 10000 coins, and the purchase sound plays
        // once.
        assertEquals(90_000, main.game.score);
        assertEquals(1, purchase.played);
    }

    @Test
    public void buyingShortOfCoinsOrAFullItemIsRefused() {
        Phone phone = inShop(14_999);
        Main main = main(phone);
        Sounds no = new Sounds();
        main.a.menu_noS = no.sound;
        main.menu.itemUnlock[Upgrade.ITEM_FLASH] = 1;
        tapBuy(phone);
        // Refused buys open no dialog. With too few coins the "no" sound plays and the coin bar
        // shakes instead.
        assertNull(dialogTitle(phone));
        assertEquals(1, no.played);
        Tweenable shake = (Tweenable) get(Upgrade.class, shop(main), "coinShake");
        assertTrue("the coin bar shakes", shake.getX() < 0.3f);

        // Level 4 counts as full, so even 1000000 coins buy nothing more.
        main.menu.itemUnlock[Upgrade.ITEM_FLASH] = 4;
        main.game.score = 1_000_000;
        tapBuy(phone);
        assertNull(dialogTitle(phone));
        assertEquals(4, main.menu.itemUnlock[Upgrade.ITEM_FLASH]);
    }

    @Test
    public void aBoughtStarCountsTowardTheWorldGates() {
        Phone phone = inShop(50_000);
        Main main = main(phone);
        main.menu.starsCollected[0] = 3;
        main.menu.starsCollected[1] = 14;
        assertFalse(main.menu.levelOpen(10));
        // Five drags of one item each reach -1500, the sixth item, which sells a star.
        for (int i = 0; i < 5; i++) drag(phone, 600, 320, 240);
        assertEquals(-1500, shopPos(main), 0);
        tapBuy(phone);
        assertEquals("Upgrade", dialogTitle(phone));
        press(phone, 0, 2);
        assertEquals(1, main.menu.starsBought);
        // The star costs all 50000 coins. It raises starsBought rather than an item level, and 3 +
        // 14 + 1 stars now open level 10.
        assertEquals(0, main.game.score);
        assertEquals(0, main.menu.itemUnlock[Upgrade.ITEM_GOODS]);
        assertTrue(main.menu.levelOpen(10));
    }

    @Test
    public void aVideoPaysTenThousandCoins() {
        Phone phone = inShop(0);
        Main main = main(phone);
        // (606, 41) is the video button; its OK pays 10000 coins and shows a Free Coins dialog.
        phone.tap(606, 41);
        assertEquals("Ads!", dialogTitle(phone));
        press(phone, 0, 2);
        assertEquals("Free Coins", dialogTitle(phone));
        assertEquals(10_000, main.game.score);
    }

    @Test
    public void withNoVideoAWaitingDialogIsCancelled() {
        // With no network no video is ready, so a Wait dialog shows instead of paying.
        online(false);
        Phone phone = inShop(0);
        Main main = main(phone);
        phone.tap(606, 41);
        press(phone, 0, 2);
        assertEquals("Wait", dialogTitle(phone));
        press(phone, 0, 1);
        assertNull(dialogTitle(phone));
        online(true);
        // A reward becomes ready once online again, but the cancelled wait keeps it from being
        // paid out.
        phone.frames(6 * 30);
        assertTrue(phone.launcher.hasReward());
        assertEquals(0, main.game.score);
    }
}
