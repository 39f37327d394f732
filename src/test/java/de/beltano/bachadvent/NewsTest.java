/*
 * Checks the news badge in the drawer, the list's order, subtitles and read dimming, and what
 * tapping an item does: details with linked text, the item marked read, a lower badge count and
 * the read state kept across a restart. Read ids are seeded in the "read_news" preference before
 * start, and the badge is read from the news menu item's action view. The last checks go through
 * the content-resolver inserts Robolectric records: every one must carry the activity's component
 * as its tag, and the second carries the unread count.
 */
package de.beltano.bachadvent;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.beltano.bachadvent.fragments.NewsDetailsFragment;
import de.beltano.bachadvent.fragments.NewsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news list with its unread badge, and a news item's details. */
public class NewsTest extends AppTestBase {

    /**
     * Returns the badge text while it is visible and an empty string while hidden, so an empty
     * result means no count is shown.
     */
    private String badge(BachAdventActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView badge = (TextView) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.nav_news));
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void newsListShowsUnreadBrightReadDimmedAndTheBadgeCountsUnread() {
        // Stores "2~" as the read list so news id 2 starts read; with four items that leaves 3
        // unread on the badge.
        app.getSharedPreferences("de.beltano.bachadvent", 0).edit().putString("read_news", "2~").commit();
        BachAdventActivity activity = start();
        assertEquals("3", badge(activity));

        select(activity, R.id.nav_news);
        Fragment news = shown(activity);
        // Newest first, as the subtitles of the first and last rows show.
        assertEquals(Arrays.asList("Orgelkonzert verlegt", "Sonderzug zum Festival", "Festivalbecher", "Das Programm ist online"), rows(news));
        assertEquals("28.11.2019  18:15", entry(news, 0).subtitle);
        assertEquals("01.11.2019", entry(news, 3).subtitle);
        ListView list = news.getView().findViewById(R.id.default_listview);
        // Overlay hidden on unread row 0 and shown on row 2, the item seeded as read, so the
        // overlay is what dims a read item.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_overlay).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.list_item_overlay).getVisibility());
    }

    @Test
    public void tappingNewsMarksItReadLowersTheCountAndShowsItsDetailsWithALink() {
        BachAdventActivity activity = start();
        select(activity, R.id.nav_news);
        activity = recreate();
        // Fresh preferences here, so all four items count as unread.
        assertEquals("4", badge(activity));
        // Appends a bare web address to item 2's text, so its details must link two addresses: the
        // one already in the text and this one, which gains an http scheme.
        app.getNewsMap().get(2).description += " und www.chorprobe.example/info";

        tap(shown(activity), 2);
        activity = recreate();
        View details = shown(activity).getView();
        assertEquals(NewsDetailsFragment.class, shown(activity).getClass());
        assertEquals("Festivalbecher", ((TextView) details.findViewById(R.id.newsDetailsTitleTextView)).getText().toString());
        assertEquals("20.11.2019  12:00", ((TextView) details.findViewById(R.id.newsDetailsDateTimeTextView)).getText().toString());
        TextView text = details.findViewById(R.id.newsDetailsTextView);
        URLSpan[] links = text.getUrls();
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertEquals("https://www.festivalbecher.example", shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(text);
        assertEquals("http://www.chorprobe.example/info", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the details lowers the badge from 4 to 3 and records id 2 as read.
        assertEquals("3", badge(activity));
        assertTrue(app.getReadNews().contains(2));

        activity.onBackPressed();
        idle();
        assertEquals(NewsFragment.class, shown(activity).getClass());
        // Back on the list, row 2 is disabled now that it is read.
        assertFalse(entry(shown(activity), 2).enabled);
        // The read list must survive restartApp as exactly id 2.
        assertEquals(Arrays.asList(2), restartApp().getReadNews());
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            assertEquals("de.beltano.bachadvent/de.beltano.bachadvent.BachAdventActivity", insert.getContentValues().getAsString("tag"));
        }
        // The second insert carries the count 3 left after id 2 was read.
        assertEquals(3, (int) shadowOf(app.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsInteger("count"));
    }
}
