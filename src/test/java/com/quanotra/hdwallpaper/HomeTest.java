/*
 * Drives the home flow in Robolectric against TestServer. openHome starts mainDrawerActivity and
 * waits for the first category grid. openViewer starts ImageViewPager on a fixed two-name list, as
 * a City tap does. The tests check the category tabs and the grid's tap into the viewer. They also
 * check downloading into AllFile, the repeat-tap toast, handing the saved image to a "Set to:"
 * chooser through the file provider, and the same categories in DynamicTabLayout. HomeRulesTest
 * reuses await and openViewer.
 */
package com.quanotra.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.quanotra.drawer.mainDrawerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The home flow as a user takes it: categories, a category's images, the viewer, download and set.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep and main-looper idling, then fails if the
     * condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts home as Android does and waits until the first category page shows its list. */
    static mainDrawerActivity openHome() throws InterruptedException {
        mainDrawerActivity home = Robolectric.buildActivity(mainDrawerActivity.class).setup().get();
        // The grid and its adapter appear only after the categories arrive, so both are checked,
        // the null test first.
        await(() -> home.findViewById(R.id.gridView) != null
                && ((GridView) home.findViewById(R.id.gridView)).getAdapter() != null);
        return home;
    }

    /** Opens the viewer as a tap on the City page does. */
    static ImageViewPager openViewer(int id) {
        // allImageUrl is static and is set before the build so the viewer reads these two names
        // when created; "id" picks the starting page.
        ImageViewPager.allImageUrl = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewPager.class)
                .putExtra("id", id).putExtra("TabName", "City");
        return Robolectric.buildActivity(ImageViewPager.class, intent).setup().get();
    }

    @Test
    public void homeShowsServerCategoriesAsTabs() throws Exception {
        mainDrawerActivity home = openHome();
        // The tab layout's first child is the strip holding one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("City", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Nature", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    @Test
    public void categoryPageListsItsImagesAndTapOpensViewerThere() throws Exception {
        // Glide outlives a test, and so would a load whose end an earlier test never ran: start afresh.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Clearing the static instance makes the next Glide use build a new one.
        glide.set(null, null);
        mainDrawerActivity home = openHome();
        GridView grid = home.findViewById(R.id.gridView);
        // Grid items are the image names TestServer lists for City.
        assertEquals(Arrays.asList("a.png", "b.png"), Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)));
        // Each cell shows its picture from https://wallpaper-service.example/.../City/<name>.
        await(() -> grid.getChildCount() > 0 && cell(grid).getDrawable() != null);
        // A GlideBitmapDrawable shows Glide decoded the picture rather than leaving a placeholder.
        assertTrue(cell(grid).getDrawable() instanceof GlideBitmapDrawable);

        // Clicks position 1, so the viewer must open on b.png.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("City", intent.getStringExtra("TabName"));
        assertEquals(Arrays.asList("a.png", "b.png"), ImageViewPager.allImageUrl);
        ImageViewPager viewer = Robolectric.buildActivity(ImageViewPager.class, intent).setup().get();
        assertEquals(1, viewer.viewpager.getCurrentItem());
        assertEquals(2, viewer.viewpager.getAdapter().getCount());
    }

    private static ImageView cell(GridView grid) {
        return grid.getChildAt(0).findViewById(R.id.grid_item);
    }

    @Test
    public void downloadSavesIntoAllFileThenSaysItIsThere() throws Exception {
        ImageViewPager viewer = openViewer(1);
        viewer.findViewById(R.id.downlaod).performClick();
        await(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/com.quanotra.hdwallpaper/AllFile/b.png");
        assertTrue(saved.length() > 0);

        viewer.findViewById(R.id.downlaod).performClick();
        // The file already exists, so this toast shows at once, with no await needed.
        assertEquals("Already Downloding", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsOffersTheSavedImageToTheChooser() throws Exception {
        // Page 0 is a.png, the name expected in the content URI.
        ImageViewPager viewer = openViewer(0);
        viewer.findViewById(R.id.wallpaper).performClick();
        await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set to:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The image is offered through the app's file provider URI, not a raw file path.
        assertEquals("content://com.quanotra.hdwallpaper.fileprovider/all_files/a.png", attach.getData().toString());
    }

    @Test
    public void dynamicTabLayoutShowsTheSameCategories() throws Exception {
        DynamicTabLayout screen = Robolectric.buildActivity(DynamicTabLayout.class).setup().get();
        // The pager adapter is set only after the categories arrive, hence the wait.
        await(() -> screen.viewPager.getAdapter() != null);
        PagerAdapter pages = screen.viewPager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("City", pages.getPageTitle(0));
        assertEquals("Nature", pages.getPageTitle(1));
    }
}
