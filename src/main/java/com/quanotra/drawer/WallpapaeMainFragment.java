/*
 * Builds a tabbed pager of wallpaper categories. onCreateView inflates the layout and gives the
 * pager an adapter with one OneFragment page per entry in Utils.Tabid. It then binds a
 * FunTabLayout to that pager through a SimpleTabAdapter with white selected text and indicator.
 * Tab count, titles and pages all come from the same list, so index i gives both the title and the
 * page built for i.
 */
package com.quanotra.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanotra.hdwallpaper.OneFragment;
import com.quanotra.hdwallpaper.R;
import com.quanotra.hdwallpaper.Utils;
import com.tompee.funtablayout.FunTabLayout;
import com.tompee.funtablayout.SimpleTabAdapter;

/**
 * Hosts the wallpaper category tabs.
 */
public class WallpapaeMainFragment extends Fragment {

    private FunTabLayout tabs;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mainwallpaper_fragment,
                container, false);

        tabs = view.findViewById(R.id.sliding_tabs);
        ViewPager pager = view.findViewById(R.id.pager);

        // A freshly inflated pager has no adapter yet, so this branch only runs if the view
        // already carries one.
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        // The pager gets its adapter before the tab adapter is built from it, so the pages and
        // titles exist when the tabs are set up.
        setupViewPager(pager);
        tabs.setTabVisibleCount(4);
        SimpleTabAdapter.Builder builder = new SimpleTabAdapter.Builder(
                getActivity()).setViewPager(pager)
                .setTabPadding(16, 16, 16, 16).setTabSelectedTextColor(Color.WHITE)
                .setTabIndicatorHeight(5)
                .setTabIndicatorColor(Color.WHITE)
                .setTabTextAppearance(R.style.SimpleTabText);
        tabs.setUpWithAdapter(builder.build());
        return view;
    }

    /**
     * Sets up the pager with one page per category tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the category pages to this fragment's lifecycle rather
        // than to the activity's.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(
                getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OneFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Read on every call, so the page count follows whatever Utils.Tabid holds at that
                // moment; an empty list gives no pages.
                return Utils.Tabid.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return Utils.Tabid.get(position);
            }

        };
        viewPager.setAdapter(adapter);
    }
}
