/*
 * Fetches the list of wallpaper categories from a web service in the background while a
 * non-cancelable progress dialog is shown. Each category title is stored in the shared Utils.Tabid
 * list, with its own thumbnail service URL in Utils.Url.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task class to get json by making HTTP call
 */
public class GetQuotes extends AsyncTask<Void, Void, Void> {

    ProgressDialog pDialog;
    Activity actobj;

    public GetQuotes(Activity act) {
        actobj = act;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing progress dialog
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
        // Creating service handler class instance
        HttpHandler sh = new HttpHandler();

        // Making a request to url and getting response
        String url = "http://wallpaper-service.example/app/assets/ios/DWallpaper/Service.php";

        String jsonStr = sh.makeServiceCall(url);

        Log.e("TAG", "Response from url: " + jsonStr);

        // Both lists are emptied before parsing, so after a null response or a parse failure they
        // hold only what was added before that point.
        Utils.Tabid.clear();
        Utils.Url.clear();

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                JSONArray quotes = jsonObj.getJSONArray("name");

                // looping through all titles
                for (int i = 0; i < quotes.length(); i++) {
                    JSONObject c = quotes.getJSONObject(i);

                    String title = c.getString("title");

                    Utils.Tabid.add(title);
                    Utils.Url.add("http://wallpaper-service.example/app/assets/ios/DWallpaper/"+title+"/thumb/Service.php");

                    Log.e("Data", "" + title);
                }
            } catch (final JSONException e) {
                Log.e("JSON PARSE EROOR", "Json parsing error: " + e.getMessage());
            }

        }
        else {
            Log.e("ERROR :", "Couldn't get json from server.");
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismiss the progress dialog
        try {
            // The catch also covers a dialog that onPreExecute could not create, where pDialog is
            // null.
            if (pDialog.isShowing())

            {

                pDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
