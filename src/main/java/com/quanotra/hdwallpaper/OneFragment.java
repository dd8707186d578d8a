package com.quanotra.hdwallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category page: the category's images in a two-column grid. A tap opens them in
 * ImageViewPager at the tapped image.
 */
public class OneFragment extends Fragment {

    int position;
    String TabName;
    ArrayList<String> Liskdata = new ArrayList<>();
    GridView gridView;

    /**
     * The position is the category index into Utils.Tabid and Utils.Url.
     */
    public static OneFragment newInstance(int position) {
        OneFragment fragment = new OneFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        position = getArguments().getInt("position");
        TabName = Utils.Tabid.get(position);
        gridView = view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                ImageViewPager.allImageUrl = Liskdata;
                Intent intent = new Intent(getActivity(), ImageViewPager.class);
                intent.putExtra("id", i);
                intent.putExtra("TabName", TabName);
                startActivity(intent);
            }
        });
        new loadList(Utils.Url.get(position)).execute();
        return view;
    }

    /**
     * Loads the category's list of names, in the form GetQuotes reads.
     */
    class loadList extends AsyncTask<Void, Void, ArrayList<String>> {
        String url;

        loadList(String url) {
            this.url = url;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            ArrayList<String> names = new ArrayList<>();
            String jsonStr = new HttpHandler().makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    JSONArray quotes = new JSONObject(jsonStr).getJSONArray("name");
                    for (int i = 0; i < quotes.length(); i++) {
                        names.add(quotes.getJSONObject(i).getString("title"));
                    }
                } catch (JSONException e) {
                    Log.e("JSON PARSE EROOR", "Json parsing error: " + e.getMessage());
                }
            }
            return names;
        }

        @Override
        protected void onPostExecute(ArrayList<String> names) {
            // CustomAdapter has one view type per item, and a grid cannot take an adapter with
            // none; a page that has been removed meanwhile has no activity to show it in.
            if (names.isEmpty() || !isAdded()) {
                return;
            }
            Liskdata = names;
            gridView.setAdapter(new CustomAdapter(getActivity(), Liskdata, TabName, position));
        }
    }
}
