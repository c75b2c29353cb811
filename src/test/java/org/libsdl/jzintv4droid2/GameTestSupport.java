/*
 * Collects the steps the game tests share: making a ROM in its own temporary folder, and starting
 * the game activity on it as the file chooser would. It also resets the activity's statics, hands
 * the game view a surface and polls the main looper until a condition holds.
 */
package org.libsdl.jzintv4droid2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Transformation;

import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/** Shared steps: ROM files, a started game, and the activity's static state between tests. */
final class GameTestSupport {
	static {
		// As on Android, a file URL's content is its input stream (a desktop JVM would decode
		// images itself). The factory can be set once per JVM.
		try {
			// Setting the factory a second time throws an Error, which the catch ignores, so a
			// later load of this class in the same JVM does not fail.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(final URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (final Error alreadySet) {
		}
	}

	private GameTestSupport() {
	}

	/** The activity's statics outlive a test in the shared sandbox; each test starts from these. */
	static void resetStatics() {
		// The tests assert pausedState and dialogShowing directly, so values left over from an
		// earlier test would break them.
		SDLActivity.pausedState = 0;
		SDLActivity.lastMenuState = 1;
		SDLActivity.dialogShowing = false;
		SDLActivity.aboutPage = 0;
	}

	static File makeRom(final String name) throws IOException {
		// A fresh folder for each ROM keeps the .sav and .png files made beside it from reaching
		// other tests; three bytes make the file non-empty.
		final File dir = Files.createTempDirectory("roms").toFile();
		final File rom = new File(dir, name);
		Files.write(rom.toPath(), new byte[] { 1, 2, 3 });
		return rom;
	}

	static Intent gameIntent(final File rom) {
		// The intent carries the ROM as a one-element LocalFile result list and flags a start from
		// the file chooser.
		final ArrayList<LocalFile> results = new ArrayList<LocalFile>();
		results.add(new LocalFile(rom));
		return new Intent(RuntimeEnvironment.getApplication(), SDLActivity.class)
				.putExtra("appStartByFc", true)
				.putExtra(FileChooserActivity.EXTRA_RESULTS, results);
	}

	static ActivityController<SDLActivity> startGame(final File rom) {
		final ActivityController<SDLActivity> controller = Robolectric
				.buildActivity(SDLActivity.class, gameIntent(rom)).setup();
		// Idles after setup so that tasks posted during creation have run before the test starts
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Hands the game view a surface, as the window does, which starts the engine. */
	static void surfaceChanged(final int width, final int height) {
		final ShadowSurfaceView shadow = Shadow.extract((SurfaceView) SDLActivity.gameView);
		// Format 1 and the given size are passed on to the fake holder's callbacks.
		shadow.getFakeSurfaceHolder().emitSurfaceChanged(1, width, height);
	}

	/** The opacity that a view's fixed alpha animation holds it at. */
	static float alphaOf(final View view) {
		final Transformation t = new Transformation();
		// Reads the transformation at time 0; the view must already carry an animation.
		view.getAnimation().getTransformation(0, t);
		return t.getAlpha();
	}

	static boolean waitFor(final BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each round so
		// work posted from the engine thread runs; the last check gives the result.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}
}
