package de.beltano.bachadvent.list;

/**
 * A header row: EntryAdapter shows its title over the entries that follow it.
 */
public class SectionItem implements Item {
	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
