/*
 * Checks the order and first entry of the locations list, then a location's details after a
 * recreate: its image, its opening-hours, description and history texts, and the map intent its
 * button starts. Each recreate returns a new activity, so the local is reassigned and the shown
 * fragment is read again from it.
 */
package de.beltano.bachadvent;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltano.bachadvent.fragments.LocationDetailsFragment;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The locations list and a location's details. */
public class LocationsTest extends AppTestBase {

    /**
     * Returns the text of the TextView with the given id under view.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void locationsAreSortedByNameAndDetailsShowTheirTextsAndOpenThePosition() {
        IabHelper.setBought(SKU, true);
        BachAdventActivity activity = start();
        select(activity, R.id.nav_locations);
        // Recreated before reading so the list is checked as rebuilt after a configuration change.
        activity = recreate();
        Fragment locations = shown(activity);
        // Names in alphabetical order; row 0 is the first entry, the one whose subtitle and image
        // are checked and which is tapped below.
        assertEquals(Arrays.asList("Bachhaus", "Georgenkirche", "Lutherhof", "Marktplatz", "Schlosshof"), rows(locations));
        assertEquals("Frauenplan 21", entry(locations, 0).subtitle);
        assertNotNull(entry(locations, 0).bandImage);

        tap(locations, 0);
        assertEquals(LocationDetailsFragment.class, shown(activity).getClass());
        assertEquals("Bachhaus", title(activity));
        activity = recreate();
        View details = shown(activity).getView();
        assertNotNull(((ImageView) details.findViewById(R.id.locationImageView)).getDrawable());
        assertEquals("Fr bis So 10 bis 18 Uhr", text(details, R.id.locationOpeningsTextView));
        assertEquals("Museum mit Konzertsaal.", text(details, R.id.locationTextView));
        assertEquals("Eines der ältesten Musikermuseen.", text(details, R.id.locationHistoryTextView));

        // The maps button must start a VIEW intent whose data begins with a map query of the
        // location's latitude and longitude; only the prefix is compared, so whatever follows the
        // coordinates may vary.
        details.findViewById(R.id.mapsButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://maps.google.com/maps?q=50.8312,10.9454"));
    }
}
