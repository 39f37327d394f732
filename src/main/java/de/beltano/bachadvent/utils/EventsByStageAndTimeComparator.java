package de.beltano.bachadvent.utils;

import de.beltano.bachadvent.data.Event;

import java.util.Comparator;

/** Events by stage, then by their start, so that each stage's events stand together. */
public class EventsByStageAndTimeComparator implements Comparator<Event> {
    @Override
    public int compare(Event a, Event b) {
        if (a.stagesId != b.stagesId) {
            return Integer.compare(a.stagesId, b.stagesId);
        }
        return new EventsByTimeComparator().compare(a, b);
    }
}
