/*
 * Robolectric tests for the background and particle screens, checked through the preference file
 * the app writes. Free mode is the empty store. Paid mode is set by writing "wallpaper" true and
 * "advertisements" false before opening. The static helpers open, assertBuy and assertOneBanner
 * are shared with SettingsTest, and each check that a buy screen opened consumes one started
 * intent.
 */
package com.oblevex.ice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.oblevex.ice.gallery.SetBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Same file name and mode as the app uses, so this handle sees the app's writes. Robolectric
     * gives each test a fresh application, so every test starts with the file empty.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("HDLWPIceandSnow", Context.MODE_PRIVATE);

    /** Opens a screen as the phone does and lets its main looper run. */
    static <A extends Activity> A open(Class<A> screen) {
        // setup drives the activity through create, start and resume and makes it visible. Idling
        // then runs tasks posted to the main looper, such as the banner's load callback.
        A activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Asserts that the screen opened the buy screen with that message. */
    static void assertBuy(Activity activity, int message) {
        // getNextStartedActivity removes the intent it returns, so two locked actions need two
        // assertBuy calls. If nothing was started it gives null, and the next line fails.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyRequest.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(message), started.getStringExtra("textFrom"));
    }

    /** Asserts that the screen's row holds its banner once, also after the banner loads again. */
    static void assertOneBanner(Activity activity) {
        TableRow row = (TableRow) activity.findViewById(R.id.tableRowPref);
        ((AdView) row.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        // The load just requested repeats the load callback. After idle the row must still hold
        // exactly one child, the AdView, so that callback must not add a second banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof AdView);
    }

    @Test
    public void freeModeLocksMeteorDayCycleAndManualDay() {
        SetBackground background = open(SetBackground.class);
        assertOneBanner(background);

        CheckBox meteor = (CheckBox) background.findViewById(R.id.checkMeteor);
        // In free mode the click leaves the box unchecked and opens the buy screen, and no false
        // is written under "meteor", as the check at the end shows.
        meteor.performClick();
        assertFalse(meteor.isChecked());
        assertBuy(background, R.string.setMeteorFree);
        background.findViewById(R.id.titleCheckMeteor).performClick();
        assertBuy(background, R.string.setMeteorFree);

        background.findViewById(R.id.radio1).performClick();
        assertBuy(background, R.string.setBackgroundFree);

        Spinner manualDay = (Spinner) background.findViewById(R.id.manualDay);
        // Choosing position 2 is refused: once the looper runs, the buy screen opens, the spinner
        // is back at 0, and "manualDay" stays 0.
        manualDay.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertBuy(background, R.string.setManualDayFree);
        assertEquals(0, manualDay.getSelectedItemPosition());

        assertTrue(prefs.getBoolean("meteor", true));
        assertFalse(prefs.contains("dayCicle"));
        assertEquals(0, prefs.getInt("manualDay", 0));
    }

    @Test
    public void paidModeStoresBackgroundChoices() {
        // commit writes synchronously, so the screen opened next already reads paid mode, and its
        // banner row stays empty.
        prefs.edit().putBoolean("wallpaper", true).putBoolean("advertisements", false).commit();
        SetBackground background = open(SetBackground.class);
        assertEquals(0, ((TableRow) background.findViewById(R.id.tableRowPref)).getChildCount());

        background.findViewById(R.id.titleCheckMeteor).performClick();
        background.findViewById(R.id.radio1).performClick();
        ((Spinner) background.findViewById(R.id.manualDay)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.getBoolean("meteor", true));
        assertTrue(prefs.getBoolean("dayCicle", false));
        assertEquals(3, prefs.getInt("manualDay", 0));
        assertNull(shadowOf(background).getNextStartedActivity());
    }

    @Test
    public void particleScreenStoresAndRestoresBothChoices() {
        SetParticleActivity particles = open(SetParticleActivity.class);
        ((Spinner) particles.findViewById(R.id.particle)).setSelection(1);
        ((Spinner) particles.findViewById(R.id.particleAmount)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("particle", 0));
        assertEquals(3, prefs.getInt("particleamount", 2));

        // Opening again shows positions 1 and 3, since the preferences outlive the first screen
        // within a test.
        particles = open(SetParticleActivity.class);
        assertEquals(1, ((Spinner) particles.findViewById(R.id.particle)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) particles.findViewById(R.id.particleAmount)).getSelectedItemPosition());
    }
}
