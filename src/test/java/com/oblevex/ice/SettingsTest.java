/*
 * Robolectric tests for the settings screen, the launcher and the purchase flow as seen from
 * settings. Free mode is an empty preference file; paid mode writes "wallpaper" true before the
 * screen opens. Locked options are checked by the buy intent they start, using BackgroundTest's
 * helpers, and by preference values left unchanged.
 */
package com.oblevex.ice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("HDLWPIceandSnow", Context.MODE_PRIVATE);

    private static IceandSnowHDLiveWallpaperSettings open() {
        return BackgroundTest.open(IceandSnowHDLiveWallpaperSettings.class);
    }

    private static void click(IceandSnowHDLiveWallpaperSettings settings, String key) {
        // performClick with the root screen runs the row's own click handling and then its click
        // listener, as a tap does.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }

    @Test
    public void splashOpensSettings() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(IceandSnowHDLiveWallpaperSettings.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void freeModeLocksPaidOptionsAndOpensBuyScreen() {
        IceandSnowHDLiveWallpaperSettings settings = open();
        // No preference with the key "isLegacy" is on this screen.
        assertNull(settings.findPreference("isLegacy"));

        click(settings, "doubleTap");
        BackgroundTest.assertBuy(settings, R.string.doubletapFree);
        // The box stays checked and "doubleTap" still reads true, so the locked click undoes the
        // toggle. The row also carries an icon.
        assertTrue(((CheckBoxPreference) settings.findPreference("doubleTap")).isChecked());
        assertTrue(prefs.getBoolean("doubleTap", true));
        assertNotNull(settings.findPreference("doubleTap").getIcon());

        click(settings, "goBirds");
        BackgroundTest.assertBuy(settings, R.string.goBirdsFree);
        assertFalse(prefs.getBoolean("goBirds", false));

        ListPreference animateBack = (ListPreference) settings.findPreference("animateBack");
        // Called directly with "on", the listener returns false, so ListPreference keeps its old
        // value; the call alone opens the buy screen.
        assertFalse(animateBack.getOnPreferenceChangeListener().onPreferenceChange(animateBack, "on"));
        BackgroundTest.assertBuy(settings, R.string.animateBackFree);
    }

    @Test
    public void paidModeStoresChoices() {
        prefs.edit().putBoolean("wallpaper", true).commit();
        IceandSnowHDLiveWallpaperSettings settings = open();
        click(settings, "doubleTap");
        assertFalse(prefs.getBoolean("doubleTap", true));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void sensorListOffersGyroscopeOnlyWhenTheDeviceHasOne() {
        ListPreference sensor = (ListPreference) open().findPreference("sensor");
        assertArrayEquals(new CharSequence[]{"Acc", "Off"}, sensor.getEntryValues());

        // The list is built when the screen opens, so a second screen is opened after the feature
        // is set. Gyro then sits between Acc and Off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        sensor = (ListPreference) open().findPreference("sensor");
        assertArrayEquals(new CharSequence[]{"Acc", "Gyro", "Off"}, sensor.getEntryValues());
    }

    @Test
    public void photoEffectWarnsOnceThenKeepsOnlyTheFreeEffect() {
        IceandSnowHDLiveWallpaperSettings settings = open();
        Spinner spinner = (Spinner) settings.findViewById(R.id.photoEffect);
        // A single ACTION_UP at (0, 0) on the spinner brings up the warning dialog.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        ((CheckBox) warning.findViewById(R.id.checkMeteor)).performClick();
        // Ticking the dialog's check box, which carries the id checkMeteor, stores "donotshow"
        // true.
        assertTrue(prefs.getBoolean("donotshow", false));

        // Position 3 is locked in free mode. After idle the buy screen opens, and both the spinner
        // and the stored "photoEffect" are back at 0.
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTest.assertBuy(settings, R.string.setPhotoEffectFree);
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(0, prefs.getInt("photoEffect", 0));
    }

    @Test
    public void paidPhotoEffectIsStored() {
        prefs.edit().putBoolean("wallpaper", true).commit();
        Spinner spinner = (Spinner) open().findViewById(R.id.photoEffect);
        spinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, prefs.getInt("photoEffect", 0));
    }

    @Test
    public void purchaseResultLiftsTheLocks() {
        IceandSnowHDLiveWallpaperSettings settings = open();
        click(settings, "doubleTap");
        Intent buy = shadowOf(settings).getNextStartedActivity();
        prefs.edit().putBoolean("wallpaper", true).commit();
        // The paid flag is written before the OK result arrives, on a screen created in free mode.
        // The next click then stores the choice, so the lock must not stay as it was at creation.
        shadowOf(settings).receiveResult(buy, Activity.RESULT_OK, null);

        click(settings, "doubleTap");
        assertFalse(prefs.getBoolean("doubleTap", true));
    }

    @Test
    public void bannerIsAddedInFreeModeOnly() {
        // "advertisements" false alone does not remove the banner. The row is empty only with
        // "wallpaper" also true, on a screen opened afterwards.
        prefs.edit().putBoolean("advertisements", false).commit();
        BackgroundTest.assertOneBanner(open());

        prefs.edit().putBoolean("wallpaper", true).putBoolean("advertisements", false).commit();
        TableRow row = (TableRow) open().findViewById(R.id.tableRowPref);
        assertEquals(0, row.getChildCount());
    }
}
