/*
 * Drives the app through the drawer to one genre's artist list and on into an artist's details,
 * recreating the activity between steps to check that both fragments rebuild from their saved
 * state. It stars an artist, checks that the list marks it on the way back, unstars it again, and
 * confirms each change by loading favourites in a fresh application.
 */
package de.beltano.bachadvent;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltano.bachadvent.fragments.ArtistDetailsFragment;
import de.beltano.bachadvent.fragments.ArtistsListFragment;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Artists by genre, and an artist's details where favourites are made. */
public class ArtistsTest extends AppTestBase {

    @Test
    public void aGenreListsItsArtistsAndTheDetailsButtonStarsAndUnstars() {
        IabHelper.setBought(SKU, true);
        BachAdventActivity activity = start();
        select(activity, R.id.nav_sub_concerts);
        // Recreating straight after the drawer tap checks that the list fragment restores its
        // genre from the saved bundle.
        activity = recreate();
        assertEquals(Arrays.asList("Ensemble Barockklang", "Thüringer Bachchor"), rows(shown(activity)));

        tap(shown(activity), 1);
        assertEquals(ArtistDetailsFragment.class, shown(activity).getClass());
        assertEquals("Thüringer Bachchor", title(activity));
        activity = recreate();
        View details = shown(activity).getView();
        assertNotNull(((ImageView) details.findViewById(R.id.artistImageView)).getDrawable());
        assertEquals("Der Chor singt Kantaten und Choräle aus der Adventszeit.",
                ((TextView) details.findViewById(R.id.artistTextView)).getText().toString());
        Button star = details.findViewById(R.id.favoriteButton);
        star.performClick();
        assertEquals(activity.getString(R.string.button_remove_favorite), star.getText().toString());
        // A new application reads the stored favourites, so this passes only if the click was
        // saved, not just changed in memory.
        assertEquals(Arrays.asList(1), restartApp().getFavs());

        activity.onBackPressed();
        idle();
        assertEquals(ArtistsListFragment.class, shown(activity).getClass());
        // The star shows because the list is built again when the back step brings it into view.
        assertEquals(Arrays.asList("Ensemble Barockklang", "Thüringer Bachchor ★"), rows(shown(activity)));

        tap(shown(activity), 1);
        ((Button) shown(activity).getView().findViewById(R.id.favoriteButton)).performClick();
        assertEquals(Collections.emptyList(), restartApp().getFavs());

        activity.onBackPressed();
        idle();
        // Another genre gives a different set of names, showing the list is filtered by genre.
        select(activity, R.id.nav_sub_poetry_slam);
        assertEquals(Arrays.asList("Reim und Rhythmus", "Slam der Sterne"), rows(shown(activity)));
    }
}
