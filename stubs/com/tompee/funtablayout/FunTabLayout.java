package com.tompee.funtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for FunTabLayout of com.tompee.funtablayout (not served by any registry): a scrolling
 * strip of TextView tabs, one per page title of the pager's adapter, a set number of them across
 * its width. A tap turns the pager to that page; the selected tab gets the selected text colour
 * and an indicator under it as the pager moves. The tabs are made again when the adapter's data
 * changes.
 */
public class FunTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private int visibleCount = 1;
    private SimpleTabAdapter adapter;
    private int selected;

    public FunTabLayout(Context context) {
        this(context, null);
    }

    public FunTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View tab = getChildAt(selected);
                if (tab != null && adapter != null) {
                    canvas.drawRect(tab.getLeft(), getHeight() - adapter.indicatorHeight,
                            tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabVisibleCount(int count) {
        visibleCount = count;
        requestLayout();
    }

    public void setUpWithAdapter(SimpleTabAdapter tabAdapter) {
        adapter = tabAdapter;
        indicatorPaint.setColor(adapter.indicatorColor);
        final ViewPager pager = adapter.viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    makeTabs();
                }
            });
        }
        makeTabs();
    }

    private void makeTabs() {
        strip.removeAllViews();
        final ViewPager pager = adapter.viewPager;
        PagerAdapter pages = pager.getAdapter();
        int count = pages == null ? 0 : pages.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = adapter.createTab(pages.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        strip.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each tab takes an equal share of the width, so that visibleCount tabs fill it.
        int tabWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight())
                / visibleCount;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).getLayoutParams().width =
                    tabWidth > 0 ? tabWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
