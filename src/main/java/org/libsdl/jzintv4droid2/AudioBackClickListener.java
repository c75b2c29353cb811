/*
 * A stateless handler that ignores the clicked view; it keeps only the activity it calls and
 * changes no audio setting itself.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

/**
 * Opens the options panel through the activity on any click.
 */
class AudioBackClickListener implements View.OnClickListener {
    final SDLActivity activity;

    AudioBackClickListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showOptionsPanel();
    }
}
