/*
 * A stateless handler: the clicked view is ignored, and no layout setting is changed before the
 * options panel shows.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

class LayoutBackClickListener implements View.OnClickListener {

	final SDLActivity activity;

	LayoutBackClickListener(final SDLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Any click on the view only shows the options panel.
		this.activity.showOptionsPanel();
	}


}
