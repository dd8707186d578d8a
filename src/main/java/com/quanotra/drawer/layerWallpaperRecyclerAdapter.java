/*
 * Feeds a RecyclerView grid of thumbnails, one per string in the list it is given: each string is
 * appended to util.threedwallpaperthumb and the result is loaded into the item's ImageView by
 * Glide. The constructor reads the real display size once and builds a single LayoutParams object
 * that every bound ImageView shares. The click listener is copied into each holder when the holder
 * is built, so setOnItemClickListener has to be called before the first holder exists; later calls
 * reach only holders made afterwards.
 */
package com.quanotra.drawer;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanotra.hdwallpaper.R;
import com.quanotra.util;

import java.util.ArrayList;

public class layerWallpaperRecyclerAdapter extends RecyclerView.Adapter<layerWallpaperRecyclerAdapter.MyViewHolder> {
    ArrayList<String> strings = new ArrayList<>();
    Context context;
    int w, h;
    int position;
    String TabName;
    String url;
    FrameLayout.LayoutParams params;
    private View.OnClickListener mOnItemClickListener;

    public layerWallpaperRecyclerAdapter(Context context, ArrayList<String> strings) {
        this.strings = strings;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);

        w = size.x;
        h = size.y;

        // Integer math on the real screen size: 1080x1920 gives 540 - 15 = 525 wide and 960 - 150
        // = 810 high.
        params = new FrameLayout.LayoutParams(w / 2 - (10 * w / 720), h / 2 - (100 * h / 1280));

        params.setMargins(0, 0, 0, 8);


    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item, viewGroup, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.imageView.setLayoutParams(params);
        url = util.threedwallpaperthumb+strings.get(i);

        // Clearing Glide's memory cache and skipping both caches means every bind fetches the
        // thumbnail again.
        Glide.get(context).clearMemory();
       Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(myViewHolder.imageView); ;
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item);
            // Storing the holder as the tag lets the shared listener get back to the holder from
            // the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(mOnItemClickListener);
        }
    }
}
