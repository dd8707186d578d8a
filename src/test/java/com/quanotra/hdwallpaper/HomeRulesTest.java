package com.quanotra.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
        Utils.Tabid.add("Old");
        new GetQuotes(null).execute().get();
    }

    @Test
    public void getQuotesKeepsTitlesBeforeABrokenEntryAndNoneWithoutAnswer() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"name\":[{\"title\":\"City\"},{}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        try {
            runGetQuotes();
            assertEquals(Arrays.asList("City"), Utils.Tabid);
            assertEquals(1, Utils.Url.size());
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
        ImageViewPager viewer = HomeTest.openViewer(1);
        viewer.viewpager.setCurrentItem(0);
        viewer.findViewById(R.id.downlaod).performClick();
        assertEquals("a.png", viewer.DownloadFileName);
        HomeTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void deleteDirRemovesNestedFoldersAndRefusesAMissingOne() throws Exception {
        File root = new File(Robolectric.setupActivity(Activity.class).getCacheDir(), "nested");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.png").createNewFile());
        assertTrue(new File(root, "d.png").createNewFile());
        assertTrue(CustomAdapter.deleteDir(root));
        assertFalse(root.exists());
        assertFalse(CustomAdapter.deleteDir(root));
    }

    @Test
    public void gridAndLoadAdaptersReturnTheirRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GridView parent = new GridView(activity);
        ArrayList<GridItem> items = new ArrayList<>(Collections.singletonList(new GridItem()));
        assertNotNull(new GridViewAdapter(activity, R.layout.list_item, items)
                .getView(0, null, parent).findViewById(R.id.iv_Grid));
        assertNotNull(new LoadwallpaperAdapter(activity, new ArrayList<>(Collections.singletonList("a.png")))
                .getView(0, null, parent).findViewById(R.id.grid_item));
    }
}
