/*
 * Checks the options screens that share the game activity: moving between the five panels with
 * their buttons and the back key, and the vibration, audio and layout settings those panels change
 * on the activity. It also checks the Preferences file that keeps those settings between starts,
 * including its defaults and what happens with a bad value. Helpers click views or release keys,
 * then idle the main looper so fragment changes have committed before the panels are checked.
 */
package org.libsdl.jzintv4droid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends GameScreenTestBase {
	/**
	 * The game controls plus the four options panels; exactly one of them shows at a time.
	 */
	private static final int[] PANELS = { R.id.control_fragment, R.id.options_fragment,
			R.id.options_vibration_fragment, R.id.options_audio_fragment, R.id.options_layout_fragment };
	private void click(final int id) {
		this.activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void key(final int keyCode) {
		// Keys are sent as releases, which is the event the menu and back handling respond to in
		// these tests.
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts that only the given panel shows. */
	private void assertShows(final int panel) {
		for (final int id : PANELS) {
			// Each panel must be hidden unless it is the one expected.
			assertEquals(id == panel, !this.activity.getSupportFragmentManager().findFragmentById(id).isHidden());
		}
	}

	private void openOptions() {
		key(KeyEvent.KEYCODE_MENU);
		// The options item lives in the menu that the menu key opens.
		shadowOf(this.activity).clickMenuItem(R.id.jzintv4droid_options);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean checked(final int id) {
		return ((CheckBox) this.activity.findViewById(id)).isChecked();
	}

	@Test
	public void navigatesThePanelsAndReturnRestoresTheGame() {
		start();
		assertShows(R.id.control_fragment);
		openOptions();
		assertShows(R.id.options_fragment);
		assertEquals(1, SDLActivity.pausedState);
		click(R.id.buttonVibration);
		assertShows(R.id.options_vibration_fragment);
		click(R.id.back1);
		click(R.id.buttonAudio);
		assertShows(R.id.options_audio_fragment);
		click(R.id.back2);
		click(R.id.buttonLayout);
		assertShows(R.id.options_layout_fragment);
		// Back from a sub-panel returns to the main options panel, just as the panel's own back
		// button does.
		key(KeyEvent.KEYCODE_BACK);
		assertShows(R.id.options_fragment);
		click(R.id.buttonLayout);
		click(R.id.back3);
		assertShows(R.id.options_fragment);
		// No restart setting changed: no warning.
		click(R.id.buttonReturn);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertShows(R.id.control_fragment);
		assertEquals(0, SDLActivity.pausedState);
		openOptions();
		click(R.id.buttonLayout);
		click(R.id.invertControlsButton);
		// Inverting the controls needs a restart: the first back leaves the layout panel, and the
		// second leaves the options and shows the warning toast.
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("You must restart completely the game in order to use new settings",
				ShadowToast.getTextOfLatestToast());
		assertShows(R.id.control_fragment);
		assertEquals(0, SDLActivity.pausedState);
		// The change was written to the stored settings.
		assertTrue(new Preferences(this.activity).isUseReversedControls());
	}

	@Test
	public void vibrationPanelTogglesAndDefaults() {
		start();
		openOptions();
		click(R.id.buttonVibration);
		// The checkbox and the button beside it both toggle a setting; defaults turn both
		// vibrations back on and update the checkboxes.
		click(R.id.discVibrationCheckBox);
		assertFalse(this.activity.discVibration);
		click(R.id.buttonsVibrationButton);
		assertFalse(this.activity.buttonsVibration);
		click(R.id.discVibrationButton);
		assertTrue(this.activity.discVibration);
		click(R.id.buttonVibrationDefault);
		assertTrue(this.activity.discVibration);
		assertTrue(this.activity.buttonsVibration);
		assertTrue(checked(R.id.buttonsVibrationCheckBox));
	}

	@Test
	public void audioPanelSetsTheBufferAndRateWhichTheNextStartUses() throws Exception {
		start();
		openOptions();
		click(R.id.buttonAudio);
		final SeekBar bar = (SeekBar) this.activity.findViewById(R.id.bufferSeekBar);
		assertEquals(0, bar.getProgress());
		// The multiplier is the bar's progress plus one, so progress 9 gives 10, shown with the
		// matching label drawable.
		bar.setProgress(9);
		assertEquals(10, this.activity.bufferMultiplier);
		assertEquals(R.drawable.mult10, shadowOf(this.activity.findViewById(R.id.bufferMultiplierValueLabel)
				.getBackground()).getCreatedFromResId());
		// The 44100 Hz radio button sets rate mode 1; defaults return to mode 0 and multiplier 1.
		click(R.id.A44100RadioButton);
		assertEquals(1, this.activity.audioRateMode);
		click(R.id.buttonAudioDefault);
		assertEquals(0, this.activity.audioRateMode);
		assertEquals(1, this.activity.bufferMultiplier);
		click(R.id.A44100RadioButton);
		bar.setProgress(3);
		// Two backs return to the game before the activity is stopped and started again.
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		this.controller.pause().stop();
		start();
		// After the restart, progress 3 comes back as multiplier 4, and the bar and the radio
		// button show the stored values.
		assertEquals(4, this.activity.bufferMultiplier);
		openOptions();
		click(R.id.buttonAudio);
		assertEquals(3, ((SeekBar) this.activity.findViewById(R.id.bufferSeekBar)).getProgress());
		assertTrue(((android.widget.RadioButton) this.activity.findViewById(R.id.A44100RadioButton)).isChecked());
		// Once the engine starts, the title shows the ROM name and the rate in use, which proves
		// that mode 1 was applied.
		GameTestSupport.surfaceChanged(480, 800);
		assertTrue(GameTestSupport.waitFor(() -> "game.rom (44100 Hz)".equals(String.valueOf(this.activity.getTitle()))));
		this.controller.pause().stop();
	}

	@Test
	public void layoutPanelTogglesAndTransparencyAppliesAtOnce() throws Exception {
		// A picture beside the ROM gives the game an overlay before it starts.
		final File picture = new File(this.rom.getParentFile(), "game.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(90, 100, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		start();
		openOptions();
		click(R.id.buttonLayout);
		click(R.id.largeSideButtonsButton);
		assertTrue(this.activity.largeSideButtons);
		click(R.id.invertControlsCheckBox);
		assertTrue(this.activity.invertControls);
		click(R.id.useOverlaysButton);
		assertFalse(this.activity.useOverlays);
		click(R.id.useOverlaysCheckBox);
		click(R.id.transparentButtonsButton);
		assertTrue(this.activity.transparentButtons);
		// Transparency applies at once: the buttons and the keypad panel are held at alpha 0.2
		// until defaults bring them back to 1.
		assertEquals(0.2f, GameTestSupport.alphaOf(this.activity.findViewById(R.id.button1)), 0.001f);
		assertEquals(0.2f, GameTestSupport.alphaOf(this.activity.findViewById(R.id.keypadPanel)), 0.001f);
		click(R.id.buttonLayoutDefault);
		assertFalse(this.activity.largeSideButtons);
		assertFalse(this.activity.invertControls);
		assertTrue(this.activity.useOverlays);
		assertFalse(this.activity.transparentButtons);
		assertEquals(1.0f, GameTestSupport.alphaOf(this.activity.findViewById(R.id.button1)), 0.001f);
	}

	@Test
	public void settingsPersistWithDefaultsAndAnUnreadableValueResetsTheFile() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// With no stored file, Preferences reports the defaults and that this is the very first
		// run.
		final Preferences fresh = new Preferences(context);
		assertEquals(1, fresh.getBufferMultiplier());
		assertEquals(0, fresh.getFrequency());
		assertTrue(fresh.isUseOverlays());
		assertFalse(fresh.isUseAlpha());
		assertTrue(fresh.isVeryFirstTime());
		// The activity reads these values when it starts.
		fresh.setUseAlpha(true);
		fresh.setBufferMultiplier(5);
		start();
		assertTrue(this.activity.transparentButtons);
		assertEquals(5, this.activity.bufferMultiplier);
		// A value that cannot be read as a number makes the file get rewritten empty, and every
		// setting falls back to its default, even the readable frequency.
		try (FileOutputStream out = context.openFileOutput("jzintv4droid.ini", Context.MODE_PRIVATE)) {
			out.write("bufferMultiplier=x\nfrequency=1\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		final Preferences broken = new Preferences(context);
		assertEquals(1, broken.getBufferMultiplier());
		assertEquals(0, context.getFileStreamPath("jzintv4droid.ini").length());
		assertEquals(0, broken.getFrequency());
	}

	@Test
	public void screenHeightAndSettingsPickTheControlsLayout() throws Exception {
		start();
		// At the default screen height, the control fragment picks the low layout.
		assertEquals(R.layout.controls_low, ControlFragment.layoutResId);
		this.controller.pause().stop();
		final Preferences settings = new Preferences(RuntimeEnvironment.getApplication());
		settings.setUseLargeButtons(true);
		settings.setUseReversedControls(true);
		// A taller screen with large and reversed buttons picks the large reversed layout, which
		// has no buttonSideRightUp view; list indices 12 and 14 then hold the same view.
		RuntimeEnvironment.setQualifiers("+h800dp");
		start();
		assertEquals(R.layout.controls_large_buttons_rev, ControlFragment.layoutResId);
		assertNull(this.activity.findViewById(R.id.buttonSideRightUp));
		assertSame(this.activity.buttons.get(12), this.activity.buttons.get(14));
	}
}
