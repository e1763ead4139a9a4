/*
 * Builds one equal-width text tab per adapter page inside a horizontal scroll view and keeps the
 * tabs in step with a ViewPager. setViewPager must run before notifyDataSetChanged or any tap,
 * because both read the pager. It registers a page listener and fills the tabs. Scroll callbacks
 * store the page position and offset that onDraw uses to slide the indicator line. Page selection
 * recolors the tabs.
 */
package com.galvolix.mediapicker.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannoza.audiovideoeditor.R;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles, with a line
 * under the selected one. A tap on a tab is reported to the OnTabClickListener first and only
 * then moves the pager, so the listener still sees the old current item.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private OnTabClickListener tabClickListener;
    /**
     * Left page index and its 0..1 scroll fraction towards the next page, both written by
     * onPageScrolled and read by onDraw.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width so equal-weight tabs share
        // it. setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where
        // the indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 3dp converted to pixels; e.g. at density 2.0 the line is 6 px tall.
        indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.tab_indicator));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call adds a further listener to the pager without removing earlier ones.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // invalidate reruns onDraw so the line follows the pager while it moves.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Builds the tabs now; call notifyDataSetChanged again when the adapter's page count or
        // titles change.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so old click listeners and styles go with the removed
        // views.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setAllCaps(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share; e.g. three tabs in a 900 px
            // strip get 300 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Starts the indicator and colors on the pager's current item before any scroll callback
        // arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected) {
        // The cast holds because notifyDataSetChanged adds only TextViews to the container.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == selected ? R.color.tab_text_selected : R.color.tab_text));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // While the pager scrolls, the line slides towards the next tab.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear interpolation between the two tabs; e.g. offset 0.25 between lefts 0 and 300
            // gives left 75.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        int height = getHeight();
        // The top is height minus indicatorHeight, so the line sits on the bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
