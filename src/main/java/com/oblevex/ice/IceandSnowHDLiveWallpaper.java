/*
 * Hosts a Unity scene as an OpenGL live wallpaper and feeds it settings, touch gestures, device
 * tilt and time of day as string messages to the Unity object "center". The service creates one
 * static UnityPlayer and its renderer. Each WallpaperEngine draws through that renderer, routes
 * touches to a GestureDetector backed by the shared GestureLstr, and sends remapped sensor
 * vectors. getInitPref loads the preference file into fields and pushes them to Unity; it runs
 * when an engine is built and again after every preference change. Visibility changes pause or
 * resume the player, swap sensor registration and refresh the day phase.
 */
package com.oblevex.ice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Random;

public class IceandSnowHDLiveWallpaper extends GLWallpaperService implements
        SharedPreferences.OnSharedPreferenceChangeListener {


    private GLES20Unity renderer;
    /**
     * Static and shared by all engines, such as a preview and the active wallpaper. It is set to
     * null in onDestroy, which is why every sender checks it first.
     */
    public static UnityPlayer player;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mGyro;
    private WindowManager windowManager;
    private Display mDisplay;
    private float[] coords;
    private SharedPreferences pPrefs;
    private boolean enableDoubleTap = true;
    private int set_Particle;
    private String setAnimateBack = "off";
    private GestureLstr simulateSwipe;
    private boolean swipeEmul = false;
    public static final String SHARED_PREFS_NAME = "HDLWPIceandSnow";
    private boolean dayCicle;
    /**
     * Day phase string shared by setDaily and setManualDay, so whichever of them ran last decides
     * its value.
     */
    private String daily;
    private String lastIsWWW;
    private String sensorSpeed = "normal";
    private boolean isGyroEnabled = false;
    private boolean isAccEnabled = true;
    private String sensor = "Acc";
    private int manualDay;
    private String isWWW = "no";
    private String isPhoto = "no";
    private int set_Background = 1;
    private boolean setAffectBubbles = true;
    private boolean goPlane = false;
    private boolean goBirds = false;
    public boolean now = false;
    private boolean legacyBackground = true;
    private boolean classic = true;
    private boolean meteor = true;


    public void onCreate() {

        super.onCreate();

        player = new UnityPlayer(this);
        // The renderer is built from the player's stored gles_mode setting, which is 2 when none
        // is stored.
        int glesMode = player.getSettings().getInt("gles_mode", 2);
        renderer = new GLES20Unity(player, glesMode);

        simulateSwipe = new GestureLstr();

        // Pref
        this.pPrefs = getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        // Registered for the service's lifetime and removed in onDestroy. A change to any key
        // triggers a full getInitPref reload.
        pPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void onDestroy() {
        pPrefs.unregisterOnSharedPreferenceChangeListener(this);
        if (player != null) {
            player.quit();
            player = null;
        }
        super.onDestroy();
    }



    /**
     * Remaps a sensor vector from device axes to screen axes for a display rotation of 0-3, as
     * returned by Display.getRotation; any other index throws ArrayIndexOutOfBoundsException. Each
     * signs row holds the x sign, the y sign, the source index for x and the source index for y,
     * and z always passes through. Example: rotation 1 with values (2, 5, 9.8) uses row {-1, -1,
     * 1, 0}, giving (-5, -2, 9.8).
     */
    public static float[] adjustAccelOrientation(int orientation, float[] values) {
        float[] outputs = new float[3];

        int signs[][] = {{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};

        outputs[0] = values[signs[orientation][2]] * signs[orientation][0];
        outputs[1] = values[signs[orientation][3]] * signs[orientation][1];
        outputs[2] = values[2];

        return outputs;
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }


    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences prefs, String key) {
        // Reloads every setting regardless of which key changed, then requests a garbage
        // collection.
        getInitPref();
        Runtime.getRuntime().gc();
    }

    /**
     * Maps hours 0-5 to night, 6-8 to morning, 9-19 to day, 20-22 to evening and 23 to night; any
     * other value gives day. Example: hour 21 sends {"daily":"evening"}. The message is sent only
     * while the automatic cycle is on.
     */
    private void setDaily(int hour) {
        switch (hour) {
            case 0:
                daily = "night";
                break;
            case 1:
                daily = "night";
                break;
            case 2:
                daily = "night";
                break;
            case 3:
                daily = "night";
                break;
            case 4:
                daily = "night";
                break;
            case 5:
                daily = "night";
                break;
            case 6:
                daily = "morning";
                break;
            case 7:
                daily = "morning";
                break;
            case 8:
                daily = "morning";
                break;
            case 9:
                daily = "day";
                break;
            case 10:
                daily = "day";
                break;
            case 11:
                daily = "day";
                break;
            case 12:
                daily = "day";
                break;
            case 13:
                daily = "day";
                break;
            case 14:
                daily = "day";
                break;
            case 15:
                daily = "day";
                break;
            case 16:
                daily = "day";
                break;
            case 17:
                daily = "day";
                break;
            case 18:
                daily = "day";
                break;
            case 19:
                daily = "day";
                break;
            case 20:
                daily = "evening";
                break;
            case 21:
                daily = "evening";
                break;
            case 22:
                daily = "evening";
                break;
            case 23:
                daily = "night";
                break;
            case 24:
                daily = "night";
                break;
            default:
                daily = "day";
                break;
        }
        if (player != null && dayCicle) {
            UnityPlayer.UnitySendMessage("center", "UpdateDay", "{\"daily\":\"" + daily + "\"}");
        }
    }


    /**
     * Maps the manual choice 0 to day, 1 to night, 2 to morning and 3 to evening, with anything
     * else giving day. It sends only while the automatic cycle is off, so this path and setDaily
     * never both message Unity under one setting.
     */
    private void setManualDay(int manual) {
        switch (manual) {
            case 0:
                daily = "day";
                break;
            case 1:
                daily = "night";
                break;
            case 2:
                daily = "morning";
                break;
            case 3:
                daily = "evening";
                break;
            default:
                daily = "day";
                break;
        }
        if (player != null && !dayCicle) {
            UnityPlayer.UnitySendMessage("center", "UpdateDay", "{\"daily\":\"" + daily + "\"}");
        }
    }

    /**
     * Loads every setting into fields, pushes the sensor and effect settings to Unity as one JSON
     * message, and passes the meteor and plane switches to the gesture listener. The sensor choice
     * changes only the flags here; actual registration follows on the next engine creation or
     * visibility change.
     */
    private void getInitPref() {

        enableDoubleTap = this.pPrefs.getBoolean("doubleTap", true);
        int particleAmount = pPrefs.getInt("particleamount", 2);
        int photoEffect = pPrefs.getInt("photoEffect", 0);
        set_Particle = pPrefs.getInt("particle", 0);
        manualDay = pPrefs.getInt("manualDay", 0);
        setAnimateBack = pPrefs.getString("animateBack", "off");
        setAffectBubbles = pPrefs.getBoolean("affectBubbles", true);
        goPlane = pPrefs.getBoolean("goPlane", false);
        goBirds = pPrefs.getBoolean("goBirds", false);
        this.classic = pPrefs.getBoolean("advertisements", true);
        swipeEmul = pPrefs.getBoolean("swipeEmul", false);
        dayCicle = pPrefs.getBoolean("dayCicle", false);
        sensorSpeed = pPrefs.getString("sensorSpeed", "normal");
        sensor = pPrefs.getString("sensor", "Acc");
        // Called after dayCicle is read, so its send check uses the fresh value. It always
        // overwrites daily, even while the cycle is on.
        setManualDay(manualDay);
        meteor = pPrefs.getBoolean("meteor", true);

        //setSwipe:
        simulateSwipe.isMeteorEnabled(meteor);
        simulateSwipe.isPlaneEnabled(goPlane);



        // "Acc" selects the accelerometer and "Gyro" the gyroscope. Any other value clears both
        // flags, so no sensor is registered when the wallpaper becomes visible.
        if (sensor.equals("Acc")) {
            isGyroEnabled = false;
            isAccEnabled = true;
        } else if (sensor.equals("Gyro")) {
            isGyroEnabled = true;
            isAccEnabled = false;
        } else {
            isGyroEnabled = false;
            isAccEnabled = false;
        }

        if (player != null) {

            // Every value is sent quoted as a string, for example "set_GyroEnabled":"false". The
            // animateBack preference travels under the key setCamRotate.
            UnityPlayer.UnitySendMessage("center", "UpdateParse", "{\"set_GyroEnabled\":\"" + isGyroEnabled + "\",\"set_SensorSpeed\":\"" + sensorSpeed + "\",\"setAffectBubbles\":\"" + setAffectBubbles + "\",\"set_Background\"" +
                    ":\"" + set_Background + "\",\"set_Particle\":\"" + set_Particle + "\",\"particleAmount\":\"" + particleAmount + "\",\"photoEffect\":\"" + photoEffect + "\",\"setCamRotate\":\"" + setAnimateBack + "\"}");
        }
        // Flings are enabled again on every reload.
        simulateSwipe.isEnabled(true);

    }

    /**
     * Opens Splash from the service. NEW_TASK is required to start an activity from a non-activity
     * context, and CLEAR_TASK with it replaces any existing task so that Splash starts fresh.
     */
    public void StartSetupActivity() {
        ComponentName splashName = new ComponentName(
                IceandSnowHDLiveWallpaper.this, Splash.class);
        Intent splashIntent = new Intent();
        splashIntent.setComponent(splashName);
        splashIntent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashIntent);
    }

    /**
     * One wallpaper instance: it draws through the shared renderer, listens to one motion sensor
     * and forwards touches. All instances share the static player and the gesture listener.
     */
    class WallpaperEngine extends GLEngine implements SensorEventListener {

        private GestureDetector gd;

        public WallpaperEngine(GLWallpaperService wallpaperService) {
            super(wallpaperService);
            setEGLContextFactory(new ContextFactory());
            setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
            setRenderer(renderer);
            // Frames are drawn only when a render is requested, not continuously.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // simulate swipe gesture for wallpaper override
            gd = new GestureDetector(wallpaperService, simulateSwipe);
            gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                public boolean onDoubleTap(MotionEvent e) {

                    // Ignored in the preview, so a double tap there never launches Splash.
                    // Returning false reports the event as not consumed.
                    if (enableDoubleTap && !isPreview()) {
                        StartSetupActivity();
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }
            });

            // Runs last, after gd exists, so the sensor flags are set before
            // onCreate(SurfaceHolder) registers a sensor.
            getInitPref();
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Each time the wallpaper is shown, birds fly one time in five when enabled, and
                // the day phase is recomputed from the local hour if the cycle is on.
                if (new Random().nextInt(5) + 1 == 1) {
                    if (goBirds && player != null) {
                        UnityPlayer.UnitySendMessage("center", "goBird", "");
                    }
                }

                Calendar rightNow = Calendar.getInstance();
                int hour = rightNow.get(Calendar.HOUR_OF_DAY);

                if (dayCicle) {
                    setDaily(hour);
                }
            }


            if (!visible) {

                if (player != null) {
                    player.pause();
                }

                // Both sensors are dropped while hidden. This relies on mSensorManager having been
                // set in onCreate(SurfaceHolder), which an engine receives before any visibility
                // change.
                mSensorManager.unregisterListener(this);

            } else {
                if (player != null) {
                    player.resume();
                }

                // Registration after showing uses the game rate, which is faster than the normal
                // rate used in onCreate.
                if (isGyroEnabled) {
                    mSensorManager.registerListener(this, mGyro,
                            SensorManager.SENSOR_DELAY_GAME);
                } else if (isAccEnabled) {
                    mSensorManager.registerListener(this, mAccelerometer,
                            SensorManager.SENSOR_DELAY_GAME);
                }


            }

            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // Keeps the player state in step with visibility when a new surface appears.
            if (player != null) {
                if (isVisible()) {
                    player.resume();
                } else {
                    player.pause();
                }
            }
            super.onSurfaceCreated(holder);
        }

        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {


            super.onCreate(surfaceHolder);
            // get Sensor Service to detect tilt
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // A device without one of these sensors gets null here.
            mGyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


            if (isGyroEnabled) {
                mSensorManager.registerListener(this, mGyro,
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else if (isAccEnabled) {
                mSensorManager.registerListener(this, mAccelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }


            if (player != null) {
                if (isVisible()) {
                    player.resume();
                } else {
                    player.pause();
                }
            }

            // mDisplay supplies the rotation index that onSensorChanged passes to
            // adjustAccelOrientation.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mDisplay = windowManager.getDefaultDisplay();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // send the event to the detector
            gd.onTouchEvent(event);
        }

        /**
         * Detects changes in sensor values
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Gyroscope and accelerometer events share this path, so both are remapped the same
            // way and sent as PhoneVector, for example {"x":"-5.0","y":"-2.0","z":"9.8"}.
            coords = adjustAccelOrientation(mDisplay.getRotation(),
                    event.values);
            UnityPlayer.UnitySendMessage("center", "PhoneVector", "{\"x\":\"" + coords[0] + "\",\"y\":\"" + coords[1] + "\",\"z\":\"" + coords[2] + "\"}");
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }
}
