/*
 * Stand-in for the platform's EGL implementation, which needs the device's GPU driver (Robolectric
 * has none). EGLContext.getEGL() creates it. It hands out one display and one config, new contexts
 * and window surfaces, and counts the frames swapped on each window surface; nothing is drawn.
 * The members SDLActivity does not call return plain defaults.
 */
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	/** A window surface: the window it was made for and the frames swapped on it. */
	public static final class WindowSurface extends EGLSurface {
		public final Object window;
		public final AtomicInteger framesSwapped = new AtomicInteger();

		WindowSurface(final Object window) {
			this.window = window;
		}
	}

	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	@Override
	public EGLDisplay eglGetDisplay(final Object displayId) {
		return DISPLAY;
	}

	@Override
	public boolean eglInitialize(final EGLDisplay display, final int[] majorMinor) {
		majorMinor[0] = 1;
		majorMinor[1] = 4;
		return true;
	}

	@Override
	public boolean eglChooseConfig(final EGLDisplay display, final int[] attribs,
			final EGLConfig[] configs, final int size, final int[] count) {
		// Ignores attribs and size and always writes configs[0], so a null configs array throws
		// here; the platform accepts null there to only count the matches.
		configs[0] = CONFIG;
		count[0] = 1;
		return true;
	}

	@Override
	public EGLContext eglCreateContext(final EGLDisplay display,
			final EGLConfig config, final EGLContext share, final int[] attribs) {
		return new EGLContextImpl(1);
	}

	@Override
	public EGLSurface eglCreateWindowSurface(final EGLDisplay display, final EGLConfig config,
			final Object window, final int[] attribs) {
		return new WindowSurface(window);
	}

	@Override
	public boolean eglMakeCurrent(final EGLDisplay display, final EGLSurface draw,
			final EGLSurface read, final EGLContext context) {
		// Records nothing, so the eglGetCurrent methods still return null afterwards, where the
		// platform returns what was made current.
		return true;
	}

	@Override
	public boolean eglWaitNative(final int engine, final Object bindTarget) {
		return true;
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglSwapBuffers(final EGLDisplay display, final EGLSurface surface) {
		if (!(surface instanceof WindowSurface)) {
			return false;
		}
		((WindowSurface) surface).framesSwapped.incrementAndGet();
		return true;
	}

	@Override
	public boolean eglCopyBuffers(final EGLDisplay display, final EGLSurface surface,
			final Object pixmap) {
		return false;
	}

	@Override
	public EGLSurface eglCreatePbufferSurface(final EGLDisplay display, final EGLConfig config,
			final int[] attribs) {
		return null;
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(final EGLDisplay display, final EGLConfig config,
			final Object pixmap, final int[] attribs) {
		return null;
	}

	@Override
	public boolean eglDestroyContext(final EGLDisplay display, final EGLContext context) {
		return false;
	}

	@Override
	public boolean eglDestroySurface(final EGLDisplay display, final EGLSurface surface) {
		return false;
	}

	@Override
	public boolean eglGetConfigAttrib(final EGLDisplay display, final EGLConfig config,
			final int attribute, final int[] value) {
		return false;
	}

	@Override
	public boolean eglGetConfigs(final EGLDisplay display, final EGLConfig[] configs,
			final int size, final int[] count) {
		return false;
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		return null;
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		return null;
	}

	@Override
	public EGLSurface eglGetCurrentSurface(final int readDraw) {
		return null;
	}

	@Override
	public int eglGetError() {
		// Always EGL_SUCCESS, even after the calls here that return false; the platform reports
		// the last error instead.
		return EGL_SUCCESS;
	}

	@Override
	public boolean eglQueryContext(final EGLDisplay display, final EGLContext context,
			final int attribute, final int[] value) {
		return false;
	}

	@Override
	public String eglQueryString(final EGLDisplay display, final int name) {
		return null;
	}

	@Override
	public boolean eglQuerySurface(final EGLDisplay display, final EGLSurface surface,
			final int attribute, final int[] value) {
		return false;
	}

	@Override
	public boolean eglReleaseThread() {
		return false;
	}

	@Override
	public boolean eglTerminate(final EGLDisplay display) {
		return false;
	}
}
