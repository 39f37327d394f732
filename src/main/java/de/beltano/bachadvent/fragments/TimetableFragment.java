/*
 * Shows the timetable as tabs over swipeable pages, one DayListFragment per day (29, 30 and 1),
 * each in stage-timetable mode with the chosen sort mode. setup must supply app, activity and sort
 * mode before onCreateView builds the pager; after recreation, onCreate takes them from the
 * attached activity and from the bundle that onSaveInstanceState wrote. Every page change is
 * stored in the application, and the stored page is selected again when the pager is built, so the
 * chosen tab survives recreation.
 */
package de.beltano.bachadvent.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.Constants;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.utils.ViewPagerAdapter;

public class TimetableFragment extends Fragment {
    private BachAdventApplication app = null;
    private BachAdventActivity activity;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Passed unchanged to every day list and saved across recreation under the key
     * "displayedSortMode".
     */
    private int displayedSortMode = 0;

    /**
     * Must run before onCreateView, because setupViewPager uses both activity and app.
     */
    public void setup(BachAdventApplication app, BachAdventActivity activity, int displayedSortMode) {
        this.app = app;
        this.activity = activity;
        this.displayedSortMode = displayedSortMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to and the values saved below.
        if (savedInstanceState != null) {
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
                    savedInstanceState.getInt("displayedSortMode"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the sort mode falls back to 0.
        outState.putInt("displayedSortMode", displayedSortMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_listview, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Link the tabs with the viewpager and set the day icons
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // A layout without tabs still gets a working pager; only the tab strip and icons are
        // skipped.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // Tab indexes 0 to 2 exist because setupViewPager adds exactly three pages, in the
            // order days 29, 30 and 1.
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_fr);
            tabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_sa);
            tabLayout.getTabAt(2).setIcon(R.drawable.ic_tab_su);
        }
        return view;
    }

    /**
     * Sets up the viewpager with it's associated adapter.
     * @param viewPager The layout's viewpager.
     */
    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the day pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        DayListFragment dayListFragment = new DayListFragment();
        // The day number 29 pairs with the date_2911 title; the days cross a month change, so day
        // 1 comes last.
        dayListFragment.setup(app, activity, Constants.DAY_LIST_MODE_TIMETABLE_STAGE, displayedSortMode, 29);
        adapter.addFragment(dayListFragment, getString(R.string.date_2911));

        dayListFragment = new DayListFragment();
        dayListFragment.setup(app, activity, Constants.DAY_LIST_MODE_TIMETABLE_STAGE, displayedSortMode, 30);
        adapter.addFragment(dayListFragment, getString(R.string.date_3011));

        dayListFragment = new DayListFragment();
        dayListFragment.setup(app, activity, Constants.DAY_LIST_MODE_TIMETABLE_STAGE, displayedSortMode, 1);
        adapter.addFragment(dayListFragment, getString(R.string.date_0112));
        // The adapter must be set before setCurrentItem below, since the pager has no pages until
        // then.
        viewPager.setAdapter(adapter);
        // Remember the selected tab in the application
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page index in the application so the next pager built here opens on
                // it.
                app.setCurrentSelectedTabStage(position);
            }
        });
        // Restores the last selected page, such as 2 for day 1.
        viewPager.setCurrentItem(app.getCurrentSelectedTabStage());
    }
}
