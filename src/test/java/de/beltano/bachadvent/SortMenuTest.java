/*
 * Checks the toolbar sort icons and the stored sort modes for the timetable and the favourites.
 * Each screen starts in its default mode, location for the timetable and name for the favourites,
 * which shows as which icon uses the selected drawable. Choosing the other mode swaps both icons,
 * reorders the rows and is kept across restartApp. The two screens' modes are stored apart, so
 * switching the favourites mode back to name leaves the timetable's time mode in place.
 */
package de.beltano.bachadvent;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import de.beltano.bachadvent.utils.IabHelper;
import de.beltano.bachadvent.utils.ViewPagerAdapter;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sort menus of the timetable and the favourites. */
public class SortMenuTest extends AppTestBase {

    /**
     * Returns the drawable resource the item's icon was made from, so selected and unselected
     * icons are told apart by resource id.
     */
    private int icon(Menu menu, int id) {
        return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
    }

    @Test
    public void sortMenusSwitchTheModeShowItInTheIconsAndKeepItAcrossRestarts() {
        IabHelper.setBought(SKU, true);
        // One favourite, so the favourites screen has a row and one artist in the day list carries
        // the star.
        app.addFavorite(1);
        BachAdventActivity activity = start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        select(activity, R.id.nav_timetable);
        assertEquals(R.drawable.ic_action_sort_location_selected, icon(menu, R.id.menuSortLocation));
        assertEquals(R.drawable.ic_action_sort_time_unselected, icon(menu, R.id.menuSortTime));
        // idle follows each menu action before icons and rows are read.
        activity.onOptionsItemSelected(menu.findItem(R.id.menuSortTime));
        idle();
        assertEquals(R.drawable.ic_action_sort_location_unselected, icon(menu, R.id.menuSortLocation));
        assertEquals(R.drawable.ic_action_sort_time_selected, icon(menu, R.id.menuSortTime));
        ViewPager pager = shown(activity).getView().findViewById(R.id.viewpager);
        // Day page 0 in time order has no stage headers, and each subtitle starts with the time
        // and then the stage.
        Fragment friday = ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals(Arrays.asList("Glühweinstand Zum Stern", "Galerie Lichtblick", "Die Stelzenläufer", "Thüringer Bachchor ★",
                "Lesung Winterreise", "Tanzcompagnie Nordlicht"), rows(friday));
        assertEquals("11:00 Marktplatz", entry(friday, 0).subtitle);
        assertEquals(Constants.SORT_MODE_TIME, restartApp().getEventsSortMode());

        select(activity, R.id.nav_favs);
        assertEquals(R.drawable.ic_action_sort_name_selected, icon(menu, R.id.menuSortName));
        assertEquals(R.drawable.ic_action_sort_time_unselected, icon(menu, R.id.menuSortTime));
        activity.onOptionsItemSelected(menu.findItem(R.id.menuSortTime));
        idle();
        assertEquals(R.drawable.ic_action_sort_name_unselected, icon(menu, R.id.menuSortName));
        assertEquals(R.drawable.ic_action_sort_time_selected, icon(menu, R.id.menuSortTime));
        assertEquals(Constants.SORT_MODE_TIME, restartApp().getFavsSortMode());
        activity.onOptionsItemSelected(menu.findItem(R.id.menuSortName));
        idle();
        // Both modes are read after restartApp to show they are stored independently of each
        // other.
        assertEquals(Constants.SORT_MODE_NAME, restartApp().getFavsSortMode());
        assertEquals(Constants.SORT_MODE_TIME, restartApp().getEventsSortMode());
    }
}
