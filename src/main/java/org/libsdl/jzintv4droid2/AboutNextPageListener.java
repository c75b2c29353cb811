/*
 * Moves the About dialog one page forward. It raises the shared static SDLActivity.aboutPage and
 * redraws the title, the text and both buttons for the page reached. AboutPreviousPageListener
 * steps the same counter back, so the two must agree on which page number shows which strings.
 */
package org.libsdl.jzintv4droid2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class AboutNextPageListener implements View.OnClickListener {
    private final Button previousButton;
    private final Button nextButton;
    private final Dialog dialog;
    private final TextView descriptionView;

    AboutNextPageListener(Button previousButton, Button nextButton, Dialog dialog, TextView descriptionView) {
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.dialog = dialog;
        this.descriptionView = descriptionView;
    }

    @Override
    public final void onClick(View view) {
        // Stepping forward enables previous on every page; next is disabled only at page 0, the
        // last, so the counter stays at 0 or below. A value that matches no page leaves the dialog
        // unchanged.
        SDLActivity.aboutPage = SDLActivity.aboutPage + 1;
        // Example: from the first page, -3, a click gives -2, which shows the 101 strings with
        // both buttons on.
        if (SDLActivity.aboutPage == -2) {
            this.previousButton.setEnabled(true);
            this.nextButton.setEnabled(true);
            this.dialog.setTitle(R.string.jzintv4droid101title);
            this.descriptionView.setText(R.string.jzintv4droid101desc);
            // Scrolling back to the top keeps a long earlier page from opening the new text part
            // way down.
            this.descriptionView.scrollTo(0, 0);
        } else if (SDLActivity.aboutPage == -1) {
            this.previousButton.setEnabled(true);
            this.nextButton.setEnabled(true);
            this.dialog.setTitle(R.string.jzintv4droid102title);
            this.descriptionView.setText(R.string.jzintv4droid102desc);
            this.descriptionView.scrollTo(0, 0);
        } else if (SDLActivity.aboutPage == 0) {
            this.previousButton.setEnabled(true);
            this.nextButton.setEnabled(false);
            this.dialog.setTitle(R.string.jzintv4droid103title);
            this.descriptionView.setText(R.string.jzintv4droid103desc);
            this.descriptionView.scrollTo(0, 0);
        }
    }
}
