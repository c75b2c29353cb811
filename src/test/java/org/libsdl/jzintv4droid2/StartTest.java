/*
 * Checks how SDLActivity starts under Robolectric, with and without a ROM. Without one, the
 * activity must hand over to FileChooserActivity with the FileChooserConfig class and a firstTime
 * flag of 1. With one, the keypad view and its 23 buttons must exist. After a 480x800 surface
 * change, the window title must name the ROM and rate. Stopping the activity must then write the
 * save file. GameTestSupport builds the ROM, starts the game and feeds the surface change.
 */
package org.libsdl.jzintv4droid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		GameTestSupport.resetStatics();
	}

	@Test
	public void launchWithoutRomOpensTheChooser() {
		final SDLActivity activity = Robolectric.buildActivity(SDLActivity.class).setup().get();
		// Robolectric records the intents an activity starts instead of launching them, so this
		// returns the one started during setup.
		final Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileChooserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FileChooserConfig.class,
				next.getSerializableExtra(FileChooserActivity.EXTRA_CONFIG_CLASS));
		// The default of 0 makes a missing firstTime extra fail this check rather than pass it.
		assertEquals(1, next.getIntExtra("firstTime", 0));
	}

	@Test
	public void launchWithRomShowsTheGameAndHandsTheRomToTheEngine() throws Exception {
		final File rom = GameTestSupport.makeRom("game.rom");
		final ActivityController<SDLActivity> controller = GameTestSupport.startGame(rom);
		final SDLActivity activity = controller.get();
		assertNotNull(activity.findViewById(R.id.keypadPanel));
		assertEquals(23, activity.buttons.size());
		for (final Object button : activity.buttons) {
			assertNotNull(button);
		}
		// The engine names the window after the ROM and rate it was handed.
		GameTestSupport.surfaceChanged(480, 800);
		// String.valueOf turns a null title into the text null, so while waiting the comparison
		// fails instead of throwing.
		assertTrue(GameTestSupport.waitFor(() -> "game.rom (22050 Hz)".equals(String.valueOf(activity.getTitle()))));
		// pause then stop drives the activity through onPause and onStop, and only after that is
		// the save file checked.
		controller.pause().stop();
		// Leaving the game saves its state beside the ROM, in the ROM's folder.
		assertTrue(new File(rom.getParentFile(), "game.rom.sav").exists());
	}
}
