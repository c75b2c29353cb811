/*
 * Accepts each file that indexOf cannot find in the activity's visited list, so removeAll drops it
 * from the history. accept casts its argument to IFile.
 */
package org.libsdl.jzintv4droid2;

import group.pals.android.lib.ui.filechooser.io.IFile;
import group.pals.android.lib.ui.filechooser.utils.history.HistoryFilter;

class NotInHistoryFilter implements HistoryFilter {
	final HistoryTaskListener owner;

	NotInHistoryFilter(final HistoryTaskListener owner) {
		this.owner = owner;
	}

	public boolean acceptFile(final IFile f) {
		return this.owner.owner.activity.visited.indexOf(f) < 0;
	}

	@Override
	public boolean accept(final Object obj) {
		return acceptFile((IFile) obj);
	}
}
