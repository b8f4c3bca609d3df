package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Unity player, the engine that draws the wallpaper's scene. It draws nothing:
 * each message sent to the scene, and each pause and resume, is logged under TAG, so that a run or
 * a test reads what was sent.
 */
public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
    }

    public Bundle getSettings() {
        return settings;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
    }

    /**
     * Only logged, whereas Unity passes the message to the named object's method.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + " " + method + " " + message);
    }
}
