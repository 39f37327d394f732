/*
 * Checks the timetable: three day tabs, events grouped under stage header rows, the disabled state
 * of ended events, the calendar insert intent from a row's add button, and opening an artist from
 * a row and coming back. Day pages come from the pager adapter's instantiateItem, which returns
 * the page fragment for a position. After opening an artist the fragment manager must hold only
 * the details fragment, so the timetable's day pages go with the timetable.
 */
package de.beltano.bachadvent;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import de.beltano.bachadvent.fragments.ArtistDetailsFragment;
import de.beltano.bachadvent.fragments.TimetableFragment;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The timetable. */
public class TimetableTest extends AppTestBase {

    @Test
    public void daysListTheirEventsByStageOpenTheArtistAndPutAnEventInTheCalendar() {
        IabHelper.setBought(SKU, true);
        // One favourite, so one row in the day list carries the star.
        app.addFavorite(1);
        BachAdventActivity activity = start();
        select(activity, R.id.nav_timetable);
        activity = recreate();
        TimetableFragment timetable = (TimetableFragment) shown(activity);
        TabLayout tabs = timetable.getView().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.date_0112), tabs.getTabAt(2).getText().toString());

        ViewPager pager = timetable.getView().findViewById(R.id.viewpager);
        Fragment friday = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // Default location sort: each stage header row is followed by its events, so row 4 is the
        // first event under the second header.
        assertEquals(Arrays.asList("# Marktplatz", "Glühweinstand Zum Stern", "Die Stelzenläufer", "# Georgenkirche",
                "Thüringer Bachchor ★", "# Schlosshof", "Galerie Lichtblick", "# Bachhaus", "Tanzcompagnie Nordlicht",
                "# Lutherhof", "Lesung Winterreise"), rows(friday));
        assertEquals("18:00 Uhr - 19:00 Uhr", entry(friday, 4).subtitle);
        // An event that has already ended is shown disabled.
        assertFalse("2019 is past", entry(friday, 4).enabled);

        // Jumping to the last page without animation, then idle, so that page is built before it
        // is read.
        pager.setCurrentItem(2, false);
        idle();
        Fragment sunday = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals("Reim und Rhythmus", rows(sunday).get(1));
        ListView list = sunday.getView().findViewById(R.id.default_listview);
        // Row 1 is the first event under the first header; its add button must start an INSERT
        // intent.
        list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_entry_add_event_button).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The expected start is built in the default time zone after clear, which drops the
        // seconds and milliseconds getInstance left; both sides are then divided down to whole
        // minutes.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2019, Calendar.DECEMBER, 1, 18, 0);
        assertEquals(start.getTimeInMillis() / 60000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);
        assertEquals("Reim und Rhythmus", insert.getStringExtra(CalendarContract.Events.TITLE));

        tap(sunday, 1);
        assertEquals(ArtistDetailsFragment.class, shown(activity).getClass());
        // Only the details fragment may remain, so the day-page fragments left with the timetable.
        assertEquals("the day pages go with the timetable", Arrays.asList(shown(activity)),
                activity.getSupportFragmentManager().getFragments());
        assertEquals("Reim und Rhythmus", title(activity));
        activity.onBackPressed();
        idle();
        assertEquals(TimetableFragment.class, shown(activity).getClass());
    }
}
