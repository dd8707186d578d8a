/*
 * Shows a two-column grid of live wallpaper titles fetched from a server and opens a video pager
 * when one is tapped. onCreateView reads the theme flag, applies the background, sets up the grid
 * and starts loadSubUrl. loadSubUrl fetches JSON off the main thread, fills listData and the
 * static VideoLink list in step, shuffles both with one seed and attaches the adapter. The click
 * listener turns the tapped adapter position into the "id" extra for VideoViewPagerActivity, so
 * that position must match the same index in VideoLink. Theme state lives in static fields so that
 * setTheme can be called without an instance.
 */
package com.quanotra.drawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.hdwallpaper.HttpHandler;
import com.quanotra.hdwallpaper.R;
import com.quanotra.hdwallpaper.VideoViewPagerActivity;
import com.quanotra.perallex.AdGoogle;
import com.quanotra.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is for Live wallpaper.
 */
public class LiveWallpaperFragment extends Fragment {

    /**
     * Video URLs, kept in the same order as the listed titles.
     */
    public static ArrayList<String> VideoLink = new ArrayList<>();

    /**
     * Static so the static setTheme can reach it; it holds the layout of the most recently created
     * view and stays null until onCreateView runs.
     */
    static LinearLayout mainthreeD;
    /**
     * Copy of the "setWhiteTheme" preference, refreshed each time onCreateView runs; it is false
     * when the preference has never been saved.
     */
    private static boolean setThemeboolean;
    ArrayList<String> listData = new ArrayList<>();
    RecyclerView line1;
    int counter = 0;
    private SharedPreferences mSharedPreference;

    /**
     * Applies the background colour for the current theme.
     */
    public static void setTheme() {
        // Guards calls made before any view has been inflated, when there is nothing to colour
        // yet.
        if (mainthreeD != null) {
            if (setThemeboolean) {

                mainthreeD.setBackgroundColor(Color.parseColor("#f5f5f5"));
            } else {

                mainthreeD.setBackgroundColor(Color.parseColor("#222228"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View wallpaper = inflater.inflate(R.layout.livewallpaper, container,
                false);
        line1 = wallpaper.findViewById(R.id.line1);
        loadSubUrl loadsuburl;
        mainthreeD = wallpaper.findViewById(R.id.mainthreeD);
        mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        // Must be read before the setTheme call below, which only looks at this static value.
        setThemeboolean = mSharedPreference.getBoolean(
                "setWhiteTheme", false);
        setTheme();
        // Two-column grid for the wallpaper list
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getActivity().getApplicationContext(), 2,
                LinearLayoutManager.VERTICAL, false);

        line1.setLayoutManager(gridLayoutManager);

        // Load the list and fill the adapter
        loadsuburl = new loadSubUrl(getActivity());
        // execute returns at once, so the grid has a layout manager but no adapter until
        // onPostExecute attaches one.
        loadsuburl.execute();
        return wallpaper;
    }

    /**
     * Loads the wallpaper list from the server and shows it in random order.
     */
    class loadSubUrl extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Activity actobj;

        public loadSubUrl(Activity activity) {
            actobj = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            try {
                pDialog = new ProgressDialog(actobj);
                pDialog.setMessage("Please wait...");
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(util.livewallpaper);

            Log.e("TAG", "Response from url: " + jsonStr);
            // Both lists are emptied before the fetch, so a null response leaves them empty. A
            // parse error keeps only the entries read before it, and both lists still have the
            // same length because each entry adds to both with no throwing step in between.
            VideoLink.clear();
            listData.clear();
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray entries = jsonObj.getJSONArray("name");
                    // looping through all entries
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject c = entries.getJSONObject(i);
                        String title = c.getString("title");
                        // Splits on a literal dot, since the regex is escaped. For example,
                        // "sea.jpg" gives nameonly "sea"; a title without a dot has no ext.
                        String[] str_array = title.split("\\."); // Splits String into
                        // Array
                        String nameonly = str_array[0];
                        // For "a.b.c" the split gives nameonly "a" and ext "b"; text after a
                        // second dot is dropped.
                        String ext = str_array.length > 1 ? str_array[1] : "";
                        // The link always ends in ".mp4", whatever extension the title had. For
                        // example, "sea.jpg" becomes util.livewallpapervideo + "sea.mp4".
                        VideoLink
                                .add(util.livewallpapervideo + nameonly + ".mp4");
                        listData.add(title);
                    }
                } catch (final JSONException e) {
                    Log.e("JSON PARSE EROOR", "Json parsing error: "
                            + e.getMessage());
                }

            } else {
                Log.e("ERROR :", "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            } catch (Exception e) {
            }

            if (listData != null) {
                try {
                    // nanoTime gives a new seed on each load, so the order changes every time the
                    // list loads.
                    long seed = System.nanoTime();

                    // Same seed keeps titles and video links aligned
                    Collections.shuffle(listData, new Random(seed));
                    // The pairing holds because both lists have equal length here:
                    // Collections.shuffle with equal seeds on equal-sized lists makes the same
                    // swaps.
                    Collections.shuffle(VideoLink, new Random(seed));

                    liveWallpaperRecyclerAdapter adapter = new liveWallpaperRecyclerAdapter(
                            getActivity().getApplicationContext(), listData);
                    adapter.setOnItemClickListener(onItemClickListener);
                    line1.setAdapter(adapter);
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Opens the video pager at the clicked item, after showing an ad.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // When util.newads is "1", the AdGoogle interstitial is shown and navigation waits for
            // its callback. Any other value shows the mainDrawerActivity interstitial and
            // navigates at once.
            if (util.newads.equals("1")) {

                AdGoogle.getInstance().showInterDialog(getActivity(), getActivity(), new AdGoogle.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // The clicked view's tag is cast to RecyclerView.ViewHolder, so every view
                        // that reports clicks here must carry its holder as the tag. The position
                        // is read only after the ad callback fires.
                        int itemPosition = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                        Intent intentCategory = new Intent(getActivity(), VideoViewPagerActivity.class);
                        // The adapter position becomes the "id" extra; because of the shared
                        // shuffle, it also indexes the matching entry in VideoLink.
                        intentCategory.putExtra("id", itemPosition);
                        startActivity(intentCategory);
                    }
                });
            } else {
                // The interstitial is requested first, and the activity starts right after without
                // waiting for the ad to close.
                mainDrawerActivity.adhandle_fb.showInterstitial();
                int itemPosition = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                Intent intentCategory = new Intent(getActivity(), VideoViewPagerActivity.class);
                intentCategory.putExtra("id", itemPosition);
                startActivity(intentCategory);
            }
        }
    };
}
