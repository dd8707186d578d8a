/*
 * Exercises the image live wallpaper under Robolectric: PNGs are written into the app's AllFile
 * folder, LiveWallpaperService's engine is started against a fake surface, and the test reads back
 * what it draws. The fake surface hands out canvases over one in-memory bitmap, `screen`, and
 * counts each lockCanvas call in `locks`. Tests then compare pixels and frame counts after taps,
 * visibility changes and advances of the main looper's clock. Static state in
 * LiveWallpaperInstances and Utils outlives a test, so setUp resets it first. Settings and viewer
 * screens are driven through their views, and private statics are read by reflection.
 */
package com.quanotra.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.*;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;

import org.joda.time.format.ISODateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    Context ctx = RuntimeEnvironment.getApplication();
    File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/AllFile");
    WallpaperService.Engine engine;
    /**
     * Sized to the display's real size in startEngine, so pixel (0, 0) and the bottom-right pixel
     * are the corners of the full wallpaper.
     */
    Bitmap screen;
    /**
     * Shared by every engine started in one test, so tests record it before an action and compare
     * the difference; one lock is one drawn frame.
     */
    int locks;

    @Before
    public void setUp() {
        // These statics live for the whole JVM, so without the reset a list or path left by an
        // earlier test would carry into the next.
        LiveWallpaperInstances.clearList();
        Utils.imagepath = null;
    }

    SharedPreferences prefs() {
        return ctx.getSharedPreferences(ctx.getString(R.string.pref_label), 0);
    }

    static void idle(int seconds) {
        // Moves the looper's fake clock forward and runs every task that falls due, so delayed
        // redraws and retries fire without real waiting; idle(0) runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Picks a row of one of SettingActivity's list dialogs, as a tap does. */
    static void pick(Activity settings, int row, int position) {
        settings.findViewById(row).performClick();
        // The dialog is shown through the looper, so the looper must run before getLatestDialog
        // can return it.
        idle(0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.time_selector_list_view);
        // The position doubles as the row id, and no row view is passed.
        list.performItemClick(null, position, position);
    }

    /** Saves a 40x60 picture into AllFile, as the viewer does: left half in `left`, blue right half. */
    File save(String name, int left) throws IOException {
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // drawColor fills all 40x60 pixels; the rect then repaints x 20 to 40, so columns 0 to 19
        // keep `left`.
        c.drawColor(left);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        c.drawRect(20, 0, 40, 60, p);
        File f = new File(dir, name);
        try (OutputStream o = new FileOutputStream(f)) {
            // PNG is lossless, so the exact colours survive and tests can compare pixels with
            // assertEquals.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /**
     * Runs the service as the system does: created, asked for an engine, the engine bound to the
     * framework's own IWallpaperEngineWrapper (the first step of Engine.attach, which isPreview()
     * reads; the wrapper's queued DO_ATTACH (10) is dropped, as the test makes the engine's
     * callbacks itself), given a surface whose canvas draws into `screen`, then shown.
     */
    void startEngine(boolean preview) throws Exception {
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        engine = service.onCreateEngine();
        Constructor<?> wrapper = null;
        // The wrapper class is hidden, so its constructor is picked by its count of twelve
        // parameters rather than by type.
        for (Constructor<?> k : Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper").getDeclaredConstructors())
            if (k.getParameterCount() == 12) wrapper = k;
        wrapper.setAccessible(true);
        Object w = wrapper.newInstance(service, service, null, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER,
                preview, 0, 0, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        ((Handler) ReflectionHelpers.getField(ReflectionHelpers.getField(w, "mCaller"), "mH")).removeMessages(10);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", w);
        Point size = new Point();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                locks++;
                return new Canvas(screen);
            }
        };
        // Same order the system uses: the engine is created, gets its surface, and only then
        // becomes visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        idle(1);
    }

    void doubleTap() {
        long t = SystemClock.uptimeMillis();
        // Four events 60 ms apart at (10, 10): down at t, up at t+60, down at t+120, up at t+180,
        // giving two taps within 180 ms that share one down time.
        for (int i = 0; i < 4; i++)
            engine.onTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsSavedImageOverWholeScreenAndAgainOnDoubleTap() throws Exception {
        save("a.png", Color.RED);
        startEngine(false);
        assertEquals(Color.RED, screen.getPixel(0, 0));
        assertEquals(Color.BLUE, screen.getPixel(screen.getWidth() - 1, screen.getHeight() - 1));
        // The next change is stored as an ISO string; it must lie 3 600 000 ms (one hour) after
        // now, give or take 60 000 ms.
        long next = ISODateTimeFormat.dateTime().parseDateTime(prefs().getString("TOBECHANGEWALLDATENTIME", "")).getMillis();
        assertEquals(System.currentTimeMillis() + 3600_000, next, 60_000);
        int drawn = locks;
        doubleTap();
        // The change draws the next image, then the redraw shows it again.
        assertEquals(drawn + 2, locks);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenOffChangesOnceToTheNextImageAndNotAfterDestroy() throws Exception {
        save("a.png", Color.RED);
        save("b.png", Color.GREEN);
        // Ordered rather than random, with change on unlock on, so turning the screen off must
        // step from one saved image to the other.
        prefs().edit().putBoolean("LIVEWALLPAPERRANDOMISE", false).putBoolean("LIVECHANGEONPHONEUNLOCK", true).commit();
        startEngine(false);
        int shown = screen.getPixel(0, 0);
        int drawn = locks;
        // Reports the screen off before the engine is hidden; five seconds later exactly one more
        // frame has been drawn, and it shows a different image.
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        engine.onVisibilityChanged(false);
        idle(5);
        assertEquals(drawn + 1, locks);
        assertNotEquals(shown, screen.getPixel(0, 0));
        // Once the engine is destroyed, a further screen-off broadcast draws nothing, so the count
        // stays one above where it was.
        engine.onDestroy();
        ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        assertEquals(drawn + 1, locks);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void darknessLevelsDrawDarkerAndDarker() throws Exception {
        save("a.png", Color.RED);
        startEngine(true);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int red = Color.red(screen.getPixel(0, 0));
        // Picks rows 1 to 3 of the darken dialog; after each pick a double tap redraws, and the
        // red channel of the top-left pixel must fall below the value from the round before.
        for (int level = 1; level <= 3; level++) {
            pick(settings, R.id.tx_darken, level);
            doubleTap();
            assertTrue(Color.red(screen.getPixel(0, 0)) < red);
            red = Color.red(screen.getPixel(0, 0));
        }
        // The preview never stores change times.
        assertFalse(prefs().contains("LASTTOBECHANGEWALLDATENTIME"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timerChangesBetweenTheSavedImages() throws Exception {
        save("a.png", Color.RED);
        save("b.png", Color.GREEN);
        prefs().edit().putBoolean("LIVEWALLPAPERRANDOMISE", false).commit();
        startEngine(false);
        java.util.Set<Integer> drawn = new java.util.HashSet<>();
        for (int i = 0; i < 4; i++) {
            drawn.add(screen.getPixel(0, 0));
            // Writing the fallback time makes a change due, and showing the engine again acts on
            // it; over four rounds in a fixed order, both colours must appear in the set.
            prefs().edit().putString("TOBECHANGEWALLDATENTIME", "1994-12-31T18:20:55.445Z").commit();
            engine.onVisibilityChanged(true);
            idle(1);
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList(Color.RED, Color.GREEN)), drawn);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeKeepsDrawingAfterAPreviewCloses() throws Exception {
        save("a.png", Color.RED);
        startEngine(false);
        // Both engines share `locks` and `screen`; after the preview's surface is destroyed, a
        // double tap on the home engine must still draw its two frames.
        WallpaperService.Engine home = engine;
        startEngine(true);
        engine.onSurfaceDestroyed(null);
        engine = home;
        int drawn = locks;
        doubleTap();
        assertEquals(drawn + 2, locks);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutSavedFilesDrawsInstructionsAndAsksAgainIn15s() throws Exception {
        startEngine(false);
        assertEquals(1, locks);
        int[] px = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(px, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        // A fresh bitmap is all zero, so any non-zero pixel shows that the instructions were
        // painted.
        assertTrue(Arrays.stream(px).anyMatch(p -> p != 0));
        // startEngine already idled one second, so after 13 more the clock stands at 14 s with one
        // frame; two more seconds, to 16 s, bring the second frame, which places the retry at 15
        // s.
        idle(13);
        assertEquals(1, locks);
        idle(2);
        assertEquals(2, locks);
    }

    @Test
    public void autoOpensLivePreviewOnlyOnceImageIsSaved() throws Exception {
        TestServer.start();
        ImageViewPager.allImageUrl = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        Intent start = new Intent(ctx, ImageViewPager.class).putExtra("id", 0).putExtra("TabName", "City");
        Activity viewer = Robolectric.buildActivity(ImageViewPager.class, start).setup().get();
        // Before anything is saved, the auto button only shows a toast and starts nothing.
        viewer.findViewById(R.id.auTo).performClick();
        assertEquals("first download image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        File saved = save("a.png", Color.RED);
        // A fresh viewer with a saved file: download then auto must open the chooser for
        // LiveWallpaperService and set Utils.imagepath to the saved file's path.
        viewer = Robolectric.buildActivity(ImageViewPager.class, start).setup().get();
        viewer.findViewById(R.id.downlaod).performClick();
        viewer.findViewById(R.id.auTo).performClick();
        Intent preview = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(ctx, LiveWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(saved.getPath(), Utils.imagepath);
    }

    @Test
    public void instancesScanTheFolderOnceAndRescanWhenTheIndexWraps() throws IOException {
        assertFalse(LiveWallpaperInstances.filesAvailable(ctx));
        dir.mkdirs();
        for (String n : new String[]{"a.png", "b.png", "c.png"})
            new File(dir, n).createNewFile();
        assertTrue(LiveWallpaperInstances.filesAvailable(ctx));
        SharedPreferences p = prefs();
        p.edit().putBoolean("LIVEWALLPAPERRANDOMISE", false).commit();
        // The index is set to 1; with three files and no randomising, one increment gives 2 and
        // the next wraps to 0.
        ReflectionHelpers.setStaticField(LiveWallpaperInstances.class, "index", 1);
        LiveWallpaperInstances.incrementIndex(ctx, p);
        assertEquals(2, (int) ReflectionHelpers.getStaticField(LiveWallpaperInstances.class, "index"));
        LiveWallpaperInstances.incrementIndex(ctx, p);
        assertEquals(0, (int) ReflectionHelpers.getStaticField(LiveWallpaperInstances.class, "index"));

        for (File f : dir.listFiles())
            f.delete();
        // The deleted files are still reported until incrementIndex runs, so the scan result is
        // kept between calls; after the increment, none remain.
        assertTrue(LiveWallpaperInstances.filesAvailable(ctx));
        LiveWallpaperInstances.incrementIndex(ctx, p);
        assertFalse(LiveWallpaperInstances.filesAvailable(ctx));
        p.edit().putBoolean("LIVEWALLPAPERRANDOMISE", true).commit();
        // Randomising with no files must not throw; the test ends on this call.
        LiveWallpaperInstances.incrementIndex(ctx, p);
    }

    /** Robolectric's RenderScript runs the blur calls but leaves the pixels as they were. */
    @Test
    public void blurSkipsNullAndRadiusZeroAndClampsTheRadius() {
        Bitmap b = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        assertNull(BlurUtils.blur(ctx, null, 10));
        assertSame(b, BlurUtils.blur(ctx, b, 0));
        // A radius of 40 is clamped to 25 in the static BLUR_RADIUS and the result keeps the
        // 6-pixel height; 0.5 is raised to 1.
        Bitmap out = BlurUtils.blur(ctx, b, 40);
        assertEquals(25f, (float) ReflectionHelpers.getStaticField(BlurUtils.class, "BLUR_RADIUS"), 0);
        assertEquals(6, out.getHeight());
        BlurUtils.blur(ctx, b, 0.5f);
        assertEquals(1f, (float) ReflectionHelpers.getStaticField(BlurUtils.class, "BLUR_RADIUS"), 0);
    }
}
