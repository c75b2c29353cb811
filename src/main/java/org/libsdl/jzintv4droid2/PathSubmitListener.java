/*
 * On a click, hides the keyboard and passes the editor's text to submitPath, trimmed of
 * surrounding whitespace; for example "  a.rom " is submitted as "a.rom".
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

import group.pals.android.lib.ui.filechooser.utils.Ui;

class PathSubmitListener implements View.OnClickListener {
	final FileChooserActivity activity;

	PathSubmitListener(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Ui.hideSoftKeyboard(this.activity,
				this.activity.pathEditor.getWindowToken());

		final String path = this.activity.pathEditor.getText().toString()
				.trim();
		this.activity.submitPath(path);
	}
}
