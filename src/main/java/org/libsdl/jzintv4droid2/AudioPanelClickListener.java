/*
 * Opens the audio panel on any click; the clicked view is ignored, so one instance can serve
 * several views.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

class AudioPanelClickListener implements View.OnClickListener {
    final SDLActivity activity;

    AudioPanelClickListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    /**
     * Delegates to the activity's showAudioPanel; the listener holds no state.
     */
    @Override
    public final void onClick(View view) {
        this.activity.showAudioPanel();
    }
}
