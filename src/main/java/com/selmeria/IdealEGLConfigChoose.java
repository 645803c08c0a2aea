/*
 * Supplies GLSurfaceView with an EGL config. chooseConfig asks EGL for one match to the fixed
 * attribute list and throws instead of returning nothing.
 */
package com.selmeria;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the first config with at least 5/6/5 red/green/blue bits and a 16-bit depth buffer.
 */
public class IdealEGLConfigChoose implements GLSurfaceView.EGLConfigChooser {
	/**
	 * Attribute and value pairs ended by EGL_NONE. EGL treats these sizes as minimums, so deeper
	 * configs also match.
	 */
	private static final int[] CONFIG_SPEC = {
		EGL10.EGL_RED_SIZE, 5,
		EGL10.EGL_GREEN_SIZE, 6,
		EGL10.EGL_BLUE_SIZE, 5,
		EGL10.EGL_DEPTH_SIZE, 16,
		EGL10.EGL_NONE
	};

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfig = new int[1];
		// A false return and a zero match count both throw, so configs[0] is read only after EGL
		// reports a match.
		if (!egl.eglChooseConfig(display, CONFIG_SPEC, configs, 1, numConfig) || numConfig[0] <= 0) {
			throw new IllegalArgumentException("No EGL config matches 565 with a 16-bit depth buffer");
		}
		return configs[0];
	}
}
