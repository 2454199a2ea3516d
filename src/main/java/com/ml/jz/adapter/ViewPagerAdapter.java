/*
 * Supplies ViewPager pages from fragments appended through addFragment, titled by the entry at the
 * same index in the list given at construction. getCount follows the fragment list alone, so
 * tabTitles needs at least as many entries as there are fragments, or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.ml.jz.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ml.jz.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter
        extends FragmentPagerAdapter {
    public ArrayList<BaseFragment<?, ?>> fragments = new ArrayList<>();
    public List<String> tabTitles;

    public final void addFragment(BaseFragment<?,?> fragment) {
        this.fragments.add(fragment);
    }
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }

    public CharSequence getPageTitle(int position) {
        return this.tabTitles.get(position);
    }

    public ViewPagerAdapter(FragmentManager manager, List<String> tabTitles) {
        super(manager);
        this.tabTitles = tabTitles;
    }
}
