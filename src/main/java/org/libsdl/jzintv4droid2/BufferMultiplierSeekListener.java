/*
 * Maps a seek bar's position to the activity's buffer multiplier and shows a matching image on the
 * value label. The bar's progress is zero-based, so the multiplier is progress plus one, and it is
 * written to the activity on every change, whether the user or code moved the bar.
 */
package org.libsdl.jzintv4droid2;

import android.widget.SeekBar;
import android.widget.TextView;

class BufferMultiplierSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SDLActivity activity;

    BufferMultiplierSeekListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView textView = (TextView) this.activity.findViewById(R.id.bufferMultiplierValueLabel);
        // Progress 0 gives multiplier 1 and progress 9 gives 10. A bar whose max is above 9 would
        // still store the larger value, but the label's background would keep its last image
        // because no branch matches.
        this.activity.bufferMultiplier = progress + 1;
        if (this.activity.bufferMultiplier == 1) {
            textView.setBackgroundResource(R.drawable.mult1);
        } else if (this.activity.bufferMultiplier == 2) {
            textView.setBackgroundResource(R.drawable.mult2);
        } else if (this.activity.bufferMultiplier == 3) {
            textView.setBackgroundResource(R.drawable.mult3);
        } else if (this.activity.bufferMultiplier == 4) {
            textView.setBackgroundResource(R.drawable.mult4);
        } else if (this.activity.bufferMultiplier == 5) {
            textView.setBackgroundResource(R.drawable.mult5);
        } else if (this.activity.bufferMultiplier == 6) {
            textView.setBackgroundResource(R.drawable.mult6);
        } else if (this.activity.bufferMultiplier == 7) {
            textView.setBackgroundResource(R.drawable.mult7);
        } else if (this.activity.bufferMultiplier == 8) {
            textView.setBackgroundResource(R.drawable.mult8);
        } else if (this.activity.bufferMultiplier == 9) {
            textView.setBackgroundResource(R.drawable.mult9);
        } else if (this.activity.bufferMultiplier == 10) {
            textView.setBackgroundResource(R.drawable.mult10);
        }
    }

    /**
     * Start and stop of tracking need no work because every step is already handled in
     * onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
