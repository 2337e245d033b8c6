/*
 * Checks that the home menu shows only the entries matching the function keys the back office
 * grants the user. It also checks that opening Sales lists the retail entry of the user's key plus
 * the entries every user sees.
 */
package com.seltevo.bss.viettelpos.v2;

import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleManagerFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeMenuTest extends AppTest {

    @Test
    public void homeShowsOnlyTheEntriesOfTheUsersKeysAndOpensTheSaleMenu() throws Exception {
        // Two of the keys are home-menu keys and one is a sale-menu key; no other home entry may
        // show.
        backOffice.addUser("ana", "secret1", "menu.sale.management", "menu.channel.report", "sale.retail");

        MainActivity main = openMainMenu("ana", "secret1");

        assertEquals(Arrays.asList("Sales", "Reports"), menuTitles(main));
        // openEntry hands back the fragment the entry shows, so its type proves which screen
        // opened.
        assertTrue(openEntry(main, "Sales") instanceof SaleManagerFragment);
        // the sale menu: the retail entry of the user's key, and the entries shown to all
        assertEquals(Arrays.asList("Retail sale", "Make a stock note", "Import from the superior", "Sell to a dealer"),
                menuTitles(main));
    }
}
