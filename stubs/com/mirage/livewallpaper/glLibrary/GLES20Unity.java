package com.mirage.livewallpaper.glLibrary;

import com.unity3d.player.UnityPlayer;

/** Stand-in for the GL wallpaper library's renderer of the Unity player: it keeps the player and draws nothing. */
public class GLES20Unity {

    private final UnityPlayer player;
    private final int glesMode;

    public GLES20Unity(UnityPlayer player, int glesMode) {
        this.player = player;
        this.glesMode = glesMode;
    }
}
