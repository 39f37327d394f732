/*
 * Checks that each info sub-entry of the drawer shows exactly its own pane in the info screen and
 * hides all the others, and that the three map panes get the right markers. PANES and ENTRIES are
 * parallel arrays: the entry at index i must reveal the pane at index i. Each map is a child
 * fragment whose view is read as text, so markers are checked with contains. A final recreate
 * checks that the parking pane and its markers come back after a configuration change.
 */
package de.beltano.bachadvent;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The info pages and their maps. */
public class InfoTest extends AppTestBase {
    /**
     * Pane ids in the same order as ENTRIES; changing one array without the other breaks the
     * pairing by index.
     */
    private static final int[] PANES = {R.id.info_interactive_map, R.id.info_foto, R.id.info_cup, R.id.info_program,
            R.id.info_parking, R.id.info_wc, R.id.info_sponsor, R.id.info_thanks, R.id.info_organization,
            R.id.info_impressum, R.id.info_event_2020};
    private static final int[] ENTRIES = {R.id.nav_sub_interactive_map, R.id.nav_sub_foto, R.id.nav_sub_cup, R.id.nav_sub_app,
            R.id.nav_sub_parking, R.id.nav_sub_wc, R.id.nav_sub_sponsor, R.id.nav_sub_thanks, R.id.nav_sub_organization,
            R.id.nav_sub_impressum, R.id.nav_sub_event_2020};

    /**
     * Finds the map child fragment by id in the info fragment and returns the text of its view,
     * which must be a TextView for the cast to hold.
     */
    private String markers(Fragment info, int mapId) {
        return ((TextView) info.getChildFragmentManager().findFragmentById(mapId).getView()).getText().toString();
    }

    @Test
    public void everyInfoEntryShowsItsOwnPaneAndTheMapsGetTheirMarkers() {
        BachAdventActivity activity = start();
        for (int i = 0; i < ENTRIES.length; i++) {
            select(activity, ENTRIES[i]);
            for (int pane : PANES) {
                // Exactly one pane, the one paired with this entry, is VISIBLE; every other pane
                // must be GONE.
                assertEquals(pane == PANES[i] ? View.VISIBLE : View.GONE, shown(activity).getView().findViewById(pane).getVisibility());
            }
            if (ENTRIES[i] == R.id.nav_sub_interactive_map) {
                String map = markers(shown(activity), R.id.interactiveMapFragment);
                for (String marker : new String[]{"Wilder Hirsch", "Parkplatz Johannisgasse", "Bachhaus", "Georgenkirche",
                        "Lutherhof", "Marktplatz", "Schlosshof"}) {
                    assertTrue(marker, map.contains(marker));
                }
            } else if (ENTRIES[i] == R.id.nav_sub_parking) {
                String map = markers(shown(activity), R.id.parkingMapFragment);
                // The parking map holds parking markers but not the WC marker, and the WC map the
                // reverse, so markers are filtered per map.
                assertTrue(map.contains("Parkplatz Schönbrunnstraße"));
                assertFalse(map.contains("Steinernes Haus"));
            } else if (ENTRIES[i] == R.id.nav_sub_wc) {
                String map = markers(shown(activity), R.id.wcMapFragment);
                assertTrue(map.contains("Steinernes Haus"));
                assertFalse(map.contains("Wilder Hirsch"));
            }
        }

        // Selected last so the recreate below must restore the parking pane and rebuild its map
        // markers.
        select(activity, R.id.nav_sub_parking);
        activity = recreate();
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.info_parking).getVisibility());
        assertTrue(markers(shown(activity), R.id.parkingMapFragment).contains("Parkplatz Schönbrunnstraße"));
    }
}
