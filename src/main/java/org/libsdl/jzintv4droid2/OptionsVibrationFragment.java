/*
 * Shows the options_vibration layout, inflated without attaching it to the container so the
 * fragment manager can add it.
 */
package org.libsdl.jzintv4droid2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OptionsVibrationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.options_vibration, container, false);
	}
}
