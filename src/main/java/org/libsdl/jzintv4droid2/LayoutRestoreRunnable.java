/*
 * Attaches the shared game view to the frame layout, but only while surfacePending is set. The
 * flag is cleared first, so a repeated run does nothing; a second addView of a view that already
 * has a parent would throw.
 */
package org.libsdl.jzintv4droid2;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

class LayoutRestoreRunnable implements Runnable {
    final SDLActivity activity;

    LayoutRestoreRunnable(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    @Override
    public final void run() {
        if (SDLActivity.surfacePending) {
            SDLActivity.surfacePending = false;
            FrameLayout frameLayout = (FrameLayout) this.activity.findViewById(R.id.frameLayout);
            LinearLayout globalLayout = (LinearLayout) this.activity.findViewById(R.id.globalLinearLayout);
            LinearLayout mainLayout = (LinearLayout) this.activity.findViewById(R.id.mainLinearLayout);
            FrameLayout.LayoutParams globalParams = (FrameLayout.LayoutParams) globalLayout.getLayoutParams();
            FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            // Keeps the global layout's current height in a static field before the game view is
            // added.
            SDLActivity.globalLayoutHeight = globalParams.height;
            // Gives the main layout a 20-pixel top margin. The params are changed in place, and
            // the addView that follows triggers a new layout pass.
            mainParams.setMargins(0, 20, 0, 0);
            frameLayout.addView(SDLActivity.gameView);
            // The game view was added last and so sits on top; this raises the global layout back
            // above it.
            frameLayout.bringChildToFront(globalLayout);
            SDLActivity.gameView.requestFocus();
        }
    }
}
