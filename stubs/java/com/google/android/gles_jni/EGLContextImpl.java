/*
 * Stand-in for the platform's EGL context class, whose GL object needs the device's GPU driver.
 * EGL10.EGL_NO_CONTEXT and EGLImpl build these. There is no GL: getGL returns null.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	/** EGL10 builds EGL_NO_CONTEXT with handle 0; no driver stands behind any handle here. */
	public EGLContextImpl(final long handle) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
