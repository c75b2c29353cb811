package org.libsdl.jzintv4droid2;

import android.content.DialogInterface;

import java.util.Date;

class ConfirmExitPositiveListener implements DialogInterface.OnClickListener {
    final TouchPadListener touchListener;

    ConfirmExitPositiveListener(TouchPadListener touchPadListener) {
        this.touchListener = touchPadListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Records exit state 1 and the current time in milliseconds, then stops like quitting, but
        // without setting quitGame.
        this.touchListener.activity.settings.setGoFinish(1);
        this.touchListener.activity.settings.setFinishTime(new Date().getTime());
        this.touchListener.activity.exitRequested = true;
        this.touchListener.activity.onStop();
    }
}
