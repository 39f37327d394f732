/*
 * Drives the favourites screen through its empty state, a name-sorted list of starred artists
 * under letter headers, a round trip to an artist's details and back, and the time-sorted day
 * pager after a recreate. The product is marked bought before start so the gated screens open from
 * the first check. Favourites added on the running app show up only once the screen is selected
 * again, hence the hop to home and back. Each recreate returns a new activity, so the local is
 * reassigned.
 */
package de.beltano.bachadvent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import de.beltano.bachadvent.fragments.ArtistDetailsFragment;
import de.beltano.bachadvent.fragments.FavsFragment;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The favourites. */
public class FavsTest extends AppTestBase {

    @Test
    public void favouritesShowTheInfoThenStarredArtistsByNameThenOnlyTheirEventsByDay() {
        IabHelper.setBought(SKU, true);
        BachAdventActivity activity = start();
        select(activity, R.id.nav_favs);
        // With no favourites the info text is visible and the list is gone.
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.favs_info_textview).getVisibility());
        assertEquals(View.GONE, shown(activity).getView().findViewById(R.id.default_listview).getVisibility());

        app.addFavorite(1);
        app.addFavorite(17);
        app.addFavorite(2);
        // Leaving and reselecting rebuilds the favourites screen so the three favourites added
        // above are listed.
        select(activity, R.id.home);
        select(activity, R.id.nav_favs);
        // Rows alternate a letter header with its artist, so three favourites give six rows and
        // index 3 below is the artist under the S header.
        assertEquals(Arrays.asList("# E", "Ensemble Barockklang ★", "# S", "Slam der Sterne ★", "# T", "Thüringer Bachchor ★"),
                rows(shown(activity)));
        tap(shown(activity), 3);
        assertEquals(ArtistDetailsFragment.class, shown(activity).getClass());
        activity.onBackPressed();
        idle();
        assertEquals(FavsFragment.class, shown(activity).getClass());

        // by time, after the timetable's day pages were made
        app.setFavsSortMode(Constants.SORT_MODE_TIME);
        select(activity, R.id.nav_timetable);
        select(activity, R.id.nav_favs);
        // The pager's children are the day pages built so far; their rows are merged and sorted
        // because which day holds which artist is not asserted.
        activity = recreate();
        ViewPager pager = shown(activity).getView().findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        List<String> shownRows = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            shownRows.addAll(rows((ListView) pager.getChildAt(i)));
        }
        shownRows.sort(null);
        assertEquals(Arrays.asList("Ensemble Barockklang ★", "Slam der Sterne ★", "Thüringer Bachchor ★"), shownRows);
        select(activity, R.id.home);
        // After moving home the fragment manager must hold only the home fragment, so the
        // favourites' day-page fragments were removed along with it.
        assertEquals("the day pages go with the favourites", Arrays.asList(shown(activity)),
                activity.getSupportFragmentManager().getFragments());
    }
}
