/*
 * Backs a RecyclerView grid of live wallpaper thumbnails: each list string is appended to
 * util.livewallpaperthumb and the image is loaded by Glide into the item's ImageView. Item size is
 * worked out once in the constructor from the real display size, and the same LayoutParams object
 * is given to every holder's image. The click listener is copied into each holder as it is built,
 * so it must be set before the adapter creates holders; later calls reach only new ones.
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

public class liveWallpaperRecyclerAdapter extends RecyclerView.Adapter<liveWallpaperRecyclerAdapter.MyViewHolder> {
    ArrayList<String> strings = new ArrayList<>();
    Context context;
    int w, h;
    int position;
    String TabName;
    String url;
    FrameLayout.LayoutParams params;
    private View.OnClickListener mOnItemClickListener;

    public liveWallpaperRecyclerAdapter(Context context, ArrayList<String> strings) {
        // The list is kept by reference, so getItemCount follows changes the caller makes to it.
        this.strings = strings;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);

        w = size.x;
        h = size.y;

        // Width and height are half the screen less a scaled gap; on 720x1280 that is 360 - 10 =
        // 350 by 640 - 100 = 540.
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
        url = util.livewallpaperthumb+strings.get(i);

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
            itemView.setTag(this);
            itemView.setOnClickListener(mOnItemClickListener);
        }
    }
}
