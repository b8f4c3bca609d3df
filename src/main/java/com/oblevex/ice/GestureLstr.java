/*
 * Turns gestures from a GestureDetector into messages for the Unity object "center". A horizontal
 * fling sends a LEFT or RIGHT camera offset and may trigger a meteor or plane. Scrolls and single
 * taps forward the pointer position only while affectBubble is on. The meteor, plane and
 * affectBubble switches are static and shared by every instance, while isEnabled belongs to each
 * instance.
 */
package com.oblevex.ice;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class GestureLstr implements GestureDetector.OnGestureListener {

    /**
     * Fling limits in pixels and pixels per second: more than 700 px of vertical travel rejects
     * the fling. Otherwise a fling needs over 6 px of horizontal travel and a horizontal speed
     * above 100.
     */
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 700;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private static boolean meteor = false;
    private static boolean plane = false;
    private static boolean affectBubble = false;
    private boolean isEnabled = true;


    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }


    private void goMeteor() {
        // nextInt(5) yields 0-4, so the +1 == 1 test passes one time in five.
        if (new Random().nextInt(5) + 1 == 1) {
            UnityPlayer.UnitySendMessage("center", "goMeteor", "");
        }
    }

    private void goPlanes() {
        if (new Random().nextInt(5) + 1 == 1) {
            UnityPlayer.UnitySendMessage("center", "goPlane", "");
        }
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        try {
            if (isEnabled) {
                // Example: a move from x 300 to x 200 with velocityX -800 travels 100 px left at
                // speed 800, so the first branch sends LEFT. A 5 px move sends nothing.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    UnityPlayer.UnitySendMessage("center", "SetSimulateCamOffset", "LEFT");
                    if (meteor) goMeteor();
                    if (plane) goPlanes();
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    UnityPlayer.UnitySendMessage("center", "SetSimulateCamOffset", "RIGHT");
                    if (meteor) goMeteor();
                    if (plane) goPlanes();
                }
            }
        } catch (Exception e) {
            // nothing
        }
        // Any exception is swallowed, and the fling is always reported as handled, whether or not
        // a message was sent.
        return true;
    }

    public void isEnabled(boolean bool) {
        isEnabled = bool;
    }

    public void isMeteorEnabled(boolean bool) {
        meteor = bool;
    }

    public void isPlaneEnabled(boolean bool) {
        plane = bool;
    }

    public static void affect(boolean bool) {
        affectBubble = bool;
    }


    @Override
    public void onLongPress(MotionEvent e) {
    }


    @Override
    public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        // Sends the current point of the scroll, not its start, as two string coordinates, then
        // the onMove message.
        if (affectBubble == true) {
            //-------affect effects-----:
            UnityPlayer.UnitySendMessage("center", "UpdatePointerX", Float.toString(current.getX()));
            UnityPlayer.UnitySendMessage("center", "UpdatePointerY", Float.toString(current.getY()));

            //send to move:
            UnityPlayer.UnitySendMessage("center", "onMove", "");
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (affectBubble == true) {
            //-------affect effects------:
            UnityPlayer.UnitySendMessage("center", "onTapX", Float.toString(event.getX()));
            UnityPlayer.UnitySendMessage("center", "onTapY", Float.toString(event.getY()));

            // send to the tap:
            UnityPlayer.UnitySendMessage("center", "onTap", "");
        }

        return false;
    }
}
