/*
 * Turns a list of video paths or URLs into ViewPager pages. Each page inflates video_view_xml,
 * starts its entry in a UniversalVideoView, turns on looping once the player is prepared, and
 * restarts playback when tapped. Each page also has a Lottie overlay that stays visible until the
 * video view reports that buffering has ended. The constructor measures the full physical screen
 * and builds layout parameters of that size.
 */
package com.quanotra.hdwallpaper;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.universalvideoview.UniversalVideoView;

import java.util.ArrayList;

class VideoPagerAdapter extends PagerAdapter {


    /**
     * Not used by the pages: each page's listeners keep that page's own video view and overlay,
     * since ViewPager also creates neighbouring pages.
     */
    public static LottieAnimationView intro_lottie_animation_view;
    /**
     * Context used for the inflater and window services.
     */
    Context context;
    String TabNAme;
    ArrayList<String> arrayList;
    LayoutInflater layoutInflater;
    /**
     * A separate per-page local inside instantiateItem shadows this field.
     */
    UniversalVideoView videoView;
    /**
     * Width and height equal to the whole physical screen, taken from w and h.
     */
    FrameLayout.LayoutParams params;
    /**
     * Physical screen width in pixels, system bars included.
     */
    private int w;
    /**
     * Physical screen height in pixels, system bars included.
     */
    private int h;

    public VideoPagerAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize includes the system bars, unlike DisplayMetrics. For example, it can report
        // 1080x2340 where widthPixels/heightPixels give a smaller height.
        d.getRealSize(outPoint);

        w = outPoint.x;
        h = outPoint.y;

        // These parameters give a view the full physical screen rather than the area left after
        // the bars.
        params = new FrameLayout.LayoutParams(w, h);

    }

    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages.
        if (this.arrayList != null) {
            return this.arrayList.size();
        }
        return 0;
    }

    public boolean isViewFromObject(View view, Object object) {
        // The cast relies on video_view_xml having a FrameLayout root.
        return view == ((FrameLayout) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = this.layoutInflater.inflate(R.layout.video_view_xml, container, false);
        // The view and overlay are final locals so the listeners below each keep this page's own
        // pair.
        final UniversalVideoView videoView = itemView.findViewById(R.id.videoView);
        final LottieAnimationView intro_lottie_animation_view = itemView.findViewById(R.id.intro_lottie_animation_view);
        Log.e("url Data", this.arrayList.get(position));
        // The list entry is passed to the player as is, so it must be a playable path or URL.
        videoView.setVideoPath(this.arrayList.get(position));

        videoView.start();
        // Looping is turned on from the prepared callback, so the clip repeats without user
        // action.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // Tags the overlay with its page index, for example "VideoView_3" for position 3, so it
        // can be looked up with findViewWithTag.
        intro_lottie_animation_view.setTag("VideoView_" + position);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap calls start again and sets the looping listener again on this page's view.
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                    }
                });
            }
        });
        // Every callback only logs, except onBufferingEnd, which also hides the overlay.
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                Log.e("ContentValues", "onScaleChange");
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
                // Video pause
                Log.e("ContentValues", "onPause UniversalVideoView callback");
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                // Video start/continue play

                Log.e("ContentValues", "onStart UniversalVideoView callback");
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
                // stream start loading
                Log.e("ContentValues", "onBufferingStart UniversalVideoView callback");

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
                // stream end loading
                Log.e("ContentValues", "onBufferingEnd UniversalVideoView callback");
                // Hides this page's overlay.
                intro_lottie_animation_view.setVisibility(View.GONE);

            }
        });
        // ViewPager needs instantiateItem to add the page itself, and it matches the returned view
        // against isViewFromObject.
        container.addView(itemView);

        return itemView;
    }

    private void setVideoAreaSize(int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's view, video view included, once ViewPager drops that position.
        container.removeView((FrameLayout) object);
    }


    public void play(String arrayListn) {


    }
}
