/*
 * Compares events by eventmillisec alone; Long.compare avoids the overflow an int subtraction
 * could give.
 */
package de.beltano.bachadvent.utils;

import de.beltano.bachadvent.data.Event;

import java.util.Comparator;

/** Events by their start. */
public class EventsByTimeComparator implements Comparator<Event> {
    @Override
    public int compare(Event a, Event b) {
        return Long.compare(a.eventmillisec, b.eventmillisec);
    }
}
