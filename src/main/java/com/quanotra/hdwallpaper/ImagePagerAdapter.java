/*
 * Turns a list of image file names into ViewPager pages. Each page inflates image_viewpager_layout
 * and has Glide load the file from a fixed remote folder, inside a subfolder named after the tab.
 * A null list yields zero pages.
 */
package com.quanotra.hdwallpaper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {
    Context context;
    String TabNAme;
    ArrayList<String> arrayList;
    LayoutInflater layoutInflater;

    public ImagePagerAdapter(Context context, ArrayList<String> arrayList, String tabNAme) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
        this.TabNAme = tabNAme;
    }

    public int getCount() {
        if (this.arrayList != null) {
            return this.arrayList.size();
        }
        return 0;
    }

    public boolean isViewFromObject(View view, Object object) {
        // The cast relies on the page layout's root being a FrameLayout, the same object
        // instantiateItem returns.
        return view == ((FrameLayout) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = this.layoutInflater.inflate(R.layout.image_viewpager_layout, container, false);
        try {
            ImageView imageView = itemView.findViewById(R.id.viewPagerItem_image1);
            Log.e("url Data", this.arrayList.get(position));
            // The URL is the fixed base, then the tab name, then the file name. Example: tab
            // "Nature" and file "a.jpg" end the URL with "Nature/a.jpg".
            Glide.with(this.context).load("http://media-host.example/app/assets/ios/DWallpaper/" + this.TabNAme + "/" + this.arrayList.get(position)).into(imageView);
            container.addView(itemView);
        } catch (Exception e) {
        }
        return itemView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page ViewPager has dropped; the view was inflated with attachToRoot false,
        // so it is added and removed only by hand.
        container.removeView((FrameLayout) object);
    }
}
