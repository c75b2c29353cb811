/*
 * Stand-in for the file chooser library's history filter.
 */
package group.pals.android.lib.ui.filechooser.utils.history;

public interface HistoryFilter {
	/** True for an entry that History.removeAll should drop. */
	boolean accept(Object item);
}
