/*
 * Plays a video as the live wallpaper. Each engine reads a path from shared preferences, or builds
 * a fallback under external storage, and hands it to a looping, muted MediaPlayer that draws on
 * the engine's surface. The engine keeps three things: the surface holder, the player and the path
 * it last played. Surface creation starts playback. A reapply command or becoming visible restarts
 * the player only when the stored path differs from the one recorded. Destroying the surface or
 * the engine releases the player.
 */
package com.quanotra.hdwallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Video live wallpaper. It plays the video stored under "uri" in "rajawalisharedprefs", or with
 * none stored <external storage>/Video/<Utils.themePosition>new.mp4, looping and silent. A running engine
 * plays a newly stored video once it is shown again or reapplied.
 */
public class WallpaperService extends android.service.wallpaper.WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        /**
         * Null before the first play, after an IOException in play, and after any release;
         * onVisibilityChanged returns early while it is null.
         */
        MediaPlayer mediaPlayer;
        /**
         * Null until the surface exists and again once it is destroyed; playStored checks it
         * because play needs a live surface.
         */
        SurfaceHolder surfaceHolder;
        /**
         * Set before the player is built, so a path that throws still counts as playing and
         * playStored does not retry it until the stored path changes.
         */
        String playing;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            // The holder is saved first because play takes the surface from it.
            play(storedPath());
        }

        private String storedPath() {
            String path = getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).getString("uri", null);
            if (path == null) {
                // With themePosition 3 this gives <external storage>/Video/3new.mp4, so the method
                // never returns null.
                path = Environment.getExternalStorageDirectory() + File.separator + "Video" + File.separator + Utils.themePosition + "new.mp4";
            }
            return path;
        }

        private void play(String path) {
            playing = path;
            mediaPlayer = new MediaPlayer();
            // The surface is attached before prepare so decoded frames go to the wallpaper.
            mediaPlayer.setSurface(surfaceHolder.getSurface());
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                // prepare is synchronous and blocks the calling thread until the source is ready
                // or throws.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                Log.e("WallpaperService", "Cannot play " + path + ": " + e);
                // Releasing leaves mediaPlayer null, so later visibility changes skip it.
                releasePlayer();
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_REAPPLY.equals(action)) {
                playStored();
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        /** Plays the stored video when it is not the one playing. */
        private void playStored() {
            String path = storedPath();
            // With no surface the call does nothing, and the new path is picked up on the next
            // call.
            if (surfaceHolder != null && !path.equals(playing)) {
                releasePlayer();
                play(path);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Any swap runs first so the new player also gets the start below.
                playStored();
            }
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The holder is cleared before release so no later playStored builds a player on a
            // dead surface.
            surfaceHolder = null;
            releasePlayer();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // releasePlayer checks for null, so running it here after onSurfaceDestroyed does no
            // harm.
            releasePlayer();
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
