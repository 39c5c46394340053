/*
 * Shows a horizontally scrolling row of text tabs, one per page of a ViewPager's adapter, and
 * keeps that row in step with the pager in both directions. setViewPager rebuilds the tabs in
 * tabsContainer from the adapter's page titles and attaches a PageListener. A tab click goes
 * through TabClickListener to the pager, and the pager's callbacks come back through PageListener,
 * which scrolls the strip, passes the position to the container and recolours the tabs. Colours
 * and shouldExpand are only read when tabs are built or when a page event arrives, so setters
 * called afterwards take effect at the next rebuild or page change.
 */
package com.torroren.android.sdk.brand.commons.ui.views.pageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    public static final int UNSET_INDEX;

    private final TabStripLayout tabsContainer;
    private ViewPager viewPager;
    private int indicatorColor = Color.LTGRAY;
    private int underlineColor = Color.LTGRAY;

    private boolean shouldExpand;

    /**
     * Pixels of space left to the left of the tab being scrolled to: 24dp converted with the
     * screen density, so at density 2.0 this is 48 px.
     */
    private int scrollOffset;

    private int selectedTextColor = Color.LTGRAY;

    private int textColor = Color.LTGRAY;
    /**
     * Last position handed to onPageSelected; onPageScrolled reads it to decide the first tab's
     * colour.
     */
    private int currentPosition = 0;

    /**
     * Tab descriptions keyed by tab index, looked up while setViewPager builds each tab; an index
     * with no entry keeps the tab's default description.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<>();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the container stretch to the strip's full width when the tabs are
        // narrower, which is what gives weighted tabs room to share when shouldExpand is set.
        setFillViewport(true);
        scrollOffset = (int) (getResources().getDisplayMetrics().density * 24);
        tabsContainer = new TabStripLayout(context);
        addView(tabsContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scrolls so the tab at position sits scrollOffset pixels from the left edge, moved further
     * right by offset during a swipe; an empty strip or out-of-range position does nothing.
     * Example: tab left 300, offset 50, scrollOffset 48 gives scrollTo(302).
     */
    private void scrollToChild(int position, int offset) {
        int tabCount = tabsContainer.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        View selectedChild = tabsContainer.getChildAt(position);
        if (selectedChild != null) {
            int newScrollX = selectedChild.getLeft() + offset;

            // A resting first tab (position 0, offset 0) is exempt, so the strip settles exactly
            // at its start instead of at a negative scroll.
            if (position > 0 || offset > 0) {
                // Leave some room to the left of the scrolled-to tab.
                newScrollX -= scrollOffset;
            }

            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Builds a bold, centred, all-caps 12sp TextView with 16dp padding on every side and the
     * colour textColor holds at call time. setViewPager only sets the title when the returned view
     * is a TextView.
     */
    protected TextView createDefaultTab(Context context) {
        final int textColor2 = textColor;
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        // Resolving with resolveRefs true makes resourceId the drawable itself, which
        // setBackgroundResource needs.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor2);
        return textView;
    }

    /**
     * Only tabs built by a later setViewPager call pick this up; existing tabs keep their layout
     * params.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    /**
     * Relies on a pager already set through setViewPager; the tab highlight then follows from
     * PageListener.onPageSelected.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setTabBackgrounds(int... resIds) {
        tabsContainer.setTabBackgrounds(resIds);
    }

    /**
     * Applied to tabs at the next page event; tabs already shown are not recoloured here.
     */
    public void setSelectedTextColor(int textColor) {
        selectedTextColor = textColor;
    }

    /**
     * Used for new tabs in createDefaultTab and for unselected tabs at page events.
     */
    public void setTextColor2(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Clears all existing tabs before rebuilding, so calling this again replaces the row; a null
     * pager leaves the strip empty.
     */
    public void setViewPager(ViewPager pager) {
        tabsContainer.removeAllViews();

        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());

            PagerAdapter adapter = viewPager.getAdapter();
            View tabView = null;
            // One listener serves every tab because it finds the clicked tab by identity.
            final TabClickListener tabClickListener = new TabClickListener();

            // Any exception while building stops the loop, keeping the tabs added before it.
            try {
                for (int i = 0; i < adapter.getCount(); i++) {
                    tabView = createDefaultTab(getContext());
                    TextView textItem = TextView.class.isInstance(tabView) ? (TextView) tabView : null;

                    // Zero width with weight 1 splits the container's width evenly among all tabs.
                    if (shouldExpand) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        layoutParams.width = 0;
                        layoutParams.weight = 1;
                    }

                    textItem.setText(adapter.getPageTitle(i));
                    tabView.setOnClickListener(tabClickListener);
                    String desc = contentDescriptions.get(i, null);
                    if (desc != null)
                        tabView.setContentDescription(desc);

                    tabsContainer.addView(tabView);

                    // Only the selected state is set here; the text keeps textColor until the
                    // first onPageSelected.
                    if (i == viewPager.getCurrentItem()) {
                        tabView.setSelected(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToChild(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scans the tabs for the clicked view and moves the pager to that index.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                if (v == tabsContainer.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Remembers the pager's scroll state so onPageSelected can tell whether a drag or settle is
     * still moving the strip.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        private int currentScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            try {
                final int tabCount = tabsContainer.getChildCount();

                if (tabCount == 0 || position < 0 || position >= tabCount) {
                    return;
                }

                tabsContainer.onViewPagerPageChanged(position, positionOffset);

                View selectedTab = tabsContainer.getChildAt(position);
                // Fraction of the current tab's width the swipe has covered; at 0.5 on a 200 px
                // tab this is 100, so the strip moves halfway toward the next tab in step with the
                // pages.
                int extraOffset = (selectedTab != null)
                        ? (int) (positionOffset * selectedTab.getWidth())
                        : 0;

                scrollToChild(position, extraOffset);

                // Only the first tab is recoloured while scrolling: the selected colour when the
                // last selected page was 0, else the normal colour.
                if (currentPosition == 0) {
                    ((TextView) tabsContainer.getChildAt(0)).setTextColor(selectedTextColor);
                } else {
                    ((TextView) tabsContainer.getChildAt(0)).setTextColor(textColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            currentScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // While not idle, onPageScrolled is already moving the strip and container, so
                // jumping straight to the final position here would run ahead of the animation.
                if (currentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    tabsContainer.onViewPagerPageChanged(position, 0f);
                    scrollToChild(position, 0);
                }

                // Every tab gets its selected state and colour, so exactly the tab at position is
                // highlighted; the casts assume each tab is a TextView.
                for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                    View v = tabsContainer.getChildAt(i);
                    v.setSelected(position == i);

                    if (position == i) {
                        currentPosition = position;
                        ((TextView) tabsContainer.getChildAt(i)).setTextColor(selectedTextColor);
                    } else {
                        ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static {
        // Runs once when the class is initialised.
        UNSET_INDEX = 0;
    }
}
