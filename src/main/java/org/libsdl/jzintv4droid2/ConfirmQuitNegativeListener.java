/*
 * Handles "No" on both the quit and exit prompts. It clears the shared dialog flag, cancels the
 * dialog and returns the activity to lastMenuState, which TouchPadListener records before opening
 * either prompt.
 */
package org.libsdl.jzintv4droid2;

import android.content.DialogInterface;

class ConfirmQuitNegativeListener implements DialogInterface.OnClickListener {
    final TouchPadListener touchListener;

    ConfirmQuitNegativeListener(TouchPadListener touchPadListener) {
        this.touchListener = touchPadListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SDLActivity.dialogShowing = false;
        dialogInterface.cancel();
        this.touchListener.activity.setMenuState(SDLActivity.lastMenuState);
    }
}
