/*
 * Lets a second view stand in for the large-side-buttons check box; LargeButtonsCheckListener on
 * the box then updates the activity's largeSideButtons flag.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

class LargeSideButtonsButtonListener implements View.OnClickListener {

	final SDLActivity activity;
	private final CheckBox checkBox;

	LargeSideButtonsButtonListener(final SDLActivity activity, final CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(final View v) {
		// Forwards the tap so the check box toggles and its own listener runs.
		this.checkBox.performClick();
	}
}
