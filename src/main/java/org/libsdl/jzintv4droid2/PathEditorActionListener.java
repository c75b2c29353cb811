/*
 * When the editor's Done action fires, hides the soft keyboard and clicks the submit button, so
 * Done runs the same path as tapping submit. Other actions return false and are left to default
 * handling.
 */
package org.libsdl.jzintv4droid2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import group.pals.android.lib.ui.filechooser.utils.Ui;

class PathEditorActionListener implements TextView.OnEditorActionListener {
	final FileChooserActivity activity;

	PathEditorActionListener(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			Ui.hideSoftKeyboard(this.activity,
					this.activity.pathEditor.getWindowToken());
			this.activity.submitButton.performClick();
			return true;
		}

		return false;
	}
}
