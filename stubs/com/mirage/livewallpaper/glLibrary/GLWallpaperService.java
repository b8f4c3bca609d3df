package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the GL wallpaper library's service: a plain WallpaperService whose engine keeps the
 * GL parts it is given. Nothing is drawn.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {

        private ContextFactory contextFactory;
        private ConfigChooser configChooser;
        private GLES20Unity renderer;
        private int renderMode;

        public GLEngine(GLWallpaperService service) {
            service.super();
        }

        public void setEGLContextFactory(ContextFactory factory) {
            contextFactory = factory;
        }

        public void setEGLConfigChooser(ConfigChooser chooser) {
            configChooser = chooser;
        }

        public void setRenderer(GLES20Unity renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }
    }
}
