/*
 * Handles "Yes" on the quit prompt by setting quitGame and exitRequested on the activity, then
 * calling its onStop directly. Unlike the exit prompt, it writes nothing to settings.
 */
package org.libsdl.jzintv4droid2;

import android.content.DialogInterface;

class ConfirmQuitPositiveListener implements DialogInterface.OnClickListener {
    final TouchPadListener touchListener;

    ConfirmQuitPositiveListener(TouchPadListener touchPadListener) {
        this.touchListener = touchPadListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.touchListener.activity.quitGame = true;
        this.touchListener.activity.exitRequested = true;
        this.touchListener.activity.onStop();
    }
}
