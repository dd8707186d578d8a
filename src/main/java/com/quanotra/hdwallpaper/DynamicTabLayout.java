/*
 * Hosts a ViewPager whose tabs come from titles fetched from a server. onCreate hides the action
 * bar, empties the shared Utils.Tabid and Utils.Url lists, and starts two AsyncTasks. GetQuotes
 * fills the lists, then GetQuotesOnlineData attaches a TabPagerAdapter and publishes the pager and
 * adapter through Universal's static fields. Pages are OneFragment instances, one per title.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class DynamicTabLayout extends AppCompatActivity {

    ViewPager viewPager;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_tab_layout);

        actionBar = getSupportActionBar();
        actionBar.hide();
        viewPager = findViewById(R.id.pager);

        Utils.Tabid.clear();
        Utils.Url.clear();

        // execute runs tasks one after another on AsyncTask's default serial executor, so the
        // titles are loaded before the second task's onPostExecute builds the adapter.
        new GetQuotes(this).execute();
        new GetQuotesOnlineData(this).execute();
    }

    @Override
    public void onBackPressed() {
        // Clears ImageViewPager's shared grid position before the activity leaves.
        ImageViewPager.gridPosition = 0;
        finish();
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        final int PAGE_COUNT = 2;
        Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Utils.Tabid.get(position);
        }

        @Override
        public int getCount() {

            // The page count follows Utils.Tabid, one page per fetched title; an empty list gives
            // no pages.
            return Utils.Tabid.size();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Fragment getItem(int position) {

            return OneFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page get rebuilt on notifyDataSetChanged, so a changed
            // title list is picked up.
            return POSITION_NONE;
        }
    }

    public class GetQuotesOnlineData extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;
        Activity actobj;

        public GetQuotesOnlineData(Activity act) {
            actobj = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(actobj);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog != null) {
                pDialog.dismiss();
            }


            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), actobj);
            // This runs on the main thread after the background step, so setting the adapter here
            // is allowed.
            viewPager.setAdapter(pagerAdapter);

            Universal.viewPager = viewPager;
            Universal.pagerAdapter = pagerAdapter;
        }
    }
}
