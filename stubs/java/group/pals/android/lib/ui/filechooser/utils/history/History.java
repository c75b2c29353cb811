/*
 * Stand-in for the file chooser library's navigation history: an ordered list of entries with
 * listeners that hear about changes.
 */
package group.pals.android.lib.ui.filechooser.utils.history;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class History<A> {
	private final List<A> items = new ArrayList<A>();
	private final List<Runnable> listeners = new ArrayList<Runnable>();

	public void push(final A item) {
		this.items.add(item);
	}

	public void remove(final A item) {
		this.items.remove(item);
	}

	public void removeAll(final HistoryFilter filter) {
		for (final Iterator<A> i = this.items.iterator(); i.hasNext();) {
			if (filter.accept(i.next()))
				i.remove();
		}
	}

	/** The entry before the last occurrence of item, or null. */
	public A prevOf(final A item) {
		final int i = this.items.lastIndexOf(item);
		return i > 0 ? this.items.get(i - 1) : null;
	}

	/** The entry after the last occurrence of item, or null. */
	public A nextOf(final A item) {
		final int i = this.items.lastIndexOf(item);
		return i >= 0 && i + 1 < this.items.size() ? this.items.get(i + 1) : null;
	}

	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	public void addListener(final Runnable listener) {
		this.listeners.add(listener);
	}

	public void notifyHistoryChanged() {
		for (final Runnable listener : this.listeners)
			listener.run();
	}
}
