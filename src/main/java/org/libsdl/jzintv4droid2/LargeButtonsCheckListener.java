/*
 * Records the large-side-buttons choice in the activity's field only. It pairs with
 * LargeSideButtonsButtonListener, which forwards taps from another view to the same box.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

/**
 * Keeps the activity's largeSideButtons flag equal to this check box's state after every click.
 */
class LargeButtonsCheckListener implements View.OnClickListener {
    final SDLActivity activity;
    private final CheckBox checkBox;

    LargeButtonsCheckListener(SDLActivity sDLActivity, CheckBox checkBox) {
        this.activity = sDLActivity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        this.activity.largeSideButtons = this.checkBox.isChecked();
    }
}
