/*
 * Compares stages by title alone, so titles differing only in case, such as "Rathaus" and
 * "rathaus", tie.
 */
package de.beltano.bachadvent.utils;

import de.beltano.bachadvent.data.Stage;

import java.util.Comparator;

/** Stages by title, ignoring case. */
public class StagesByNameComparator implements Comparator<Stage> {
    @Override
    public int compare(Stage a, Stage b) {
        return a.title.compareToIgnoreCase(b.title);
    }
}
