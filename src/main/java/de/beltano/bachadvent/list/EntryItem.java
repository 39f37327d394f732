/*
 * Immutable data for one list entry row, as read by EntryAdapter. The artist, event and stage are
 * set only by the second constructor; the first leaves them null.
 */
package de.beltano.bachadvent.list;

import android.graphics.drawable.Drawable;

import de.beltano.bachadvent.data.Artist;
import de.beltano.bachadvent.data.Event;
import de.beltano.bachadvent.data.Stage;

public class EntryItem implements Item {
	public final int id;
	public final String title;
	public final String subtitle;
	public final Drawable bandImage;
	public final int category;
	/**
	 * False makes EntryAdapter show its overlay over the row.
	 */
	public final boolean enabled;
	public final Artist currentArtist;
	public final Event currentEvent;
	public final Stage currentStage;
	
	/**
	 * Leaves artist, event and stage null, so EntryAdapter hides the calendar button for such
	 * entries.
	 */
	public EntryItem(int id, String title, String subtitle, Drawable bandImage, boolean enabled, int category) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.bandImage = bandImage;
		this.enabled = enabled;
		this.category = category;
		this.currentArtist = null;
		this.currentEvent = null;
		this.currentStage = null;
	}

	/**
	 * Use this form when the row should offer adding its event to a calendar; the adapter reads
	 * artist name and stage title from it.
	 */
	public EntryItem(int id, String title, String subtitle, Drawable bandImage, boolean enabled, int category, Artist currentArtist, Event currentEvent,
	                 Stage currentStage) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.bandImage = bandImage;
		this.enabled = enabled;
		this.category = category;
		this.currentArtist = currentArtist;
		this.currentEvent = currentEvent;
		this.currentStage = currentStage;
	}

	@Override
	public boolean isSection() {
		// Always false, which lets adapters cast such items to EntryItem.
		return false;
	}
}
