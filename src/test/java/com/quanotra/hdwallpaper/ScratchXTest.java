package com.quanotra.hdwallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.*;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import java.io.*;
import java.lang.reflect.Constructor;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchXTest {
    @Test public void engine() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/AllFile");
        dir.mkdirs();
        Bitmap img = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        new Canvas(img).drawColor(Color.RED);
        File f = new File(dir, "a.png");
        try (OutputStream o = new FileOutputStream(f)) { img.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Utils.imagepath = f.getPath();
        LiveWallpaperService s = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine e = s.onCreateEngine();
        Class<?> w = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Constructor<?> k = null; for (Constructor<?> x : w.getDeclaredConstructors()) { System.out.println(x); if (x.getParameterCount() == 12) k = x; }
        k.setAccessible(true);
        Object wr = k.newInstance(s, s, null, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 320, 470, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
        Handler h = ReflectionHelpers.getField(ReflectionHelpers.getField(wr, "mCaller"), "mH");
        h.removeMessages(10);
        ReflectionHelpers.setField(e, "mIWallpaperEngine", wr);
        System.out.println("preview=" + e.isPreview() + " visible=" + e.isVisible());
        Point p = new Point();
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(p);
        System.out.println("screen " + p);
        final Bitmap screen = Bitmap.createBitmap(p.x, p.y, Bitmap.Config.ARGB_8888);
        final int[] locks = {0};
        SurfaceHolder holder = new SurfaceHolder() {
            public void addCallback(Callback c) {}
            public void removeCallback(Callback c) {}
            public boolean isCreating() { return false; }
            public void setType(int t) {}
            public void setFixedSize(int w, int h) {}
            public void setSizeFromLayout() {}
            public void setFormat(int f) {}
            public void setKeepScreenOn(boolean b) {}
            public Canvas lockCanvas() { locks[0]++; return new Canvas(screen); }
            public Canvas lockCanvas(Rect r) { return lockCanvas(); }
            public void unlockCanvasAndPost(Canvas c) {}
            public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
            public Surface getSurface() { return null; }
        };
        e.onCreate(holder);
        e.onSurfaceCreated(holder);
        e.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("locks=" + locks[0] + " px00=" + Integer.toHexString(screen.getPixel(0, 0)) + " pxEnd=" + Integer.toHexString(screen.getPixel(p.x - 1, p.y - 1)));
        System.out.println("prefs=" + c.getSharedPreferences(c.getString(R.string.pref_label), 0).getAll());
    }
}
