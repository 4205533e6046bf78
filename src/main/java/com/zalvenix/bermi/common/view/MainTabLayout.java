/*
 * Shows the app's tabs as a single-row RecyclerView, with one item per TabType in declaration
 * order, and tracks which tab is selected. A tap goes from a TabItem's click listener to
 * onTabSelected, which first asks the OnTabClickListener. Only if that returns true does the
 * selection change; every item is then rebound so icons, tints and badges follow selectedTab and
 * tabBadges. Tapping HOME while it is already selected instead sends a payload bind that spins a
 * refresh icon through the shared refreshAnimator. A ShareRecord event from the EventBus ends that
 * spin and shrinks the icon.
 */
package com.zalvenix.bermi.common.view;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.GridSpanSizeLookup;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.SwipeGestureListener;
import com.zalvenix.bermi.common.ui.ImageUtils;
import com.zalvenix.bermi.common.state.ShareRecord;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.collections.ViewExtKt;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabLayout extends RecyclerView {
    ItemAdapter tabAdapter;
    private TabType selectedTab;
    private OnTabClickListener tabClickListener;
    private GestureDetector gestureDetector;
    /**
     * Badge sources keyed by tab. A tab with no entry never shows its red dot, and setTabBadge
     * replaces any earlier provider for the same tab.
     */
    private EnumMap<TabType, TabBadgeProvider> tabBadges = new EnumMap<>(TabType.class);

    /**
     * One refresh-spin animator is shared by all items, and its target becomes the HOME icon when
     * a refresh payload is bound. It is built in a field initializer, which runs after the
     * RecyclerView constructor returns, so getContext() is already available.
     */
    private ObjectAnimator refreshAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.rotate_refresh_homepage);

    public MainTabLayout(Context context) {
        super(context);
        initView();
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        setBackgroundResource(android.R.color.transparent);

        tabAdapter = new ItemAdapter();

        selectedTab = null;

        // Each TabItem takes 168 of these 840 spans, so 840 / 168 = 5 items fit per row, one per
        // TabType value, all at equal width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 840);
        // The lookup is given the adapter so it can ask each item for its span size, which is why
        // the adapter is created first.
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(tabAdapter));

        setAdapter(tabAdapter);
        setLayoutManager(gridLayoutManager);
        addItemDecoration(new TabDividerDecoration());

        // Swipes are detected here but only observed; MainTabLayoutListener receives them through
        // SwipeGestureListener.
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener(new MainTabLayoutListener(this)));

        // Items are added once; later changes only rebind these same TabItems.
        populateTabs();
    }

    private void populateTabs() {
        List<TabItem> tabs = new ArrayList<>();

        for (TabType tab: TabType.values()) {
            tabs.add(new TabItem(tab));
        }

        tabAdapter.setItems(tabs, true);
    }

    public TabType getCurrentTab() {
        return selectedTab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so the bar only receives ShareRecord events while
        // attached, and unregistering on detach lets the bus drop this view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector sees every intercepted event but its result is ignored, so normal
        // RecyclerView interception and child clicks still run.
        gestureDetector.onTouchEvent(e);
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Delivered on the main thread because it touches views and the animator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareRecord shareRecord) {
        // Ending the spin first leaves the icon at the animator's final value. If no refresh
        // payload has ever been bound, the target is null and nothing else happens.
        refreshAnimator.end();

        View iconView = (View) refreshAnimator.getTarget();

        if (iconView == null) return;

        // Scale is reset to 1 so the 300 ms linear shrink to 0 always starts from full size;
        // BadgeBounceListener receives the events of this animation.
        iconView.setScaleX(1f);
        iconView.setScaleY(1f);

        iconView.animate()
                .scaleX(0f).scaleY(0f)
                .setDuration(300)
                .setInterpolator(new LinearInterpolator())
                .setListener(new BadgeBounceListener(this, iconView))
                .start();
    }

    /**
     * Selects a tab as if it were tapped, so the matching TabItem goes through onTabSelected and
     * the click listener can still veto it. A tab not found in the adapter does nothing.
     */
    public void setCurrentTab(TabType tab) {
        if (tabAdapter == null) return;

        for (int i = 0; i < tabAdapter.size(); i++) {
            TabItem tabItem = (TabItem) tabAdapter.getItemAt(i);

            if (tabItem.tab == tab) {
                tabItem.onTabSelected(null);
                break;
            }
        }
    }

    /**
     * Sets the selection directly, without asking the click listener or changing the layout
     * background, then rebinds every tab.
     */
    public void setInitTab(TabType tab) {
        selectedTab = tab;

        refreshTabs();
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void refreshTabs() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Setting or removing a badge rebinds all tabs so the red dot is shown or hidden at once.
     */
    public void setTabBadge(TabType tab, TabBadgeProvider badgeProvider) {
        tabBadges.put(tab, badgeProvider);

        refreshTabs();
    }

    public void removeTabBadge(TabType tab) {
        tabBadges.remove(tab);

        refreshTabs();
    }


    /**
     * Each tab carries its unselected icon, its selected icon, the background applied to the whole
     * bar when it becomes selected, and its label.
     */
    public enum TabType {
        HOME(R.drawable.ic_main_home, R.drawable.ic_main_home_selected, R.color.transparent, R.string.tab_home),
        EXPLORE(R.drawable.ic_main_explore, R.drawable.ic_search_icon, R.color.white, R.string.tab_explore),
        /**
         * UPLOAD uses the same icon in both states and no background, since onTabSelected never
         * makes it the selected tab.
         */
        UPLOAD(R.drawable.ic_main_upload, R.drawable.ic_main_upload, 0, R.string.tab_upload),
        NOTIFICATION(R.drawable.ic_main_notification, R.drawable.ic_main_notification_selected, R.color.white, R.string.tab_notifications),
        PROFILE(R.drawable.ic_main_profile, R.drawable.ic_main_profile_selected, R.color.white, R.string.tab_profile);

        int normalRes;
        int selectedRes;
        int tabBackgroundRes;
        int nameRes;

        TabType(int normalRes, int selectedRes, int tabBackgroundRes, int nameRes) {
            this.normalRes = normalRes;
            this.selectedRes = selectedRes;
            this.tabBackgroundRes = tabBackgroundRes;
            this.nameRes = nameRes;
        }
    }

    /**
     * Asked on every bind of its tab whether to show the red dot.
     */
    public interface TabBadgeProvider {
        boolean hasBadge();
    }

    /**
     * Returning false cancels the tap: the selection, refresh spin and background stay as they
     * were.
     */
    public interface OnTabClickListener {
        boolean onTabClick(TabType tab);
    }

    protected class TabItem extends BaseItem<TabItem.TabItemHolder, Object> {
        private TabType tab;

        public TabItem(TabType tab) {
            super(R.layout.stub_main_tab);
            this.tab = tab;
        }

        @Override
        public TabItemHolder wrapViewHolder(View view) {
            return new TabItemHolder(view);
        }


        @Override
        public void onBindViewHolder(TabItemHolder holder, int position) {
            // The click handler is set on every bind because holders are reused; it passes this
            // holder's icon to onTabSelected.
            ViewExtKt.setDebouncedClickListener(holder.itemView, v -> {
                onTabSelected(holder.icon);
                return kotlin.Unit.INSTANCE;
            });

            // A full rebind stops any refresh spin before the icon is replaced with the normal or
            // selected drawable.
            if (refreshAnimator.isRunning()) {
                refreshAnimator.cancel();
            }

            holder.icon.setImageResource(selectedTab == tab ? tab.selectedRes : tab.normalRes);
            holder.name.setText(tab.nameRes);

            styleIcon(holder.icon);

            // Reset to hidden first because a reused holder may still show the dot from an earlier
            // bind. It is shown only when a provider exists and reports a badge.
            holder.redDot.setVisibility(View.GONE);

            if (tabBadges.get(tab) != null && tabBadges.get(tab).hasBadge()) {
                holder.redDot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onBindWithPayloads(TabItemHolder holder, int position, List<Object> payloads) {
            // Only the first payload is read. A Boolean true swaps in the refresh drawable, points
            // the shared animator at this icon, starts it and returns true; an empty list or any
            // other payload returns false.
            if (payloads.isEmpty()) {
                return false;
            }

            boolean refresh = false;
            Object obj = payloads.get(0);

            if (obj instanceof Boolean) {
                refresh = (boolean) obj;
            }

            if (refresh) {
                holder.icon.setImageResource(R.drawable.ic_rotate_homepage_refresh);

                refreshAnimator.setTarget(holder.icon);
                refreshAnimator.start();

                return true;
            }

            return false;
        }

        public void onTabSelected(ImageView icon) {
            if (tabClickListener == null) return;

            // Runs for taps and for setCurrentTab, and a listener that returns false stops
            // everything below. When HOME is re-tapped, position 0 is the HOME item because
            // populateTabs adds tabs in enum order, so payload true reaches onBindWithPayloads and
            // starts the spin.
            if (!tabClickListener.onTabClick(tab)) {
                return;
            }

            // refresh for certain tabs
            if (selectedTab == TabType.HOME && selectedTab == tab) {
                // notify refresh only to tab icon
                tabAdapter.notifyItemChanged(0, true);
            } else if (tab != TabType.UPLOAD) {
                // Any other tab except UPLOAD becomes selected. A full rebind is needed because
                // both the old and new tab change icon, and every icon's tint depends on the
                // selection.
                selectedTab = tab;

                tabAdapter.notifyDataSetChanged();

                // For example, selecting EXPLORE gives the bar a white background, while HOME sets
                // a transparent one.
                setBackgroundResource(tab.tabBackgroundRes);
            }
        }

        @Override
        public int getSpanSize() {
            // 168 of the 840 grid spans, one fifth of the row.
            return 168;
        }

        private void styleIcon(ImageView iconView) {
            Context context = iconView.getContext();

            // UPLOAD gets the larger icon size; every other tab gets the smaller one.
            int iconSize = tab == TabType.UPLOAD ? context.getResources().getDimensionPixelSize(R.dimen.dp_22) :
                    context.getResources().getDimensionPixelSize(R.dimen.dp_14);

            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(iconSize, iconSize);
            }

            layoutParams.width = iconSize;
            layoutParams.height = iconSize;

            // While HOME is selected, every icon except UPLOAD is tinted white. Otherwise the
            // filter is cleared, which also removes a tint left on a reused view.
            if (selectedTab == TabType.HOME && tab != TabType.UPLOAD) {
                ImageUtils.tintImage(iconView, MainTabLayout.this.getContext(), R.color.white);

            } else {
                iconView.setColorFilter(null);
            }
        }

        public class TabItemHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            View redDot;
            TextView name;

            public TabItemHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.icon);
                redDot = itemView.findViewById(R.id.red_dot);
                name = itemView.findViewById(R.id.tab_name);
            }
        }
    }

    protected class TabDividerDecoration extends RecyclerView.ItemDecoration {
        Paint paint = new Paint();

        public TabDividerDecoration() {
            paint.setAntiAlias(true);
            paint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.grey));
            // A 0.3 dp stroke, converted to pixels for the device.
            paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 0.3f));
        }


        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Draws one thin grey line along the top edge at y = 0, beneath the items.
            canvas.drawLine(parent.getLeft(), 0, parent.getRight(), 0, paint);
        }
    }
}
