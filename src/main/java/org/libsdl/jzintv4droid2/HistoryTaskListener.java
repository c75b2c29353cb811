/*
 * Runs when a history task finishes. It first prunes history entries missing from the visited
 * list. It then navigates to the folder the task returned, or, if the result is not a file and
 * pruning emptied the history, seeds both history and visited with the current folder.
 */
package org.libsdl.jzintv4droid2;

import group.pals.android.lib.ui.filechooser.io.IFile;
import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

class HistoryTaskListener implements TaskListener {
	final HistoryNavigator owner;

	HistoryTaskListener(final HistoryNavigator owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(final boolean success, final Object result) {
		// remove history elements that are not in the visited list
		this.owner.activity.history
				.removeAll(new NotInHistoryFilter(this));
		// A non-null folder result takes priority; the empty-history seeding only happens when no
		// folder came back.
		if (result instanceof IFile) {
			this.owner.activity.navigateTo((IFile) result,
					new HistoryChangedListener(this));
		} else if (this.owner.activity.history.isEmpty()) {
			this.owner.activity.history.push(this.owner.activity
					.getCurrentFolder());
			this.owner.activity.visited
					.push(this.owner.activity.getCurrentFolder());
		}
	}
}
