package com.quanotra.hdwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Static state for the live wallpaper: one shared handler, the saved image paths and the current
 * index. The class cannot be instantiated.
 */
public class LiveWallpaperInstances {
    private static Handler handler;
    private static ArrayList<String> fileNames = new ArrayList<>();
    private static int index = 0;

    private LiveWallpaperInstances() {
    }

    public static void clearList() {
        fileNames.clear();
    }

    /**
     * Scans lazily on the first call and picks a random start. Returns true only when at least one
     * file is saved.
     */
    public static boolean filesAvailable(Context context) {
        if (fileNames.size() == 0) {
            getfileNames(context, true);
        }
        if (fileNames == null || fileNames.size() <= 0)
            return false;
        else
            return true;
    }

    /**
     * Returns the saved file at the current index, or null when none is listed. The context is not
     * used.
     */
    public static String getFileName(Context context) {
        return index < fileNames.size() ? fileNames.get(index) : null;
    }

    /**
     * Created once on first use. new Handler() binds to the looper of the thread that first calls
     * this.
     */
    public static Handler getHandlerInstance() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    // Reloads the downloaded files; picks a random start index when requested
    private static void getfileNames(Context context, boolean randomIndex) {
        // A missing folder makes listFiles return null, which leaves an empty list and index 0.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/AllFile";
        File file = new File(path);
        // The list is replaced rather than cleared, so files deleted since the last scan drop out.
        fileNames = new ArrayList<>();
        File files[] = file.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                fileNames.add(files[i].getAbsolutePath());
            }
        }
        if (fileNames.size() > 0) {
            if (randomIndex) {
                Random r = new Random();
                // The start index is in [0, size). For example, with 5 files it is 0 to 4.
                index = r.nextInt(fileNames.size());
            } else
                index = 0;
        } else
            index = 0;
    }

    /**
     * Advances to the next image. It rescans when the list has 0 or 1 entries or the index is 0.
     * With the randomise preference, which defaults to true, it picks a random index and then adds
     * 1, unless the rescan found no files.
     */
    public static void incrementIndex(Context context, SharedPreferences preferences) {
        if (fileNames.size() == 1 || fileNames.size() == 0 || index == 0) {
            getfileNames(context, false);
        }
        if (preferences != null && preferences.getBoolean("LIVEWALLPAPERRANDOMISE", true) && fileNames.size() > 0) {
            Random r = new Random();
            index = r.nextInt(fileNames.size());
        }
        index = index + 1;
        // Reaching the end wraps by rescanning to index 0. For example, 5 files and index 4 become
        // 5, which triggers a rescan.
        if (index >= fileNames.size()) {
            getfileNames(context, false);
        }
    }
}
