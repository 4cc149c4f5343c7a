/*
 * Pager adapter that serves fragments from a caller-supplied list, so position n returns list
 * element n and the page count is the list size.
 */
package com.mv.szpxe.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class WelcomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so changes to the list after construction change what the
     * pager returns.
     */
    private List<Fragment> fragments;

    public WelcomePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
