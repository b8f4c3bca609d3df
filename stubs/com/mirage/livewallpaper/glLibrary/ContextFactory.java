package com.mirage.livewallpaper.glLibrary;

/** Stand-in for the GL wallpaper library's EGL context factory: no context is made. */
public class ContextFactory {
}
