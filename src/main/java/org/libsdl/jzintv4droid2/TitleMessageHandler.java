/*
 * Sets the activity title from msg.obj when arg1 equals SDLActivity.titleMessage. It returns true
 * for every message, so other messages are consumed without action.
 */
package org.libsdl.jzintv4droid2;

import android.os.Handler;
import android.os.Message;

class TitleMessageHandler implements Handler.Callback {
	final SDLActivity activity;

	TitleMessageHandler(final SDLActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		if (msg.arg1 == SDLActivity.titleMessage) {
			this.activity.setTitle((String) msg.obj);

		}
		return true;
	}
}
