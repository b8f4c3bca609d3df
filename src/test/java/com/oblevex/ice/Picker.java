/*
 * attach builds a bare wrapper object, sets its preview flag and plants it in the engine's private
 * field, which the engine's isPreview reads. The same engine is returned so calls can be chained.
 */
package com.oblevex.ice;

import android.service.wallpaper.WallpaperService;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Plays the wallpaper picker's part: attaches an engine to the system's side of the connection, on
 * the home screen or in preview, without the window that only a phone has.
 */
final class Picker {

    static <E extends WallpaperService.Engine> E attach(E engine, boolean preview) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        // allocateInstance runs no constructor, so none of the arguments the wrapper's constructor
        // takes are needed. All its other fields stay null, zero or false.
        Object connection = ((Unsafe) theUnsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(connection, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection);
        return engine;
    }
}
