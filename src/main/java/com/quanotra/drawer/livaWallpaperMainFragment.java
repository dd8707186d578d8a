/*
 * Fragment that only inflates the live_main_wallapaper layout, passing false so the fragment
 * manager, not the inflater, attaches it to the container.
 */
package com.quanotra.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanotra.hdwallpaper.R;

public class livaWallpaperMainFragment extends Fragment {
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.live_main_wallapaper, container, false);

        return v;
    }

}
