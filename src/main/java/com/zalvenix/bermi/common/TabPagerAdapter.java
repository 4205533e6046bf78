/*
 * FragmentPagerAdapter base that remembers the page the pager last made primary and can look up an
 * already created page fragment by position, through the fragment manager's tag.
 */
package com.zalvenix.bermi.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class TabPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private T currentItem;
    FragmentManager fragmentManager;

    public abstract int getViewId();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    // Tag under which the pager adapter registers its fragments
    private String tagFor(int pos) {
        // Matches the tag FragmentPagerAdapter gives its fragments while getItemId still returns
        // the position; getViewId must return the ViewPager's id for lookups to match.
        return "android:switcher:" + getViewId() + ":" + pos;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Unchecked cast to T; getCurrentItem stays null until the pager first calls this.
        if (getCurrentItem() != object) {
            currentItem = (T) object;
        }

        super.setPrimaryItem(container, position, object);
    }

    public T getCurrentItem() {
        if (currentItem == null) {
            return null;
        }

        return currentItem;
    }

    /**
     * Returns null for a page that has not been created yet or is no longer in the fragment
     * manager.
     */
    public T findItem(int pos) {
        return (T) fragmentManager.findFragmentByTag(tagFor(pos));
    }
}
