/*
 * A list row type whose isSection result tells adapters whether to render it as a header or an
 * entry.
 */
package de.beltano.bachadvent.list;

public interface Item {
	public boolean isSection();
}
