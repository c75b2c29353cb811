/*
 * Writes the activity's audioRateMode directly on click; only the field changes here, and nothing
 * is saved or applied to audio.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

class HighRateListener implements View.OnClickListener {
    final SDLActivity activity;

    HighRateListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    /**
     * Sets mode 1; LowRateListener sets the other value, 0.
     */
    @Override
    public final void onClick(View view) {
        this.activity.audioRateMode = 1;
    }
}
