/*
 * Supplies grid cells for a list of live wallpaper names. Each cell is inflated from the
 * load_wallpaper layout and shows the name as its label. Glide loads a thumbnail into it from a
 * remote URL built from that name. Every image view shares one set of layout parameters, sized to
 * about half the screen on each axis.
 */
package com.quanotra.hdwallpaper;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class LivewallpaperAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> list=new ArrayList<>();
    int itemIndex;
    String applicationname;
    File[] listFile;
    int screenWidth,screenHeight;
    final int THUMBSIZE=128;
    FrameLayout.LayoutParams params;

    public LivewallpaperAdapter(Context context, ArrayList<String> list) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
        this.list = list;


        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point=new Point();
        // The real size includes the system bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        screenWidth=point.x;
        screenHeight=point.y;

        // A cell is half the screen minus a margin scaled from a 720x1280 reference. On a
        // 1080x1920 screen that is 540-15=525 wide and 960-150=810 high.
        params = new FrameLayout.LayoutParams(screenWidth/2 - 10 * screenWidth / 720, screenHeight/2 - 100*screenHeight/1280);
        // This one LayoutParams object, with its 8 px bottom margin, is set on every image view.
        params.setMargins(0, 0, 0, 8);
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
    public long getItemId(int position) { return position; }

    /**
     * Views are not recycled, so a view is never handed to another position; the list may be
     * empty or grow.
     */
    @Override
    public int getViewTypeCount() { return 1; }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        if(convertView==null) {
            viewHolder=new ViewHolder();
            // The view is inflated without a parent, so the layout's own root layout parameters
            // are not applied.
            view=inflater.inflate(R.layout.load_wallpaper,null);
            viewHolder.imageview= view.findViewById(R.id.grid_item);
            viewHolder.name= view.findViewById(R.id.name);

            viewHolder.imageview.setLayoutParams(params);
            viewHolder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // At most the first four characters.
            String test=list.get(i).substring(0,Math.min(4,list.get(i).length()));

            // The entry is used as-is, both as the label and as the last path segment of the
            // thumbnail URL.
            if(list.size() != 0&& i < list.size()) {
                viewHolder.name.setText(""+list.get(i));

                String url="http://wallpapers.example/app/assets/android/livewallpaper/thumb/" + list.get(i);
                Log.e("String URl",""+url);
                // Glide loads the image asynchronously and ties the request to the lifecycle of
                // the given context.
                Glide.with(context).load(url).into(viewHolder.imageview);

            }
            // The tag stores the holder so the convertView branch can get it back.
            view.setTag(viewHolder);
        } else {
            // Views are not recycled, so this branch is not reached.
            view=convertView;
            viewHolder=(ViewHolder) view.getTag();
        }
        return view;
    }

    class ViewHolder{
        ImageView imageview;
        VideoView videoView;
        TextView name;
    }
}
