/*
 * Adapts a list of URL strings to list or grid items. getItem returns the stored string and each
 * position serves as its ID. A view is inflated from the load_wallpaper layout only when no
 * convertView is given, and it gets a new ViewHolder as its tag. The returned view shows the
 * layout's own content.
 */
package com.quanotra.hdwallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LoadwallpaperAdapter extends BaseAdapter {
LayoutInflater inflater;
Context context;
ArrayList<String> UrlName=new ArrayList<>();
    public LoadwallpaperAdapter(Context context, ArrayList<String> urlName) {
    this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context=context;
    // The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
    UrlName = urlName;
    }

    @Override
    public int getCount() {
        return UrlName.size();
    }

    @Override
    public String getItem(int position) {
        return UrlName.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Views are not recycled, so they are never shared between positions; the list may be empty
     * or grow.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View v = null;
        final ViewHolder viewHolder;

        if(convertView==null){
            viewHolder=new ViewHolder();
            try{ v=inflater.inflate(R.layout.load_wallpaper,null);}
            catch (Exception e){}
            // The holder travels in the tag, so a reused view can get it back in the else branch.
            v.setTag(viewHolder);
        }
        else {
            v=convertView;
            viewHolder=(ViewHolder) v.getTag();
        }

        return v;
    }
    class ViewHolder {
    TextView name, startTime, delayTime, source, destination,schdep;
    ImageView item;
}
}
