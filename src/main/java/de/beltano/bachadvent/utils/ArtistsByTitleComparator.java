/*
 * Compares artists by name alone, so "alphorn" and "Alphorn" tie and neither comes first.
 */
package de.beltano.bachadvent.utils;

import de.beltano.bachadvent.data.Artist;

import java.util.Comparator;

/** Artists by name, ignoring case. */
public class ArtistsByTitleComparator implements Comparator<Artist> {
    @Override
    public int compare(Artist a, Artist b) {
        return a.name.compareToIgnoreCase(b.name);
    }
}
