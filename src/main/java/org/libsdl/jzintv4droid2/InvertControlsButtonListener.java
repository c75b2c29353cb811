/*
 * Pairs with InvertControlsCheckListener: performClick toggles the box and then runs that
 * listener, so tapping either view flips invertControls the same way.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

/**
 * Forwards a click from another view to the check box, toggling it and running its own listener.
 */
class InvertControlsButtonListener implements View.OnClickListener {
    final SDLActivity activity;
    private final CheckBox checkBox;

    InvertControlsButtonListener(SDLActivity sDLActivity, CheckBox checkBox) {
        this.activity = sDLActivity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        this.checkBox.performClick();
    }
}
