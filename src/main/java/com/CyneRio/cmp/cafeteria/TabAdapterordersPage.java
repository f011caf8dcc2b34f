/*
 * Supplies the orders page's tab fragments to a ViewPager, creating a new Pending, Ongoing or
 * Completed fragment for positions 0, 1 and 2.
 */
package com.CyneRio.cmp.cafeteria;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabAdapterordersPage extends FragmentStatePagerAdapter {

    int mNoOfTabs;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    /**
     * mNoOfTabs keeps its default 0 here, so getCount reports no pages.
     */
    public TabAdapterordersPage(FragmentManager manager) {
        super(manager);
    }

    public TabAdapterordersPage(FragmentManager fm, int NumOfTabs){
        super(fm);
        this.mNoOfTabs=NumOfTabs;
    }


    //Returns fragment at the particular position
    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0 :return new Pending();
            case 1 :return new Ongoing();
            case 2 :return new Completed();
            default:
                // Positions past 2 give null, so the tab count passed in must not exceed three.
                return null;
        }
    }

    //Returns no.of tabs
    @Override
    public int getCount() {
        return mNoOfTabs;
    }
}
