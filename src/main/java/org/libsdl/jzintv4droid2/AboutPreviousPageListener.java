/*
 * Moves the About dialog one page back through the shared static SDLActivity.aboutPage, using the
 * same page-to-string mapping as AboutNextPageListener: -3 uses the 100 strings, -2 the 101 and -1
 * the 102.
 */
package org.libsdl.jzintv4droid2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class AboutPreviousPageListener implements View.OnClickListener {
    private final Button previousButton;
    private final Button nextButton;
    private final Dialog dialog;
    private final TextView descriptionView;

    AboutPreviousPageListener(Button previousButton, Button nextButton, Dialog dialog, TextView descriptionView) {
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.dialog = dialog;
        this.descriptionView = descriptionView;
    }

    @Override
    public final void onClick(View view) {
        // About pages run from -3, the first, to 0, the last. Stepping back always enables next;
        // previous is disabled only at -3, so the counter stays at -3 or above.
        SDLActivity.aboutPage = SDLActivity.aboutPage - 1;
        // Example: from the last page, 0, a click gives -1 and the 102 strings with both buttons
        // on; a click from -2 reaches -3, which turns previous off.
        if (SDLActivity.aboutPage == -1) {
            this.previousButton.setEnabled(true);
            this.nextButton.setEnabled(true);
            this.dialog.setTitle(R.string.jzintv4droid102title);
            this.descriptionView.setText(R.string.jzintv4droid102desc);
        } else if (SDLActivity.aboutPage == -2) {
            this.previousButton.setEnabled(true);
            this.nextButton.setEnabled(true);
            this.dialog.setTitle(R.string.jzintv4droid101title);
            this.descriptionView.setText(R.string.jzintv4droid101desc);
        } else if (SDLActivity.aboutPage == -3) {
            // With previous off at -3, the first page can only be left by going forward.
            this.previousButton.setEnabled(false);
            this.nextButton.setEnabled(true);
            this.dialog.setTitle(R.string.jzintv4droid100title);
            this.descriptionView.setText(R.string.jzintv4droid100desc);
        }
        // The scroll is reset on every click, even when no page matched.
        this.descriptionView.scrollTo(0, 0);
    }
}
