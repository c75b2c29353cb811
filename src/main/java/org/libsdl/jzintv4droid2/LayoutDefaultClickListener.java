/*
 * Resets four layout check boxes to one fixed combination by clicking them, so each box's own
 * listener updates the activity as if the user had tapped it.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;
import android.widget.CheckBox;

class LayoutDefaultClickListener implements View.OnClickListener {
    final SDLActivity activity;
    private final CheckBox checkBox;
    private final CheckBox checkBox2;
    private final CheckBox checkBox3;
    private final CheckBox checkBox4;

    LayoutDefaultClickListener(SDLActivity sDLActivity, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4) {
        this.activity = sDLActivity;
        this.checkBox = checkBox;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
    }

    /**
     * Forces one combination: checkBox2 checked, the other three unchecked. performClick toggles a
     * box, so it runs only when that box's state differs, and it also fires that box's listener.
     */
    @Override
    public final void onClick(View view) {
        // Example: with checkBox2 off and checkBox3 on, only those two are clicked; boxes that
        // already match are left alone, so their listeners do not run.
        if (this.checkBox.isChecked()) {
            this.checkBox.performClick();
        }
        if (!this.checkBox2.isChecked()) {
            this.checkBox2.performClick();
        }
        if (this.checkBox3.isChecked()) {
            this.checkBox3.performClick();
        }
        if (this.checkBox4.isChecked()) {
            this.checkBox4.performClick();
        }
    }
}
