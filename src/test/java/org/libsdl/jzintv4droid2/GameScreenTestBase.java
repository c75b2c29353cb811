/*
 * Gives each game-screen test a fresh ROM in its own temporary folder and resets the activity's
 * statics before the test runs. A test calls start to launch the game activity on that ROM, and
 * the engine is told to quit after every test.
 */
package org.libsdl.jzintv4droid2;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A game started on a ROM that each test makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameScreenTestBase {
	File rom;
	ActivityController<SDLActivity> controller;
	SDLActivity activity;

	@Before
	public void setUp() throws Exception {
		GameTestSupport.resetStatics();
		this.rom = GameTestSupport.makeRom("game.rom");
	}

	@After
	public void tearDown() {
		// Ends the engine thread if a test started it.
		SDLActivity.nativeQuit();
	}

	void start() {
		this.controller = GameTestSupport.startGame(this.rom);
		this.activity = this.controller.get();
	}
}
