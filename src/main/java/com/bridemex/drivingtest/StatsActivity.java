/*
 * Shows statistics on two swipeable tabs. The ViewPager's adapter picks a fragment from each tab's
 * title resource, and TabLayout builds the tabs from that adapter. Each tab then gets a custom
 * view, a title and an icon.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iterationmobile.ifahrschuleatfree.R;

import app.quiz2.GraphStatsFragment;
import app.quiz2.StatsFragment;

public class StatsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats);
             
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        
		TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager( vp );
		
		// Index i reads both parallel arrays, so their order must match the adapter's positions.
		for( int i = 0 ; i < tabLayout.getTabCount() ; i++ ){
			TabLayout.Tab tab = tabLayout.getTabAt(i );
			
			if( tab != null ){
				tab.setCustomView( R.layout.app_tab_layout );
				tab.setText( this.getString(tabTitles[i]));
				tab.setIcon(tabIcons[i]);
			}
		}
    }

    /**
     * Parallel arrays: the entry at each position gives that tab's title and icon, and tabTitles
     * also decides the tab count.
     */
    static int[] tabTitles = { R.string.tab_tests, R.string.tab_topics };
    static int[] tabIcons = {R.drawable.ic_tab_by_test, R.drawable.ic_tab_by_topic};

    static class TabsAdapter extends FragmentPagerAdapter {

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem( int position) {

			// Keys the fragment off the title resource, so reordering tabTitles reorders the
			// pages; a title with no case gives null.
			switch( tabTitles[position] ){
				case R.string.tab_tests:
					return new GraphStatsFragment();
				
				case R.string.tab_topics:
					return new StatsFragment();
			}
			return null;
		}
    }

}
