/*
 * Copies the disc-vibration check box into the activity's discVibration field on each click,
 * whether the box itself or DiscVibrationButtonListener was tapped.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

class DiscVibrationCheckListener implements View.OnClickListener {

	final SDLActivity activity;
	private final CheckBox checkBox;

	DiscVibrationCheckListener(final SDLActivity activity,
			final CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(final View v) {
		// Runs after the box toggled, so isChecked is the new state; nothing is written to
		// preferences here.
		this.activity.discVibration = this.checkBox.isChecked();
	}
}
