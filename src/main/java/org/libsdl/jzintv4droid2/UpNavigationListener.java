package org.libsdl.jzintv4droid2;

import android.view.View;

import group.pals.android.lib.ui.filechooser.io.IFile;

class UpNavigationListener implements View.OnClickListener {
	final FileChooserActivity activity;

	UpNavigationListener(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// navigate to the previous history entry:
		// * entries with the same path as the current folder are removed
		// * or, entry not null --> navigate
		// * or, else --> disable "up" button

		IFile cur = this.activity.getCurrentFolder();
		// Entries with the current folder's path are dropped one by one, so repeated visits to one
		// folder cost a single press.
		while (true) {
			final IFile p = (IFile) this.activity.history.prevOf(cur);
			if (!cur.equalsToPath(p)) {
				if (p != null)
					this.activity.navigateTo(p, new TaskFinishListener(this));
				else
					this.activity.upButton.setEnabled(false);
				break;
			}
			// remove this entry from history and look at the one before it
			this.activity.history.remove(p);
		}
	}
}
