package com.quanotra.hdwallpaper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The online wallpaper pager and its adapter, kept where other classes can reach them.
 */
public class Universal {
    public static ViewPager viewPager;
    public static FragmentPagerAdapter pagerAdapter;
}
