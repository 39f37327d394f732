/*
 * Shows the favourite artists in one of three states chosen by updateListViews. With no favourites
 * only an info text is shown. When the favourites sort mode is by name it shows a flat list with a
 * header per first letter. Otherwise it shows a tabbed pager of three DayListFragment pages in
 * favourites mode, one per day value. The pager and tabs are built once in onCreateView and later
 * only shown or hidden, while the name list is rebuilt on each update. The selected tab is kept in
 * the application object so the pager reopens on it.
 */
package de.beltano.bachadvent.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.Constants;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.Artist;
import de.beltano.bachadvent.list.EntryAdapter;
import de.beltano.bachadvent.list.EntryItem;
import de.beltano.bachadvent.list.Item;
import de.beltano.bachadvent.list.SectionItem;
import de.beltano.bachadvent.utils.ViewPagerAdapter;

import java.util.ArrayList;

public class FavsFragment extends Fragment {
    private static final String TAG = FavsFragment.class.getSimpleName();

    private BachAdventApplication app = null;
    private BachAdventActivity activity = null;
    private  TextView infoText;
    /**
     * Backs the name list; the click listener indexes it by position, so it is replaced together
     * with the adapter.
     */
    private ArrayList<Item> items = new ArrayList<Item>();

    private int displayedSortMode = Constants.SORT_MODE_TIME;
    private ListView listView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Must run before onCreateView, which passes app and activity on to the day pages and reads
     * the favourites from app.
     */
    public void setup(BachAdventApplication inApp, BachAdventActivity inActivity, int inSortMode) {
        app = inApp;
        activity = inActivity;
        displayedSortMode = inSortMode;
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
        outState.putInt("displayedSortMode", displayedSortMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favs_list, container, false);


        infoText = (TextView) rootView.findViewById( R.id.favs_info_textview );

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Built before the tabs are linked, because setupWithViewPager creates one tab per adapter
        // page; the three icon calls rely on setupViewPager adding exactly three pages.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_fr);
            tabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_sa);
            tabLayout.getTabAt(2).setIcon(R.drawable.ic_tab_su);
        }

        listView = (ListView) rootView.findViewById(R.id.default_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                if (!items.get(position).isSection()) {
                    EntryItem item = (EntryItem) items.get(position);
                    // Entries in the name list carry the artist id, so it is passed on directly,
                    // whereas DayListFragment first maps an event id to its artist.
                    activity.showArtistDetails( item.id, Constants.NAV_ID_FAVS);
                }
            }
        });

        updateListViews();

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages live inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        DayListFragment fragment;

        fragment = new DayListFragment();
        // Each page gets its own day value to match against Event.date; the sort mode is passed
        // on, but each page builds its list from the application's events sort mode.
        fragment.setup(app, activity, Constants.DAY_LIST_MODE_FAVS, displayedSortMode, 29);
        adapter.addFragment(fragment, getString(R.string.date_2911));

        fragment = new DayListFragment();
        fragment.setup(app, activity, Constants.DAY_LIST_MODE_FAVS, displayedSortMode, 30);
        adapter.addFragment(fragment, getString(R.string.date_3011));

        fragment = new DayListFragment();
        fragment.setup(app, activity, Constants.DAY_LIST_MODE_FAVS, displayedSortMode, 1);
        adapter.addFragment(fragment, getString(R.string.date_0112));


        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored in the application, which outlives this fragment, so the pager can be
                // reopened on the same tab.
                app.setCurrentSelectedTabStage(position);
            }
        });

        // Runs after the adapter is set, so the stored position refers to existing pages.
        viewPager.setCurrentItem( app.getCurrentSelectedTabStage() );
    }

    private void updateListViews() {
        // No favourites: only the info text stays visible.
        if( app.getFavs().size() == 0 ) {
            infoText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            if( this.app.getFavsSortMode() == Constants.SORT_MODE_NAME ) {
                listView.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);

                items = new ArrayList<Item>();

                ArrayList<Integer> starredIds = this.app.getFavs();

                ArrayList<Artist> artists = this.app.getArtistsList();

                // A space as start value makes the first favourite open a section, unless its name
                // starts with a space.
                char previousChar = ' ';

                // Headers follow the order of getArtistsList: each letter gets one header only if
                // that list is ordered by name, otherwise a letter can get several.
                for( int i=0; i < artists.size(); i++ ) {
                    Artist artist = artists.get(i);

                    if( starredIds.contains( artist.id ) ) {
                        // new section for each first letter
                        if( artist.name.charAt(0) != previousChar ) {
                            previousChar = artist.name.charAt(0);
                            SectionItem section = new SectionItem(String.valueOf(previousChar));
                            items.add(section);
                        }
                        // Uses the short constructor with no subtitle and the availability flag
                        // always true.
                        items.add(new EntryItem(artist.id, artist.name + " ★", null,
                                artist.imageDrawable, true, artist.genre));
                    }

                }

                EntryAdapter adapter = new EntryAdapter(activity, items);
                listView.setAdapter(adapter);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }
    }

}
