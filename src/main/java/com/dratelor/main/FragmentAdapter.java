/*
 * Keeps fragments and their tab titles in two lists filled together by addFragment, and serves
 * them to a ViewPager by position.
 */
package com.dratelor.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表分页
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        // Both lists grow in step, so index i of each always refers to the same page.
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * 单列表和混合列表共用一个ViewPager, 按标题区分页面
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to find a fragment it has already created. Two pages
        // with equal titles would therefore share one id.
        return mTitles.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
