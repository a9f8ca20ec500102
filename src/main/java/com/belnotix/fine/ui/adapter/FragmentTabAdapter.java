/*
 * Supplies a state-saving view pager with fragments and tab titles that callers register one at a
 * time through addFragment. That method appends to two parallel lists, so position n yields the
 * n-th fragment and its matching title.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept the same length as titles by addFragment; getCount reads only this list.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String mTitle) {
        fragments.add(fragment);
        titles.add(mTitle);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
