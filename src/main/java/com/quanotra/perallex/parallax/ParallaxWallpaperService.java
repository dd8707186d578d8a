package com.quanotra.perallex.parallax;

import android.view.SurfaceHolder;

/**
 * The 3D wallpaper: draws the layers named by "LayerPath" with ParallaxWallpaperRenderer.
 */
public class ParallaxWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine();
    }

    class ParallaxEngine extends GLEngine {
        ParallaxWallpaperRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            renderer = new ParallaxWallpaperRenderer(ParallaxWallpaperService.this, false);
            setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                renderer.onResume();
            } else {
                renderer.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            renderer.release();
        }
    }
}
