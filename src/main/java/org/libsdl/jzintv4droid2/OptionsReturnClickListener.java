/*
 * Leaves the options screens for the game: it writes the current settings, then restores the menu
 * state kept in the static SDLActivity.lastMenuState.
 */
package org.libsdl.jzintv4droid2;

import android.view.View;

class OptionsReturnClickListener implements View.OnClickListener {
	final SDLActivity activity;

	OptionsReturnClickListener(final SDLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Order matters: save settings, check for a restart, then show the main panel and restore
		// the menu state.
		this.activity.savePreferences();
		this.activity.checkRestartNeeded();
		this.activity.showMainPanel();
		this.activity.setMenuState(SDLActivity.lastMenuState);
	}
}
