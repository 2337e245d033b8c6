/*
 * Shows the shop locations and the sale-plan locations as two swipeable pages in a ViewPager bound
 * to a TabLayout. The tab titles come from the same titles array the pager adapter counts and
 * labels, so the two always match. It also holds the traceCode that the rest of the feature shares
 * across requests.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.fixlocation.fragment.ListFixLocationFragment;
import com.seltevo.bss.viettelpos.v2.fixlocation.fragment.ListSalePlanFragment;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

/** Fix the locations of the shops (D2D) and of the sale plans: one tab each. */
public class FixLocationActivity extends ViettelActivity {
    /**
     * Shared across the feature. The detail tasks store here the last non-empty traceCode they
     * receive, and every request built afterwards sends it when it is non-null. Being static, it
     * lives as long as the process, not this activity.
     */
    public static String traceCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_location);
        if (getSupportActionBar() != null) {
            actionbarConfigSimple(getSupportActionBar(), getString(R.string.fix_location_title));
        }
        final String[] titles = {getString(R.string.fix_location_tab_shop), getString(R.string.fix_location_tab_sale_plan)};
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the shop list; any other position, which with two titles can only
                // be 1, is the sale-plan list. FragmentPagerAdapter keeps the fragments it has
                // built, so getItem runs only for a page it has not made yet.
                return position == 0 ? new ListFixLocationFragment() : new ListSalePlanFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tabs are built from the pager's page titles, so the adapter must already be set before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
    }
}
