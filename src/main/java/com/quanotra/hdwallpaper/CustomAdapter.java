/*
 * Supplies grid cells for a BaseAdapter-backed view, one per name in the list. Each cell shows the
 * name and a wallpaper image whose URL is built from the tab name and that item's name, loaded by
 * Glide with no caching. Because getItemViewType returns IGNORE_ITEM_VIEW_TYPE, the host view does
 * not recycle cells, so getView inflates and fills a new one each time. Static helpers delete the
 * app's cache directory recursively, and freeMemory asks the runtime to finalize and collect.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    final int THUMBSIZE = 128;
    FrameLayout.LayoutParams params;
    int w, h;
    int position;
    String TabName;
    Context context;
    LayoutInflater inflater;
    ArrayList<String> list;
    int spareIndex;
    File[] listFile;

    String applicationname;

    public CustomAdapter(Context context, ArrayList<String> list, String TabName, int Position) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.list = list;
        this.TabName = TabName;
        this.position = Position;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);

        w = size.x;
        h = size.y;

        // Cell size comes from the real display size; on 1440x2560 it is 720 - 20 = 700 by 1280 -
        // 200 = 1080, and this one params object is shared by every cell.
        params = new FrameLayout.LayoutParams(w / 2 - (10 * w / 720), h / 2 - (100 * h / 1280));
        params.setMargins(0, 0, 0, 8);


    }

    public int getCount() {
        return list.size();
    }


    public Object getItem(int index) {
        return list.get(index);
    }


    public long getItemId(int index) {
        // The index doubles as the id, so an id stays the same only while the list order does not
        // change.
        return index;
    }


    /**
     * Views are not recycled, so a view is never handed back for another position; the list may
     * be empty or grow.
     */
    public int getViewTypeCount() {
        return 1;
    }


    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    public View getView(int position, View v, ViewGroup viewgroup) {
        ViewHolder holder = new ViewHolder();
        // Text and image are set only when a view is first inflated, which is every time since
        // views are not recycled.
        if (v == null) {

            v = inflater.inflate(R.layout.load_wallpaper, null);
            holder.imageview = v.findViewById(R.id.grid_item);

            holder.name = v.findViewById(R.id.name);

            holder.imageview.setLayoutParams(params);
            holder.imageview.setAdjustViewBounds(false);

            list.get(position).substring(0,Math.min(4,list.get(position).length())).equals("http");

            // Guards against a position past the end, leaving the name and image unset in that
            // case.
            if (list.size() != 0 && position < list.size()) {

                holder.name.setText("" + list.get(position));

                String imagurl = "https://wallpaper-service.example/app/assets/ios/DWallpaper/" + TabName + "/" + list.get(position);
                Log.e("String URl", "" + imagurl);

                Log.e("Position", "" + Runtime.getRuntime().totalMemory());

                Glide.get(context).clearMemory();
                // Using the URL as the signature keys Glide's request on that exact path, while
                // the cleared memory cache and disabled disk cache force a network load for each
                // cell.
                Glide.with(context).load(imagurl).skipMemoryCache(true).signature(new StringSignature
                        (String.valueOf(imagurl)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(holder.imageview);

            }


            v.setTag(holder);
            holder = (ViewHolder) v.getTag();
        }
        return v;
    }

    class ViewHolder {
        ImageView imageview;
        TextView name;
        VideoView videoView;
    }

    public void freeMemory() {
        // These only request finalization and collection; the runtime decides whether and when
        // either runs.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false. For a folder
     * holding a.txt and sub/b.txt it removes a.txt, then b.txt, then sub, then the folder itself.
     * A null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
