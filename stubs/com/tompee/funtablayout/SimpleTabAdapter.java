/*
 * Builds the tab views for FunTabLayout from settings gathered by its Builder. Each tab is a
 * centred, single-line, end-ellipsized TextView whose selected state switches to the selected text
 * colour. The builder defaults both colours to black, and zero padding, indicator height and text
 * appearance; no setting is checked.
 */
package com.tompee.funtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for SimpleTabAdapter of com.tompee.funtablayout (not served by any registry): holds the
 * pager and the look of the tabs that FunTabLayout shows, and makes each tab as a TextView.
 */
public class SimpleTabAdapter {

    final ViewPager viewPager;
    final int indicatorHeight;
    final int indicatorColor;
    private final Context context;
    private final int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private final int selectedTextColor;
    private final int textAppearance;

    private SimpleTabAdapter(Builder builder) {
        context = builder.context;
        viewPager = builder.viewPager;
        paddingLeft = builder.paddingLeft;
        paddingTop = builder.paddingTop;
        paddingRight = builder.paddingRight;
        paddingBottom = builder.paddingBottom;
        selectedTextColor = builder.selectedTextColor;
        indicatorHeight = builder.indicatorHeight;
        indicatorColor = builder.indicatorColor;
        textAppearance = builder.textAppearance;
    }

    TextView createTab(CharSequence title) {
        TextView tab = new TextView(context);
        if (textAppearance != 0) {
            TextViewCompat.setTextAppearance(tab, textAppearance);
        }
        // The selected state picks the selected colour; other tabs keep the text appearance's.
        tab.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedTextColor, tab.getCurrentTextColor()}));
        tab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setText(title);
        return tab;
    }

    public static class Builder {
        private final Context context;
        private ViewPager viewPager;
        private int paddingLeft, paddingTop, paddingRight, paddingBottom;
        private int selectedTextColor = Color.BLACK;
        private int indicatorHeight;
        private int indicatorColor = Color.BLACK;
        private int textAppearance;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder setTabPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        public Builder setTabSelectedTextColor(int color) {
            selectedTextColor = color;
            return this;
        }

        public Builder setTabIndicatorHeight(int height) {
            indicatorHeight = height;
            return this;
        }

        public Builder setTabIndicatorColor(int color) {
            indicatorColor = color;
            return this;
        }

        public Builder setTabTextAppearance(int style) {
            textAppearance = style;
            return this;
        }

        public SimpleTabAdapter build() {
            return new SimpleTabAdapter(this);
        }
    }
}
