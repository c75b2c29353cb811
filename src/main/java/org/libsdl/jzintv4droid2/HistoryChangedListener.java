/*
 * After a navigation finishes successfully, tells the activity's history that it changed; a failed
 * navigation sends no notification.
 */
package org.libsdl.jzintv4droid2;

import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

class HistoryChangedListener implements TaskListener {
	final HistoryTaskListener owner;

	HistoryChangedListener(final HistoryTaskListener owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(final boolean success, final Object result) {
		if (success)
			this.owner.owner.activity.history.notifyHistoryChanged();
	}
}
