/*
 * Unlike the other check listeners, this one applies its setting at once. After storing
 * transparentButtons it restarts the button animations and, with overlays on, reloads them for the
 * current gamePath.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

class TransparentButtonsCheckListener implements View.OnClickListener {
    final SDLActivity activity;
    private final CheckBox checkBox;

    TransparentButtonsCheckListener(SDLActivity sDLActivity, CheckBox checkBox) {
        this.activity = sDLActivity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // The flag is stored before the animations and overlay reload so they see the new value;
        // overlays reload only when enabled.
        this.activity.transparentButtons = this.checkBox.isChecked();
        this.activity.startButtonAnimations();
        if (this.activity.useOverlays) {
            this.activity.loadOverlays(this.activity.gamePath);
        }
    }
}
