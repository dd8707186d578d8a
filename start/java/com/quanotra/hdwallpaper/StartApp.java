/*
 * Starts the wallpaper server with its HTTPS tunnel and routes the app's traffic to them. It then
 * launches the home activity and runs the main looper in 100 ms steps until the category tab strip
 * shows titles. It prints the tab titles and drawer entries and saves a PNG of the home screen.
 * The helpers find and collectText walk the view tree depth-first from the window's decor view.
 */
package com.quanotra.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotra.drawer.mainDrawerActivity;
import com.sun.net.httpserver.HttpServer;
import com.tompee.funtablayout.FunTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import wallpaperserver.WallpaperServer;

/**
 * The start: runs the wallpaper server stand-in (http, and https through its tunnel) on 127.0.0.1
 * over its sample folder, starts the app as Android does (MyApplication, then the launcher
 * activity), waits for the category tabs, prints what home shows and writes a screenshot of it.
 * Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = WallpaperServer.start(new File("stubs/wallpaperserver/sample"), 0);
        ServerSocket tunnel = WallpaperServer.startHttps(new File("stubs/wallpaperserver/sample"), 0);
        TestServer.proxyTo(server, tunnel);
        TestServer.trustKeyStore();
        System.out.println("Wallpaper server stand-in on " + server.getAddress() + " (http proxy), https tunnel on "
                + tunnel.getLocalSocketAddress() + " (https proxy, trusting " + WallpaperServer.KEY_STORE + ")");

        // setup() takes the activity through create, start and resume, so its views exist and its
        // first work is posted.
        mainDrawerActivity home = Robolectric.buildActivity(mainDrawerActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        FunTabLayout tabs = null;
        // Waits at most 300 rounds of 100 ms, about 30 seconds, and stops as soon as the tab strip
        // is found with at least one title. The sleep gives background threads time to work, and
        // idle() runs whatever they posted to the main thread.
        for (int i = 0; i < 300 && (tabs == null || tabTitles(tabs).isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            tabs = find(root, FunTabLayout.class);
        }
        // After the tabs appear, a further 30 rounds of 100 ms, about 3 seconds, let the remaining
        // posted work finish before the screen is read.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Category tabs: " + (tabs == null ? "none" : tabTitles(tabs)));
        // The first ListView in depth-first order is taken as the drawer; when there is none, the
        // loop below adds nothing.
        ListView drawer = find(root, ListView.class);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; drawer != null && i < drawer.getAdapter().getCount(); i++) {
            entries.append(i == 0 ? "" : ", ").append(drawer.getAdapter().getItem(i));
        }
        System.out.println("Drawer entries: " + entries);

        // The qualifiers give a 360 × 640 dp screen at xhdpi, 2 px per dp, so the window is laid
        // out at up to 720 × 1280 px. The root must have been laid out, since a zero width or
        // height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The output folder comes from the build.dir system property and falls back to target.
        File png = new File(System.getProperty("build.dir", "target"), "home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the home screen: " + png.getAbsolutePath());
        server.stop(0);
    }

    private static String tabTitles(ViewGroup tabs) {
        StringBuilder titles = new StringBuilder();
        collectText(tabs, titles);
        return titles.toString();
    }

    /**
     * Every TextView counts as a leaf, including subclasses such as buttons, so their children are
     * not searched. Texts are joined with ", " in depth-first order.
     */
    private static void collectText(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(out.length() == 0 ? "" : ", ").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectText(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns v itself when it matches, otherwise the first match in pre-order, or null when there
     * is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
