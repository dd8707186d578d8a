/*
 * Drives the live wallpaper list, the video pager, the video wallpaper engine and the theme and
 * download screens under Robolectric, with network calls sent to the local test server. Work done
 * off the main thread is waited for with await, which alternates short sleeps with runs of the
 * main looper until a condition holds. Results are read from started intents, from files saved
 * under external storage, from the "uri" entry of the rajawalisharedprefs preferences, and from
 * the shadow state of MediaPlayer and VideoView. Statics such as util.livewallpaper,
 * LiveWallpaperFragment.VideoLink and Utils.themePosition are set by the tests that need them.
 */
package com.quanotra.hdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.drawer.LiveWallpaperFragment;
import com.quanotra.drawer.mainDrawerActivity;
import com.quanotra.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs 10 to 16: the live wallpaper list, the video pager, the video live wallpaper and the
 * video theme screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // start() re-points the proxies on every call, which undoes the refused port set by the
        // download-failure test.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, each running the main looper so results
        // posted from background threads are delivered; the assertion fails if the condition never
        // holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so the get that follows returns the same one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertPreview(Intent intent, Class<?> service) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, service),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    private SharedPreferences prefs() {
        // The video engine and the download screens keep the chosen video's path under "uri" in
        // this file.
        return app.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(Fragment live) throws Exception {
        // listData is private, so it is read by reflection.
        Field field = LiveWallpaperFragment.class.getDeclaredField("listData");
        field.setAccessible(true);
        return (List<String>) field.get(live);
    }

    private static RecyclerView laidOut(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.line1);
        await(() -> list.getAdapter() != null);
        // A fixed 1080x1920 frame makes the RecyclerView create and place its rows, so getChildAt
        // can find them.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void liveListShowsServerEntriesAndTapOpensVideoPager() throws Exception {
        mainDrawerActivity home = Robolectric.setupActivity(mainDrawerActivity.class);
        // Home shows the wallpapers first; Live Wallpapers is the drawer's second entry.
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        // Runs the fragment change that the drawer click queued.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = laidOut(home);
        Fragment live = home.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentById(R.id.live_wallpaper_fragment);
        List<String> shown = new ArrayList<>(titles(live));
        // Sorted, because the order on screen is shuffled.
        Collections.sort(shown);
        assertEquals(Arrays.asList("fire.png", "sea.png"), shown);
        assertEquals(2, list.getAdapter().getItemCount());

        // The second row opens the pager at index 1.
        list.getChildAt(1).performClick();
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("id", -1));
    }

    @Test
    public void liveListKeepsTitlesAndLinksInStep() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // A static shared by all tests; it is restored in finally so a failed assertion cannot
        // leave the broken address behind.
        String listUrl = util.livewallpaper;
        try {
            // After the shuffle, and then on an answer that breaks after its first entry.
            for (String url : new String[]{listUrl, util.livewallpapervideo.replace("video/", "broken.json")}) {
                util.livewallpaper = url;
                LiveWallpaperFragment live = new LiveWallpaperFragment();
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, live).commitNow();
                laidOut(activity);
                List<String> titles = titles(live);
                // The broken answer's second title, "river", has no dot.
                assertEquals(2, titles.size());
                assertEquals(titles.size(), LiveWallpaperFragment.VideoLink.size());
                // Each link is built from its title, so "sea.png" becomes the video folder URL
                // followed by "sea.mp4"; titles and links must stay at the same index.
                for (int i = 0; i < titles.size(); i++) {
                    assertEquals(util.livewallpapervideo + titles.get(i).replace(".png", "") + ".mp4",
                            LiveWallpaperFragment.VideoLink.get(i));
                }
            }
        } finally {
            util.livewallpaper = listUrl;
        }
    }

    @Test
    public void videoPagerOpensAtIdAndSetSavesVideoAndOpensPreview() throws Exception {
        // VideoLink is static and filled here directly, so the pager does not depend on the list
        // screen.
        LiveWallpaperFragment.VideoLink.clear();
        LiveWallpaperFragment.VideoLink.addAll(Arrays.asList(
                util.livewallpapervideo + "sea.mp4", util.livewallpapervideo + "fire.mp4"));
        VideoViewPagerActivity pager = Robolectric.buildActivity(VideoViewPagerActivity.class,
                new Intent(app, VideoViewPagerActivity.class).putExtra("id", 1)).setup().get();
        assertEquals(1, pager.viewpager.getCurrentItem());
        // Page 0 is made after the shown page 1; page 1's own overlay and video answer it.
        View overlay = pager.viewpager.findViewWithTag("VideoView_1");
        // Each page's overlay carries the tag "VideoView_" plus its index, and its parent holds
        // that page's VideoView.
        VideoView video = ((View) overlay.getParent()).findViewById(R.id.videoView);
        // Firing the prepared listener directly marks the video ready, which hides the overlay.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, overlay.getVisibility());
        // Once paused, a click must start the video again.
        video.pause();
        video.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Set saves the page's video under VideoDemo, byte for byte as served, records its path in
        // "uri" and Utils.videoUrl, then opens the chooser for the app's own WallpaperService.
        pager.findViewById(R.id.set).performClick();
        assertPreview(started(pager), WallpaperService.class);
        File saved = new File(Environment.getExternalStorageDirectory(), "VideoDemo/fire.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get(
                "src/test/resources/server/app/assets/android/livewallpaper/video/fire.mp4")),
                Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), prefs().getString("uri", null));
        assertEquals(saved.getPath(), Utils.videoUrl);
    }

    @Test
    public void engineLoopsStoredVideoSilentlyAndPausesWhenHidden() throws Exception {
        String stored = new File(app.getFilesDir(), "sea.mp4").getPath();
        String fallback = Environment.getExternalStorageDirectory() + "/Video/2new.mp4";
        // ShadowMediaPlayer plays only sources it has media info for; each one here is given a
        // 1000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored), new MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fallback), new MediaInfo(1000, 0));
        prefs().edit().putString("uri", stored).commit();
        // This WallpaperService is the app's own class, whose engine exposes its mediaPlayer.
        WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
        WallpaperService.VideoEngine engine = (WallpaperService.VideoEngine) service.onCreateEngine();

        // The stored path is used first; the player is started, looping, and silent on both
        // channels.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer player = engine.mediaPlayer;
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(DataSource.toDataSource(stored), shadow.getDataSource());
        assertEquals(State.STARTED, shadow.getState());
        assertTrue(player.isLooping());
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        assertEquals(0f, shadow.getRightVolume(), 0f);
        // Hiding pauses the player, showing resumes it, and losing the surface moves it to END.
        engine.onVisibilityChanged(false);
        assertEquals(State.PAUSED, shadow.getState());
        engine.onVisibilityChanged(true);
        assertEquals(State.STARTED, shadow.getState());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(State.END, shadow.getState());

        // With no stored video it plays the one SetVideoWallpaper plays.
        prefs().edit().remove("uri").commit();
        // Theme position 2 selects the fallback path, the same one checked in the
        // SetVideoWallpaper test below.
        Utils.themePosition = 2;
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertEquals(DataSource.toDataSource(fallback), shadowOf(engine.mediaPlayer).getDataSource());
        // A newly stored video replaces the running one when reapplied or shown again.
        prefs().edit().putString("uri", stored).commit();
        // COMMAND_REAPPLY reads "uri" again and replaces the player's source.
        engine.onCommand(WallpaperManager.COMMAND_REAPPLY, 0, 0, 0, null, false);
        assertEquals(DataSource.toDataSource(stored), shadowOf(engine.mediaPlayer).getDataSource());
        prefs().edit().remove("uri").commit();
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(fallback), shadowOf(engine.mediaPlayer).getDataSource());
        assertEquals(State.STARTED, shadowOf(engine.mediaPlayer).getState());
        // Destroying the engine drops the player, leaving the field null.
        engine.onDestroy();
        assertNull(engine.mediaPlayer);
    }

    @Test
    public void themeGridListsIconsAndTapsOpenBothServicesInTurn() {
        Grid_WallpaperActivity grid = Robolectric.setupActivity(Grid_WallpaperActivity.class);
        GridView view = grid.findViewById(R.id.gridView);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(view.getAdapter().getItem(i));
        }
        // The items are the theme icon files in this order; the first cell's image is 120 pixels
        // wide.
        assertEquals(Arrays.asList("theme_blue.png", "theme_green.png", "theme_red.png"), names);
        ImageView cell = view.getAdapter().getView(0, null, view).findViewById(R.id.theme_image);
        assertEquals(120, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        // A tap stores its position in Utils.themePosition; position 2 opens the WallpaperService
        // chooser, and position 0 opens the WallpaperService1 chooser.
        view.performItemClick(null, 2, 2);
        assertEquals(2, Utils.themePosition);
        assertPreview(shadowOf(grid).getNextStartedActivity(), WallpaperService.class);
        view.performItemClick(null, 0, 0);
        assertPreview(shadowOf(grid).getNextStartedActivity(), WallpaperService1.class);
    }

    @Test
    public void setVideowallpaperDownloadFailingSaysSoAndOpensNoPreview() throws Exception {
        // The https address is refused at once.
        System.setProperty("https.proxyPort", "1");
        SetVideowallpaperActivity activity = Robolectric.setupActivity(SetVideowallpaperActivity.class);
        activity.findViewById(R.id.download).performClick();
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // On failure, no chooser is started and nothing is stored under "uri".
        assertNull(prefs().getString("uri", null));
    }

    @Test
    public void setVideowallpaperDownloadStoresVideoThenOpensPreview() throws Exception {
        SetVideowallpaperActivity activity = Robolectric.setupActivity(SetVideowallpaperActivity.class);
        // The video view is given the remote video's address before any download.
        assertTrue(shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath()
                .endsWith("live_1.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN"));
        activity.findViewById(R.id.download).performClick();
        assertPreview(started(activity), WallpaperService.class);
        // Fetched over https from firebasestorage.googleapis.com (the stand-in).
        File saved = new File(prefs().getString("uri", null));
        // The download lands in VideoDemo on external storage, with the same bytes as the server's
        // file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoDemo"), saved.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get(
                "src/test/resources/server/v0/b/YOUR_PROJECT_ID.appspot.com/o/live_1.mp4")),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void setVideoWallpaperLoopsColoposVideoBehindBufferingDialog() {
        Utils.themePosition = 2;
        SetVideoWallpaper activity = Robolectric.setupActivity(SetVideoWallpaper.class);
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video));
        assertEquals(Environment.getExternalStorageDirectory() + "/Video/2new.mp4", video.getVideoURIString());
        // The dialog shows until the video is prepared; preparing dismisses it, loops the player
        // and starts playback.
        assertTrue(activity.pd.isShowing());
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertFalse(activity.pd.isShowing());
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void displayWallpaperOpensVideoPreview() {
        DisplayWallpaper_Activity activity = Robolectric.setupActivity(DisplayWallpaper_Activity.class);
        // Setting the activity up is enough to open the chooser.
        assertPreview(shadowOf(activity).getNextStartedActivity(), WallpaperService.class);
    }

    @Test
    public void livewallpaperAdapterRowsShowTheirNames() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LivewallpaperAdapter adapter = new LivewallpaperAdapter(activity,
                new ArrayList<>(Arrays.asList("sea.png", "fire.png")));
        // A FrameLayout is passed as the parent for the row's layout; row 1 shows the second name.
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("fire.png", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }
}
