/*
 * Shows the server's layer-set titles in a two-column grid and turns a tap into a download, unpack
 * and live-wallpaper preview for ParallaxWallpaperService. onCreateView starts loadSubUrl, which
 * refills the shared listData in the background and then attaches an adapter wired to
 * onItemClickListener. A tap maps the adapter position back into listData, strips the extension
 * and runs loadLayers. loadLayers records the set name as LayerPath in the rajawalisharedprefs
 * preferences before starting the preview.
 */
package com.quanotra.drawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import com.quanotra.perallex.parallax.ParallaxWallpaperService;
import com.quanotra.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * This is for 3D wallpaper: the list of layer sets; a tap unpacks one and opens the parallax
 * wallpaper's preview.
 */
public class LayerWallpaperFragment extends Fragment {

    /**
     * Titles in server order; the click handler indexes it by adapter position, so its order must
     * match the adapter's.
     */
    ArrayList<String> listData = new ArrayList<>();
    RecyclerView line1;
    LinearLayout mainthreeD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View wallpaper = inflater.inflate(R.layout.livewallpaper, container,
                false);
        line1 = wallpaper.findViewById(R.id.line1);
        mainthreeD = wallpaper.findViewById(R.id.mainthreeD);
        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getBoolean("setWhiteTheme", false)) {
            mainthreeD.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            mainthreeD.setBackgroundColor(Color.parseColor("#222228"));
        }
        // Two-column grid for the wallpaper list
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getActivity().getApplicationContext(), 2,
                LinearLayoutManager.VERTICAL, false);
        line1.setLayoutManager(gridLayoutManager);

        new loadSubUrl(getActivity()).execute();
        return wallpaper;
    }

    /**
     * Loads the 3D wallpaper list from the server.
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
            // Any exception while building or showing the dialog is swallowed so the load still
            // runs; pDialog may then be null or unshown.
            try {
                pDialog = new ProgressDialog(actobj);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = new HttpHandler().makeServiceCall(util.threedwallpaper);

            Log.e("TAG", "Response from url: " + jsonStr);
            // Cleared first so a reload replaces the titles instead of appending to them; on any
            // failure the list stays empty.
            listData.clear();
            if (jsonStr != null) {
                try {
                    // Expects an object whose "name" array holds objects with a "title" string,
                    // e.g. {"name":[{"title":"forest.png"}]} gives listData ["forest.png"]; a
                    // parse error keeps the titles added before it.
                    JSONArray entries = new JSONObject(jsonStr).getJSONArray("name");
                    for (int i = 0; i < entries.length(); i++) {
                        listData.add(entries.getJSONObject(i).getString("title"));
                    }
                } catch (final JSONException e) {
                    Log.e("JSON PARSE EROOR", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("ERROR :", "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Guarded because pDialog is null if its creation failed, and the catch absorbs the
            // resulting exception.
            try {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            } catch (Exception e) {
            }
            layerWallpaperRecyclerAdapter adapter = new layerWallpaperRecyclerAdapter(
                    actobj.getApplicationContext(), listData);
            adapter.setOnItemClickListener(onItemClickListener);
            line1.setAdapter(adapter);
        }
    }

    /**
     * Downloads the tapped wallpaper's zip of layers, unpacks it into
     * <files dir>/3dwallpaper/<name>/, stores "LayerPath" and opens the parallax preview.
     */
    class loadLayers extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pDialog;
        Activity actobj;
        /**
         * Set name without extension; it is used as the zip name, the folder name and the stored
         * LayerPath.
         */
        String nameonly;

        public loadLayers(Activity activity, String nameonly) {
            actobj = activity;
            this.nameonly = nameonly;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog = new ProgressDialog(actobj);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The same address is the base URL and the prefix of the requested file, e.g. the set
            // "forest" requests threedwallpaperlayers + "forest.zip".
            RetrofitInterface retrofitInterface = new Retrofit.Builder()
                    .baseUrl(util.threedwallpaperlayers)
                    .build()
                    .create(RetrofitInterface.class);
            try {
                Response<ResponseBody> response = retrofitInterface
                        .downloadFileByUrl(util.threedwallpaperlayers + nameonly + ".zip").execute();
                // A non-success status returns false before any folder is made, so onPostExecute
                // neither stores LayerPath nor opens the preview.
                if (!response.isSuccessful()) {
                    Log.e("ERROR :", "Couldn't get layers: " + response.code());
                    return false;
                }
                File folder = new File(actobj.getFilesDir(), "3dwallpaper/" + nameonly);
                // Creates 3dwallpaper and the set folder as needed; an existing folder is reused
                // and files of the same name in it are overwritten.
                folder.mkdirs();
                ZipInputStream zis = new ZipInputStream(response.body().byteStream());
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                // getNextEntry positions zis at the entry's data, and read returns -1 at the end
                // of that entry, which ends the inner loop.
                while ((entry = zis.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // only the file name is kept, so every layer lands in the folder itself
                    FileOutputStream out = new FileOutputStream(
                            new File(folder, new File(entry.getName()).getName()));
                    int read;
                    while ((read = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                }
                zis.close();
                // An archive with no file entries still returns true, leaving an empty folder.
                return true;
            } catch (IOException e) {
                Log.e("ERROR :", "Couldn't get layers: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            super.onPostExecute(done);
            try {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            } catch (Exception e) {
            }
            // Only a completed unpack stores the name and starts the preview; on failure the user
            // sees nothing beyond the closed dialog.
            if (done) {
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so a reader of the same preferences in this process sees the new
                // LayerPath.
                actobj.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE)
                        .edit().putString("LayerPath", nameonly).apply();
                Intent intent = new Intent();
                // Asks the system to preview ParallaxWallpaperService; the user still confirms
                // there to set it.
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(actobj, ParallaxWallpaperService.class));
                actobj.startActivity(intent);
            }
        }
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on the clicked view's tag holding its ViewHolder; the adapter position
            // indexes listData, which the adapter was built from.
            int itemPosition = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            // "forest.png" gives the layer set "forest"
            String nameonly = listData.get(itemPosition).split("\\.")[0];
            new loadLayers(getActivity(), nameonly).execute();
        }
    };
}
