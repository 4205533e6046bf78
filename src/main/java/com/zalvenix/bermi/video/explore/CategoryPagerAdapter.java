/*
 * Supplies the explore pager with one VideoListFragment page per stored video category, titled
 * with that category's name. The category list is fetched once at construction and then reused for
 * the count, the pages and the titles.
 */
package com.zalvenix.bermi.video.explore;

import android.content.Context;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;
import com.zalvenix.bermi.video.list.VideoListFragment;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<VideoCategory> categories;

    public CategoryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Later changes to the stored categories are not seen until a new adapter is built.
        categories = AppPreferences.getVideoCategories(context);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built for the position, carrying that category as its argument.
        return VideoListFragment.newInstance(categories.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
