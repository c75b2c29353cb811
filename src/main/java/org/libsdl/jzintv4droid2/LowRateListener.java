/*
 * Writes the activity's audioRateMode directly on click; only the field changes here, and nothing
 * is saved or applied to audio.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

class LowRateListener implements View.OnClickListener {
    final SDLActivity activity;

    LowRateListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    /**
     * Sets mode 0; HighRateListener sets the other value, 1.
     */
    @Override
    public final void onClick(View view) {
        this.activity.audioRateMode = 0;
    }
}
