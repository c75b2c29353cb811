/*
 * Restores the audio controls to a default by driving the widgets themselves, so the radio
 * button's and the seek bar's own listeners record the change rather than this class.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

class AudioDefaultClickListener implements View.OnClickListener {
    final SDLActivity activity;
    private final RadioButton radioButton;
    private final SeekBar seekBar;

    AudioDefaultClickListener(SDLActivity sDLActivity, RadioButton radioButton, SeekBar seekBar) {
        this.activity = sDLActivity;
        this.radioButton = radioButton;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        // Selects the radio button, zeroes the seek bar, then clicks the bar so its listener sees
        // progress 0.
        this.radioButton.performClick();
        this.seekBar.setProgress(0);
        this.seekBar.performClick();
    }
}
