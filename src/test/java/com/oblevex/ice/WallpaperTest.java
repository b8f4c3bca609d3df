/*
 * Robolectric tests for the wallpaper engine, read through messages logged under UnityPlayer.TAG
 * in the form "center <method> <argument>" and through the shadow sensor manager's listeners.
 * start creates the service and an attached engine. Each test then changes preferences, display
 * rotation, time zone or touches and checks what was sent. restore undoes the two global changes
 * after each test.
 */
package com.oblevex.ice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("HDLWPIceandSnow", Context.MODE_PRIVATE);
    private final TimeZone timeZone = TimeZone.getDefault();
    private IceandSnowHDLiveWallpaper service;

    /** Creates the service and its engine as the wallpaper picker does. */
    private WallpaperService.Engine start(boolean preview) throws Exception {
        service = Robolectric.setupService(IceandSnowHDLiveWallpaper.class);
        // Attached before onCreate, since isPreview reads the attached wrapper and fails on a null
        // one.
        WallpaperService.Engine engine = Picker.attach(service.onCreateEngine(), preview);
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** The messages sent to Unity's "center" object by that method, oldest first. */
    private static List<String> sent(String method) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith("center " + method + " ")) {
                // The prefix "center " has 7 characters, and one space follows the method, so 8
                // plus its length are cut. For UpdateDay, 17 characters go and only the argument
                // is left. The trailing space keeps onTap from matching onTapX.
                messages.add(item.msg.substring(method.length() + 8));
            }
        }
        return messages;
    }

    private static String last(String method) {
        List<String> messages = sent(method);
        return messages.get(messages.size() - 1);
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
    }

    private static void touch(WallpaperService.Engine engine, int action, long time, float x, float y) {
        // downTime is always 0; the passed time becomes eventTime, so the gaps between calls stand
        // for the time between touches.
        engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @After
    public void restore() {
        TimeZone.setDefault(timeZone);
        // A static switch turned on by the tap test; resetting it keeps later tests from having
        // taps passed on.
        GestureLstr.affect(false);
    }

    @Test
    public void startSendsTheSettingsAndEachChangeSendsThemAgain() throws Exception {
        prefs.edit().putString("sensor", "Gyro").putInt("photoEffect", 5).commit();
        start(false);
        // Values travel as quoted strings inside the JSON, so the stored int 5 appears as "5".
        assertTrue(last("UpdateParse").contains("\"set_GyroEnabled\":\"true\""));
        assertTrue(last("UpdateParse").contains("\"photoEffect\":\"5\""));
        assertEquals("{\"daily\":\"day\"}", last("UpdateDay"));

        // Committing a change while the engine runs sends UpdateParse a second time, carrying the
        // new value.
        prefs.edit().putInt("particle", 2).commit();
        assertEquals(2, sent("UpdateParse").size());
        assertTrue(last("UpdateParse").contains("\"set_Particle\":\"2\""));
    }

    @Test
    public void tiltIsTurnedByTheDisplayRotation() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors().addSensor(accelerometer);
        start(false);
        // Raw values are (1, 2, 3). At rotation 0 Unity gets (x, -y) = (1, -2), at 90 (-y, -x) =
        // (-2, -1), at 180 (-x, y) = (-1, 2), and at 270 (y, x) = (2, 1). z stays 3.
        String[] expected = {"1.0 -2.0", "-2.0 -1.0", "-1.0 2.0", "2.0 1.0"};
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        for (int i = 0; i < 4; i++) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{1, 2, 3}).build());
            String[] xy = expected[i].split(" ");
            assertEquals("{\"x\":\"" + xy[0] + "\",\"y\":\"" + xy[1] + "\",\"z\":\"3.0\"}", last("PhoneVector"));
        }
    }

    @Test
    public void timeOfDayFollowsTheHourOrTheManualChoice() throws Exception {
        // Manual position 1 gives night at start. Becoming visible with the day cycle off sends no
        // second UpdateDay.
        prefs.edit().putInt("manualDay", 1).commit();
        WallpaperService.Engine engine = start(false);
        assertEquals("{\"daily\":\"night\"}", last("UpdateDay"));
        engine.onVisibilityChanged(true);
        assertEquals(1, sent("UpdateDay").size());

        prefs.edit().putBoolean("dayCicle", true).commit();
        // The hours sit on both sides of each band edge: night up to 5, morning from 6 to 8, day
        // from 9 to 19, evening from 20 to 22, and night again from 23.
        int[] hours = {0, 5, 6, 8, 9, 19, 20, 22, 23};
        String[] bands = {"night", "night", "morning", "morning", "day", "day", "evening", "evening", "night"};
        for (int i = 0; i < hours.length; i++) {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The offset puts local time at half past the target hour. At 14:10 UTC, aiming at 6
            // gives (6 - 14) * 60 - 10 + 30 = -460 minutes, so 6:30 local. The half hour keeps the
            // hour unchanged if a few minutes pass before the engine reads the clock.
            int offsetMinutes = (hours[i] - utc.get(Calendar.HOUR_OF_DAY)) * 60 - utc.get(Calendar.MINUTE) + 30;
            TimeZone.setDefault(new SimpleTimeZone(offsetMinutes * 60000, "at " + hours[i] + ":30"));
            engine.onVisibilityChanged(true);
            assertEquals(hours[i] + ":30", "{\"daily\":\"" + bands[i] + "\"}", last("UpdateDay"));
        }
    }

    @Test
    public void flingsMoveTheCameraAndTapsReachTheBubbles() throws Exception {
        WallpaperService.Engine engine = start(false);
        touch(engine, MotionEvent.ACTION_DOWN, 0, 400, 500);
        touch(engine, MotionEvent.ACTION_MOVE, 20, 300, 500);
        // Moving 200 pixels left within 40 ms sends LEFT, and the mirrored swipe below sends
        // RIGHT. Neither is treated as a tap.
        touch(engine, MotionEvent.ACTION_UP, 40, 200, 500);
        touch(engine, MotionEvent.ACTION_DOWN, 1000, 200, 500);
        touch(engine, MotionEvent.ACTION_MOVE, 1020, 300, 500);
        touch(engine, MotionEvent.ACTION_UP, 1040, 400, 500);
        assertEquals(List.of("LEFT", "RIGHT"), sent("SetSimulateCamOffset"));
        assertTrue(sent("onTap").isEmpty());

        // Once the switch is on, a still touch of 50 ms at (10, 20) sends onTapX, onTapY, and
        // onTap with an empty argument.
        GestureLstr.affect(true);
        touch(engine, MotionEvent.ACTION_DOWN, 2000, 10, 20);
        touch(engine, MotionEvent.ACTION_UP, 2050, 10, 20);
        assertEquals(List.of("10.0"), sent("onTapX"));
        assertEquals(List.of("20.0"), sent("onTapY"));
        assertEquals(List.of(""), sent("onTap"));
    }

    @Test
    public void doubleTapOnTheHomeScreenOpensTheLauncher() throws Exception {
        WallpaperService.Engine home = start(false);
        WallpaperService.Engine preview = Picker.attach(service.onCreateEngine(), true);
        preview.onCreate(preview.getSurfaceHolder());
        // The preview engine goes first, so the single started intent must come from the home
        // engine. A second DOWN 150 ms after the first tap makes the double tap.
        for (WallpaperService.Engine engine : List.of(preview, home)) {
            touch(engine, MotionEvent.ACTION_DOWN, 0, 10, 20);
            touch(engine, MotionEvent.ACTION_UP, 50, 10, 20);
            touch(engine, MotionEvent.ACTION_DOWN, 150, 10, 20);
        }
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(Splash.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from a service context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void visibilityRegistersTheChosenSensor() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors().addSensor(accelerometer);
        sensors().addSensor(gyroscope);
        WallpaperService.Engine engine = start(false);
        SensorEventListener listener = (SensorEventListener) engine;
        // The engine itself is the sensor listener. start alone, with no visibility call, has
        // already registered it for the accelerometer.
        assertTrue(sensors().hasListener(listener, accelerometer));

        engine.onVisibilityChanged(false);
        assertFalse(sensors().hasListener(listener));
        prefs.edit().putString("sensor", "Gyro").commit();
        engine.onVisibilityChanged(true);
        assertTrue(sensors().hasListener(listener, gyroscope));
        assertFalse(sensors().hasListener(listener, accelerometer));
        List<ShadowLog.LogItem> player = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        // After becoming visible again, the last player call logged is resume.
        assertEquals("resume", player.get(player.size() - 1).msg);

        engine.onVisibilityChanged(false);
        prefs.edit().putString("sensor", "Off").commit();
        engine.onVisibilityChanged(true);
        assertFalse(sensors().hasListener(listener));
    }
}
