/*
 * Walks every drawer entry in turn on one running activity, checking the fragment class shown,
 * that each selection yields a new fragment instance, and the toolbar title taken from the
 * activity_titles array. It then checks the back presses: location details back to the list, the
 * list back to home, and back on home finishing the activity. The product is marked bought before
 * start so gated entries open their screens instead of a dialog.
 */
package de.beltano.bachadvent;

import de.beltano.bachadvent.fragments.ArtistsListFragment;
import de.beltano.bachadvent.fragments.FavsFragment;
import de.beltano.bachadvent.fragments.HomeFragment;
import de.beltano.bachadvent.fragments.InfoDetailsFragment;
import de.beltano.bachadvent.fragments.LocationDetailsFragment;
import de.beltano.bachadvent.fragments.LocationFragment;
import de.beltano.bachadvent.fragments.NewsFragment;
import de.beltano.bachadvent.fragments.TimetableFragment;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The drawer and back. */
public class NavigationTest extends AppTestBase {

    @Test
    public void everyDrawerEntryOpensItsScreenWithItsTitleAndBackGoesWhereOnBackPressedSays() {
        IabHelper.setBought(SKU, true);
        BachAdventActivity activity = start();
        String[] titles = activity.getResources().getStringArray(R.array.activity_titles);
        // Each row is {drawer item id, expected fragment class, index into activity_titles}; every
        // category entry shares index 3 and every info entry index 9, and home closes the walk at
        // index 0.
        Object[][] entries = {
                {R.id.nav_news, NewsFragment.class, 6}, {R.id.nav_timetable, TimetableFragment.class, 5},
                {R.id.nav_favs, FavsFragment.class, 8}, {R.id.nav_locations, LocationFragment.class, 1},
                {R.id.nav_sub_concerts, ArtistsListFragment.class, 3}, {R.id.nav_sub_exhibitions, ArtistsListFragment.class, 3},
                {R.id.nav_sub_church_service, ArtistsListFragment.class, 3}, {R.id.nav_sub_dance_theatre, ArtistsListFragment.class, 3},
                {R.id.nav_sub_street_art, ArtistsListFragment.class, 3}, {R.id.nav_sub_gastronomy, ArtistsListFragment.class, 3},
                {R.id.nav_sub_children, ArtistsListFragment.class, 3}, {R.id.nav_sub_readings, ArtistsListFragment.class, 3},
                {R.id.nav_sub_poetry_slam, ArtistsListFragment.class, 3},
                {R.id.nav_sub_interactive_map, InfoDetailsFragment.class, 9}, {R.id.nav_sub_foto, InfoDetailsFragment.class, 9},
                {R.id.nav_sub_cup, InfoDetailsFragment.class, 9}, {R.id.nav_sub_app, InfoDetailsFragment.class, 9},
                {R.id.nav_sub_parking, InfoDetailsFragment.class, 9}, {R.id.nav_sub_wc, InfoDetailsFragment.class, 9},
                {R.id.nav_sub_sponsor, InfoDetailsFragment.class, 9}, {R.id.nav_sub_thanks, InfoDetailsFragment.class, 9},
                {R.id.nav_sub_organization, InfoDetailsFragment.class, 9}, {R.id.nav_sub_impressum, InfoDetailsFragment.class, 9},
                {R.id.nav_sub_event_2020, InfoDetailsFragment.class, 9}, {R.id.home, HomeFragment.class, 0}};
        // Identity check against the last entry's fragment: categories that share
        // ArtistsListFragment must still each get a fresh instance.
        Object previous = null;
        for (Object[] entry : entries) {
            select(activity, (Integer) entry[0]);
            assertEquals(entry[1], shown(activity).getClass());
            assertTrue("each entry gets a screen of its own", shown(activity) != previous);
            previous = shown(activity);
            assertEquals(titles[(Integer) entry[2]], title(activity));
        }

        select(activity, R.id.nav_locations);
        tap(shown(activity), 0);
        assertEquals(LocationDetailsFragment.class, shown(activity).getClass());
        // Each back press that changes the screen is followed by idle before the shown fragment is
        // read; the last one is not, since only finishing is checked.
        activity.onBackPressed();
        idle();
        assertEquals(LocationFragment.class, shown(activity).getClass());
        activity.onBackPressed();
        idle();
        assertEquals(HomeFragment.class, shown(activity).getClass());
        // Back on the home screen finishes the activity rather than going back further.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
