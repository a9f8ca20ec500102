/*
 * Feeds a state-saving view pager from caller-supplied lists of titles and fragments. It keeps
 * references to those lists rather than copies, so later edits to them show after
 * notifyDataSetChanged.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment适配器
 * TitledFragmentAdapter
 */
public class TitledFragmentAdapter extends FragmentStatePagerAdapter {

    List<String> titles;
    List<Fragment> fragments;

    public TitledFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages; titles must hold an entry for every fragment
        // position.
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 如果我们要更新Fragment的话，重写此方法可解决无法更新的问题
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every object makes the pager discard and recreate all pages
        // on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
