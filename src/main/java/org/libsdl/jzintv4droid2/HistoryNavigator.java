/*
 * Builds a fresh HistoryTaskListener on each click and reports a finished step to it.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

/**
 * The forward button's listener: goes to the history entry after the current folder.
 */
class HistoryNavigator implements View.OnClickListener {
	final FileChooserActivity activity;

	HistoryNavigator(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// nextOf gives null at the newest entry, but the history listener in FileChooserActivity
		// disables this button then.
		new HistoryTaskListener(this).onFinish(true,
				this.activity.history.nextOf(this.activity.getCurrentFolder()));
	}
}
