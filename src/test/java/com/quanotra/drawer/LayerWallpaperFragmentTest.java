/*
 * Runs LayerWallpaperFragment in a bare activity against TestServer and follows one tap end to
 * end. The list must fill from the server. A tap must unpack the entry's layers under
 * files/3dwallpaper/<name>, store the name as LayerPath and open the live wallpaper preview for
 * ParallaxWallpaperService.
 */
package com.quanotra.drawer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.hdwallpaper.R;
import com.quanotra.hdwallpaper.TestServer;
import com.quanotra.perallex.parallax.ParallaxWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LayerWallpaperFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Up to 1000 rounds of a 10 ms sleep plus main-looper idling, about 10 seconds, so work on
     * other threads can finish and posted results run; the final assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listShowsServerEntriesAndTapUnpacksLayersAndOpensPreview() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LayerWallpaperFragment fragment = new LayerWallpaperFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.line1);
        await(() -> list.getAdapter() != null);
        // The server lists one entry, forest.png, and the fragment keeps it in listData.
        assertEquals(Arrays.asList("forest.png"), fragment.listData);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(1080, 1920);
        // Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
        // be null.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // peek waits without consuming the intent, leaving it for getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String[] layers = new File(activity.getFilesDir(), "3dwallpaper/forest").list();
        // Sorted because File.list gives no fixed order.
        Arrays.sort(layers);
        assertEquals(Arrays.asList("1.png", "2.png", "3.png"), Arrays.asList(layers));
        // LayerPath is the key ParallaxWallpaperService reads to choose its layers.
        assertEquals("forest", activity.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE)
                .getString("LayerPath", null));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, ParallaxWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
