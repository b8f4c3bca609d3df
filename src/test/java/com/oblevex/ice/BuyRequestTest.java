/*
 * Robolectric tests for the buy screen, driven through the static IabHelper.setStore. Going by
 * these tests, setStore takes the SKU, whether it is owned, and the price text, with null leaving
 * no price. Every test opens the screen with the same message extra and reads the outcome from the
 * preference flags and from the activity's finish and result code.
 */
package com.oblevex.ice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblevex.ice.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyRequestTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("HDLWPIceandSnow", Context.MODE_PRIVATE);

    private static BuyRequest open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyRequest.class)
                .putExtra("textFrom", "Birds are paid");
        return Robolectric.buildActivity(BuyRequest.class, intent).setup().get();
    }

    /** The Buy (0) and No (1) buttons, bound to their handlers by the layout. */
    private static View button(BuyRequest buy, int index) {
        // The buttons are found by position, not by id: the third child of the price view's
        // parent, then its child 0 or 1. Reordering that layout breaks this helper.
        ViewGroup screen = (ViewGroup) buy.findViewById(R.id.price).getParent();
        return ((ViewGroup) screen.getChildAt(2)).getChildAt(index);
    }

    @After
    public void emptyStore() {
        // Store state set through a static call outlives the test, so it is reset to unowned with
        // no price to keep later tests independent.
        IabHelper.setStore(Splash.FULL, false, null);
    }

    @Test
    public void unpaidStoreUnlocksNothing() {
        BuyRequest buy = open();
        assertEquals("Birds are paid", ((TextView) buy.findViewById(R.id.intentText)).getText().toString());
        // With no price from the store, the price view is hidden.
        assertEquals(View.GONE, buy.findViewById(R.id.price).getVisibility());

        button(buy, 0).performClick();
        assertFalse(prefs.getBoolean("wallpaper", false));
        assertFalse(buy.isFinishing());

        button(buy, 1).performClick();
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
    }

    @Test
    public void paidPurchaseUnlocksAndReturnsOk() {
        IabHelper.setStore(Splash.FULL, false, "1,99 €");
        BuyRequest buy = open();
        assertEquals("1,99 €", ((TextView) buy.findViewById(R.id.price)).getText().toString());

        // The SKU is owned only from here on, so the price was shown while unowned and the
        // purchase succeeds on Buy.
        IabHelper.setStore(Splash.FULL, true, "1,99 €");
        button(buy, 0).performClick();
        assertTrue(prefs.getBoolean("wallpaper", false));
        assertFalse(prefs.getBoolean("advertisements", true));
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }

    @Test
    public void ownedPurchaseIsRestoredOnOpening() {
        // Already owned before opening: the screen unlocks the flags and closes with OK without
        // any click.
        IabHelper.setStore(Splash.FULL, true, null);
        BuyRequest buy = open();
        assertTrue(prefs.getBoolean("wallpaper", false));
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }
}
