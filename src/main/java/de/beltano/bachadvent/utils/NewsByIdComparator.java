package de.beltano.bachadvent.utils;

import de.beltano.bachadvent.data.News;

import java.util.Comparator;

/** News by id, the newest (highest id) first. */
public class NewsByIdComparator implements Comparator<News> {
    @Override
    public int compare(News a, News b) {
        return Integer.compare(b.id, a.id);
    }
}
