package com.zalvenix.bermi.main;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvenix.bermi.common.util.CrashLogger;

/**
 * This class keeps track of fragments that was added to main activity's tab pager.
 * This will provide subclass of {@link MainActivity.MainActivityCallbacks} instances to directly
 * pass the specific type.
 *
 * @param <T> subclass/type of this tab pager fragments
 */
public class MainTabPagerAdapter<T extends Fragment & MainActivity.MainActivityCallbacks>
        extends FragmentPagerAdapter {

    TabProvider provider;
    /**
     * Position last passed to selectTab; starts at 0.
     */
    private int currentTab = 0;
    private ChildFragmentHost currentFragment;
    private FragmentManager fragmentManager;

    public MainTabPagerAdapter(FragmentManager fragmentManager, TabProvider tab) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.provider = tab;
    }

    private static String tagForPosition(int position) {
        // If this string stops matching the tag a page was added under, getFragmentAt returns null
        // for every position.
        return "android:switcher:2131362310:" + position;
    }

    @Override
    public int getCount() {
        return provider.getCount();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Every item from getItem is a ChildFragmentHost, so this cast holds for pages of this
        // adapter.
        if (currentFragment != object)
            currentFragment = (ChildFragmentHost) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Get currently displayed tab, in its proper class.
     * @return currently selected tab.
     */
    public T getCurrentFragment() {
        // Returns the host's child, not the host; null until the override above has recorded a
        // page.
        return
                currentFragment == null ? null :
                        (T) currentFragment.getChildFragment();
    }

    /**
     * Get tab fragment at {@code position},
     * @param position index of fragment, may or may not be currently displayed.
     * @return fragment located in {@code position}, null if not found.
     */
    public T getFragmentAt(int position) {
        String tag = tagForPosition(position);
        ChildFragmentHost f = (ChildFragmentHost) fragmentManager.findFragmentByTag(tag);
        return f == null ? null : (T) f.getChildFragment();
    }

    /**
     * Call this method when you want to change tab programatically.
     * Will send {@link MainActivity.MainActivityCallbacks#onViewsReady()} and
     * {@link MainActivity.MainActivityCallbacks#onListenersReady()} to the
     * corresponding fragments.
     *
     * @param position position to select, 0-indexed.
     */
    public void selectTab(int position) {
        // Both lookups run before currentTab changes, so the old tab is found by its previous
        // position.
        T oldFragment = getFragmentAt(currentTab);
        T newFragment = getFragmentAt(position);
        // A missing fragment is logged, not thrown, and currentTab is still updated.
        if (oldFragment != null)
            oldFragment.onListenersReady();
        else
            CrashLogger.logException(
                    new Exception("onTabInvisible called on null fragment"));

        if (newFragment != null)
            newFragment.onViewsReady();
        else
            CrashLogger.logException(
                    new Exception("onTabVisible called on null fragment"));

        currentTab = position;
    }

    /**
     * Call this method when you want to replace currently displayed tab with a new fragment.
     *
     * @param newFragment new fragment to put in
     */
    public void replaceCurrentFragment(Fragment newFragment) {
        // Nothing is replaced before a current page is recorded; the call is logged and ignored.
        if (currentFragment == null) {
            CrashLogger.logException(new Exception("replaceCurrentTabWithNewFragment called on null fragment"));
            return;
        }
        currentFragment.replaceChild(newFragment);
    }

    @Override
    public ChildFragmentHost getItem(int position) {
        // Each page is wrapped in a ChildFragmentHost; getFragmentAt and getCurrentFragment unwrap
        // it.
        return ChildFragmentHost.of((T) provider.getItem(position));
    }

    /**
     * Items must also implement MainActivity.MainActivityCallbacks, because the adapter casts them
     * to T.
     */
    interface TabProvider {
        int getCount();
        Fragment getItem(int position);
    }
}
