/*
 * Shows a horizontally scrolling row of tabs, one per page of a ViewPager. setViewPager builds
 * text tabs from the adapter's page titles into a TabStripContainer and passes a
 * PageChangeListener to the pager, while each tab gets a shared TabClickListener. Scroll callbacks
 * move the strip so the current tab stays in view and forward positions to the container. The
 * listener's b method marks the chosen tab selected and recolors every tab. Clicks and
 * setCurrentPage hand a tab index back through pager.d.
 */
package com.torroren.android.sdk.brand.common.ui.views.pageslider;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal strip of tabs that follows the pages of a ViewPager.
 */

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface TabStripListener{

    }

    /**
     * The scroll view's single child; its children are the tabs in page order, so a child's index
     * is its page index.
     */
    private final TabStripContainer tabsContainer;
    private ViewPager pager;
    /**
     * Read only while setViewPager builds tabs, so it must be set before that call to take effect.
     */
    private boolean shouldExpand;
    /**
     * All four colors start equal, so selected and unselected tabs look alike until the colors are
     * changed.
     */
    private int selectedIconColor = 0xffCCCCCC;     //selected icon-colour for icons
    private int unselectedIconColor = 0xffCCCCCC;   //colour of unselected icons
    private int selectedTextColor = 0xffCCCCCC;     //colour of the selected text
    private int unselectedTextColor = 0xffCCCCCC;   //color of the non-selected text
    private boolean useIcons = false;               //switch, for the usage of icons instead of text
    /**
     * Index of the tab last marked selected by the listener's b method; onPageScrolled uses it to
     * color the first tab.
     */
    private int  selectedPage = 0;                  //the currently selected page
    /**
     * Optional descriptions keyed by page index, applied to tabs as they are built.
     */
    private SparseArray contentDescriptions = new SparseArray();

    /**
     * Margin in pixels kept left of a tab scrolled into view: 24 dp, or 48 px at density 2.
     */
    private int scrollOffset;
    private ViewPager.OnPageChangeListener pageListener;


    /**
     * Chains to the three-argument constructor with null attributes and default style 0.
     */
    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // scrollToChild ignores indices outside the current tabs, so this does nothing before any
        // tabs exist.
        if (pager != null) {
            scrollToChild(pager.e(), 0);
        }
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Takes effect the next time tabs are created or recolored; tabs already shown keep their
     * color until then.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the container to at least the strip's width, which lets
        // weighted tabs share the full width when shouldExpand is on.
        setFillViewport(true);

        scrollOffset = (int) (getResources().getDisplayMetrics().density * 24);

        tabsContainer = new TabStripContainer(context);
        addView(tabsContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a tab layout that holds a single icon
     * @param context
     * @return the tab layout
     */
    protected LinearLayout createIconTab(Context context) {

        LinearLayout linLay = new LinearLayout(context);
        linLay.setGravity(Gravity.CENTER);
        linLay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TypedValue outValue = new TypedValue();
        // The theme's selectable-item background gives the tab the platform's pressed-state
        // feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        linLay.setBackgroundResource(outValue.resourceId);

        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        linLay.setPadding(padding, padding, padding, padding);

        ImageView imgView = new ImageView(context);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The icon starts in the unselected color, multiplied over the image; the page listener
        // later swaps the filter.
        imgView.setColorFilter(unselectedIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);

        // The image must stay child 0, because the page listener casts getChildAt(0) of each icon
        // tab to ImageView.
        linLay.addView(imgView);

        return linLay;
    }


    /**
     * Requests a new layout, but the tab weights are only applied inside setViewPager.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public void setIndicatorColors(int... indicatorColors) {
        tabsContainer.setIndicatorColors(indicatorColors);
    }


    /**
     * Rebuilds all tabs for the given pager, and passing null only clears the strip. Old tabs are
     * removed first, so calling it again does not duplicate them.
     */
    public void setViewPager(ViewPager pager) {

        tabsContainer.removeAllViews();

        this.pager = pager;

        if (pager != null) {

            pager.a(new PageChangeListener());

            PagerAdapter adapter = pager.getAdapter();
            TabClickListener tabClickListener = new TabClickListener();

            // Any exception, including one from a null adapter, is printed and swallowed, leaving
            // the tabs added so far in place.
            try {
                if (useIcons) { // -> if USE TABS AS ICONS
                    // Show icons
                    if (adapter.getCount() > 0) {

                        ImageView imgView;

                        LinearLayout ll = createIconTab(getContext());

                        if (ll instanceof LinearLayout) {
                            imgView = (ImageView) ll.getChildAt(0);
                        }

                        if (shouldExpand) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
                            layoutParams.width = 0;
                            layoutParams.weight = 1;
                        }

                        // no icons are assigned, so the icon mode ends in a NullPointerException reported below
                        getResources();
                        throw new NullPointerException();
                    }
                } else {
                    // No icons, only texts
                    TextView tab = null;

                    // One tab per adapter page, in page order, so child index and page index match
                    // for the click and page listeners.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TextView ll = createDefaultTab(getContext());

                        if (ll instanceof TextView) {
                            tab = (TextView) ll;
                        }

                        // Width 0 with weight 1 splits the width equally, so 3 tabs in 900 px get
                        // 300 px each; the cast holds because createDefaultTab sets
                        // LinearLayout.LayoutParams.
                        if (shouldExpand) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
                            layoutParams.width = 0;
                            layoutParams.weight = 1;
                        }
                        tab.setText(adapter.getPageTitle(i));

                        tab.setOnClickListener(tabClickListener);
                        String desc = (String) contentDescriptions.get(i, null);
                        if (desc != null) {
                            tab.setContentDescription(desc);
                        }

                        tabsContainer.addView(tab);

                        // Select currently active page
                        if(i == pager.e()) {
                            // Only the selected state is set here; the text color stays the
                            // unselected one until the listener's b method runs.
                            tab.setSelected(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a centered, bold, all-caps 12 sp label with 16 dp padding and the theme's selectable
     * background, starting in the unselected text color; subclasses can override it.
     */
    protected TextView createDefaultTab(Context context) {

        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        tv.setBackgroundResource(outValue.resourceId);
        tv.setAllCaps(true);

        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(unselectedTextColor);

        return tv;
    }

    /**
     * Scrolls so that the tab at position, shifted by offset pixels, sits scrollOffset from the
     * left edge; an empty strip or an out-of-range position is ignored.
     */
    private void scrollToChild(int position, int offset) {
        int tabCount = tabsContainer.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        View selectedChild = tabsContainer.getChildAt(position);
        if (selectedChild != null) {
            int newScrollX = selectedChild.getLeft() + offset;

            // The first tab at rest keeps no margin and stays flush left. For example, tab 2 with
            // left 300, offset 0 and scrollOffset 48 scrolls to 252, while tab 0 at left 0 scrolls
            // to 0.
            if (position > 0 || offset > 0) {
                newScrollX -= scrollOffset;
            }

            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Hands position to pager.d; setViewPager must first have been called with a non-null pager.
     */
    public void setCurrentPage(int position) {
        pager.d(position);
    }

    /**
     * Finds the clicked view's index among the tabs and passes it to pager.d; a view that is not
     * in the container is ignored.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                if (v == tabsContainer.getChildAt(i)) {
                    pager.d(i);
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state given to a; b uses it to snap the strip only when the state is
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        /**
         * Moves the strip in step with a swipe, forwards the position to the container and
         * pageListener, then refreshes the first tab's color; exceptions are printed and
         * swallowed.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            try {

                final int tabCount = tabsContainer.getChildCount();
                if (tabCount == 0 || position < 0 || position >= tabCount) {
                    return;
                }

                tabsContainer.setScrollPosition(position, positionOffset);

                View selectedTitle = tabsContainer.getChildAt(position);
                // The tab is pushed by the swipe fraction of its own width, so an offset of 0.5 on
                // a 200 px tab adds 100 px.
                int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToChild(position, extraOffset);

                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                //set selected Icon-colour for icons
                if (useIcons) {
                    // Only child 0 is recolored here: the selected color when selectedPage is 0,
                    // the unselected one otherwise.
                    if (selectedPage == 0) {
                        ((ImageView) ((LinearLayout) tabsContainer.getChildAt(0)).getChildAt(0)).setColorFilter(selectedIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        ((ImageView) ((LinearLayout) tabsContainer.getChildAt(0)).getChildAt(0)).setColorFilter(unselectedIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (selectedPage == 0) {
                        ((TextView) tabsContainer.getChildAt(0)).setTextColor(selectedTextColor);
                    } else {
                        ((TextView) tabsContainer.getChildAt(0)).setTextColor(unselectedTextColor);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Marks only the tab at position as selected, records it in selectedPage and gives it the
         * selected color, while every other tab gets the unselected one.
         */
        @Override
        public void b(int position) {
            try {
                // Snaps to the tab with no offset only when the stored state is idle; during a
                // drag or settle, onPageScrolled moves the strip.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    tabsContainer.setScrollPosition(position, 0f);
                    scrollToChild(position, 0);
                }

                for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                    tabsContainer.getChildAt(i).setSelected(position == i);
                    if (useIcons) {
                        if (position == i) {
                            selectedPage = position;
                            ((ImageView) ((LinearLayout) tabsContainer.getChildAt(i)).getChildAt(0)).setColorFilter(selectedIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);
                        } else {
                            ((ImageView) ((LinearLayout) tabsContainer.getChildAt(i)).getChildAt(0)).setColorFilter(unselectedIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        if (position == i) {
                            selectedPage = position;
                            ((TextView) tabsContainer.getChildAt(i)).setTextColor(selectedTextColor);
                        } else {
                            ((TextView) tabsContainer.getChildAt(i)).setTextColor(unselectedTextColor);
                        }
                    }
                }

                if (pageListener != null) {
                    pageListener.b(position);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Stores the state for b and forwards it to pageListener.
         */
        @Override
        public void a(int state) {
            scrollState = state;

            if (pageListener != null) {
                pageListener.a(state);
            }
        }
    }
}
