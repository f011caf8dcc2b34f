/*
 * Shows the caterer's menu as a swipeable pager of two tabs, one for items available and one for
 * items not available, each a fragment of its own. The activity only wires the pager to its tab
 * bar; the lists and their updates live in the fragments.
 */
package com.CyneRio.cmp.cafeteria;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CyneRio.cmp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The caterer's menu in two tabs, the Available and the NotAvailable fragments.
 */
public class CatererMenuPage extends FragmentActivity implements Available.OnFragmentInteractionListener, NotAvailable.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caterer_menu_page);
        ViewPager viewPager = findViewById(R.id.viewPagerMenu);
        // FragmentStatePagerAdapter calls getItem only when it needs a new fragment for a page.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With getCount at 2, only positions 0 and 1 arrive here, and 1 gives
                // NotAvailable.
                return position == 0 ? new Available() : new NotAvailable();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Available" : "Not Available";
            }
        });
        // The tabs take their titles from the pager and stay in step with it both ways.
        ((TabLayout) findViewById(R.id.tabLayoutMenu)).setupWithViewPager(viewPager);
    }

    /**
     * Both fragments' listener interfaces require this method; nothing is done with the Uri.
     */
    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }
}
