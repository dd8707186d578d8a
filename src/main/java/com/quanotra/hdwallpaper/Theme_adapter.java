/*
 * The position serves as both the item id and the index into the name list. Recycled cells are
 * reused, and each cell's bitmap is decoded from the app's assets every time the cell is bound.
 */
package com.quanotra.hdwallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid adapter with one cell per name, showing the image assets/wallpaper_icon/<name>.
 */
public class Theme_adapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    LayoutInflater inflater;

    public Theme_adapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid supplies one, inflating theme_item only otherwise.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.theme_image);
        try {
            // Decoded again on every bind, so scrolling repeats the work; a missing asset throws
            // IOException, which is logged, and the view is returned either way.
            InputStream is = context.getAssets().open("wallpaper_icon/" + list.get(position));
            imageView.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            Log.e("Theme_adapter", e.toString());
        }
        return convertView;
    }
}
