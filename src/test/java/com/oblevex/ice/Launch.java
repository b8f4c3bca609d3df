/*
 * Not an assertion test: it follows the launcher's own start intent rather than naming the
 * settings screen, so it still runs if Splash opens another activity. Output goes to standard out.
 */
package com.oblevex.ice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as the phone would (mvn -B test -Dtest=Launch): the launcher, the screen it
 * opens, then the wallpaper as the picker sets it, printing the screen's texts and what was sent
 * to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // MAIN with the LAUNCHER category, the intent the home screen sends.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(Splash.class, home).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class name comes from Splash's intent. asSubclass throws ClassCastException if it
        // names something other than an Activity, and the intent itself is passed on so any extras
        // reach the screen.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
        if (screen instanceof PreferenceActivity) {
            PreferenceScreen preferences = ((PreferenceActivity) screen).getPreferenceScreen();
            for (int i = 0; i < preferences.getPreferenceCount(); i++) {
                System.out.println("  preference: " + preferences.getPreference(i).getTitle());
            }
        }
        printTexts(screen.getWindow().getDecorView());

        IceandSnowHDLiveWallpaper service = Robolectric.setupService(IceandSnowHDLiveWallpaper.class);
        // false attaches the engine as on the home screen, not in preview, so onCreate and
        // becoming visible run with isPreview reading false.
        WallpaperService.Engine engine = Picker.attach(service.onCreateEngine(), false);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        System.out.println("Sent to Unity:");
        // Only messages logged under UnityPlayer.TAG are printed, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("  " + item.msg);
        }
    }

    private static void printTexts(View view) {
        // Depth first. TextView subclasses such as buttons and check boxes print too. isShown also
        // checks ancestors, so texts inside hidden groups are skipped while the walk still enters
        // those groups.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
