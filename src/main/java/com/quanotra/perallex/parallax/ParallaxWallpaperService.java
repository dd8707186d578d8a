/*
 * Runs the parallax GL wallpaper. On creation the engine records the stored layer path, makes a
 * ParallaxWallpaperRenderer and hands it to GLEngine to draw. A reapply command or becoming
 * visible compares the stored path with the recorded one and, if they differ, reloads the
 * renderer's layers. Visibility pauses and resumes the renderer, home-screen offsets are forwarded
 * to it, and destroy releases it.
 */
package com.quanotra.perallex.parallax;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;

/**
 * The 3D wallpaper: draws the layers named by "LayerPath" with ParallaxWallpaperRenderer. A running
 * engine loads a newly stored layer set once it is shown again or reapplied.
 */
public class ParallaxWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine();
    }

    class ParallaxEngine extends GLEngine {
        /**
         * Created in onCreate; every later callback assumes it is set.
         */
        ParallaxWallpaperRenderer renderer;
        /**
         * Holds the layer set the renderer was last told to show.
         */
        String layerPath;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            layerPath = storedLayerPath();
            renderer = new ParallaxWallpaperRenderer(ParallaxWallpaperService.this, false);
            // Must follow super.onCreate, which creates the GL view that setRenderer uses.
            setRenderer(renderer);
        }

        private String storedLayerPath() {
            // With nothing stored, "123" is returned, so the equals in loadStoredLayers never sees
            // null.
            return getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).getString("LayerPath", "123");
        }

        /** Has the renderer load the stored layer set when it is not the one shown. */
        private void loadStoredLayers() {
            String stored = storedLayerPath();
            if (!stored.equals(layerPath)) {
                // The path is updated before the reload, so a repeat event with the same stored
                // value does nothing.
                layerPath = stored;
                renderer.getFromSdcard();
                renderer.reloadBackground = true;
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_REAPPLY.equals(action)) {
                loadStoredLayers();
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // GLEngine resumes or pauses its GL view here, once a renderer is set.
            super.onVisibilityChanged(visible);
            if (visible) {
                loadStoredLayers();
                // Layers are checked before resuming so the first frames after showing can use a
                // changed set.
                renderer.onResume();
            } else {
                renderer.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // The same offsets go to the renderer, which uses them while drawing.
            renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            renderer.release();
        }
    }
}
