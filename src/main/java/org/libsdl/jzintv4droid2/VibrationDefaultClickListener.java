/*
 * Restores two vibration check boxes to checked by clicking them, so each box's own listener
 * records the change. Example: if only secondCheckBox is off, one click turns it on and the first
 * box is left alone.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

class VibrationDefaultClickListener implements View.OnClickListener {
	final SDLActivity activity;

	private final CheckBox secondCheckBox;
	private final CheckBox checkBox;

	VibrationDefaultClickListener(final SDLActivity activity,
			final CheckBox checkBox, final CheckBox secondCheckBox) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.secondCheckBox = secondCheckBox;
	}

	@Override
	public void onClick(final View v) {
		// Only unchecked boxes are clicked, so this never unchecks either one; their own listeners
		// still run.
		if (!this.checkBox.isChecked()) {
			this.checkBox.performClick();
		}
		if (!this.secondCheckBox.isChecked()) {
			this.secondCheckBox.performClick();
		}
	}
}
