/*
 * Stand-in for the platform's EGL context class, whose GL object needs the device's GPU driver.
 * EGL10.EGL_NO_CONTEXT and EGLImpl build these. There is no GL: getGL returns null.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	final long handle;

	public EGLContextImpl(final long handle) {
		this.handle = handle;
	}

	@Override
	public GL getGL() {
		return null;
	}
}
