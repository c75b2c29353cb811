/*
 * Inflates the layout last passed to setLayout. That id lives in one static field shared by all
 * instances, so setLayout must run before the fragment's view is created.
 */
package org.libsdl.jzintv4droid2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ControlFragment extends Fragment {

	static int layoutResId;

	public static void setLayout(int layoutId) {
		layoutResId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(layoutResId, container, false);
	}
}
