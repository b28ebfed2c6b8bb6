/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.CocoFragmentStatePagerAdapter: pages
 * are fragments of the given classes, one each, in order; a page's title is its fragment's
 * getTitle() when the fragment is a BaseFragment.
 */
package com.cocosw.framework.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cocosw.framework.core.BaseFragment;

public class CocoFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final Class<?>[] classes;
    private final Fragment[] fragments;

    public CocoFragmentStatePagerAdapter(Context context, FragmentManager fm, Class<?>[] classes) {
        super(fm);
        this.context = context;
        this.classes = classes;
        this.fragments = new Fragment[classes.length];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            fragments[position] = Fragment.instantiate(context, classes[position].getName());
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return classes.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment f = getItem(position);
        return f instanceof BaseFragment ? ((BaseFragment<?>) f).getTitle() : null;
    }
}
