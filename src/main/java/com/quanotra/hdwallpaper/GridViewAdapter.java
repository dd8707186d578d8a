/*
 * Supplies grid cells for a list of GridItem, each cell half the screen width by half its height
 * with 12-pixel padding. Cells are inflated from list_item and keep their ImageViews in a
 * ViewHolder stored as the view's tag, so recycled views skip the lookups. setGridData replaces
 * both the list this class reads from and ArrayAdapter's own list, then refreshes.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<GridItem> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData = new ArrayList<GridItem>();
    DynamicTabLayout img;

    LayoutInflater inflater;

    SharedPreferences preferences;

    int w, h;

    public GridViewAdapter(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Taken from display metrics, so a 1080x1920 screen gives 540x960 cells.
        w = width / 2;
        h = height / 2;
    }

    /**
     * Updates grid data and refreshes grid items.
     */
    public void setGridData(ArrayList<GridItem> mGridData) {
        // ArrayAdapter's own list, which getCount and getItem read, takes the new items too (a
        // copy first, as it may be the list passed in).
        ArrayList<GridItem> items = new ArrayList<>(mGridData);
        clear();
        addAll(items);
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {


        ViewHolder holder = null;

          if (v == null) {

              // The cast requires the adapter to have been built with an Activity as its context.
              inflater = ((Activity) mContext).getLayoutInflater();
              inflater.inflate(layoutResourceId, parent, false);
              v = inflater.inflate(R.layout.list_item, null);
              // AbsListView.LayoutParams fixes the cell at w by h inside the grid, whatever size
              // the inflated layout asks for.
              v.setLayoutParams(new AbsListView.LayoutParams(w, h));
              v.setPadding(12,12,12,12);
            holder = new ViewHolder();
            holder.imageView = v.findViewById(R.id.iv_Grid);
              holder.selected=v.findViewById(R.id.videobt1);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();

        }

        // mGridData is the list setGridData last passed in, kept in step with the adapter's count.
        GridItem item = mGridData.get(position);

        return v;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView selected;

    }

}
