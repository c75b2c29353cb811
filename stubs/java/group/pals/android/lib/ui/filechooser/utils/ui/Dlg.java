/*
 * Stand-in for the file chooser library's dialog helpers.
 */
package group.pals.android.lib.ui.filechooser.utils.ui;

import android.content.Context;
import android.widget.Toast;

public class Dlg {
	/** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
	public static void toast(final Context context, final String msg, final int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
