/*
 * Checks edge rules of the home flow against TestServer, which setUp starts before each test. The
 * cases cover GetQuotes on a partly broken answer and on no answer, and downloads that follow the
 * current page, fail without a file, and overlap. They also cover list adapters that start empty
 * and grow, CustomAdapter.deleteDir, and the grid adapters' rows. Tests that point http.proxyPort
 * elsewhere call TestServer.start in finally, so later steps and tests reach it again.
 */
package com.quanotra.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The rules that the home flow rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static void runGetQuotes() throws Exception {
        // A stale "Old" entry is seeded so the asserts show GetQuotes replaces the lists rather
        // than appending; get blocks until the task has finished.
        Utils.Tabid.add("Old");
        new GetQuotes(null).execute().get();
    }

    @Test
    public void getQuotesKeepsTitlesBeforeABrokenEntryAndNoneWithoutAnswer() throws Exception {
        // Port 0 picks a free port on the loopback address.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // The second entry has no title, so parsing stops there after keeping "City".
            byte[] body = "{\"name\":[{\"title\":\"City\"},{}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // App requests now go to this server instead of TestServer.
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        try {
            runGetQuotes();
            assertEquals(Arrays.asList("City"), Utils.Tabid);
            assertEquals(1, Utils.Url.size());
            // Once stopped, the next run gets no answer and both lists must end empty.
            broken.stop(0);
            runGetQuotes();
            assertEquals(Collections.emptyList(), Utils.Tabid);
            assertEquals(Collections.emptyList(), Utils.Url);
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void downloadActsOnPageZeroAfterSwipingBackToIt() throws Exception {
        // Opening on page 1 shows b.png, so a.png below proves the download follows the page
        // swiped back to.
        ImageViewPager viewer = HomeTest.openViewer(1);
        viewer.viewpager.setCurrentItem(0);
        viewer.findViewById(R.id.downlaod).performClick();
        assertEquals("a.png", viewer.DownloadFileName);
        HomeTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aFailedDownloadSavesNothingAndATapLaterDownloadsIt() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/com.quanotra.hdwallpaper/AllFile/b.png");
        ImageViewPager viewer = HomeTest.openViewer(1);
        // The server is refused at once.
        System.setProperty("http.proxyPort", "1");
        try {
            viewer.findViewById(R.id.downlaod).performClick();
            HomeTest.await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
            // With flag false, a later tap is not refused as already downloading.
            assertFalse(saved.exists());
            assertFalse(viewer.flag);
        } finally {
            TestServer.start();
        }
        // TestServer is reachable again, so the same tap now saves the file.
        viewer.findViewById(R.id.downlaod).performClick();
        HomeTest.await(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aSecondDownloadTappedDuringTheFirstKeepsBothImages() throws Exception {
        ImageViewPager viewer = HomeTest.openViewer(1);
        // The second tap comes while the first download may still run, and both names must end in
        // fileNames.
        viewer.findViewById(R.id.downlaod).performClick();
        viewer.viewpager.setCurrentItem(0);
        viewer.findViewById(R.id.downlaod).performClick();
        HomeTest.await(() -> viewer.fileNames.size() == 2);
        // Sets are compared because the two downloads can finish in either order.
        assertEquals(new HashSet<>(Arrays.asList("a.png", "b.png")), new HashSet<>(viewer.fileNames));
    }

    @Test
    public void listAdaptersTakeAnEmptyListThatGrowsAndShortNames() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each adapter gets its own list, empty at first, which the loop below fills.
        List<ArrayList<String>> lists = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        BaseAdapter[] adapters = {new CustomAdapter(activity, lists.get(0), "City", 0),
                new LoadwallpaperAdapter(activity, lists.get(1)), new LivewallpaperAdapter(activity, lists.get(2))};
        for (int i = 0; i < adapters.length; i++) {
            GridView grid = new GridView(activity);
            grid.setNumColumns(2);
            grid.setAdapter(adapters[i]);
            // Two rounds add two names each, a short one such as "sky" among them, for four in
            // all.
            for (String[] names : new String[][]{{"sky", "a.png"}, {"b.png", "c.png"}}) {
                lists.get(i).addAll(Arrays.asList(names));
                adapters[i].notifyDataSetChanged();
                for (int pass = 0; pass < 2; pass++) {
                    // 3840 pixels tall fits both rows of two cells, so the grid creates all four
                    // children.
                    grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
                    grid.layout(0, 0, 1080, 3840);
                }
            }
            assertEquals(4, grid.getChildCount());
        }
    }

    @Test
    public void deleteDirRemovesNestedFoldersAndRefusesAMissingOne() throws Exception {
        File root = new File(Robolectric.setupActivity(Activity.class).getCacheDir(), "nested");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.png").createNewFile());
        assertTrue(new File(root, "d.png").createNewFile());
        assertTrue(CustomAdapter.deleteDir(root));
        assertFalse(root.exists());
        // A second call on the deleted folder must report false.
        assertFalse(CustomAdapter.deleteDir(root));
    }

    @Test
    public void gridAndLoadAdaptersReturnTheirRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GridView parent = new GridView(activity);
        ArrayList<GridItem> items = new ArrayList<>(Collections.singletonList(new GridItem()));
        GridViewAdapter gridAdapter = new GridViewAdapter(activity, R.layout.list_item, items);
        // The row inflated from list_item must contain iv_Grid.
        assertNotNull(gridAdapter.getView(0, null, parent).findViewById(R.id.iv_Grid));
        // New grid data is what the grid counts and shows.
        gridAdapter.setGridData(new ArrayList<>(Arrays.asList(new GridItem(), new GridItem())));
        assertEquals(2, gridAdapter.getCount());
        assertNotNull(gridAdapter.getView(1, null, parent));
        // LoadwallpaperAdapter's row must contain grid_item.
        assertNotNull(new LoadwallpaperAdapter(activity, new ArrayList<>(Collections.singletonList("a.png")))
                .getView(0, null, parent).findViewById(R.id.grid_item));
    }
}
